/*
 * Shows a full-screen splash advert from a cached image, with a five-second skip countdown, and
 * then finishes. onCreate reads an AdopenEntity from the "adopenshow" extra, parses its JSON into
 * an Advert and looks for the image named by the MD5 of its picture source in the disk cache
 * "photo" folder. If the file exists, a worker thread decodes it and signals the handler, which
 * shows it, deletes the stored record for the ad URL and wires the click. Otherwise it starts an
 * IconloadThread and closes at once. The countdown, the skip button and both click paths all end
 * in closeAd.
 */
package com.selnovio.plat.alibs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universal.database.AdopenDao;
import com.nostra13.universal.database.AdopenEntity;
import com.selnovio.plat.alibs.bean.Advert;
import com.selnovio.plat.alibs.database.ApplicationNameDao;
import com.selnovio.plat.alibs.network.Response;
import com.selnovio.plat.alibs.utils.DatabaseUtil;
import com.selnovio.plat.alibs.utils.DownClas;
import com.selnovio.plat.alibs.utils.IconloadThread;
import com.nostra13.universal.utilcore.MD5;
import com.selnovio.plat.alibs.utils.SettingUtil;
import com.platform.units.ToolsUtilSelf;

import java.io.File;

/**
 * 开屏广告界面 覆盖顶级Activity上，然后消失
 * 
 */
public class SplashAdActivity extends Activity {
	/**
	 * Built when the class first loads, which is on the main thread when the activity launches, so
	 * the countdown's posted runnables run on the UI thread.
	 */
	private static final Handler mHandler = new Handler();
	
	//倒数时间
	private int time = 5;
	/**
	 * Created in getLoadingLayout during setContentView, so it exists before the handler uses it.
	 */
	private ImageView imageView;
	/**
	 * Written by the decode thread and read by the handler; it stays null if decoding fails, which
	 * closes the ad.
	 */
	private Bitmap bitmapResult;
	private Advert advert;
	/**
	 * Key passed to deleteSqlData once the image is shown.
	 */
	private String currentadurl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built first, so the countdown is already running even on the paths that
		// close at once.
		setContentView(getContentView(this, this));
		
		AdopenEntity baseItem = getIntent().getParcelableExtra("adopenshow");
		if (baseItem != null) {
			String json = baseItem.getJson();
			currentadurl = baseItem.getAdurl();
			// For null or empty JSON, advert stays null and a click on the image just closes.
			if(json != null && !"".equals(json)){
				advert = Response.jsonToAdvert(SplashAdActivity.this, json);
			}
			final String directopath = ToolsUtilSelf.getDiskCacheDirPath(SplashAdActivity.this)+"/photo";
			final String filePath = directopath+"/"+MD5.getMD5(baseItem.getPicsrc().getBytes());
			File file = new File(filePath);
			if (file.exists()) {
				// Decodes off the main thread, then hands the bitmap over through the field plus
				// message 0; the message value itself is ignored.
				new Thread() {
					public void run() {
						bitmapResult = BitmapFactory.decodeFile(filePath);
						handler.sendEmptyMessage(0);
					};
				}.start();
			} else {
				// No cached file: the activity finishes without showing anything.
				IconloadThread iconloadThread = new IconloadThread(baseItem.getPicsrc(), filePath);
				iconloadThread.start();
				closeAd();
			}

		} else {
			closeAd();
		}
	}
	
	/**
	 * Created per instance on the main thread, so handleMessage may touch imageView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (bitmapResult != null) {
				imageView.setImageBitmap(bitmapResult);
				// The record is removed only after a successful display.
				deleteSqlData(currentadurl);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// When offline, only a toast is shown and the activity stays open until
						// the countdown closes it.
						if (ToolsUtilSelf.isNetConnected(SplashAdActivity.this)) {
							if (advert != null) {
								// Click type 1 opens adurl in a viewer; any other value passes the
								// advert to DownClas.downloadApp.
								if(advert.getClicktype() == 1){
									Uri uri = Uri.parse(advert.getAdurl());
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(it);
								}else{
									DownClas.downloadApp(SplashAdActivity.this,advert, null);
								}
								
								// Failures in recording or logging are swallowed, so closeAd still
								// runs.
								try {
									DatabaseUtil.insert(SplashAdActivity.this,advert);
									SettingUtil.show_log(SplashAdActivity.this,2,
											ApplicationNameDao.getApplicationInfos(advert));
								}catch(Exception e){
									
								}
								
								closeAd();
							} else {
								closeAd();
							} 
						} else {
							Toast.makeText(SplashAdActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				closeAd();
			}
		}
	};
	/**
	 * 解析后删除数据库记录
	 * @param adurl
	 */
	private void deleteSqlData(String adurl) {
		// Any DAO error is swallowed, so a failed delete never stops the ad from showing.
		try {
		//打开数据库
		AdopenDao adopenDao = new AdopenDao(this);
		if (adopenDao.isQuery(adurl)) {
			//删除数据库中的一条记录
			adopenDao.delete(adurl);
		}
		}catch(Exception e) {
			
		}
		
	}

	/**
	 * 获取显示广告的得layout
	 * 
	 * @param activity
	 *            要全屏显示的Activity
	 * @param context
	 *            上下文
	 */
	public View getContentView(Activity activity, Context context) {
		
		return getLoadingLayout(activity, context);
	}

	@SuppressWarnings("deprecation")
	private RelativeLayout getLoadingLayout(Activity activity, Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layout_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layout_param);
	    layout.setGravity(Gravity.CENTER);
	    layout.setBackgroundColor(Color.GRAY);
	    
	    imageView = new ImageView(context);
	    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(param);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    
	    //隐藏系统顶部状态栏
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//倒计时显示按钮的背影
		RelativeLayout time_layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams time_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		time_param.addRule(RelativeLayout.ALIGN_TOP, layout.getId());
		time_param.addRule(RelativeLayout.ALIGN_RIGHT, layout.getId());
		time_param.setMargins(0, 5, 5, 0);
		time_layout.setLayoutParams(time_param);
		int num = 12;
		//获取屏幕的size信息
		WindowManager wm = activity.getWindowManager();
		// Screen width in pixels.
		int displaySize = wm.getDefaultDisplay().getWidth();
		// Only these exact widths change the corner radius; any other width, such as 480, keeps
		// 12.
		switch (displaySize) {
		case 240:
			num = 6;
			break;
		case 320:
			num = 8;
			break;
		case 720:
			num = 16;
			break;
		case 1080:
			num = 20;
			break;
		}

		// Eight values give the x and y radius for each of the four corners.
		float[] outerRadii = new float[] { num, num, num, num, num, num, num,
				num };
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setShape(new RoundRectShape(outerRadii, null, null));
		// Alpha 180 of 255 makes the badge semi-transparent white.
		drawable.getPaint().setColor(Color.argb(180, 255, 255, 255));// 设置背景色
		time_layout.setBackgroundDrawable(drawable);

		//倒计时的开屏广告
		TextView timeView = new TextView(context);
		timeView.setText(time+"秒"+" | 跳过");
		timeView.setTextColor(Color.BLACK);
		timeView.setPadding(5, 5, 5, 5);
		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAd();
			}
		});
		// The badge is one fifth of the screen width, for example 1080 / 5 = 216 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				displaySize / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Text size and margins step up with width; for example, width 600 gives 13 and margins of
		// 3.
		if(displaySize<=320){
			timeView.setTextSize(11);
			params.topMargin = 1;
			params.rightMargin = 1;
		}else if(displaySize>320 && displaySize<=480){
			timeView.setTextSize(12);
			params.topMargin = 2;
			params.rightMargin = 2;
		}else if(displaySize>480 && displaySize<=720){
			timeView.setTextSize(13);
			params.topMargin = 3;
			params.rightMargin = 3;
		}else if(displaySize>720){
			timeView.setTextSize(14);
			params.topMargin = 4;
			params.rightMargin = 4;
		}
		time_layout.addView(timeView,params);
		new TimeCountDownTask(timeView).execute();
		layout.addView(imageView);
		layout.addView(time_layout);
		return layout;

	}

	private void closeAd() {
		finish();
	}
	/**
	 * Ticks the countdown label once per second and closes the ad when it runs out.
	 */
	private class TimeCountDownTask extends AsyncTask<Integer, Integer, Integer> {
		TextView timeView;

		TimeCountDownTask(TextView timeView) {
			this.timeView = timeView;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// time is decremented only by the posted runnables, so from 5 the loop ends after
				// about five one-second sleeps.
				while (time > 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							timeView.setText(time + "秒" + " | 跳过");
							time = time - 1;
						}
					});
					Thread.sleep(1000);
				}
				// Reaching 0 closes the ad without any tap.
				if (time == 0) {
					closeAd();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return time;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}
}
