/*
 * Checks that NotificationReceiver posts notification 1 with a fixed title and text. Its tap
 * target follows the login status stored in Preferences: HomeActivity when signed in,
 * LoginActivity otherwise. The test needs no server, so it runs on Robolectric alone.
 */
package com.lannozo.nmg.equity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lannozo.nmg.equity.utilities.NotificationReceiver;
import com.lannozo.nmg.equity.utilities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void signedInNotificationOpensHome() {
		assertEquals(HomeActivity.class.getName(), notifyAndOpen(true));
	}

	@Test
	public void signedOutNotificationOpensLogin() {
		assertEquals(LoginActivity.class.getName(), notifyAndOpen(false));
	}

	/** Broadcasts to the receiver and returns the activity that notification 1 opens. */
	private String notifyAndOpen(boolean signedIn) {
		Application app = RuntimeEnvironment.getApplication();
		// The status is stored before the broadcast, because the assertions expect the receiver to
		// read it while it builds the notification.
		new Preferences(app).setLoginStatus(signedIn);
		app.sendBroadcast(new Intent(app, NotificationReceiver.class));
		// Idling the main looper delivers the broadcast; until then no notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("Title", shadowOf(notification).getContentTitle());
		assertEquals("Sub title..", shadowOf(notification).getContentText());
		// getSavedIntent exposes the Intent wrapped in the PendingIntent, and its component names
		// the screen that opens.
		return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
	}
}
