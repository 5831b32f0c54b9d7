package com.selnovio.plat.alibs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the ad service's update prompt: shows ADSDK.content. It reaches no server.
 */
public class UpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(ADSDK.content);
		setContentView(textView);
	}
}
