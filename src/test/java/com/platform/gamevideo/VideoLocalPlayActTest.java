/*
 * Checks the local-play screen against three downloaded videos a, b and c, each saved through
 * VideoOfflineActTest.save with a file on disk. setUp places the entity for a on the App singleton
 * and then launches the activity for a with the "home" flag. settle() lets its background loading
 * finish before any assertion runs. Tests reach the video through its Robolectric shadow, the list
 * by id and controller buttons by their label text, and they fire playback completion by hand.
 */
package com.platform.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universal.database.VideoCompleDao;
import com.nostra13.universal.download.StorageUtils;
import com.platform.app.App;
import com.platform.database.VideoCollectDao;
import com.platform.entity.VideoDetailListEntity;
import com.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoLocalPlayActTest {

	private VideoLocalPlayAct act;
	private ShadowVideoView video;
	private ListView list;
	private String a, b, c;

	@Before
	public void setUp() throws Exception {
		// Emptying the storage root leaves only the files saved below, so rows and paths depend on
		// this test alone.
		File root = new File(StorageUtils.FILE_ROOT);
		root.mkdirs();
		for (File f : root.listFiles()) {
			f.delete();
		}
		VideoCompleDao dao = new VideoCompleDao(RuntimeEnvironment.getApplication());
		a = VideoOfflineActTest.save(dao, "a", true);
		b = VideoOfflineActTest.save(dao, "b", true);
		c = VideoOfflineActTest.save(dao, "c", true);
		VideoDetailListEntity entity = new VideoDetailListEntity();
		entity.setId("a");
		entity.setTitle("视频a");
		entity.setUrl(a);
		entity.setWatchCount("12");
		entity.setFavCount("3");
		App.getIns().setDetailListEntity(entity);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLocalPlayAct.class);
		intent.putExtra("flag", "home");
		intent.putExtra("id", "a");
		// setup() runs the activity through create, start and resume, so the screen is showing
		// before its views are looked up.
		act = Robolectric.buildActivity(VideoLocalPlayAct.class, intent).setup().get();
		video = shadowOf((UniversalVideoView) act.findViewById(R.id.videoView));
		list = (ListView) act.findViewById(R.id.base_xlistview);
		VideoOfflineActTest.settle();
	}

	private String path(String url) {
		return VideoOfflineActTest.file(url).getPath();
	}

	private View bottom() {
		return act.findViewById(R.id.video_bottom_layout);
	}

	/** The controller's plain button with this text. */
	private Button control(String text) {
		// The controller's first child is taken as the button bar, and only its direct children
		// are checked; a missing label ends the test with an AssertionError naming it.
		ViewGroup bar = (ViewGroup) ((ViewGroup) act.findViewById(R.id.media_controller)).getChildAt(0);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View v = bar.getChildAt(i);
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				return (Button) v;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void playsDownloadedFileListsOthersAndPlaysTappedRow() {
		assertEquals(path(a), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Watch count 12 and favourite count 3 from the entity set in setUp come out in that order
		// around the label text.
		assertEquals("12播放-3收藏",
				((TextView) act.findViewById(R.id.currentvideo_playcount)).getText().toString());
		// Counting rows leaves out header and footer views, so 3 means every saved video is
		// listed, a included.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// Click positions are list positions, which count header rows too; position 1 is expected
		// to keep a playing and position 3 to switch to b.
		list.performItemClick(null, 1, 1);
		assertEquals(path(a), video.getVideoPath());
		list.performItemClick(null, 3, 3);
		assertEquals(path(b), video.getVideoPath());

		// The shared text is checked against b, the row tapped last, rather than a, the launch
		// video.
		act.findViewById(R.id.currentvideo_btn_share).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(b));
	}

	@Test
	public void fullscreenFromControllerBackLeavesItControllerBackCloses() {
		control("全屏").performClick();
		assertEquals(View.GONE, bottom().getVisibility());
		// The back key only restores the bottom panel and does not finish the screen; the
		// controller's own back button is what closes it.
		act.onBackPressed();
		assertEquals(View.VISIBLE, bottom().getVisibility());
		assertFalse(act.isFinishing());
		control("返回").performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void favouriteTogglesBothWays() {
		VideoCollectDao collect = new VideoCollectDao(act);
		View favor = act.findViewById(R.id.currentvideo_btn_favor);
		favor.performClick();
		assertTrue(collect.isQuery("a"));
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		// getCreatedFromResId tells which drawable resource the background came from, so the icon
		// switch is checked along with the stored record.
		assertEquals(R.drawable.ic_favorited, shadowOf(favor.getBackground()).getCreatedFromResId());
		favor.performClick();
		assertFalse(collect.isQuery("a"));
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_favorite_gray, shadowOf(favor.getBackground()).getCreatedFromResId());
	}

	@Test
	public void completionPlaysNextThenLeavesFullscreenAfterLast() {
		list.performItemClick(null, 3, 3);
		control("全屏").performClick();
		// The shadow plays nothing, so completion is fired by calling the listener directly with a
		// null player; from b this should move on to c and stay fullscreen.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(path(c), video.getVideoPath());
		assertEquals(View.GONE, bottom().getVisibility());
		// A second completion on c, the last row, keeps c loaded and leaves fullscreen.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(path(c), video.getVideoPath());
		assertEquals(View.VISIBLE, bottom().getVisibility());
	}
}
