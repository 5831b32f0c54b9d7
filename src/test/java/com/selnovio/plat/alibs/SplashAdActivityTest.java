/*
 * Drives SplashAdActivity and SplashAdActivityCopy against a fresh loopback server per test, using
 * ResponseTest's helpers. Adverts come either from analyzed config or from an entity whose picture
 * is written straight into the disk cache. Views are reached by child position: the ad view first,
 * then a group whose first child is the countdown text. Every activity opened goes into opened,
 * and tearDown waits on each one's countdown before the next test.
 */
package com.selnovio.plat.alibs;

import static com.selnovio.plat.alibs.ResponseTest.PNG;
import static com.selnovio.plat.alibs.ResponseTest.config;
import static com.selnovio.plat.alibs.ResponseTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universal.database.AdopenDao;
import com.nostra13.universal.database.AdopenEntity;
import com.nostra13.universal.database.AdopenOpenHelper;
import com.nostra13.universal.download.StorageUtils;
import com.nostra13.universal.utilcore.MD5;
import com.platform.units.ToolsUtilSelf;
import com.selnovio.plat.alibs.activity.SplashAdActivity;
import com.selnovio.plat.alibs.activity.SplashAdActivityCopy;
import com.selnovio.plat.alibs.help.H5AdHelper;
import com.selnovio.plat.alibs.network.Response;
import com.selnovio.plat.alibs.utils.DownClas;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

	private Context app;
	/**
	 * One element, because ResponseTest.serve hands the started server back through it.
	 */
	private HttpServer[] server = new HttpServer[1];
	private String base;
	private List<Activity> opened = new ArrayList<Activity>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		base = ResponseTest.serve(Files.createTempDirectory("ads").toFile(), server);
	}

	/** The countdown task holds AsyncTask's queue until its count, posted to the main looper, reaches 0. */
	@After
	public void tearDown() throws Exception {
		server[0].stop(0);
		for (Activity a : opened) {
			// Every tracked activity is waited on, including ones that already finished; the
			// 1-second text is the last countdown value polled for.
			TextView count = (TextView) ((ViewGroup) root(a).getChildAt(1)).getChildAt(0);
			waitFor(() -> "1秒 | 跳过".equals(count.getText().toString()));
		}
	}

	private File cached(String src) {
		// Pictures are cached under the disk cache's photo folder, named by the MD5 of the source
		// url bytes with no extension.
		return new File(ToolsUtilSelf.getDiskCacheDirPath(app) + "/photo/" + MD5.getMD5(src.getBytes()));
	}

	private static ViewGroup root(Activity a) {
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private SplashAdActivity open(AdopenEntity e) throws Exception {
		// The entity travels as the "adopenshow" extra, so a test can hand in a stored record or
		// one built by hand.
		Intent i = new Intent(app, SplashAdActivity.class).putExtra("adopenshow", e);
		return track(Robolectric.buildActivity(SplashAdActivity.class, i).setup().get());
	}

	private <T extends Activity> T track(T a) {
		opened.add(a);
		return a;
	}

	@Test
	public void adopenConfigIsCachedThenShownOnceAndOpensAdurl() throws Exception {
		String src = base + "ad.png";
		String json = config(src, "http://ad.example/a", 1);
		Response.analyticalScreenJSON(app, json, null, "adopen");
		// Analyzing the same config twice must leave one row in the adopen table.
		Response.analyticalScreenJSON(app, json, null, "adopen");
		SQLiteDatabase db = new AdopenOpenHelper(app).getReadableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, AdopenOpenHelper.ADOPEN_TABLE_NAME));
		db.close();
		waitFor(() -> cached(src).length() == PNG.length);

		AdopenDao dao = new AdopenDao(app);
		SplashAdActivity a = open(dao.query());
		ImageView image = (ImageView) root(a).getChildAt(0);
		waitFor(() -> image.getDrawable() != null);
		// Once the advert is on screen its stored record is gone, so it shows once; with clicktype
		// 1 a tap opens adurl in a VIEW intent and closes the splash.
		assertNull(dao.query());
		image.performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://ad.example/a", view.getDataString());
		assertTrue(a.isFinishing());
	}

	private AdopenEntity cachedAd(String adurl, int clicktype) throws Exception {
		String src = base + "ad.png";
		cached(src).getParentFile().mkdirs();
		// Writing the PNG into the cache path lets the activity show the picture without fetching
		// it.
		Files.write(cached(src).toPath(), PNG);
		AdopenEntity e = new AdopenEntity();
		e.setPicsrc(src);
		e.setAdurl(adurl);
		e.setJson(config(src, adurl, clicktype));
		return e;
	}

	@Test
	public void countdownClosesSplashAtZero() throws Exception {
		SplashAdActivity a = open(cachedAd("http://ad.example/a", 1));
		TextView count = (TextView) ((ViewGroup) root(a).getChildAt(1)).getChildAt(0);
		assertEquals("5秒 | 跳过", count.getText().toString());
		waitFor(a::isFinishing);
	}

	@Test
	public void tapWithoutNetworkWarnsElseHandsAdvertToDownload() throws Exception {
		// lastAdvert is static, so it is cleared for the later check to see only this tap.
		DownClas.lastAdvert = null;
		SplashAdActivity a = open(cachedAd("http://ad.example/app.apk", 0));
		ImageView image = (ImageView) root(a).getChildAt(0);
		waitFor(() -> image.getDrawable() != null);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network stands for no connection: the tap should only warn and keep the
		// screen open, and the original info is then put back.
		shadowOf(cm).setActiveNetworkInfo(null);
		image.performClick();
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(net);
		image.performClick();
		// With clicktype 0 and a network, the tap passes the advert to DownClas and closes the
		// splash.
		assertEquals("http://ad.example/app.apk", DownClas.lastAdvert.getAdurl());
		assertTrue(a.isFinishing());
	}

	@Test
	public void missingPictureIsFetchedAndSplashCloses() throws Exception {
		String src = base + "ad.png";
		cached(src).delete();
		AdopenEntity e = new AdopenEntity();
		e.setPicsrc(src);
		e.setAdurl("http://ad.example/a");
		// Without a cached picture the splash finishes during setup, and the picture is still
		// fetched afterwards.
		assertTrue(open(e).isFinishing());
		waitFor(() -> cached(src).length() == PNG.length);
	}

	@Test
	public void h5SplashShowsPageAndClearsPreparedOnClose() throws Exception {
		// The page is looked up by the md5 value, so "abc" gives abc.html in the storage root.
		String page = StorageUtils.FILE_ROOT + "abc.html";
		new File(StorageUtils.FILE_ROOT).mkdirs();
		Files.write(new File(page).toPath(), "<html></html>".getBytes());
		SharedPreferences sp = app.getSharedPreferences("screenAdvert", Context.MODE_PRIVATE);
		sp.edit().putBoolean("prepared", true).putString("md5", "abc").commit();
		Intent i = new Intent(app, SplashAdActivityCopy.class).putExtra("md5", "abc");
		SplashAdActivityCopy a = track(Robolectric.buildActivity(SplashAdActivityCopy.class, i).setup().get());
		WebView web = (WebView) root(a).getChildAt(0);
		assertEquals("file://" + page, shadowOf(web).getLastLoadedUrl());

		Object js = shadowOf(web).getJavascriptInterface("AndroidDownH5");
		// The bridge is only held as an Object, so its method is found by reflection;
		// setAccessible lets the call through even if its class is not public.
		Method m = js.getClass().getMethod("downloadH5App", int.class, String.class, String.class, String.class, String.class);
		m.setAccessible(true);
		m.invoke(js, 7, "http://ad.example/h5.apk", "http://ad.example/i.png", "game", "com.example.game");
		assertEquals("http://ad.example/h5.apk", H5AdHelper.lastAdUrl);

		((ViewGroup) root(a).getChildAt(1)).getChildAt(0).performClick();
		// The click above hits the control beside the countdown; closing is expected to set
		// prepared to false and md5 to an empty string.
		assertTrue(a.isFinishing());
		assertFalse(sp.getBoolean("prepared", true));
		assertEquals("", sp.getString("md5", null));
	}
}
