/*
 * Told when the platform ends the user's session on its side, such as after a password change
 * elsewhere. The SDK's caller hands one to RequestManager.setSdkLogoutListener.
 */
package com.garnorio.ccsdk;

public interface SdkLogoutListener {

	public void onLoginOut();

}
