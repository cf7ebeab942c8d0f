/*
 * Local notifications: scheduling through AlarmManager, PushService posting when the alarm fires,
 * and clearing everything. NotificationMgr keeps the preferences it opened first in a static
 * field, across the apps that each test starts, so every test begins by clearing them through it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationMgrTest {
    /**
     * Preference key that getAlarmIDArray reads back: the IDs of the pushes that now have an
     * alarm. When nothing is scheduled, the tests expect null here, not an empty array.
     */
    private static final String ALARM_IDS = "FX_PUSH_KEYALARM_ID";
    private static final String NOTIFY_IDS = "FX_PUSH_KEYNOTIFY_ID";
    private Activity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing before each test keeps IDs from an earlier test out of the shared preferences.
        // Without it, the assertArrayEquals and assertNull checks on the ID lists would see
        // leftovers.
        NotificationMgr.clearAllPushTask(activity);
    }

    /**
     * Builds the JSON text that registerPushTask takes, with every value as a string. For example,
     * push(5, 2, 1, 2, 30) gives PUSH_ID "5", PUSH_RepeatType "2", PUSH_DateDay "1", PUSH_DateHour
     * "2" and PUSH_DateMin "30".
     */
    private static String push(int id, int repeatType, int day, int hour, int min) throws Exception {
        return new JSONObject().put("PUSH_ID", "" + id).put("PUSH_RepeatType", "" + repeatType)
                .put("PUSH_Title", "title" + id).put("PUSH_Text", "text" + id)
                .put("PUSH_DateDay", "" + day).put("PUSH_DateHour", "" + hour).put("PUSH_DateMin", "" + min).toString();
    }

    /**
     * Checks that a repeat-type-1 alarm repeats once a day at the hour and minute of at. It also
     * checks that the alarm first goes off within the next day, so a time already gone today must
     * be moved to tomorrow.
     */
    private void assertDailyAt(ShadowAlarmManager.ScheduledAlarm alarm, Calendar at, long now) {
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(at.get(Calendar.HOUR_OF_DAY), trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(at.get(Calendar.MINUTE), trigger.get(Calendar.MINUTE));
        assertTrue("the next time it comes", alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void registerSchedulesDailyAndOneShotAlarms() throws Exception {
        long now = System.currentTimeMillis();
        Calendar passed = Calendar.getInstance();
        // passed is two minutes back and coming is two minutes ahead. assertDailyAt then shows the
        // first is set for tomorrow and the second for later today.
        passed.add(Calendar.MINUTE, -2);
        Calendar coming = Calendar.getInstance();
        coming.add(Calendar.MINUTE, 2);
        NotificationMgr.registerPushTask(activity, push(3, 1, 0, passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE)));
        NotificationMgr.registerPushTask(activity, push(4, 1, 0, coming.get(Calendar.HOUR_OF_DAY), coming.get(Calendar.MINUTE)));
        NotificationMgr.registerPushTask(activity, push(5, 2, 1, 2, 30));
        // Registering ID 3 a second time must not add an alarm or an ID. The checks below still
        // expect three alarms and the list {3, 4, 5}.
        NotificationMgr.registerPushTask(activity, push(3, 1, 0, passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE)));

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(3, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // The PendingIntent's request code carries the push ID. This is how each alarm is
            // matched to its push.
            int id = shadowOf(alarm.operation).getRequestCode();
            if (id == 3) {
                assertDailyAt(alarm, passed, now);
            } else if (id == 4) {
                assertDailyAt(alarm, coming, now);
            } else {
                // Repeat type 2 is a one-shot alarm with no interval. It goes off after the given
                // days, hours and minutes counted from now.
                assertEquals(0, alarm.interval);
                long delay = alarm.triggerAtTime - now;
                // 1 day + 2 h + 30 min = 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms. now
                // is taken before registering, so the delay is at least that; the 5 s margin
                // covers the time the test takes.
                assertTrue("1 day 2 hours 30 minutes: " + delay, delay >= 95400000L && delay < 95400000L + 5000);
            }
        }
        assertArrayEquals(new int[] {3, 4, 5}, NotificationMgr.getAlarmIDArray(ALARM_IDS));
    }

    @Test
    public void registerWithAMissingKeySchedulesNothing() throws Exception {
        // The push is complete except for PUSH_Text. That one missing key must stop both the alarm
        // and the ID record.
        JSONObject noText = new JSONObject(push(6, 2, 0, 0, 1));
        noText.remove("PUSH_Text");
        NotificationMgr.registerPushTask(activity, noText.toString());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(NotificationMgr.getAlarmIDArray(ALARM_IDS));
    }

    /** Fires the alarm and lets PushService handle the start, as the system would. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records the service start that the alarm's PendingIntent makes, but does not
        // run it. The test builds PushService with that intent and calls onStartCommand itself,
        // with flags 0 and start ID 1.
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void firedAlarmPostsAndRecordsTheNotification() throws Exception {
        NotificationMgr.registerPushTask(activity, push(7, 2, 0, 0, 1));
        fire(alarms.peekNextScheduledAlarm());

        // The test expects the notification under ID 2 with the push's own title and text. It also
        // expects 2 as the only entry in the notify ID list.
        Notification posted = shadowOf(notifications).getNotification(2);
        assertEquals("title7", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text7", posted.extras.getString(Notification.EXTRA_TEXT));
        assertArrayEquals(new int[] {2}, NotificationMgr.getNotifyIDArray(NOTIFY_IDS));
        assertEquals(14, NotificationMgr.getPushInfo(NOTIFY_IDS + "72").length());
    }

    @Test
    public void clearCancelsAlarmsAndNotificationsAndEmptiesTheLists() throws Exception {
        NotificationMgr.registerPushTask(activity, push(8, 1, 0, 9, 0));
        // Push 8 is daily at 09:00 and push 9 is a one-shot alarm a minute ahead. The checks need
        // exactly one notification posted before clearing, and both kinds of alarm pending.
        NotificationMgr.registerPushTask(activity, push(9, 2, 0, 0, 1));
        fire(alarms.peekNextScheduledAlarm());
        assertEquals(1, shadowOf(notifications).size());

        // One call must cancel every pending alarm and posted notification. It must also leave
        // both ID lists reading null.
        NotificationMgr.clearAllPushTask(activity);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
        assertNull(NotificationMgr.getAlarmIDArray(ALARM_IDS));
        assertNull(NotificationMgr.getNotifyIDArray(NOTIFY_IDS));
    }
}
