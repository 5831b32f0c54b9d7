/*
 * Plays one game video at the top of the screen and lists related videos below it, loaded page by
 * page from a URL built from the stored id and page number. Two background tasks fetch the
 * response text through MyGet_1. Back on the UI thread they append entries to newsListEntities or
 * replace them, notify the adapter, and toggle the loading overlay and the reload panel. Every
 * switch of video goes through startPlay: a row tap, the intent at launch, the end of a video and
 * the first data load. startPlay records the list index in posi, which the header's favourite,
 * share and download buttons then act on. Video sizing, fullscreen and the saved seek position
 * follow the video view callbacks and the activity lifecycle.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.platform.units.ConstantsUrl;
import com.platform.units.DownClas;
import com.platform.units.GetPicList;
import com.platform.units.IgaUtil;
import com.platform.units.MyGet_1;
import com.platform.units.ReturnList;
import com.platform.units.ToolsUtilSelf;
import com.platform.widget.RefreshLoadListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Three interfaces are implemented: the list's pull-to-refresh and next-page hooks, the video
 * view's scale and buffering callbacks, and the media controller's callBack.
 */
public class VideoDetailListAact extends Activity implements RefreshLoadListView.OnRefreshOrLoadListener, UniversalVideoView.VideoViewCallback, UniversalMediaController.callActInterface {
    public static String CurrentPage = "";
    /**
     * Zero-based page number, substituted into the request URL. onRefresh resets it and onNextPage
     * increments it.
     */
    private int page = 0;
    /**
     * When true, the next non-null response clears the list before adding the new page, so a
     * refresh replaces entries instead of appending them.
     */
    private boolean refresh_commend = false;

    private RefreshLoadListView listView;
    /**
     * The adapter was built around this exact list instance, so it must be modified in place and
     * never reassigned, or notifyDataSetChanged would show stale rows.
     */
    List<VideoDetailListEntity> newsListEntities = new ArrayList<VideoDetailListEntity>();
    private VideoDetaiListAdapter recommendAdapter;
    private LinearLayout reload_layout;

    /**
     * Index into newsListEntities of the video playing now. -1 means the video came from
     * App.getIns().getDetailListEntity(), and the header buttons then act on that entity instead.
     */
    private int posi = -1;
    private LinearLayout above_framlayout;
    private VideoDetailListEntity entity;

    /**
     * Static, so the id read from the intent outlives this instance and is shared by every
     * instance of the activity.
     */
    private static String id = "";
    private View ad_head;
    private TextView currentvideo_playcount;

    private ImageButton currentvideo_btn_favor;


    private ImageButton currentvideo_btn_share;

    private ImageButton currentvideo_btn_download;


    private static final String TAG = "MainActivity";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";


    View mVideoLayout;
    View mBottomLayout;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;

    /**
     * Height of the video area in normal mode, computed once the layout is measured and reused
     * when leaving fullscreen.
     */
    private int cachedHeight;
    private boolean isFullscreen;

    private String title = "";

    private String currentUrl = "";


    private String videoItemId = "";

    /**
     * Playback position captured in onPause and written to the saved state bundle.
     */
    private int mSeekPosition;
    private boolean isPlayingFlag = false;

    /**
     * URL last handed to the video view. startPlay compares against it so that choosing the video
     * already loaded does not restart it.
     */
    private String mp4Url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recommendAdapter = new VideoDetaiListAdapter(VideoDetailListAact.this, newsListEntities);
        // Inflated with a null parent; the view then becomes the whole content view on the next
        // line.
        View v = LayoutInflater.from(VideoDetailListAact.this).inflate(R.layout.videoplayact, null);
        setContentView(v);
        PushAgent.getInstance(this).onAppStart();
        listView = v.findViewById(R.id.base_xlistview);
        listView.setonRefreshListener(this);
        // Must run after listView is found, because it adds the header row to that list. It also
        // sets currentvideo_playcount, which startPlay writes to.
        intiHomeheader(this);
        intiAboveLayout(v);
        // The overlay stays visible until the first task result hides it in onPostExecute.
        showAboveLayout();
        // Must run before any task starts, since both onPostExecute methods change reload_layout's
        // visibility.
        reloadData(v);


        listView.setAdapter(recommendAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                if (!ToolsUtilSelf.isNetConnected(VideoDetailListAact.this)) {
                    Toast.makeText(VideoDetailListAact.this, "亲，网速不给力~~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Positions 0 and 1 are treated as non-entry rows, so a tap at position 2 maps to
                // entry 0 and position 5 to entry 3. Taps past the end of the list are ignored.
                if (newsListEntities == null || newsListEntities.size() <= 0 || position <= 1 || position - 2 >= newsListEntities.size()) {
                    return;
                }
                VideoDetailListEntity videoDetailListEntity = newsListEntities.get(position - 2);

                //播放当前视频
                startPlay(videoDetailListEntity, position - 2);

            }
        });

        // Must precede the startPlay calls below, which use mVideoView and mMediaController.
        intiVideoView();

        Intent intent = getIntent();
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            // From the "home" flag, the entity cached in App plays at once with posi -1, and the
            // related list is then fetched.
            if ("home".equals(flag)) {
                entity = App.getIns().getDetailListEntity();
                if (entity != null) {
                    startPlay(entity, -1);
                }
                id = getIntent().getStringExtra("id");
                getRecommend();
            } else {
                // Any other flag, or none, only fetches by id. getDataFromPush starts the cached
                // entity once the data arrives and nothing is playing.
                id = getIntent().getStringExtra("id");
                getDataById();
            }
        }
    }

    private void intiHomeheader(final Context context) {
        ad_head = LayoutInflater.from(context).inflate(R.layout.include_video_desc_actionbar, null);
        currentvideo_playcount = ad_head.findViewById(R.id.currentvideo_playcount);
        currentvideo_btn_favor = ad_head.findViewById(R.id.currentvideo_btn_favor);
        currentvideo_btn_share = ad_head.findViewById(R.id.currentvideo_btn_share);
        currentvideo_btn_download = ad_head.findViewById(R.id.currentvideo_btn_download);
        currentvideo_btn_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With posi below 0 the button re-reads the App entity each click, since no list
                // entry is current.
                if (posi < 0) {
                    entity = App.getIns().getDetailListEntity();
                    if (entity != null) {
                        videoToCollect(context, entity, currentvideo_btn_favor);
                    }
                } else {
                    // Guards against posi pointing past a list that a refresh has since cleared or
                    // shortened.
                    if (newsListEntities == null || posi >= newsListEntities.size()) {
                        return;
                    }
                    VideoDetailListEntity videoDetailListEntity = newsListEntities.get(posi);
                    if (videoDetailListEntity != null) {
                        videoToCollect(context, videoDetailListEntity, currentvideo_btn_favor);
                    }
                }
            }
        });
        currentvideo_btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posi < 0) {
                    entity = App.getIns().getDetailListEntity();
                    if (entity != null) {
                        ToolsUtilSelf.shareText(VideoDetailListAact.this, entity.getTitle(), entity.getUrl());
                    }
                } else {
                    if (newsListEntities == null || posi >= newsListEntities.size()) {
                        return;
                    }
                    VideoDetailListEntity videoDetailListEntity = newsListEntities.get(posi);
                    if (videoDetailListEntity != null) {
                        ToolsUtilSelf.shareText(VideoDetailListAact.this, videoDetailListEntity.getTitle(), videoDetailListEntity.getUrl());
                    }
                }
            }
        });

        currentvideo_btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posi < 0) {
                    entity = App.getIns().getDetailListEntity();
                    if (entity != null) {
                        // The entity URL is the download key. A completed download only shows a
                        // toast instead of starting again.
                        if (isDownloaded(context, entity.getUrl())) {
                            Toast.makeText(context, "已经下载完成", Toast.LENGTH_SHORT).show();
                        } else {
                            // The entity is converted by GetPicList.getListData and handed to
                            // DownClas.downloadApp.
                            DownClas.downloadApp(VideoDetailListAact.this, GetPicList.getListData(VideoDetailListAact.this, entity));
                        }
                    }
                } else {
                    if (newsListEntities == null || posi >= newsListEntities.size()) {
                        return;
                    }
                    VideoDetailListEntity videoDetailListEntity = newsListEntities.get(posi);
                    if (videoDetailListEntity != null) {
                        if (isDownloaded(context, videoDetailListEntity.getUrl())) {
                            Toast.makeText(context, "已经下载完成", Toast.LENGTH_SHORT).show();
                        } else {
                            DownClas.downloadApp(VideoDetailListAact.this, GetPicList.getListData(VideoDetailListAact.this, videoDetailListEntity));
                        }
                    }
                }
            }
        });
        // Adds a row above the entries, one reason the click handler offsets positions.
        listView.addHeaderView(ad_head);
        listView.setHeaderDividersEnabled(false);

    }


    /**
     * Counts as downloaded only when the completion table has the URL and the file also exists on
     * disk. A record whose file was deleted gives false, so the download can be started again.
     */
    private boolean isDownloaded(Context context, String pid) {
        if (pid == null || "".equals(pid)) {
            return false;
        }
        VideoCompleDao videoCompleDao = new VideoCompleDao(context);
        boolean isDownloaded = videoCompleDao.isQuery(pid);
        // Files are named by the MD5 of the URL bytes plus ".mp4" under StorageUtils.FILE_ROOT.
        // Both must match how the downloader names them.
        File temp = new File(StorageUtils.FILE_ROOT, MD5.getMD5(pid.getBytes()) + ".mp4");
        boolean isExecute = temp.exists();
        if (isDownloaded && isExecute) {
            return true;
        }
        return false;
    }


    /**
     * Toggles the favourite record keyed by the entry id and swaps the button icon to match. An
     * entry with a null or empty id is left alone, with no toast.
     */
    private void videoToCollect(Context context, VideoDetailListEntity newsListEntity, ImageButton favorButton) {
        VideoCollectDao videoCollectDao = new VideoCollectDao(context);
        String itemid = newsListEntity.getId();
        if (itemid == null || "".equals(itemid)) {
            return;
        }
        boolean isCollected = videoCollectDao.isQuery(itemid);
        if (!isCollected) {
            videoCollectDao.insert(itemid, newsListEntity.getTitle(),
                    newsListEntity.getDuration(), newsListEntity.getFavCount(),
                    newsListEntity.getWatchCount(), newsListEntity.getImgUrl(), newsListEntity.getUrl(),newsListEntity.getC_id());
            Toast.makeText(context, "收藏成功!", Toast.LENGTH_SHORT).show();
            favorButton.setBackgroundResource(R.drawable.ic_favorited);
        } else {
            // 状态为取消收藏
            videoCollectDao.delete(itemid);
            Toast.makeText(context, "取消收藏!", Toast.LENGTH_SHORT).show();
            favorButton.setBackgroundResource(R.drawable.ic_favorite_gray);
        }
    }

    /**
     * Only syncs the favourite icon with the stored state. Any exception is swallowed, leaving the
     * icon as it was.
     */
    private void yesOrcollected(String videoItemId) {
        try {
            VideoCollectDao videoCollectDao = new VideoCollectDao(this);
            boolean isCollected = videoCollectDao
                    .isQuery(videoItemId);
            if (!isCollected) {
                // 状态为未收藏
                currentvideo_btn_favor.setBackgroundResource(R.drawable.ic_favorite_gray);
            } else {
                currentvideo_btn_favor.setBackgroundResource(R.drawable.ic_favorited);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Tapping the reload panel runs a full refresh and shows the loading overlay again until the
     * result arrives.
     */
    private void reloadData(View v) {
        reload_layout = v.findViewById(R.id.reload_layout);
        reload_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh(v);
                showAboveLayout();
            }
        });
    }

    @Override
    public void onRefresh(View view) {
        page = 0;
        refresh_commend = true;
        getRecommend();
        // The refresh indicator is completed as soon as the request is started, not when its
        // result comes back.
        listView.onRefreshComplete();
    }

    @Override
    public void onNextPage(View view) {
        // Appends the next page. refresh_commend is false, so existing entries are kept.
        page = page + 1;
        refresh_commend = false;
        getRecommend();
    }

    private void getRecommend() {
        new getRecommendData().execute();
    }

    private void getDataById() {
        new getDataFromPush().execute();
    }

    /**
     * Same request and list handling as getRecommendData. It also starts the cached App entity if
     * the video view is not playing when the data arrives.
     */
    public class getDataFromPush extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {

            // The "MYID" and "MYPAGE" placeholders in the URL template are replaced by the current
            // id and page, both read on the background thread.
            String url = ConstantsUrl.getGameVideoInfo.replace(
                    "MYID", id).replace("MYPAGE", page + "");

            return MyGet_1.getResult(url);
        }

        @Override
        protected void onPostExecute(String result) {
            reload_layout.setVisibility(View.GONE);
            // A null result takes the else branch: the list is kept, and the reload panel shows
            // only if nothing has loaded yet.
            if (result != null) {
                if (refresh_commend) {
                    newsListEntities.clear();
                }
                List<VideoDetailListEntity> newsList = ReturnList.getDetaiLData(result, VideoDetailListAact.this);
                if (newsList != null && newsList.size() != 0) {

                    newsListEntities.addAll(newsList);
                    // A full page of 16 keeps the load-more footer for the next page. A shorter
                    // page, say 10 entries, removes it as the end of the data.
                    if (newsList.size() == 16) {
                        listView.onNextPageComplete();
                    } else {
                        listView.removeFooterView();
                    }
                } else {
                    // An empty or unparsable page shows the reload panel only when the list is
                    // still empty; otherwise the loaded rows stay and only a toast appears.
                    if (newsListEntities != null && newsListEntities.size() == 0) {
                        reload_layout.setVisibility(View.VISIBLE);
                    } else {
                        reload_layout.setVisibility(View.GONE);
                    }
                    listView.removeFooterView();
                    Toast.makeText(VideoDetailListAact.this, "无更多数据", Toast.LENGTH_SHORT).show();
                }
                recommendAdapter.notifyDataSetChanged();
                hindAboveLayout();

                // Autoplay happens only if nothing is playing, so an earlier start or a user's
                // choice is not interrupted.
                if (!mVideoView.isPlaying()) {
                    entity = App.getIns().getDetailListEntity();
                    if (entity != null) {
                        startPlay(entity, -1);
                    }
                }

            } else {
                if (newsListEntities.size() == 0) {
                    reload_layout.setVisibility(View.VISIBLE);
                } else {
                    reload_layout.setVisibility(View.GONE);
                }
                listView.removeFooterView();
                hindAboveLayout();
            }
        }
    }


    /**
     * Used for refresh, paging and the "home" launch. Unlike getDataFromPush it never starts
     * playback.
     */
    public class getRecommendData extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {

            String url = ConstantsUrl.getGameVideoInfo.replace(
                    "MYID", id).replace("MYPAGE", page + "");
            System.out.println("url----" + url);
            return MyGet_1.getResult(url);
        }

        @Override
        protected void onPostExecute(String result) {
            reload_layout.setVisibility(View.GONE);
            if (result != null) {
                if (refresh_commend) {
                    newsListEntities.clear();
                }
                List<VideoDetailListEntity> newsList = ReturnList.getDetaiLData(result, VideoDetailListAact.this);
                if (newsList != null && newsList.size() != 0) {
                    newsListEntities.addAll(newsList);
                    if (newsList.size() == 16) {
                        listView.onNextPageComplete();
                    } else {
                        listView.removeFooterView();
                    }
                } else {
                    if (newsListEntities != null && newsListEntities.size() == 0) {
                        reload_layout.setVisibility(View.VISIBLE);
                    } else {
                        reload_layout.setVisibility(View.GONE);
                    }
                    listView.removeFooterView();
                    Toast.makeText(VideoDetailListAact.this, "无更多数据", Toast.LENGTH_SHORT).show();
                }
                recommendAdapter.notifyDataSetChanged();

                hindAboveLayout();

            } else {
                if (newsListEntities.size() == 0) {
                    reload_layout.setVisibility(View.VISIBLE);
                } else {
                    reload_layout.setVisibility(View.GONE);
                }
                listView.removeFooterView();
                hindAboveLayout();

            }
        }
    }

    /**
     * Looks up the full-screen loading overlay. The show and hide methods below tolerate it being
     * missing.
     */
    public void intiAboveLayout(View v) {
        above_framlayout = v.findViewById(R.id.above_framlayout);
    }

    public void showAboveLayout() {
        if (above_framlayout != null)
            above_framlayout.setVisibility(View.VISIBLE);
    }

    public void hindAboveLayout() {
        if (above_framlayout != null)
            above_framlayout.setVisibility(View.GONE);
    }

    /**
     * currentPosit is the list index, or -1 for the App entity. When the URL matches mp4Url the
     * video is not reloaded and posi is left unchanged. The favourite icon and counts are still
     * refreshed for the given entity.
     */
    private void startPlay(VideoDetailListEntity videoDetailListEntity, int currentPosit) {
        if (videoDetailListEntity == null) {
            return;
        }
        title = videoDetailListEntity.getTitle();
        currentUrl = videoDetailListEntity.getUrl();
        videoItemId = videoDetailListEntity.getId();
        if (currentUrl != null && !"".equals(currentUrl)) {
            // For example, re-tapping the playing row does nothing to playback. A different row
            // loads its URL, starts it and records its index.
            if (!currentUrl.equals(mp4Url)) {
                mVideoView.setVideoPath(currentUrl);
                posi = currentPosit;
                mp4Url = currentUrl;
                mVideoView.start();
                mMediaController.setTitle(title);
            }
        }
        //刷新收藏状态
        yesOrcollected(videoItemId);

        // Builds the text as the watch count, a "播放-" label, the favourite count and a "收藏" label,
        // for example "120播放-8收藏".
        StringBuilder currentvideo_playcount_sb = new StringBuilder();
        currentvideo_playcount_sb.append(videoDetailListEntity.getWatchCount());
        currentvideo_playcount_sb.append("播放-");
        currentvideo_playcount_sb.append(videoDetailListEntity.getFavCount());
        currentvideo_playcount_sb.append("收藏");
        currentvideo_playcount.setText(currentvideo_playcount_sb.toString());

    }

    /**
     * Wires the video view to its controller and this activity, sizes the video area, and sets up
     * autoplay of the next entry.
     */
    private void intiVideoView() {
        mVideoLayout = findViewById(R.id.video_layout);

        mBottomLayout = findViewById(R.id.video_bottom_layout);

        mVideoView = findViewById(R.id.videoView);


        mMediaController = findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        // Registers this activity so the controller can call callBack, which closes the screen.
        mMediaController.setCall(this);
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);


        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion ");
                // Plays the next list entry while one remains, so the header buttons act on the
                // video shown; from -1 it moves to 0. At the last entry it leaves fullscreen instead.
                if (posi < newsListEntities.size() - 1) {
                    posi++;
                    startPlay(newsListEntities.get(posi), posi);
                } else {
                    if (isFullscreen) {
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
        // Remembers the position only if a video was playing. The flag records whether playback
        // was active at pause.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            mVideoView.pause();
            isPlayingFlag = true;

        } else {
            isPlayingFlag = false;
        }
        // Page name must match the one passed to onPageStart in onResume so the page visit is
        // paired.
        MobclickAgent.onPageEnd("VideoDetailListAact");
        MobclickAgent.onPause(this);
        try {
            // Errors from this call are swallowed so they cannot break the pause.
            IgaUtil.intiIgaOtherAct_OnPause(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoDetailListAact");
        MobclickAgent.onResume(this);
        try {
            IgaUtil.intiIgaOtherAct_OnResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart(MediaPlayer arg0) {

    }


    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    /**
     * Posted so the width is read after layout, when it is no longer 0. The height follows a
     * 405:720 (9:16) ratio, so a 1080-pixel width gives (int) 607.5 = 607.
     */
    private void setVideoAreaSize() {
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
        // Logs the live position, but the bundle gets mSeekPosition, which was captured in onPause
        // before this point.
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
        // Seeks to the saved position; playback does not start from here.
        mVideoView.seekTo(mSeekPosition);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // The flag is stored first, since onBackPressed and the completion listener read it.
        // Fullscreen fills the screen and hides the bottom area. Leaving it restores cachedHeight.
        this.isFullscreen = isFullscreen;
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
    public void onBackPressed() {
        // Back first leaves fullscreen; only a second press in normal mode closes the activity.
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void callBack() {
        // Closes the activity when the media controller calls back.
        finish();
    }
}
