/*
 * Robolectric tests of DownReceiverServiceCopyOf's notifications: a FIRST_RECEIVER_ACTION
 * broadcast of type 6 posts one notification keyed by the item's Pid hash, showing its title in a
 * custom view, type 1 for the same item cancels it, and after destroy no progress timer posts
 * again.
 */
package com.nostra13.universal.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.gamevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownReceiverServiceCopyOfTest {

	@Test
	public void addedThenFinishedPostsAndCancelsTheNotification() {
		DownReceiverServiceCopyOf service = Robolectric.buildService(DownReceiverServiceCopyOf.class).create().get();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		VideoRecommendItem item = new VideoRecommendItem();
		item.Pid = "http://localhost/notice.mp4";
		item.title = "通知视频";

		send(service, 6, item);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getNotification(item.Pid.hashCode());
		// The title sits in the notification's custom content view, so that view is inflated to
		// read its text.
		TextView title = (TextView) notification.contentView.apply(service, null).findViewById(R.id.fltv_custom_title);
		assertEquals("通知视频", title.getText().toString());

		send(service, 1, item);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void destroyStopsTheProgressTimer() throws Exception {
		ServiceController<DownReceiverServiceCopyOf> controller = Robolectric.buildService(DownReceiverServiceCopyOf.class).create();
		DownReceiverServiceCopyOf service = controller.get();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		VideoRecommendItem item = new VideoRecommendItem();
		item.Pid = "http://localhost/timer.mp4";
		item.title = "定时视频";
		send(service, 6, item);
		controller.destroy();
		// cancelAll clears what type 6 posted, so the list is empty before the task goes into the
		// manager.
		manager.cancelAll();
		DownloadTask task = new DownloadTask(item, null);
		service.downloadManager.mDownloadingTasks.add(task);
		try {
			// a running timer would post the download's notification again within a second
			Thread.sleep(1500);
			assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		} finally {
			// finally removes the task even when the assertion fails, leaving the manager's list
			// as it was found.
			service.downloadManager.mDownloadingTasks.remove(task);
		}
	}

	private void send(Context context, int type, VideoRecommendItem item) {
		Intent intent = new Intent(Contant.FIRST_RECEIVER_ACTION);
		intent.putExtra("type", type);
		intent.putExtra("resolve", item);
		context.sendBroadcast(intent);
		// sendBroadcast only queues delivery; idling the main looper runs the service's receiver
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
