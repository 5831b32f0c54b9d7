/*
 * Shows a splash advert as a locally stored HTML page in a WebView, with the same five-second skip
 * countdown. onCreate builds the layout, which also starts the countdown, then loadPage loads
 * FILE_ROOT + md5 + ".html" if that file exists. Page script can call downloadH5App through the
 * "AndroidDownH5" bridge, which passes its arguments to H5AdHelper. Both skipping and the end of
 * the countdown call close, which clears the "prepared" flag and "md5" in the "screenAdvert"
 * preferences before finishing.
 */
package com.selnovio.plat.alibs.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universal.download.StorageUtils;
import com.selnovio.plat.alibs.help.H5AdHelper;

import java.io.File;

/**
 * 开屏广告界面 覆盖顶级Activity上，然后消失
 * 
 */
public class SplashAdActivityCopy extends Activity {
	/**
	 * Created on the main thread when the class loads, so countdown label updates run on the UI
	 * thread.
	 */
	private static final Handler mHandler = new Handler();
	
	//倒数时间
	private int time = 5;
	/**
	 * Created in getLoadingLayout, so loadPage must run after setContentView.
	 */
	private WebView webview;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载页面界面
		setContentView(getContentView(this, this));
		loadPage();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadPage() {
		// If the extra is missing, md5 is null and the path becomes FILE_ROOT + "null.html".
		String md5 = getIntent().getStringExtra("md5"); // 广告页面文件名
		
	       if(webview != null) {
	    	   // Loads an empty page before the real one.
	    	   webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
	       }
	       
	       
	       
			File file = new File(StorageUtils.FILE_ROOT+md5+".html");
			
			// If the file is absent, the WebView stays blank until the countdown closes the
			// activity.
			if(file.exists()) {
				webview.loadUrl("file://"+StorageUtils.FILE_ROOT+md5+".html");
			}
			// Keeps the activity open when touched outside its window; this call needs API 11,
			// hence the TargetApi annotation.
			setFinishOnTouchOutside(false); 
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

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private RelativeLayout getLoadingLayout(Activity activity, Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layout_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layout_param);
	    layout.setGravity(Gravity.CENTER);
	    layout.setBackgroundColor(Color.GRAY);
	    
	    webview = new WebView(context);
	    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		webview.setLayoutParams(param);
		// Script must be enabled for the page to reach the bridge.
		webview.getSettings().setJavaScriptEnabled(true); //支持js
		webview.setBackgroundColor(Color.TRANSPARENT);
		// Exposes the bridge to page script as the global AndroidDownH5.
		webview.addJavascriptInterface(new JavaScriptInterface(), "AndroidDownH5");
		webview.setWebChromeClient(new WebChromeClient());
	    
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
		int displaySize = wm.getDefaultDisplay().getWidth();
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

		// Same corner radius for each corner, chosen by exact screen width above.
		float[] outerRadii = new float[] { num, num, num, num, num, num, num, num };
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setShape(new RoundRectShape(outerRadii, null, null));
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
				close();
			}
		});
		// Badge width is one fifth of the screen, for example 720 / 5 = 144 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				displaySize / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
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
		layout.addView(webview);
		layout.addView(time_layout);
		return layout;

	}

	
	/**
	 * 结束广告activity，并清除已准备好的广告标记
	 */
	private void close() {
		// Clearing "prepared" and "md5" stops the same prepared page from being shown again;
		// commit writes synchronously before finish.
		SharedPreferences sharedPreferences = getSharedPreferences("screenAdvert",
                Context.MODE_PRIVATE);
		// 获取Editor
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putBoolean("prepared", false);
		editor.putString("md5", "");
		editor.commit();
		
		finish();
	}

	
	/**
	 * Bridge object whose annotated methods page script may call.
	 */
	final class JavaScriptInterface {
		public JavaScriptInterface() {}
		
		@JavascriptInterface
		public void downloadH5App(int adlibid, String adUrl, String iconUrl, String pName, String packageName) {
			H5AdHelper helper = new H5AdHelper();
			helper.excutedH5Download(SplashAdActivityCopy.this, adlibid, adUrl, iconUrl, pName, packageName);
		}
	}
	
	
	private class TimeCountDownTask extends AsyncTask<Integer, Integer, Integer> {
		TextView timeView;

		TimeCountDownTask(TextView timeView) {
			this.timeView = timeView;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// Each pass posts one label update that decrements time, then sleeps one second;
				// from 5, this lasts about five seconds.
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
				// Ending the countdown clears the stored advert state through close, just as
				// skipping does.
				if (time == 0) {
					close();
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
