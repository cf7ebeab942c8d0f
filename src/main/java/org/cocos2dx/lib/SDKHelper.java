/*
 * Static bridge between the game and the U8SDK: payment, login and logout are posted onto the
 * SDK's main thread with runOnMainThread, while the channel, login-state and user-ID queries
 * answer with fixed values. Payment fills a PayParams and hands it to OrderTask to execute.
 * GetInstance lazily keeps one instance, which carries the native login-result callback.
 */
package org.cocos2dx.lib;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.test.order.OrderTask;

public class SDKHelper {
    private static final String APPID = "10"; // 测试ID
    private static final String APPKEY = "请申请获得"; // 测试key
    private static final String GAMEID = "10"; // 游戏ID
	public static void initSDK() {
	}
	
	/**
	 * The order is built inside the posted Runnable, so price is parsed there and must be a
	 * decimal integer string: "6" gives a price of 6 and a description containing 6, while "6.00"
	 * makes Integer.parseInt throw on the main thread. productId is the order's product ID and
	 * also travels as its extension value.
	 */
	public static void iap_payForProduct(final String price,final String goodname,final String goodid,final String productId)
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {	
			@Override
			public void run() {
				PayParams payParams = new PayParams();
				payParams.setBuyNum(1); // 购买数量
				payParams.setCoinNum(100);  // 虚拟币购买数量
				payParams.setExtension(productId);
				payParams.setPrice(Integer.parseInt(price)); // 现实金额
				payParams.setProductId(productId);
				payParams.setProductName("钻石");
				payParams.setProductDesc("购买"+Integer.parseInt(price)+"钻石");
				payParams.setRoleId("1"); // 测试角色
				payParams.setRoleLevel(1);
				payParams.setRoleName("测试角色名"); // 角色名称
				payParams.setServerId(GAMEID); // 区服ID
				payParams.setServerName("热血物语");  // 区服名称
				payParams.setVip("vip1");
				
				OrderTask task = new OrderTask();
				task.execute(payParams);
			}
		});		
	}
	
	public static int getChannelId()
	{
		return 1;
	}
	
	static public void user_login() 
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {	
			@Override
			public void run() {
 		        U8User.getInstance().login();
			}
		});
	}

	static public boolean user_isLogined() 
	{
		return false;
	}

	static public void user_logout() 
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {	
			@Override
			public void run() {
				U8User.getInstance().logout();
			}
		});	
	}
	
	static public String user_getUserID()
	{
		return "";
	}

	static public void user_accountSwitch() 
	{
		
	}
	
	static public void user_exit() 
	{
	}
	
	static public void user_enterPlatform() 
	{		
	}
	
	static public void user_showToolBar(boolean show) 
	{
	}
	
	static public void user_pause() 
	{
	}
	
	private static SDKHelper sdkHelper=null;  
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SDKHelper GetInstance(){  
	  if(sdkHelper==null){  
		  sdkHelper=new SDKHelper(); 
	  }  
	    return sdkHelper;  
	}  
	
	/**
	 * Declared native, so its body comes from a loaded native library; calling it before that
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	public native void nativeLoginResult(String userID,String token,String ext);
}
