/*
 * Service started by the alarms that NotificationMgr schedules. Each start reads the alarm's
 * extras, posts a notification, records its ID and fire time, and stops itself.
 */
package org.cocos2dx.lua;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushService extends Service {

	private static final String TAG = "push_service";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    /**
     * Uses the same yyyyMMddHHmmss format as NotificationMgr.CalendarToDateStr; the result is
     * stored as the notification's fire time.
     */
    public static String getCurDateTime() {

    	   SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    	   Date curDate = new Date();  
    	   String pushTimeStr = formatter.format(curDate);
    	   Log.d(TAG, "----pushTimeStr==" + pushTimeStr);
    	   return pushTimeStr;

    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "----push_service onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "----push_service destroy");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(TAG, "----push_service onLowMemory");
	}

	/**
	 * A restart under START_STICKY delivers a null intent, and the service then just stops. The
	 * notification ID is push_Type, not push_ID, which matches the value that saveNotifyInfo adds
	 * to the list used later for cancelling.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "----push_service onStartCommand--startId="+startId);
		if(intent!=null){
			Bundle bundle = intent.getExtras();
	
			int paramId = bundle.getInt("push_Type");
			String paramTitle = bundle.getString("push_Title");
			String paramContent = bundle.getString("push_Text");
	
			Log.d(TAG, "----paramId=" + paramId);
			Log.d(TAG, "----paramTitle=" + paramTitle);
			Log.d(TAG, "----paramContent=" + paramContent);
			Log.d(TAG, "----showNotification By Service");    
	
			NotificationMgr.showNotification(this, paramId, paramTitle, paramContent);
			
			NotificationMgr.saveNotifyInfo(this, bundle.getInt("push_ID"),bundle.getInt("push_Type"),getCurDateTime());
		}   
		stopSelf();
		return Service.START_STICKY;
	}

}
