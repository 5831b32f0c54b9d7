/*
 * Robolectric tests that run the download service, its manager and the downloading screen against
 * a local HTTP server. Each test drives the engine with service intents or screen taps, then reads
 * the type codes broadcast on SECOND_RECEIVER_ACTION, the files under StorageUtils.FILE_ROOT and
 * the shared AllDownList. The /slow.mp4 route sends half the file and blocks on gate, so a test
 * can pause, cancel or resume at a known point.
 */
package com.nostra13.universal.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universal.database.VideoCompleDao;
import com.nostra13.universal.util.FileManager;
import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.MD5;
import com.nostra13.universal.utilcore.VideoClassifyDataHelper;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.app.App;
import com.platform.gamevideo.R;
import com.platform.gamevideo.VideoDownloadingAct;
import com.platform.stub.VideoSiteServer;
import com.platform.units.CompleteUtil;
import com.platform.units.DownClas;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

	/**
	 * Split point of /slow.mp4 and half the 100000-byte test file.
	 */
	static final int HALF = 50000;
	final byte[] data = new byte[2 * HALF];
	/**
	 * Type extras of each SECOND_RECEIVER_ACTION broadcast in arrival order, -1 when absent;
	 * ranges keeps each Range header /slow.mp4 saw, "null" when none was sent.
	 */
	final List<Integer> types = new ArrayList<>();
	final List<String> ranges = new ArrayList<>();
	/**
	 * Opened once per test, by the test or by tearDown; a blocked /slow.mp4 response then sends
	 * its second part, and await gives up after 10 seconds either way.
	 */
	final CountDownLatch gate = new CountDownLatch(1);
	App app;
	HttpServer server;
	String base;
	ServiceController<DownloadService> service;
	AllDownList all = AllDownList.getInstance();
	DownloadManager manager;

	@Before
	public void setUp() throws Exception {
		app = (App) RuntimeEnvironment.getApplication();
		// Takes the earliest service intent the app issued, which AppStartTest shows is
		// DownReceiverService's, and creates and starts that service from it.
		Robolectric.buildService(DownReceiverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		service = Robolectric.buildService(DownloadService.class).create();
		manager = DownloadManager.getInstance(app);
		// AllDownList is a singleton kept across tests, so both lists are emptied first.
		all.downloadingItems.clear();
		all.downloadedItems.clear();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				types.add(intent.getIntExtra("type", -1));
			}
		}, new IntentFilter(Contant.SECOND_RECEIVER_ACTION));
		// A fixed seed gives the same bytes each run, and their irregularity makes a missing,
		// repeated or shifted block fail the byte compare.
		new Random(7).nextBytes(data);
		File folder = Files.createTempDirectory("site").toFile();
		Files.write(new File(folder, "v.mp4").toPath(), data);
		server = VideoSiteServer.start(0, folder);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// 先发一半，等 gate 再发其余；带 Range 时直接发其余
		server.createContext("/slow.mp4", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			// For "bytes=50000-", substring drops the six-character prefix and the trailing dash,
			// giving from = 50000.
			int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
			int split = range == null ? HALF : from;
			try {
				// Content-Length is the bytes still owed: 100000 without Range, 50000 for
				// "bytes=50000-", with 206 only for a ranged request.
				ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
				OutputStream out = ex.getResponseBody();
				out.write(data, from, split - from);
				out.flush();
				// A plain request stalls here after 50000 bytes; for a ranged one split equals
				// from, so nothing was sent before the wait.
				gate.await(10, TimeUnit.SECONDS);
				out.write(data, split, data.length - split);
			} catch (Exception e) {
			} finally {
				ex.close();
			}
		});
	}

	@After
	public void tearDown() {
		manager.close();
		// Releases any /slow.mp4 handler still blocked instead of leaving it to wait out its 10
		// seconds.
		gate.countDown();
		server.stop(0);
		// 端口可能被下一个测试重用，同名文件不能留下
		File[] files = new File(StorageUtils.FILE_ROOT).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	VideoRecommendItem item(String name) {
		VideoRecommendItem item = new VideoRecommendItem();
		item.id = name;
		item.title = name;
		item.Pid = item.url = base + name;
		return item;
	}

	File fileOf(VideoRecommendItem item) {
		// Expected download target: FILE_ROOT, then the MD5 of the Pid, then .mp4.
		return new File(StorageUtils.FILE_ROOT + MD5.getMD5(item.Pid.getBytes()) + ".mp4");
	}

	void send(int type, VideoRecommendItem item) {
		app.startService(new Intent(app, DownloadService.class).setAction(Contant.SERVICE_ACTION)
				.putExtra("type", type).putExtra("resolve", item));
		deliver();
	}

	/** 把 app 发出的 DownloadService 意图交给服务 */
	void deliver() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Intents for other services are taken off the queue and dropped.
			if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				service.get().onStartCommand(intent, 0, 1);
			}
		}
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails after 10 seconds; idling on each pass delivers main-thread posts from download
		// threads while waiting.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
	}

	VideoRecommendItem startSlow() throws InterruptedException {
		VideoRecommendItem slow = item("slow.mp4");
		DownClas.downloadApp(app, slow);
		deliver();
		// Exactly HALF bytes on disk plus a type 0 broadcast means the first part is written and
		// the download is stalled on gate.
		waitFor(() -> fileOf(slow).length() == HALF && types.contains(0));
		return slow;
	}

	void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void addDownloadsTheFileAndRecordsItFinished() throws Exception {
		VideoRecommendItem v = item("v.mp4");
		DownClas.downloadApp(app, v);
		deliver();
		waitFor(() -> all.downloadedItems.contains(v));
		assertArrayEquals(data, Files.readAllBytes(fileOf(v).toPath()));
		assertEquals(6, (int) types.get(0));
		assertTrue(types.contains(0));
		assertEquals(1, (int) types.get(types.size() - 1));
		// Finishing records the url in VideoCompleDao and leaves the VideoRecommendItem table
		// empty.
		assertTrue(new VideoCompleDao(app).isQuery(v.url));
		assertTrue(new VideoClassifyDataHelper(app).getDao(VideoRecommendItem.class).queryForAll().isEmpty());
	}

	@Test
	public void rowTapsPauseThenContinueWithRangeAndDuplicateAddIsIgnored() throws Exception {
		VideoRecommendItem slow = startSlow();
		// A second add for the running item must neither start another task nor broadcast another
		// 6.
		send(6, slow);
		assertEquals(1, manager.mDownloadingTasks.size());
		assertEquals(1, types.stream().filter(t -> t == 6).count());

		VideoDownloadingAct act = Robolectric.buildActivity(VideoDownloadingAct.class).setup().get();
		ListView list = act.findViewById(R.id.downloadinglistview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("暂停", ((TextView) row.findViewById(R.id.percent_tv)).getText().toString());
		row.findViewById(R.id.app_item_relative).performClick();
		deliver();
		assertTrue(types.contains(3));
		// Pausing broadcasts 3 and takes the task out of the manager; opening gate then lets the
		// first response end before the resume.
		assertTrue(manager.mDownloadingTasks.isEmpty());
		gate.countDown();

		row = list.getAdapter().getView(0, null, list);
		assertEquals("继续", ((TextView) row.findViewById(R.id.percent_tv)).getText().toString());
		row.findViewById(R.id.app_item_relative).performClick();
		deliver();
		waitFor(() -> all.downloadedItems.contains(slow));
		// Exactly two requests: the first without Range, the resume asking from 50000, the length
		// already on disk.
		assertEquals(Arrays.asList("null", "bytes=" + HALF + "-"), ranges);
		assertArrayEquals(data, Files.readAllBytes(fileOf(slow).toPath()));
	}

	@Test
	public void aPauseMeetingAQueuedProgressReportStaysPaused() throws Exception {
		VideoRecommendItem slow = startSlow();
		VideoDownloadingAct act = Robolectric.buildActivity(VideoDownloadingAct.class).setup().get();
		ListView list = act.findViewById(R.id.downloadinglistview);
		gate.countDown();
		// 下载线程报了新的进度，主线程还没送出
		long end = System.currentTimeMillis() + 10000;
		// Unlike waitFor this loop never idles the main looper, so progress posted by the download
		// thread stays queued until the pause's deliver() runs it; it gives up silently after 10
		// seconds.
		while (fileOf(slow).length() < data.length && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		int position = all.downloadingItems.indexOf(slow);
		list.getAdapter().getView(position, null, list).findViewById(R.id.app_item_relative).performClick();
		deliver();
		// The last broadcast must still be 3, so a progress report delivered after the pause did
		// not revive the item.
		assertEquals(3, (int) types.get(types.size() - 1));

		View row = list.getAdapter().getView(position, null, list);
		assertEquals("继续", ((TextView) row.findViewById(R.id.percent_tv)).getText().toString());
		row.findViewById(R.id.app_item_relative).performClick();
		deliver();
		waitFor(() -> all.downloadedItems.contains(slow));
		assertArrayEquals(data, Files.readAllBytes(fileOf(slow).toPath()));
	}

	@Test
	public void failedFetchReports9AndAWholeFileOnDiskFinishes() throws Exception {
		VideoRecommendItem missing = item("missing.mp4");
		DownClas.downloadApp(app, missing);
		deliver();
		// missing.mp4 is not in the served folder; the failed fetch reports 9, drops its task and
		// never reports 1.
		waitFor(() -> types.contains(9));
		assertTrue(manager.mDownloadingTasks.isEmpty());
		assertFalse(types.contains(1));

		VideoRecommendItem v = item("v.mp4");
		// With the whole file already at its target, adding v still ends in the downloaded list
		// with identical bytes.
		fileOf(v).getParentFile().mkdirs();
		Files.write(fileOf(v).toPath(), data);
		DownClas.downloadApp(app, v);
		deliver();
		waitFor(() -> all.downloadedItems.contains(v));
		assertArrayEquals(data, Files.readAllBytes(fileOf(v).toPath()));
	}

	@Test
	public void screenCancelsOneStoppingItsTaskThenAll() throws Exception {
		VideoRecommendItem saved = item("saved.mp4");
		new VideoClassifyDataHelper(app).getDao(VideoRecommendItem.class).create(saved);
		VideoRecommendItem slow = startSlow();
		VideoDownloadingAct act = Robolectric.buildActivity(VideoDownloadingAct.class).setup().get();
		ListView list = act.findViewById(R.id.downloadinglistview);
		// 先前测试留下的暂停行也会列出，按 Pid 找行
		waitFor(() -> all.downloadingItems.contains(saved));
		View row = list.getAdapter().getView(all.downloadingItems.indexOf(saved), null, list);
		assertEquals("继续", ((TextView) row.findViewById(R.id.percent_tv)).getText().toString());

		int position = all.downloadingItems.indexOf(slow);
		// An item click on the slow row asks for confirmation, and confirming cancels it with type
		// 4.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		confirmDialog();
		deliver();
		assertTrue(types.contains(4));
		gate.countDown();
		// After gate opens the server sends the rest; 300 ms gives the cancelled download time to
		// end, leaving no file, no 1 and no task.
		Thread.sleep(300);
		idle();
		assertFalse(fileOf(slow).exists());
		assertFalse(types.contains(1));
		assertTrue(manager.mDownloadingTasks.isEmpty());

		// The confirmed delete button clears every row, shows the empty-screen text and empties
		// the stored table, saved item included.
		act.findViewById(R.id.ibtn_delete).performClick();
		confirmDialog();
		deliver();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.reload_layout).getVisibility());
		assertEquals("没有视频了", ((TextView) act.findViewById(R.id.reload_layout_text)).getText().toString());
		Dao<VideoRecommendItem, Long> dao = new VideoClassifyDataHelper(app).getDao(VideoRecommendItem.class);
		assertTrue(dao.queryForAll().isEmpty());
	}

	@Test
	public void startReannouncesAndCloseOrDestroyPausesAll() throws Exception {
		startSlow();
		// Type 2 broadcasts 6 again for the running download, making two 6s; type 7 stops the
		// manager and pauses with 3, and 2 starts it again.
		send(2, null);
		assertEquals(2, types.stream().filter(t -> t == 6).count());
		send(7, null);
		assertFalse(manager.isRunning());
		assertTrue(types.contains(3));
		assertTrue(manager.mDownloadingTasks.isEmpty());
		send(2, null);
		assertTrue(manager.isRunning());
		service.destroy();
		assertFalse(manager.isRunning());
	}

	@Test
	public void aVideoFinishedTwiceIsRecordedOnce() {
		VideoRecommendItem v = item("v.mp4");
		for (int i = 0; i < 2; i++) {
			// The item is listed again before each finish broadcast, yet CompleteUtil must hold
			// one record for its url.
			all.downloadingItems.add(v);
			app.sendBroadcast(new Intent(Contant.FIRST_RECEIVER_ACTION).putExtra("type", 1).putExtra("resolve", v));
			idle();
		}
		assertEquals(1, new CompleteUtil(app).query().stream().filter(e -> v.url.equals(e.getUrl())).count());
	}

	@Test
	public void aCopyTakesTheItemsFieldsButNotItsStatus() {
		VideoRecommendItem v = item("v.mp4");
		v.status = 0;
		VideoRecommendItem copy = new VideoRecommendItem(v);
		assertEquals(v.Pid, copy.Pid);
		assertEquals("v.mp4", copy.title);
		// The copy takes Pid and title but resets status to -1 whatever the source held.
		assertEquals(-1, copy.status);
	}

	@Test
	public void saveFilePathFollowsTheStorageState() {
		// Mounted storage gives a path under the external directory ending in a slash; with
		// MEDIA_REMOVED the path is under the data directory without one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory() + "/com.geniuseoe2012/files/", FileManager.getSaveFilePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(Environment.getDataDirectory() + "/data/com.geniuseoe2012/files", FileManager.getSaveFilePath());
	}
}
