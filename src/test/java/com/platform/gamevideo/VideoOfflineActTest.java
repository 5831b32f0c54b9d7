/*
 * Checks the offline list of finished downloads: which saved records appear, the empty state, the
 * header for running downloads, long-press deletion and reloads. It also holds save, file and
 * settle, which VideoLocalPlayActTest reuses, so changing their naming or waiting affects both
 * classes. Each test starts with an empty storage root and empty AllDownList lists, and those
 * lists are cleared again after it.
 */
package com.platform.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universal.database.VideoCompleDao;
import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.download.StorageUtils;
import com.nostra13.universal.utilcore.MD5;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.app.App;
import com.platform.widget.RefreshLoadListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoOfflineActTest {

	private VideoCompleDao dao;
	private VideoOfflineAct act;
	private RefreshLoadListView list;

	@Before
	public void setUp() {
		dao = new VideoCompleDao(RuntimeEnvironment.getApplication());
		File root = new File(StorageUtils.FILE_ROOT);
		root.mkdirs();
		for (File f : root.listFiles()) {
			f.delete();
		}
		// AllDownList is a shared singleton, so it is cleared before each test too, in case an
		// earlier class left entries.
		tearDown();
	}

	@After
	public void tearDown() {
		AllDownList.getInstance().downloadingItems.clear();
		AllDownList.getInstance().offlineHeaderData.clear();
	}

	static String save(VideoCompleDao dao, String id, boolean withFile) throws Exception {
		String url = "http://127.0.0.1/" + id + ".mp4";
		dao.insert(id, "视频" + id, "01:00", "3", "12", "", url, "1");
		if (withFile) {
			FileOutputStream out = new FileOutputStream(file(url));
			out.write(new byte[16]);
			out.close();
		}
		return url;
	}

	static File file(String url) {
		// Download files are named by the MD5 of the url bytes plus ".mp4" in the storage root;
		// save and the delete checks both rely on this path.
		return new File(StorageUtils.FILE_ROOT, MD5.getMD5(url.getBytes()) + ".mp4");
	}

	/** Waits for the AsyncTasks queued so far, then delivers their results. */
	static void settle() throws Exception {
		// SERIAL_EXECUTOR runs one task at a time in order, so once the marker counts down every
		// task queued before it has done its background work; idling the main looper then delivers
		// their results. The second round covers a task that such a result starts in turn, and the
		// 10-second await fails the test instead of hanging.
		for (int i = 0; i < 2; i++) {
			final CountDownLatch latch = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				public void run() {
					latch.countDown();
				}
			});
			assertTrue(latch.await(10, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void open() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		act = Robolectric.buildActivity(VideoOfflineAct.class, intent).setup().get();
		list = (RefreshLoadListView) act.findViewById(R.id.base_xlistview);
		settle();
	}

	private int rows() {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String titleAt(int position) {
		// Building the row from the adapter reads its title without laying out the list; the tests
		// expect the first video at position 1.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.video_item_title)).getText().toString();
	}

	@Test
	public void listsFilesThatExistAndTapOpensLocalPlay() throws Exception {
		String a = save(dao, "a", true);
		String b = save(dao, "b", false);
		save(dao, "c", true);
		open();
		assertTrue(dao.isQuery(a));
		// b was saved without its file, so opening the screen is expected to drop its record as
		// well as its row.
		assertFalse(dao.isQuery(b));
		assertEquals(2, rows());
		assertEquals("视频a", titleAt(1));
		assertEquals("视频c", titleAt(2));

		// Position 0 is not a video and starts nothing; position 2 is c, which should open local
		// play with the same extras and App entity that VideoLocalPlayActTest sets by hand.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(act).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(VideoLocalPlayAct.class.getName(), started.getComponent().getClassName());
		assertEquals("home", started.getStringExtra("flag"));
		assertEquals("c", started.getStringExtra("id"));
		assertEquals("c", App.getIns().getDetailListEntity().getId());
	}

	@Test
	public void emptyStateAndRunningDownloadHeaderOpensDownloading() throws Exception {
		open();
		assertEquals(View.VISIBLE, act.findViewById(R.id.reload_layout).getVisibility());
		assertEquals("还没有下载完成的视频",
				((TextView) act.findViewById(R.id.reload_layout_text)).getText().toString());

		VideoRecommendItem item = new VideoRecommendItem();
		item.title = "下载中的视频";
		item.status = 0;
		AllDownList.getInstance().downloadingItems.add(item);
		// the header timer changes the header data only on the main thread
		Thread.sleep(2100);
		assertTrue(AllDownList.getInstance().offlineHeaderData.isEmpty());
		ListView header = (ListView) act.findViewById(R.id.offlineact_headerlist);
		// Polls at most 100 rounds of 50 ms, about 5 seconds, idling the main looper each time so
		// the timer's posted update can fill the header adapter.
		for (int i = 0; i < 100 && header.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, header.getAdapter().getCount());
		header.performItemClick(header.getAdapter().getView(0, null, header), 0, 0);
		assertEquals(VideoDownloadingAct.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressAsksThenDeletesRecordAndFile() throws Exception {
		String a = save(dao, "a", true);
		String b = save(dao, "b", true);
		open();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// button2 is the dialog's negative button and keeps a and both rows; button1, the positive
		// one, deletes a's record and file but not b's.
		dialog.findViewById(android.R.id.button2).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(dao.isQuery(a));
		assertEquals(2, rows());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertFalse(dao.isQuery(a));
		assertFalse(file(a).exists());
		assertTrue(file(b).exists());
		assertEquals(1, rows());
		assertEquals("视频b", titleAt(1));
		assertEquals(View.GONE, act.findViewById(R.id.reload_layout).getVisibility());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.reload_layout).getVisibility());
	}

	@Test
	public void reloadsOnCompleteBroadcastAndOnPull() throws Exception {
		save(dao, "a", true);
		open();
		assertEquals(1, rows());
		save(dao, "b", true);
		act.sendBroadcast(new Intent("com.feilufei.download.complete"));
		// Idling delivers the broadcast to the screen's receiver, and settle then waits for the
		// reload it starts.
		shadowOf(Looper.getMainLooper()).idle();
		settle();
		assertEquals(2, rows());

		save(dao, "c", true);
		// A drag from y 5 down to y 400, 395 pixels, is the pull that should make the list reload
		// and pick up c.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
		settle();
		assertEquals(3, rows());
	}
}
