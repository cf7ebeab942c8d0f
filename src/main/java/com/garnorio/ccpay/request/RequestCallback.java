/*
 * Outcomes that a BaseRequest reports: start, parsed result or failure, and finish.
 */
package com.garnorio.ccpay.request;

public interface RequestCallback {

	public void onStart();
	
	public void onSuccess(Object result);
	
	public void onFailure(int code, String msg);
	
	public void onFinish();

}
