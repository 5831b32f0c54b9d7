/*
 * Shows the finished offline videos and lets the user play or delete them. onCreate builds the
 * views, registers a receiver for the download-complete action and starts getRecommendData. That
 * task also runs again on each resume, refresh, next page and completion broadcast. The task drops
 * database records whose .mp4 file (named by the MD5 of the video url) is gone, re-reads the
 * records and refills newsListEntities, the list shared with recommendAdapter. A second header
 * list shows the shared AllDownList header data and opens VideoDownloadingAct. Its adapter is
 * attached to the UpdateUiReceiver singleton between onResume and onPause.
 */
package com.platform.gamevideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universal.database.VideoCompleDao;
import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.download.StorageUtils;
import com.nostra13.universal.download.UpdateUiReceiver;
import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.MD5;
import com.platform.adapter.VideoDetaiListAdapter;
import com.platform.adapter.offlineHeaderAdapter;
import com.platform.app.App;
import com.platform.entity.VideoDetailListEntity;
import com.platform.units.CompleteUtil;
import com.platform.units.IgaUtil;
import com.platform.widget.MyAlertDialog;
import com.platform.widget.RefreshLoadListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoOfflineAct extends Activity implements RefreshLoadListView.OnRefreshOrLoadListener {

	private ImageButton img_btn_back;
	private TextView tv_back_title;
	private RefreshLoadListView listView;
	private VideoDetaiListAdapter recommendAdapter;
	private DownCompleteReceiver receiver;
	private LinearLayout above_framlayout, reload_layout;
	private View fragmentView;
    private UpdateUiReceiver updateUiReceiver;
    
	
	/**
	 * Reloads the finished list each time the screen returns, so files removed elsewhere drop out.
	 * The header adapter is redrawn and handed to the shared UpdateUiReceiver, and any exception
	 * from that call is ignored.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoOfflineAct");
		MobclickAgent.onResume(this);
		
		refresh_commend=true;
		getRecommend();
		
		IgaUtil.intiIgaOtherAct_OnResume(this);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
		}
		try{
			updateUiReceiver.setAdapter(adapter);
		}catch(Exception e){}
		
		
	}

	/**
	 * Detaches the header adapter from UpdateUiReceiver, pairing the attach in onResume so the
	 * singleton holds it only while this screen is in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoOfflineAct");
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
		try{
			updateUiReceiver.romoveAdapter(adapter);
		}catch(Exception e){}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate; until then it stays registered while
		// the activity is paused, so completions in the background still trigger a reload.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题行
		fragmentView = LayoutInflater.from(VideoOfflineAct.this).inflate(
				R.layout.videoofflineact, null);
		setContentView(fragmentView);
		PushAgent.getInstance(this).onAppStart();
		
		// updateUiReceiver must be set here, before onResume first uses it.
		updateUiReceiver=UpdateUiReceiver.getInstance();
		receiver = new DownCompleteReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Contant.DOWNLOADCOMPLETE_RECEIVER_ACTION);
		registerReceiver(receiver, filter);
	
		
		// The adapter and the task share this one list object, so it is changed in place and never
		// replaced.
		newsListEntities.clear();
		recommendAdapter = new VideoDetaiListAdapter(this,newsListEntities);
		
		tv_back_title = findViewById(R.id.tv_title);
		tv_back_title.setText("离线视频");
		img_btn_back = findViewById(R.id.ibtn_back);
		img_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoOfflineAct.this.finish();
			}
		});
		ImageButton ibtn_download = findViewById(R.id.ibtn_download);
		ibtn_download.setVisibility(View.GONE);
		ibtn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		listView = fragmentView
				.findViewById(R.id.base_xlistview);
		listView.setonRefreshListener(VideoOfflineAct.this);

		
		// The loading overlay stays visible until getRecommendData finishes and hides it in
		// onPostExecute.
		intiAboveLayout(fragmentView);
		showAboveLayout();
		reloadData(fragmentView);
		listView.setAdapter(recommendAdapter);
		listView.removeFooterView();// 删除底部加载按钮
		getRecommend();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteCollect(VideoOfflineAct.this, position);
                return true;
            }
        });
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions are one ahead of the data: position 0 maps to no row, and position 3
				// reads newsListEntities[2]. The chosen entity is stored on the App singleton and
				// its id is passed in the intent to VideoLocalPlayAct.
				if(newsListEntities!=null && newsListEntities.size()>0 && position>0){
					VideoDetailListEntity detailListEntity = newsListEntities.get(position-1);
					if(detailListEntity!=null){
						App.getIns().setDetailListEntity(detailListEntity);
						Intent intent = new Intent(VideoOfflineAct.this,
								VideoLocalPlayAct.class);
						intent.putExtra("flag", "home");
						intent.putExtra("id", detailListEntity.getId());
						startActivity(intent);
					}
				}
			}
		});

		headerData();
		
	}
	
	private offlineHeaderAdapter adapter;
	/**
	 * Process-wide download list; its offlineHeaderData feeds the header list.
	 */
	private AllDownList allDownList=AllDownList.getInstance();
	private void headerData(){
		ListView listView=findViewById(R.id.offlineact_headerlist);
		adapter=new offlineHeaderAdapter(VideoOfflineAct.this, allDownList.offlineHeaderData, CurrentPage);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(VideoOfflineAct.this, VideoDownloadingAct.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Static, so it is shared by all instances; it is passed to the header adapter when the header
	 * list is built.
	 */
	public static String CurrentPage="";
	

	// 长按删除
	public void deleteCollect(final Context context, final int position) {
		// Uses the same position-1 mapping as the click handler. If the position maps to no row or
		// the row has no id, no dialog is shown. The url is kept as Pid because it keys both the
		// database record and the file name.
		String id = "";
		String title = "";
		String pid = "";
		if (newsListEntities != null && newsListEntities.size() > 0 && position>0) {
			
			VideoDetailListEntity newsListEntity = newsListEntities.get(position - 1);
			if(newsListEntity!=null){
				id = newsListEntity.getId();
				title = newsListEntity.getTitle();
				pid = newsListEntity.getUrl();
			}
		}
		final String videoTitle = title;
		final String videoId = id;
		final String Pid = pid;
		if (videoId != null && !"".equals(videoId)) {
			new MyAlertDialog(context)
					.builder()
					.setTitle("删除离线视频")
					.setMsg("是否取消删除离线视频[" + videoTitle + "]?")
					.setPositiveButton("是", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// The record and file are deleted before the in-memory row, which
								// is found by its url: the list may have reloaded while the dialog
								// was open. If anything throws, the remaining steps are skipped
								// silently.
								deleteOfflineVideo(context, Pid);
								for (int i = 0; i < newsListEntities.size(); i++) {
									if (Pid.equals(newsListEntities.get(i).getUrl())) {
										newsListEntities.remove(i);
										break;
									}
								}
								if (recommendAdapter != null) {
									recommendAdapter.notifyDataSetChanged();
								}
								if (newsListEntities == null || newsListEntities.size() <= 0) {
									reload_layout.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
	
							}
						}
					}).setNegativeButton("否", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	// 文件删除
	  private void deleteOfflineVideo(Context context, String pid) {

			// Removes the completed record only if isQuery finds it, then deletes the file in
			// StorageUtils.FILE_ROOT named MD5(url bytes) + ".mp4". A null or empty pid skips the
			// file step. getRecommendData builds file names by the same rule, so both must change
			// together.
			VideoCompleDao videoCompleDao = new VideoCompleDao(context);
			boolean recorded = videoCompleDao.isQuery(pid);
			if (recorded) {
				videoCompleDao.delete(pid);
			}
			String fileName = "";
			if (pid != null && !"".equals(pid)) {
				fileName = MD5.getMD5(pid.getBytes()) + ".mp4";
				File file = new File(StorageUtils.FILE_ROOT, fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		}

	// 没有数据时需要的布局
	private void reloadData(View v) {
		// reload_layout is the empty-state view; tapping it reloads the list and shows the loading
		// overlay again.
		reload_layout = v.findViewById(R.id.reload_layout);
		TextView reload_layout_text=v.findViewById(R.id.reload_layout_text);
		reload_layout_text.setText("还没有下载完成的视频");
		reload_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh(v);// 重新刷新加载数据
				showAboveLayout();
			}
		});
	}

	@Override
	public void onRefresh(View view) {
		// Starts a reload; onRefreshComplete is called at once, before the task has finished.
		page = 0;
		refresh_commend = true;
		getRecommend();
		listView.onRefreshComplete();
	}

	@Override
	public void onNextPage(View view) {
		page++;
		refresh_commend = true;
		getRecommend();
	}

	private boolean refresh_commend=false;
	private int page = 0;
	List<VideoDetailListEntity> newsListEntities = new ArrayList<VideoDetailListEntity>();


	private void getRecommend() {
		new getRecommendData().execute();
	}

	private class DownCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// A reload runs only for the download-complete action.
				if (Contant.DOWNLOADCOMPLETE_RECEIVER_ACTION.equals(action)) {
					getRecommend();
				}
			}
		}
	}

	public class getRecommendData extends
			AsyncTask<Object, Object, List<VideoDetailListEntity>> {

		public getRecommendData() {
		}

		@Override
		protected List<VideoDetailListEntity> doInBackground(Object... params) {

			// Runs on a background thread. Each completed record whose .mp4 is missing from
			// FILE_ROOT has its database row deleted, so a file removed outside the app drops out
			// of the list. The table is then queried again so the result reflects those deletions.
			// query returns null when no rows remain.
			CompleteUtil completeUtil = new CompleteUtil(VideoOfflineAct.this);
			List<VideoDetailListEntity> listEntities = completeUtil.query();
			if (listEntities != null && listEntities.size() > 0) {
				for (int i = 0; i < listEntities.size(); i++) {
					String pid = listEntities.get(i).getUrl();
					if (pid != null && !"".equals(pid)) {// 判断下载的文件是否存在
						String fileName = MD5.getMD5(pid.getBytes()) + ".mp4";
						File file = new File(StorageUtils.FILE_ROOT,
								fileName);
						if (!file.exists()) {// 删除下载记录
							VideoCompleDao videoCompleDao = new VideoCompleDao(
									VideoOfflineAct.this);

							boolean recorded = videoCompleDao.isQuery(pid);
							if (recorded) {
								videoCompleDao.delete(pid);
							}
						}
					}
				}
			}
			return completeUtil.query();// 获取 最终结果
		}

		@Override
		protected void onPostExecute(List<VideoDetailListEntity> newsList) {
			// Runs on the UI thread. The shared list is cleared and refilled; since it was just
			// cleared, the empty branch always finds size 0 and shows the empty-state layout. The
			// overlay is hidden in both cases.
			reload_layout.setVisibility(View.GONE);
			newsListEntities.clear();
			if (newsList != null && newsList.size() != 0) {
				newsListEntities.addAll(newsList);
				
				listView.removeFooterView();// 删除底部加载按钮
			} else {
				if (newsListEntities != null
						&& newsListEntities.size() == 0) {
					reload_layout.setVisibility(View.VISIBLE);
				} else {
					reload_layout.setVisibility(View.GONE);
				}
				listView.removeFooterView();// 删除底部加载按钮
			}
			if (recommendAdapter != null) {
				recommendAdapter.notifyDataSetChanged();
			}
			hindAboveLayout();
		}
	}

	public void intiAboveLayout(View view) {
		above_framlayout = view
				.findViewById(R.id.above_framlayout);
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
}
