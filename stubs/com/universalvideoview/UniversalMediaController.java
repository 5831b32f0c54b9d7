package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement (not the original library, which is not on Maven Central): a small working
 * controller for UniversalVideoView. 底部一行：返回、标题、播放/暂停、全屏，都是普通按钮。
 * 返回按钮调用 callActInterface.callBack()。
 */
public class UniversalMediaController extends FrameLayout {

	public interface callActInterface {
		void callBack();
	}

	private UniversalVideoView mPlayer;
	private callActInterface mCall;
	private TextView mTitle;
	private Button mPauseButton;
	private Button mScaleButton;

	public UniversalMediaController(Context context) {
		super(context);
		init(context);
	}

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UniversalMediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Builds one fixed bar that stays shown, with no seek bar, time display or auto-hide; this
	 * differs from the library's controller, which shows playback progress and hides itself after
	 * a timeout.
	 */
	private void init(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x88000000);

		Button back = new Button(context);
		back.setText("返回");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCall != null) {
					mCall.callBack();
				}
			}
		});
		bar.addView(back);

		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setSingleLine(true);
		bar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mPauseButton = new Button(context);
		mPauseButton.setText("播放");
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer == null) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
			}
		});
		bar.addView(mPauseButton);

		mScaleButton = new Button(context);
		mScaleButton.setText("全屏");
		mScaleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					mPlayer.setFullscreen(!mPlayer.isFullscreen());
				}
			}
		});
		bar.addView(mScaleButton);

		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	void setMediaPlayer(UniversalVideoView player) {
		mPlayer = player;
		updateState();
	}

	public void setCall(callActInterface call) {
		mCall = call;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/** 按钮文字跟随播放和全屏状态 */
	void updateState() {
		if (mPlayer != null) {
			mPauseButton.setText(mPlayer.isPlaying() ? "暂停" : "播放");
			mScaleButton.setText(mPlayer.isFullscreen() ? "退出全屏" : "全屏");
		}
	}
}
