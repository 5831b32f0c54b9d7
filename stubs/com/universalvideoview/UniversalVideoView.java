/*
 * Extends VideoView. start, pause and setFullscreen each call the controller's updateState and
 * then the callback, skipping either one if it is unset. Buffering start and end info reach the
 * callback, and the player kept from onPrepared is passed on, which is null before preparation.
 */
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Replacement (not the original library, which is not on Maven Central): a small working
 * UniversalVideoView on android.widget.VideoView with only the members this app calls.
 * 全屏只是告诉回调 onScaleChange，界面由回调自己调整。
 */
public class UniversalVideoView extends VideoView {

	public interface VideoViewCallback {
		void onScaleChange(boolean isFullscreen);

		void onPause(MediaPlayer mediaPlayer);

		void onStart(MediaPlayer mediaPlayer);

		void onBufferingStart(MediaPlayer mediaPlayer);

		void onBufferingEnd(MediaPlayer mediaPlayer);
	}

	private UniversalMediaController mMediaController;
	private VideoViewCallback mCallback;
	private MediaPlayer mMediaPlayer;
	private boolean mFullscreen = false;

	public UniversalVideoView(Context context) {
		super(context);
		init();
	}

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UniversalVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer = mp;
			}
		});
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mCallback != null) {
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						mCallback.onBufferingStart(mp);
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						mCallback.onBufferingEnd(mp);
					}
				}
				return false;
			}
		});
	}

	public void setMediaController(UniversalMediaController controller) {
		mMediaController = controller;
		controller.setMediaPlayer(this);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		mCallback = callback;
	}

	public void setFullscreen(boolean fullscreen) {
		mFullscreen = fullscreen;
		if (mMediaController != null) {
			mMediaController.updateState();
		}
		if (mCallback != null) {
			mCallback.onScaleChange(fullscreen);
		}
	}

	public boolean isFullscreen() {
		return mFullscreen;
	}

	@Override
	public void start() {
		super.start();
		if (mMediaController != null) {
			mMediaController.updateState();
		}
		if (mCallback != null) {
			mCallback.onStart(mMediaPlayer);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mMediaController != null) {
			mMediaController.updateState();
		}
		if (mCallback != null) {
			mCallback.onPause(mMediaPlayer);
		}
	}
}
