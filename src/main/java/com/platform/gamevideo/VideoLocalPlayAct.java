/*
 * Plays videos that were downloaded earlier from local files and lists the remaining downloads
 * under the player. The file for each video is named with the MD5 of its URL plus ".mp4" and sits
 * under StorageUtils.FILE_ROOT. When started with the extra flag "home", onCreate plays the entity
 * held by App and starts getRecommendData. That task removes records whose file is gone and then
 * fills newsListEntities. posi is shared by the row click handler, the header buttons and the
 * completion listener, and it decides which video they act on. Fullscreen changes resize the video
 * area between the full screen and a cached 16:9 height.
 */
package com.platform.gamevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universal.database.VideoCompleDao;
import com.nostra13.universal.download.StorageUtils;
import com.nostra13.universal.utilcore.MD5;
import com.platform.adapter.VideoDetaiListAdapter;
import com.platform.app.App;
import com.platform.database.VideoCollectDao;
import com.platform.entity.VideoDetailListEntity;
import com.platform.units.CompleteUtil;
import com.platform.units.DownClas;
import com.platform.units.GetPicList;
import com.platform.units.IgaUtil;
import com.platform.units.ToolsUtilSelf;
import com.platform.widget.RefreshLoadListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoLocalPlayAct extends Activity implements
		RefreshLoadListView.OnRefreshOrLoadListener,
		UniversalVideoView.VideoViewCallback,
		UniversalMediaController.callActInterface {

	private int page = 0;
	private boolean refresh_commend = false;
	
	/**
	 * The adapter is built over this same list instance, so the clear and addAll calls in
	 * onPostExecute, followed by notifyDataSetChanged, are what change the rows shown.
	 */
	List<VideoDetailListEntity> newsListEntities = new ArrayList<VideoDetailListEntity>(); // ListView显示内容集合

	private RefreshLoadListView listView;
	private LinearLayout reload_layout,above_framlayout;

	private VideoDetaiListAdapter	recommendAdapter;
	
	public static String CurrentPage = "";
	
	private View	ad_head;
	private TextView				currentvideo_playcount;
	private ImageButton				currentvideo_btn_favor,currentvideo_btn_share,currentvideo_btn_download;
	private VideoDetailListEntity entity;
	/**
	 * A value of -1 means the current video is the entity taken from App.getIns(); any other value
	 * is an index into newsListEntities. The header buttons and the completion listener both
	 * branch on this.
	 */
	private int posi = -1;
	private String title = "";
	private String currentUrl = "";
	private String videoItemId = "";
	private static String id = "";
	/**
	 * Holds the URL of the video last loaded into the player; startPlay compares against it so
	 * that choosing the same video again does not restart playback.
	 */
	private String mp4Url;
	
	private boolean isPlayingFlag = false;
	private static final String TAG = "MainActivity";
	private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

	View mVideoLayout,mBottomLayout;
	UniversalVideoView mVideoView;
	UniversalMediaController mMediaController;

	/**
	 * Playback position in milliseconds, captured in onPause only while the video is playing, then
	 * saved to and restored from the instance state.
	 */
	private int mSeekPosition;
	/**
	 * Height of the non-fullscreen video area, computed once in setVideoAreaSize and reused by
	 * onScaleChange when leaving fullscreen.
	 */
	private int cachedHeight;
	private boolean isFullscreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		recommendAdapter = new VideoDetaiListAdapter(VideoLocalPlayAct.this,newsListEntities);
		View v = LayoutInflater.from(this).inflate(R.layout.videoplayact,null);
		setContentView(v);

		PushAgent.getInstance(this).onAppStart();

		listView = v.findViewById(R.id.base_xlistview);
		listView.setonRefreshListener(this);
		
		intiHomeheader(VideoLocalPlayAct.this);
		intiAboveLayout(v);
		showAboveLayout();
		reloadData(v);

		listView.setAdapter(recommendAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(newsListEntities !=null && newsListEntities.size()>0){
				// Adapter positions 0 and 1 are skipped, so position 2 maps to list index 0. The
				// upper bound check keeps a click past the data from indexing out of range.
				if(position>1 && (position-2) < newsListEntities.size()){
					VideoDetailListEntity  videoDetailListEntity = newsListEntities.get(position-2);
					startPlay(videoDetailListEntity,position-2);
				}
				}
			}
		});
		// This must run before the startPlay call below, because startPlay uses mVideoView and
		// mMediaController, which are assigned here.
		intiVideoView();
		Intent intent = getIntent();
		// Without the "home" flag, nothing is played and the list is not loaded until the user
		// refreshes or taps the reload layout.
		if(intent!=null && "home".equals(intent.getStringExtra("flag"))){
			/**获取播放对象*/
			entity = App.getIns().getDetailListEntity();
			if(entity!= null){
				startPlay(entity,-1);
				}
			id = getIntent().getStringExtra("id");
			getRecommend();
		}

	}
	private void intiHomeheader(final Context context) {
		ad_head = LayoutInflater.from(context).inflate(R.layout.include_video_desc_actionbar, null);
		currentvideo_playcount = ad_head.findViewById(R.id.currentvideo_playcount);
		((TextView)ad_head.findViewById(R.id.currentvideo_tab_tv)).setText("本地视频");
		
		currentvideo_btn_favor = ad_head.findViewById(R.id.currentvideo_btn_favor);
		currentvideo_btn_share = ad_head.findViewById(R.id.currentvideo_btn_share);
		currentvideo_btn_download = ad_head.findViewById(R.id.currentvideo_btn_download);
		// The download button is hidden, though its click listener is still attached below.
		currentvideo_btn_download.setVisibility(View.GONE);
		
		
		currentvideo_btn_favor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The favorite, share and download buttons all resolve their target the same way.
				// When posi is negative they use the App-held entity; otherwise they use
				// newsListEntities.get(posi), guarded against an out-of-range index.
				if(posi<0){
					/**获取播放对象*/
					entity = App.getIns().getDetailListEntity();
					if(entity!= null){
						videoToCollect(context,entity,currentvideo_btn_favor);
					}
				}else{
					if(newsListEntities !=null && posi < newsListEntities.size()){
						VideoDetailListEntity  videoDetailListEntity = newsListEntities.get(posi);
						if(videoDetailListEntity !=null){
							videoToCollect(context,videoDetailListEntity,currentvideo_btn_favor);
						}
					}
				}
			}
		});
		currentvideo_btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(posi<0){
					/**获取播放对象*/
					entity = App.getIns().getDetailListEntity();
					if(entity!= null){
						ToolsUtilSelf.shareText(VideoLocalPlayAct.this, entity.getTitle(), entity.getUrl());
					}
				}else{
					if(newsListEntities !=null && posi < newsListEntities.size()){
						VideoDetailListEntity  videoDetailListEntity = newsListEntities.get(posi);
						if(videoDetailListEntity !=null){
							ToolsUtilSelf.shareText(VideoLocalPlayAct.this, videoDetailListEntity.getTitle(), videoDetailListEntity.getUrl());
						}
					}
				}
			}
		});
		currentvideo_btn_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(posi<0){
					/**获取播放对象*/
					entity = App.getIns().getDetailListEntity();
					if(entity!=null){
						DownClas.downloadApp(VideoLocalPlayAct.this,GetPicList.getListData(VideoLocalPlayAct.this, entity));
					}
				}else{
					if(newsListEntities !=null && posi < newsListEntities.size()){
						VideoDetailListEntity  videoDetailListEntity = newsListEntities.get(posi);
						if(videoDetailListEntity !=null){
							DownClas.downloadApp(VideoLocalPlayAct.this,GetPicList.getListData(VideoLocalPlayAct.this, videoDetailListEntity));
						}
					}
				}
			}
		});
		//添加头部局部
		listView.addHeaderView(ad_head);
		listView.setHeaderDividersEnabled(false);
	}
	
	/**视频收藏*/
	private void videoToCollect(final Context context,final VideoDetailListEntity newsListEntity,final ImageButton favorButton) {
		VideoCollectDao videoCollectDao = new VideoCollectDao(context);
		String itemid = newsListEntity.getId();
		// A video with a null or empty id cannot be stored, so the tap does nothing and the icon
		// is left unchanged.
		if(itemid == null || "".equals(itemid)){
			return;
		}else{
			// The tap toggles the stored state: the video is inserted when absent and deleted when
			// present, and the button background is switched to the matching icon with a toast.
			boolean query = videoCollectDao.isQuery(itemid);
			if (!query) {
				videoCollectDao.insert(itemid,  newsListEntity.getTitle(),newsListEntity.getDuration(),newsListEntity.getFavCount(),
						newsListEntity.getWatchCount(),newsListEntity.getImgUrl(),newsListEntity.getUrl(),newsListEntity.getC_id());
				Toast.makeText(context, "收藏成功!", Toast.LENGTH_SHORT).show();
				favorButton.setBackgroundResource(R.drawable.ic_favorited);
			}else{
				videoCollectDao.delete(itemid);
				Toast.makeText(context, "取消收藏!", Toast.LENGTH_SHORT).show();
				favorButton.setBackgroundResource(R.drawable.ic_favorite_gray);
			}
		}
	}
	
	/**
	 * Sets the favorite icon to match the stored state for the given id. Any exception from the
	 * DAO is swallowed, which leaves the icon as it was.
	 */
	private void yesOrcollected(final String videoItemId){
		try {
			VideoCollectDao videoCollectDao = new VideoCollectDao(VideoLocalPlayAct.this);
			boolean query = videoCollectDao.isQuery(videoItemId);
			if (!query) {
				currentvideo_btn_favor.setBackgroundResource(R.drawable.ic_favorite_gray);
			}else{
				currentvideo_btn_favor.setBackgroundResource(R.drawable.ic_favorited);
			}
		} catch (Exception e) {
			
		}
	}
	
	
/**加载无数据时的布局*/
	private void reloadData(View v){
		reload_layout = v.findViewById(R.id.reload_layout);
		reload_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty-state layout runs a full refresh and shows the loading
				// overlay; onPostExecute hides the overlay again.
				onRefresh(v);
				showAboveLayout();
			}
		});
	}

	
/**下来刷新*/
	@Override
	public void onRefresh(View view) {
		page = 0;
		// Setting this flag makes onPostExecute clear the list before adding results, so a refresh
		// replaces the rows instead of appending duplicates.
		refresh_commend = true;
		getRecommend();
		// This is called right after the task starts, before its results arrive.
		listView.onRefreshComplete();
	}

	@Override
	public void onNextPage(View view) {
		
	}
	
	/**获取本地已下载视频*/
	private void getRecommend(){
		new getRecommendData().execute();	
	}
	
	public class getRecommendData extends AsyncTask<Object, Object, List<VideoDetailListEntity>> {
		@Override
		protected List<VideoDetailListEntity> doInBackground(Object... params) {
			CompleteUtil completeUtil = new CompleteUtil(VideoLocalPlayAct.this);
			List<VideoDetailListEntity> videos = completeUtil.query();
			if(videos != null && videos.size()>0){
				// 删除本地文件已不存在的下载记录
				for(int i = 0;i<videos.size();i++){
					String url = videos.get(i).getUrl();
					if(url!=null && !"".equals(url)){
						// The file name is built the same way as in startPlay, so this checks the
						// exact file the player would open. A record whose file no longer exists
						// is deleted from the database.
						String fileName = MD5.getMD5(url.getBytes()) + ".mp4";
						File file = new File(StorageUtils.FILE_ROOT, fileName);
						if(!file.exists()){
							VideoCompleDao videoCompleDao = new VideoCompleDao(VideoLocalPlayAct.this);
							boolean query = videoCompleDao.isQuery(url);
							if(query){
								videoCompleDao.delete(url);
							}
						}
					}
				}
			}
				// The database is queried a second time so the returned list leaves out any
				// records deleted in the loop above.
				return completeUtil.query();
		}

		@Override
		protected void onPostExecute(List<VideoDetailListEntity> newsList) {
			reload_layout.setVisibility(View.GONE);
			if (refresh_commend) {
				newsListEntities.clear();
			}
			// On an empty result, the reload layout is shown only if no rows remain from an
			// earlier load, while the toast appears on every empty result.
			if (newsList == null || newsList.size() == 0) {
				if (newsListEntities != null
						&& newsListEntities.size() == 0) {
					reload_layout.setVisibility(View.VISIBLE);
				} else {
					reload_layout.setVisibility(View.GONE);
				}
				listView.removeFooterView();
				Toast.makeText(VideoLocalPlayAct.this,"当前无离线视频，快去下载您喜欢的离线视频吧",Toast.LENGTH_SHORT).show();
			} else {

				newsListEntities.addAll(newsList);
				listView.removeFooterView();

			}
			recommendAdapter.notifyDataSetChanged();
			// The overlay shown by showAboveLayout is hidden in both branches once the data is
			// applied.
			hindAboveLayout();
		}
	}
	
	public void intiAboveLayout(final View view) {
		above_framlayout = view.findViewById(R.id.above_framlayout);
	}
	public void showAboveLayout() {
		if (above_framlayout != null) {
			above_framlayout.setVisibility(View.VISIBLE);
		}
	}
	public void hindAboveLayout() {
		if (above_framlayout != null) {
			above_framlayout.setVisibility(View.GONE);
		}
	}
	
	
	/**通过点击list处理播放事件*/
	private void startPlay(final VideoDetailListEntity videoDetailListEntity,int currentPosit){
		
		if(videoDetailListEntity != null){
			title = videoDetailListEntity.getTitle();
			currentUrl = videoDetailListEntity.getUrl();
			videoItemId = videoDetailListEntity.getId();
			if(currentUrl!= null && !"".equals(currentUrl)){
				// When the same URL is chosen again, the player and posi are left unchanged, but
				// the favorite icon and the play and favorite counts below are still refreshed.
				if(!currentUrl.equals(mp4Url)){
					String fileName = MD5.getMD5(currentUrl.getBytes()) + ".mp4";
					mVideoView.setVideoPath(StorageUtils.FILE_ROOT + fileName);
					// posi is only updated when a different video is actually loaded.
					posi = currentPosit;
					mp4Url = currentUrl;
					mVideoView.start();
					//视频名称
					mMediaController.setTitle(title);
				}
				}
			yesOrcollected(videoItemId);
			currentvideo_playcount.setText(videoDetailListEntity.getWatchCount()+"播放-"+videoDetailListEntity.getFavCount()+"收藏");
		}
	}
	

	/** 初始化加载视频控件 **/
	private void intiVideoView() {
		mVideoLayout = this.findViewById(R.id.video_layout);
		mBottomLayout = this.findViewById(R.id.video_bottom_layout);

		mVideoView = findViewById(R.id.videoView);
		mMediaController = findViewById(R.id.media_controller);
		mVideoView.setMediaController(mMediaController);
		mMediaController.setCall(this);

		setVideoAreaSize();

		mVideoView.setVideoViewCallback(this);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onCompletion ");
				// This advances to the next list entry when one exists. For example, with posi at
				// -1 and 3 entries, -1 < 2 holds and index 0 plays; at posi 2, 2 < 2 fails, so
				// playback stops and fullscreen is exited if it is active.
				if(posi<newsListEntities.size()-1){
					posi = posi+1;
					VideoDetailListEntity  videoDetailListEntity = newsListEntities.get(posi);
					startPlay(videoDetailListEntity,posi);
				}else{
					if(isFullscreen){
						mVideoView.setFullscreen(false);
					}
				}
			}
		});
		
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause ");
		// The position is recorded only while the video is playing; otherwise mSeekPosition keeps
		// its earlier value.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mSeekPosition = mVideoView.getCurrentPosition();
			Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
			mVideoView.pause();
			isPlayingFlag = true;
		}else{
			isPlayingFlag = false;
		}
		
		MobclickAgent.onPageEnd("VideoLocalPlayAct");
		MobclickAgent.onPause(this);
		//页面停留时统计的时间
		IgaUtil.intiIgaOtherAct_OnPause(VideoLocalPlayAct.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoLocalPlayAct");
		MobclickAgent.onResume(this);
		//页面停留时统计的时间
		IgaUtil.intiIgaOtherAct_OnResume(VideoLocalPlayAct.this);
	}

	private void setVideoAreaSize() {
		// The work is posted so that it runs after layout, when getWidth returns the measured
		// width. For example, a width of 1080 gives 1080 × 405 / 720 = 607.5, which truncates to
		// 607.
		mVideoLayout.post(new Runnable() {
			@Override
			public void run() {
				int width = mVideoLayout.getWidth();
				cachedHeight = (int) (width * 405f / 720f);
				ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
				videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				videoLayoutParams.height = cachedHeight;
				mVideoLayout.setLayoutParams(videoLayoutParams);
				mVideoView.requestFocus();
				
				
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
		// This stores mSeekPosition from the last onPause rather than the current position written
		// to the log above.
		outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
		// The saved position is applied straight to the view after the activity is recreated.
		mVideoView.seekTo(mSeekPosition);
		Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
	}

	@Override
	public void onScaleChange(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;
		// Fullscreen fills the parent and hides the bottom layout. Leaving fullscreen restores
		// cachedHeight and shows the bottom layout again.
		if (isFullscreen) {
			ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mVideoLayout.setLayoutParams(layoutParams);
			mBottomLayout.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = this.cachedHeight;
			mVideoLayout.setLayoutParams(layoutParams);
			mBottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause(MediaPlayer mediaPlayer) {

	}

	@Override
	public void onStart(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {
	}


	@Override
	public void onBackPressed() {
		// While in fullscreen, Back first returns to the normal size; only a second press closes
		// the activity.
		if (this.isFullscreen) {
			mVideoView.setFullscreen(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void callBack() {
		finish();
	}


}
