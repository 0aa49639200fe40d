/*
 * Checks that PushReceiver, on a time-tick broadcast, posts a notification for each schedule entry
 * due in the current minute. The test writes a schedule into preference file SP under key "key":
 * entries joined by '^', each id|number|time|text. Entries numbered 2 give HH:mm and entries
 * numbered 3 give weekday:HH:mm. It then sends ACTION_TIME_TICK and reads the posted notifications
 * by id.
 */
package com.melnoto.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    @Test
    public void timeTickPostsTheEntriesDueNow() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(nm);
        // The schedule is built from the minute read at the start, so the run is repeated when the
        // clock moves to a new minute in between.
        for (int attempt = 0; ; attempt++) {
            nm.cancelAll();
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // Calendar counts Sunday as 1; this maps to Monday 1 through Sunday 7, so Sunday gives
            // 7 and Monday (2) gives 1.
            int weekday = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
            String hm = String.format("%02d:%02d", hour, minute);
            String schedule = "1|2|" + hm + "|daily"
                    + "^2|3|" + weekday + ":" + hm + "|weekly"
                    + "^3|2|" + String.format("%02d:%02d", (hour + 1) % 24, minute) + "|later"
                    + "^4|3|" + (weekday % 7 + 1) + ":" + hm + "|tomorrow";
            // commit writes at once, so the receiver reads this schedule on the next line.
            context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("key", schedule).commit();
            new PushReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_TICK));
            // If the minute changed, the receiver may have used another minute than the schedule;
            // up to three runs are made, and the third is kept whatever happens.
            if (Calendar.getInstance().get(Calendar.MINUTE) != minute && attempt < 2) {
                continue; // the minute rolled over meanwhile
            }
            break;
        }
        // Notification ids match entry ids: 1 and 2 are posted, 3 and 4 are not.
        assertEquals(2, shadow.size());
        assertEquals("daily", shadow.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("weekly", shadow.getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadow.getNotification(3));
        assertNull(shadow.getNotification(4));
    }
}
