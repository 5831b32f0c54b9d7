/*
 * Checks how Response turns screen-advert and update JSON into stored adverts, started screens and
 * downloads, against a loopback server that serves one small PNG. The static helpers serve, config
 * and waitFor and the PNG bytes are shared with SplashAdActivityTest.
 */
package com.selnovio.plat.alibs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universal.database.AdopenDao;
import com.nostra13.universal.download.StorageUtils;
import com.platform.stub.VideoSiteServer;
import com.selnovio.plat.alibs.activity.ADSDK;
import com.selnovio.plat.alibs.activity.UpdateActivity;
import com.selnovio.plat.alibs.bean.SDKInfos;
import com.selnovio.plat.alibs.network.Response;
import com.selnovio.plat.alibs.utils.AddOtherAppShortcutUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

	/**
	 * Bytes of the 8 by 8 picture from the latest serve call; download checks compare file lengths
	 * with its length.
	 */
	static byte[] PNG;
	private Context app;
	private HttpServer server;
	private File folder;
	private String base;

	/** 在临时目录放一张 ad.png，起本地服务器，返回地址前缀 */
	static String serve(File folder, HttpServer[] out) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		PNG = png.toByteArray();
		Files.write(new File(folder, "ad.png").toPath(), PNG);
		// Port 0 lets the system pick a free port; the server goes back through out because the
		// return value is the base address.
		out[0] = VideoSiteServer.start(0, folder);
		return "http://127.0.0.1:" + out[0].getAddress().getPort() + "/";
	}

	static String config(String src, String adurl, int clicktype) {
		// Values are pasted in without escaping, so src and adurl must not hold quotes;
		// config("s", "u", 1) ends with "clicktype":1,"pname":"gameA"}.
		return "{\"adtollgate\":\"[1,2]\",\"adsdkid\":3,\"src\":\"" + src + "\",\"adurl\":\"" + adurl
				+ "\",\"clicktype\":" + clicktype + ",\"pname\":\"gameA\"}";
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of idling and 50 ms sleeps, about 10 seconds, so callbacks posted
		// from background work get delivered; the final check fails the test if done never turns
		// true.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		folder = Files.createTempDirectory("ads").toFile();
		HttpServer[] s = new HttpServer[1];
		base = serve(folder, s);
		server = s[0];
		// image_dverts is static and would otherwise carry adverts over from earlier tests.
		ADSDK.image_dverts.clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void imageConfigAddsAdvertAndFetchesPictureAndIcon() throws Exception {
		// The config's only closing brace is its last character, so replace appends an icon field
		// at the end.
		String json = config(base + "ad.png", "http://ad.example/a", 1).replace("}", ",\"icon\":\"" + base + "ad.png\"}");
		File pics = new File(folder, "pics");
		File icon = new File(StorageUtils.FILE_ROOT + "icon/gameA.png");
		// The icon is expected in the icon folder under pname, gameA here; deleting it first means
		// the length check sees a fresh download.
		icon.delete();
		Response.analyticalScreenJSON(app, json, new SDKInfos(pics.getPath()), "image");
		assertEquals("http://ad.example/a", ADSDK.image_dverts.get(0).getAdurl());
		assertTrue(AddOtherAppShortcutUtil.showAppNameStoreData(app).contains("gameA"));
		waitFor(() -> new File(pics, "ad").length() == PNG.length && icon.length() == PNG.length);
	}

	@Test
	public void forcedUpdateOpensUpdateScreen() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Response.analyticalUpdateJSON(act, "{\"noticetype\":3,\"mode\":1,\"url\":\"http://up.example/a?v=2\",\"content\":\"新版本\"}");
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
		// The update url already has a query, so the added parameter is expected to join it with
		// "&a=".
		assertTrue(ADSDK.updateUrl.startsWith("http://up.example/a?v=2&a="));

		Response.analyticalUpdateJSON(act, "{\"noticetype\":4,\"mode\":1,\"url\":\"\",\"content\":\"新版本\"}");
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void emptyAdurlOrBadJsonGivesNothing() {
		String empty = config(base + "ad.png", "", 1);
		// An empty adurl should store nothing on either the adopen or the image path, and
		// jsonToAdvert gives null for it as well as for cut-off JSON.
		Response.analyticalScreenJSON(app, empty, null, "adopen");
		Response.analyticalScreenJSON(app, empty, new SDKInfos(folder.getPath()), "image");
		assertNull(new AdopenDao(app).query());
		assertTrue(ADSDK.image_dverts.isEmpty());
		assertNull(Response.jsonToAdvert(app, empty));
		assertNull(Response.jsonToAdvert(app, "{\"adsdkid\":3,"));
	}

	@Test
	public void iconNameLeavingItsFolderIsRefused() throws Exception {
		File outside = new File(StorageUtils.FILE_ROOT + "evil.png");
		File inside = new File(StorageUtils.FILE_ROOT + "icon/good.png");
		outside.delete();
		inside.delete();
		// "../evil" would resolve to evil.png in the storage root, outside the icon folder; the
		// test expects no file there.
		Response.downloadAdIcon(base + "ad.png", "../evil");
		Response.downloadAdIcon(base + "ad.png", "good");
		waitFor(inside::exists);
		// After the allowed icon appears, 200 ms more gives a late write of the refused one time
		// to show up.
		Thread.sleep(200);
		assertFalse(outside.exists());
	}
}
