/*
 * Robolectric tests of the online detail screen: a local VideoSiteServer serves a catalogue and
 * clips from a temp folder, and the list URL static is pointed at it. Each test opens the screen
 * with an id and optional "home" flag, then checks what the video view plays, the header's counts
 * text, the rows, the footer and the reload layout. waitFor idles the main looper in a loop
 * because page results arrive asynchronously.
 */
package com.platform.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universal.database.VideoCompleDao;
import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.download.DownloadService;
import com.nostra13.universal.download.StorageUtils;
import com.nostra13.universal.utilcore.MD5;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.app.App;
import com.platform.entity.VideoDetailListEntity;
import com.platform.stub.VideoSiteServer;
import com.platform.units.ConstantsUrl;
import com.platform.widget.RefreshLoadListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The online detail screen against the stand-in video site on a free port. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailListAactTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private File dir;
	private HttpServer server;
	private String base;
	private String listUrl;
	private VideoDetailListAact act;
	private RefreshLoadListView lv;
	private View reload;
	private View head;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dir = tmp.newFolder();
		// With 17 rows page 0 fills 16 and the next page holds only row 17.
		catalogue(17);
		// HTML that the screen cannot read as a page.
		write("bad.json", "<html>维护中</html>");
		server = VideoSiteServer.start(0, dir);
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		listUrl = base + "video/list?id=MYID&page=MYPAGE";
		// The screen reads this static for its page requests, so each test starts from listUrl
		// here.
		ConstantsUrl.getGameVideoInfo = listUrl;
		// App's entity and AllDownList are shared singletons, reset so state does not leak between
		// tests.
		App.getIns().setDetailListEntity(null);
		AllDownList.getInstance().downloadingItems.clear();
		AllDownList.getInstance().downloadedItems.clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	// rows 1..n: title 视频i, favCount i, watchCount i*10, url clipi.mp4
	private void catalogue(int n) throws Exception {
		StringBuilder sb = new StringBuilder("# test catalogue\n");
		for (int i = 1; i <= n; i++) {
			// Each row is one tab-separated line; its leading column i becomes the entity id,
			// compared as text.
			sb.append(i + "\t1\t视频" + i + "\t01:00\t" + i + "\t" + i * 10 + "\t0.01\t2016-05-01\tclip" + i + ".mp4\tp.png\tp.png\n");
		}
		write(VideoSiteServer.CATALOGUE, sb.toString());
	}

	private void write(String name, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private VideoDetailListEntity entity(String id) {
		VideoDetailListEntity e = new VideoDetailListEntity();
		e.setId(id);
		e.setTitle("首页视频");
		e.setUrl(base + "home.mp4");
		e.setWatchCount("99");
		e.setFavCount("7");
		return e;
	}

	private void open(String flag, String id) {
		Intent i = new Intent(app, VideoDetailListAact.class).putExtra("id", id);
		if (flag != null) {
			i.putExtra("flag", flag);
		}
		act = Robolectric.buildActivity(VideoDetailListAact.class, i).setup().get();
		lv = (RefreshLoadListView) act.findViewById(R.id.base_xlistview);
		reload = act.findViewById(R.id.reload_layout);
		// row 0 is the pull header, row 1 the screen's header
		head = lv.getAdapter().getView(1, null, lv);
	}

	private void waitFor(BooleanSupplier c) throws InterruptedException {
		// Polls up to 200 times 50 ms, about 10 seconds, idling each time, then fails if the
		// condition still does not hold.
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.getAsBoolean());
	}

	private void waitForPage(final int size) throws InterruptedException {
		waitFor(() -> act.newsListEntities.size() == size);
	}

	private void waitForToast(final String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private String playing() {
		// Null when nothing plays, so comparing with a path also checks that playback started.
		return act.mVideoView.isPlaying() ? shadowOf(act.mVideoView).getVideoPath() : null;
	}

	private String counts() {
		return ((TextView) head.findViewById(R.id.currentvideo_playcount)).getText().toString();
	}

	private void clickFooter() {
		// The footer is the last adapter row; clicking it asks for the next page.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
	}

	// the list's pull gesture calls this listener (the gesture itself is RefreshLoadListView's)
	private void pullToRefresh() {
		act.onRefresh(lv);
	}

	@Test
	public void homePlaysEntityAtOnceAndListsPageZeroWithoutIt() throws Exception {
		VideoDetailListEntity e = entity("3");
		App.getIns().setDetailListEntity(e);
		open("home", "3");
		// With the home flag the entity plays before any page arrives; counts read
		// watchCount播放-favCount收藏, here 99 and 7.
		assertEquals(e.getUrl(), playing());
		assertEquals("99播放-7收藏", counts());

		waitForPage(16);
		// Page 0 leaves out the entity's row 3, so index 2 holds row 4; url and image are
		// catalogue names joined to base, and watchCount 10 is 1 × 10.
		VideoDetailListEntity first = act.newsListEntities.get(0);
		assertEquals(base + "clip1.mp4", first.getUrl());
		assertEquals(base + "p.png", first.getImgUrl());
		assertEquals("视频1", first.getTitle());
		assertEquals("10", first.getWatchCount());
		assertEquals("4", act.newsListEntities.get(2).getId());
		assertEquals(View.GONE, act.findViewById(R.id.above_framlayout).getVisibility());
	}

	@Test
	public void idOnlyListsThenPlaysAppEntity() throws Exception {
		VideoDetailListEntity e = entity("20");
		App.getIns().setDetailListEntity(e);
		open(null, "20");
		// Without a flag the test waits for the page before checking that the entity plays.
		waitForPage(16);
		assertEquals(e.getUrl(), playing());
		assertEquals("99播放-7收藏", counts());
	}

	@Test
	public void completionPlaysTheNextRowWhichTheButtonsThenTake() throws Exception {
		App.getIns().setDetailListEntity(entity("3"));
		open("home", "3");
		waitForPage(16);
		// Completion plays the first row, clip1 with counts 10 and 1, and the download button then
		// queues that row, not the entity.
		shadowOf(act.mVideoView).getOnCompletionListener().onCompletion(null);
		assertEquals(base + "clip1.mp4", playing());
		assertEquals("10播放-1收藏", counts());
		shadowOf(app).clearStartedServices();
		head.findViewById(R.id.currentvideo_btn_download).performClick();
		VideoRecommendItem item = shadowOf(app).getNextStartedService().getParcelableExtra("resolve");
		assertEquals(base + "clip1.mp4", item.Pid);
	}

	@Test
	public void tapPlaysRowButNotWithoutNetwork() throws Exception {
		open("home", "0");
		waitForPage(16);
		// Position 3 minus the two header rows is index 1, so clip2 plays with counts 20 and 2.
		lv.performItemClick(null, 3, 3);
		assertEquals(base + "clip2.mp4", playing());
		assertEquals("20播放-2收藏", counts());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network a tap only shows the toast and the previous clip keeps playing.
		shadowOf(cm).setActiveNetworkInfo(null);
		lv.performItemClick(null, 4, 4);
		assertEquals("亲，网速不给力~~", ShadowToast.getTextOfLatestToast());
		assertEquals(base + "clip2.mp4", playing());
	}

	@Test
	public void downloadQueuesOnceThenSaysFinished() throws Exception {
		VideoDetailListEntity e = entity("3");
		App.getIns().setDetailListEntity(e);
		open("home", "3");
		shadowOf(app).clearStartedServices();
		View download = head.findViewById(R.id.currentvideo_btn_download);

		// The first tap starts DownloadService with type 6 and the entity as item, and lists it as
		// downloading.
		download.performClick();
		Intent s = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), s.getComponent().getClassName());
		assertEquals("com.feilufei.download.DownloadService", s.getAction());
		assertEquals(6, s.getIntExtra("type", 0));
		VideoRecommendItem item = s.getParcelableExtra("resolve");
		assertEquals(e.getUrl(), item.Pid);
		assertEquals("首页视频", item.title);
		assertTrue(AllDownList.getInstance().downloadingItems.contains(item));

		// finished: comp.db has the record and the file exists
		new VideoCompleDao(act).insert("3", "首页视频", "", "7", "99", "", e.getUrl(), "1");
		File f = new File(StorageUtils.FILE_ROOT, MD5.getMD5(e.getUrl().getBytes()) + ".mp4");
		f.getParentFile().mkdirs();
		f.createNewFile();
		// Once finished, a tap only shows 已经下载完成 and starts no service.
		download.performClick();
		assertEquals("已经下载完成", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void fullPageKeepsFooterShorterRemovesItRefreshReplaces() throws Exception {
		open("home", "0");
		waitForPage(16);
		// A full page of 16 keeps the footer; the next page holds only row 17, so the footer goes;
		// a refresh reloads page 0 over both pages and restores it.
		assertEquals(1, lv.getFooterViewsCount());
		clickFooter();
		waitForPage(17);
		assertEquals("17", act.newsListEntities.get(16).getId());
		assertEquals(0, lv.getFooterViewsCount());

		pullToRefresh();
		waitForPage(16);
		assertEquals("1", act.newsListEntities.get(0).getId());
		assertEquals(1, lv.getFooterViewsCount());
	}

	@Test
	public void emptyPageKeepsRowsUnreadableRefreshShowsReload() throws Exception {
		// With 16 rows the second page is empty: the toast shows, the 16 rows stay, the footer
		// goes and reload stays hidden.
		catalogue(16);
		open("home", "0");
		waitForPage(16);
		clickFooter();
		waitForToast("无更多数据");
		assertEquals(16, act.newsListEntities.size());
		assertEquals(0, lv.getFooterViewsCount());
		assertEquals(View.GONE, reload.getVisibility());

		// an answer that can't be read still replaces the list on refresh
		ShadowToast.reset();
		ConstantsUrl.getGameVideoInfo = base + "bad.json?id=MYID&page=MYPAGE";
		pullToRefresh();
		waitForToast("无更多数据");
		assertEquals(0, act.newsListEntities.size());
		assertEquals(View.VISIBLE, reload.getVisibility());
	}

	@Test
	public void failedRequestShowsReloadOnlyWhenNothingListed() throws Exception {
		String missing = base + "missing?id=MYID&page=MYPAGE";
		ConstantsUrl.getGameVideoInfo = missing;
		open("home", "0");
		// A failed first request hides the loading overlay, shows reload, adds no footer and
		// raises no toast.
		waitFor(() -> act.findViewById(R.id.above_framlayout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(0, lv.getFooterViewsCount());
		assertNull(ShadowToast.getTextOfLatestToast());

		ConstantsUrl.getGameVideoInfo = listUrl;
		reload.performClick();
		waitForPage(16);
		assertEquals(View.GONE, reload.getVisibility());

		ConstantsUrl.getGameVideoInfo = missing;
		pullToRefresh();
		// A failed refresh with rows listed only removes the footer; the rows stay and reload
		// stays hidden.
		waitFor(() -> lv.getFooterViewsCount() == 0);
		assertEquals(16, act.newsListEntities.size());
		assertEquals(View.GONE, reload.getVisibility());
	}
}
