/*
 * Checks start-up wiring in one Robolectric test: App.getIns() and the launcher activity both
 * return the running application, the earliest service start is DownReceiverService's, and a type
 * 4 broadcast on SECOND_RECEIVER_ACTION takes the item out of AllDownList's downloading list.
 */
package com.platform.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.download.DownReceiverService;
import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.gamevideo.VideoOfflineAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher opens under App, which has joined the download parts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherOpensUnderAppAndUiReceiverIsRegistered() {
		App app = (App) RuntimeEnvironment.getApplication();
		assertSame(app, App.getIns());
		VideoOfflineAct act = Robolectric.buildActivity(VideoOfflineAct.class).setup().get();
		assertSame(app, act.getApplication());
		// getNextStartedService takes the earliest recorded start, so DownReceiverService must be
		// started before any other service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownReceiverService.class.getName(), started.getComponent().getClassName());

		VideoRecommendItem item = new VideoRecommendItem();
		item.Pid = "http://localhost/a.mp4";
		AllDownList.getInstance().downloadingItems.add(item);
		Intent intent = new Intent(Contant.SECOND_RECEIVER_ACTION);
		intent.putExtra("type", 4);
		intent.putExtra("resolve", item);
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast; without it the check would run before the
		// receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AllDownList.getInstance().downloadingItems.contains(item));
	}
}
