/*
 * Schedules local notifications through AlarmManager alarms that start PushService, and records
 * the alarm IDs and shown notification IDs as "&"-joined lists in one private SharedPreferences
 * file so they can be cancelled later. registerPushTask reads a JSON description, sets a daily
 * repeating or one-shot alarm and appends its ID. When the alarm fires, PushService calls
 * showNotification and saveNotifyInfo. Every method shares the static sharePref, which
 * openSharePref must set before getPushInfo or the clear step can run. clearAllPushTask cancels
 * alarms, then notifications, then wipes the stored lists.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alvivo.game.U8.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class NotificationMgr {
    
    private static final String ALARM_ID = "ALARM_ID";
    private static final String NOTIFY_ID = "NOTIFY_ID";    
    
    private static final String FX_PUSH_INFO = "FX_PUSH_INFO";
    private static final String FX_PUSH_KEY = "FX_PUSH_KEY";
    private static final String TAG = "NotificationMgr";   
    
    /**
     * Opened once and then shared by every caller. getPushInfo and clearAllPushTask read it
     * without a null check, so they throw NullPointerException if no openSharePref call has come
     * first.
     */
    private static SharedPreferences sharePref = null;
    
    /**
     * Formats the time of a {@link Calendar} as a date string.
     *
     * @param cal {@link Calendar}
     * @return yyyyMMddHHmmss
     */
    public static String CalendarToDateStr(Calendar cal) {

    	   Date date = new Date(cal.getTimeInMillis());
    	   // Formats in the device's default time zone; the result is used only for log output by
    	   // the callers here.
    	   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    	   String dateTimeStr = sdf.format(date);
    	   Log.d(TAG, "----dateTimeStr==" + dateTimeStr);
    	   return dateTimeStr;

    }
    
    /**
     * Only the first context passed in opens the file; later calls just log the caller's class.
     */
    public static void openSharePref(Context context)
    {
    	Log.d(TAG, "----openBy--"+context.getClass().getName()); 
    	if(sharePref==null)
    	{
    		sharePref = context.getSharedPreferences(FX_PUSH_INFO, Context.MODE_PRIVATE);
    	} 
    }
    
    public static void cancelAllNotification(Activity activity)
    {
    	Log.d(TAG, "----cancelAllNotification");  
		openSharePref(activity);

		// The key is the two constants joined, "FX_PUSH_KEYNOTIFY_ID". It holds the push_Type
		// values that showNotification used as notification IDs, so these cancels hit the same
		// IDs.
		int [] notifyIDArray = getNotifyIDArray(FX_PUSH_KEY+NOTIFY_ID);
		if(notifyIDArray!=null)
		{
			for(int h=0;h<notifyIDArray.length;h++)
			{ 
				NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notifyIDArray[h]);
				Log.d(TAG, "----NotificationManager.cancel notifyID="+notifyIDArray[h]); 
			}
		} 
		else
		{
			Log.d(TAG, "----nothing to cancel!!!");  
		}
    }

    /**
     * Splits the stored list on "&" and parses each piece, e.g. "3&7" gives {3, 7}. A missing key
     * returns the "" default and yields null. A non-numeric piece makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int[] getNotifyIDArray(String key)
    { 
		String NotifyIDStr = getPushInfo(key);
		Log.d(TAG, "----NotifyIDStr="+NotifyIDStr);  

		if((NotifyIDStr != null)&&(NotifyIDStr != ""))
		{  
	    	String []idArray = NotifyIDStr.split("&");
	    	if(idArray!=null)
	    	{
		    	int []intIDArray = new int[idArray.length];
		    	for(int i=0;i<idArray.length;i++)
		    	{ 
		    		intIDArray[i] = Integer.valueOf(idArray[i]).intValue(); 
		    	}
		    	return intIDArray;
	    	}	    	
		} 
		return null;
    } 
    
    /**
     * Same parsing as getNotifyIDArray, applied to the alarm ID list.
     */
    public static int[] getAlarmIDArray(String key)
    { 
		String AlarmIDStr = getPushInfo(key);
		Log.d(TAG, "----alarmIDStr="+AlarmIDStr);  

		if((AlarmIDStr != null)&&(AlarmIDStr != ""))
		{ 
	    	String []alarmArray = AlarmIDStr.split("&");
	    	if(alarmArray!=null)
	    	{
		    	int []intAlarmArray = new int[alarmArray.length];
		    	for(int i=0;i<alarmArray.length;i++)
		    	{ 
		    		intAlarmArray[i] = Integer.valueOf(alarmArray[i]).intValue(); 
		    	}
		    	return intAlarmArray;
	    	}

		} 
		return null;
    } 
    
    
    public static void unRegisterAllPushTask(Activity activity)
    {
    	Log.d(TAG, "----unRegisterPushTask");  
		openSharePref(activity);
		
		int [] alarmIDArray = getAlarmIDArray(FX_PUSH_KEY+ALARM_ID);
		if(alarmIDArray!=null)
		{
			for(int i=0;i<alarmIDArray.length;i++)
			{
				// The rebuilt PendingIntent uses the same service class and the alarm ID as
				// request code. PendingIntent matching ignores extras, so it equals the one that
				// registerPushTask created with extras, and am.cancel removes that alarm.
				Intent service_intent = new Intent(activity, PushService.class);
				//alarmID
				PendingIntent pi = PendingIntent.getService(activity, alarmIDArray[i], service_intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);
				Log.d(TAG, "----AlarmManager.cancel alarmID="+alarmIDArray[i]);    
			}
		} 
		else
		{
			Log.d(TAG, "----nothing to cancel!!!");  
		} 
    }

    /**
     * Both helpers call openSharePref first, so sharePref is set by the time the clear runs. The
     * clear removes both ID lists and every per-notification time entry.
     */
    public static void clearAllPushTask(Activity activity) {
    	Log.d(TAG, "----clearAllPushTask");  
    	unRegisterAllPushTask(activity);
		cancelAllNotification(activity);
		sharePref.edit().clear().commit();
	}

	/**
	 * Every JSON value is read as a string and parsed to int where needed. A missing key or a
	 * non-numeric value throws and is caught below, and then no ID is saved. For a repeat type
	 * other than 1 or 2 no alarm is set, but the ID is still recorded.
	 */
	public static void registerPushTask(Activity activity,String pushInfo) {
        try { 
            JSONObject jsonObject = new JSONObject(pushInfo);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            Intent service_intent = new Intent(activity.getApplicationContext(), PushService.class);
            Bundle bundle = new Bundle();
            
            int id = Integer.parseInt(jsonObject.getString("PUSH_ID"));
            bundle.putInt("push_ID",Integer.parseInt(jsonObject.getString("PUSH_ID")));
            bundle.putInt("push_Type",Integer.parseInt(jsonObject.getString("PUSH_RepeatType")));
            bundle.putString("push_Title",jsonObject.getString("PUSH_Title"));
            bundle.putString("push_Text",jsonObject.getString("PUSH_Text"));

            service_intent.putExtras(bundle);
            // PUSH_ID is the request code, and FLAG_UPDATE_CURRENT replaces the extras of an
            // existing match. Registering the same ID again therefore updates the text and
            // replaces that alarm instead of adding a second one.
            PendingIntent pi = PendingIntent.getService(activity, id, service_intent,  PendingIntent.FLAG_UPDATE_CURRENT);
            int repeatType = Integer.parseInt(jsonObject.getString("PUSH_RepeatType"));

            Log.d(TAG, "----repeatType="+repeatType);  
            Calendar calendar = null;
            if(repeatType == 1){ 
                // daily at the given hour and minute
                calendar = Calendar.getInstance();
                // Seconds and milliseconds stay those of the current time. At 21:30:15 with hour 9
                // and minute 0 this gives 09:00:15 today, which is already past, so the next step
                // moves it to tomorrow.
                calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(jsonObject.getString("PUSH_DateHour")));
                calendar.set(Calendar.MINUTE,Integer.parseInt(jsonObject.getString("PUSH_DateMin")));

                long deltaMills = calendar.getTimeInMillis() - System.currentTimeMillis();  
        		Log.d(TAG, "----registerPushTask[1]="+CalendarToDateStr(calendar));     
    
                if (deltaMills < 0) {
                    Log.d(TAG, "----time beyond, day + 1="+deltaMills);   
                    // Calendar is lenient by default, so day 31 plus one rolls over to the first
                    // of the next month.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                }

                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pi); 
                 
            } else if(repeatType == 2){
                // once, after the given delay

                calendar = Calendar.getInstance();
                int day = Integer.parseInt(jsonObject.getString("PUSH_DateDay"));
                int hour = Integer.parseInt(jsonObject.getString("PUSH_DateHour"));
                int min = Integer.parseInt(jsonObject.getString("PUSH_DateMin"));

                // The delay is in seconds: day 1, hour 2, min 30 gives 86400 + 7200 + 1800 =
                // 95400. This is int arithmetic, so a day count above about 24855 overflows.
                int addtime = day*3600*24 + hour*3600 + min*60;
                calendar.add(Calendar.SECOND, addtime);

                {
                	Log.d(TAG, "----registerPushTask[2]="+CalendarToDateStr(calendar));     
              
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

                }
                 
            }
            
            // Reached only when parsing and scheduling have not thrown.
            saveAlarmIDInfo(activity,id);
            
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public static String getPushInfo(String key)
    { 
		// Missing keys return the "" default, and callers test for that value.
		return sharePref.getString(key, "");
	}
    
    public static void saveAlarmIDInfo(Activity activity,int id)
    { 
    	openSharePref(activity);
    	
    	if(sharePref!=null)
    	{   
    		String alarmID = String.valueOf(id);
        	String alarmIDStr = sharePref.getString(FX_PUSH_KEY+ALARM_ID, "");
           
        	// Wrapping both sides in "&" avoids partial matches: with the list "12&3", ID 2 is not
        	// found in "&12&3&", so the list becomes "12&3&2", while ID 12 is found and not added
        	// again.
        	if((alarmIDStr==null)||(alarmIDStr==""))
        	{
        		alarmIDStr = alarmID;
        	} 
        	else if(!(("&"+alarmIDStr+"&").contains("&"+alarmID+"&")))
        	{
        		alarmIDStr += "&";
        		alarmIDStr += alarmID;
        	} 
        	
    		Log.d(TAG, "----saveAlarmInfo key="+FX_PUSH_KEY+ALARM_ID+" valu1e="+alarmIDStr);     
    		sharePref.edit().putString(FX_PUSH_KEY+ALARM_ID, alarmIDStr).commit();
    		
    	}	
    	else
    	{
    		Log.e(TAG, "----saveAlarmInfo sharePref=null");    
    	}
    }
    
    public static void saveNotifyInfo(Service service,int id,int Noti_Type,String time)
    { 
    	openSharePref(service);
    	
    	if(sharePref!=null)
    	{   
    		// The list stores Noti_Type and not id, because PushService posts each notification
    		// under its push_Type value, and cancelAllNotification cancels by the values in this
    		// list.
    		String notifyID = String.valueOf(Noti_Type);
        	String notifyIDStr = sharePref.getString(FX_PUSH_KEY+NOTIFY_ID, "");
           
        	if((notifyIDStr==null)||(notifyIDStr==""))
        	{
        		notifyIDStr = notifyID;
        	} 
        	else if(!(("&"+notifyIDStr+"&").contains("&"+notifyID+"&")))
        	{
        		notifyIDStr += "&";
        		notifyIDStr += notifyID;
        	} 
        	
    		Log.d(TAG, "----saveAlarmInfo key="+FX_PUSH_KEY+NOTIFY_ID+" valu1e="+notifyIDStr);     
    		sharePref.edit().putString(FX_PUSH_KEY+NOTIFY_ID, notifyIDStr).commit();
    		
        	// The fire time is stored under the key prefix followed by the decimal id and type,
        	// e.g. id 5 and type 2 give "FX_PUSH_KEYNOTIFY_ID52".
        	String key1 = FX_PUSH_KEY+NOTIFY_ID+id+Noti_Type;
        	
    		Log.d(TAG, "----saveNotifyInfo key1="+key1+" value1="+time);     
    		sharePref.edit().putString(key1, time).commit();
    		
    	}	
    	else
    	{
    		Log.e(TAG, "----saveNotifyInfo sharePref=null");    
    	}
    }
    
    
    public static void showNotification(Service service, int id,String title,String content) {   
    	
        NotificationManager notify = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means a notification with the same ID is replaced, not stacked. Tapping
        // it opens AppActivity through request code 0, and DEFAULT_ALL enables the default sound,
        // vibration and lights.
        notify.cancel(id); 
        long currTimte = System.currentTimeMillis();
        PendingIntent pb = PendingIntent.getActivity(service, 0, new Intent(service, AppActivity.class), 0);
        Notification notification = new Notification.Builder(service).setContentIntent(pb).setContentTitle(title).setTicker(title).setContentText(content)
            .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(currTimte).getNotification();
        if (notification != null) {
        	Log.d(TAG, "----notifacation is ok");  
            notify.notify(id, notification);
        }
    }
}
