package com.aw.AppWererabbit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.service.RequestHandlerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void reloadCompletedNotificationIsPostedOnItsChannel() {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        String done = AppHost.app().getString(R.string.notify_msg_t_reload_completed_title);
        assertTrue(Bg.done(Bg.run(RequestHandlerService.class, i -> done.equals(i.getStringExtra("notifyTitle")))));

        Notification n = shadowOf(Bg.nm()).getNotification(201);
        assertEquals("UNCATEGORIZED_LOW", n.getChannelId());
        assertNotNull(Bg.nm().getNotificationChannel("UNCATEGORIZED_LOW"));
        assertEquals(done, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(AppHost.app().getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
