package com.aw.AppWererabbit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void keepAliveServiceRunsInForegroundAndIsRestarted() {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        ServiceController<ImplicitBroadcastReceiverService> keepAlive = Bg.start(ImplicitBroadcastReceiverService.class);

        assertEquals(101, shadowOf(keepAlive.get()).getLastForegroundNotificationId());
        Notification n = shadowOf(keepAlive.get()).getLastForegroundNotification();
        assertEquals("FOREGROUND_SERVICE_STATUS", n.getChannelId());
        assertNotNull(Bg.nm().getNotificationChannel(n.getChannelId()));
        assertEquals(AppHost.app().getString(R.string.notify_msg_t_foreground_service_see_faq),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // the system stops it: RestartReceiver gets the broadcast and starts it again
        assertNull(Bg.started(ImplicitBroadcastReceiverService.class));
        keepAlive.destroy();
        AppHost.idle();
        assertNotNull(Bg.started(ImplicitBroadcastReceiverService.class));
    }
}
