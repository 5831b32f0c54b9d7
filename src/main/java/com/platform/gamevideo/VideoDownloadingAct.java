/*
 * Shows the videos still downloading, kept in the shared AllDownList.downloadingItems list, and
 * lets the user cancel one of them or all of them. onCreate binds that list to a
 * RecommendHotAdapter, starts DownReceiverService and runs getRecommendData. That task reads the
 * saved VideoRecommendItem rows through an ORMLite Dao off the UI thread and merges them into the
 * list. Every cancel goes through cancellDownload, which deletes the row and the .mp4 file, sends
 * a cancel request to DownloadService and drops the item from the list. While the activity is
 * resumed, its adapter is registered with the UpdateUiReceiver singleton.
 */
package com.platform.gamevideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.download.DownReceiverService;
import com.nostra13.universal.download.DownloadService;
import com.nostra13.universal.download.StorageUtils;
import com.nostra13.universal.download.UpdateUiReceiver;
import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.MD5;
import com.nostra13.universal.utilcore.VideoClassifyDataHelper;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.adapter.RecommendHotAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class VideoDownloadingAct extends Activity {
	private RecommendHotAdapter adapter;
	private VideoClassifyDataHelper picDataHelper = null;
	private boolean isRefresh = false;
	private int page = 1;
	private boolean hasMore = true;
	/**
	 * Public and static; this class only reads it, passing it to the adapter in onCreate.
	 */
	public static String CurrentPage = "";
	private boolean isOffNet;
	private TextView tv_back_title;
	private ImageButton img_btn_back;
	/**
	 * Its downloadingItems list backs the adapter, so every change made here is followed by
	 * notifyDataSetChanged to redraw the ListView.
	 */
	private AllDownList allDownList = AllDownList.getInstance();
	private TextView reload_layout_text;
	private LinearLayout reload_layout;
	private ListView listView;
	private ImageButton ibtn_delete;
	private UpdateUiReceiver updateUiReceiver;

	/**
	 * Only prepares the empty-list message: it starts hidden and is shown later by cancellDownload
	 * or onPostExecute once downloadingItems is empty.
	 */
	private void reloadData() {
		reload_layout = findViewById(R.id.reload_layout);
		reload_layout.setVisibility(View.GONE);
		reload_layout_text = findViewById(R.id.reload_layout_text);
		reload_layout_text.setText("没有视频了");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videodownloadingact);
		reloadData();
		PushAgent.getInstance(this).onAppStart();
		updateUiReceiver = UpdateUiReceiver.getInstance();
		this.tv_back_title = findViewById(R.id.tv_title);
		tv_back_title.setText("正在下载");
		this.img_btn_back = findViewById(R.id.ibtn_back);
		this.img_btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VideoDownloadingAct.this.finish();
			}
		});
		listView = findViewById(R.id.downloadinglistview);
		ibtn_delete = findViewById(R.id.ibtn_delete);
		ibtn_delete.setVisibility(View.GONE);
		ibtn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdeleteAlldialog("取消下载全部");
			}
		});
		// The adapter reads allDownList.downloadingItems, the same list that onPostExecute and
		// cancellDownload change, so those methods only need notifyDataSetChanged to refresh the
		// rows.
		adapter = new RecommendHotAdapter(VideoDownloadingAct.this,
				allDownList.downloadingItems, CurrentPage);
		Intent intent = new Intent(VideoDownloadingAct.this,
				DownReceiverService.class);
		startService(intent);
		listView.setAdapter(adapter);
		// The load runs asynchronously, so the list and the hidden delete-all button stay as they
		// are until onPostExecute runs.
		getRecommendNew();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showMydialog("取消下载", parent, position);
			}
		});
	}

	/**
	 * Runs on the AsyncTask worker thread. It stores the Dao in resolveDao for later deletes,
	 * reads every row and sets status to 3 on each one. It returns whatever queryForAll gave,
	 * which is null if the query threw.
	 */
	private List<VideoRecommendItem> getDBdownloadingItems() {
		List<VideoRecommendItem> list = null;
		try {
			resolveDao = getPicHelper().getDao(VideoRecommendItem.class);
			list = resolveDao.queryForAll();
			if ((list != null) && (list.size() > 0)) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).status = 3;
				}
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return list;
		}
		return list;
	}

	/**
	 * Set only by getDBdownloadingItems; cancellDownload uses it to delete rows.
	 */
	public Dao<VideoRecommendItem, Long> resolveDao;

	public VideoClassifyDataHelper getPicHelper() {
		// Builds a new helper on every call. Nothing here reuses the earlier picDataHelper; the
		// last one is closed in onDestroy.
		picDataHelper = new VideoClassifyDataHelper(VideoDownloadingAct.this);
		return picDataHelper;
	}

	private void showMydialog(String title, final AdapterView<?> parent,
			final int position) {
		// 确认前下载可能已完成并移出列表，所以记下条目，确认时再找它现在的位置
		final VideoRecommendItem item = allDownList.downloadingItems.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_delete).setTitle(title)
				.setMessage("您确定要" + title + "该视频?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						int index = allDownList.downloadingItems.indexOf(item);
						if (index >= 0) {
							cancellDownload(index);
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				}).create();
		builder.show();
	}
	
	private void showdeleteAlldialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_delete).setTitle(title)
				.setMessage("您确定要" + title + "视频?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Walks from the last index down so that each removal inside
						// cancellDownload does not shift the items still waiting; with three items
						// it cancels index 2, then 1, then 0.
						for (int i = allDownList.downloadingItems.size()-1; i >= 0; i--) {
							cancellDownload(i);
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				}).create();
		builder.show();
	}

	/**
	 * The item at position is read for the Dao delete, for the file path and for the intent before
	 * downloadingItems.remove(position), so the index must keep pointing at the same item
	 * throughout. A failure in the database or file step is ignored, and the cancel and the
	 * removal still go ahead.
	 */
	private void cancellDownload(int position) {
		try {
			resolveDao.delete(allDownList.downloadingItems.get(position));
			// The path is StorageUtils.FILE_ROOT plus the MD5 of the item's Pid bytes plus ".mp4".
			File file = new File(StorageUtils.FILE_ROOT
					+ MD5.getMD5(allDownList.downloadingItems.get(position).Pid
									.getBytes()) + ".mp4");
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
		
		Intent intent = new Intent(VideoDownloadingAct.this,
				DownloadService.class);
		VideoRecommendItem item = allDownList.downloadingItems
				.get(position);
		intent.setAction(Contant.SERVICE_ACTION);
		intent.putExtra("type", 4); // cancel
		intent.putExtra("resolve", item);
		startService(intent);
		allDownList.downloadingItems.remove(position);
		adapter.notifyDataSetChanged();
		// Same rule as in onPostExecute: a non-empty list hides the "没有视频了" message and shows the
		// delete-all button, and an empty list does the reverse.
		if (allDownList.downloadingItems != null
				&& allDownList.downloadingItems.size() > 0) {
			reload_layout.setVisibility(View.GONE);
			ibtn_delete.setVisibility(View.VISIBLE);
		}else {
			reload_layout.setVisibility(View.VISIBLE);
			ibtn_delete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoDownloadingAct");
		MobclickAgent.onResume(this);
		// Redraws on return in case downloadingItems changed while the activity was paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		try {
			if (adapter != null) {
				// Pairs with romoveAdapter in onPause, so the registration lasts only while the
				// activity is resumed; exceptions from either call are ignored.
				updateUiReceiver.setAdapter(adapter);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoDownloadingAct");
		MobclickAgent.onPause(this);
		try {
			updateUiReceiver.romoveAdapter(adapter);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭读取下载记录时打开的数据库
		if (picDataHelper != null) {
			picDataHelper.close();
		}
	}

	private void getRecommendNew() {
		new getRecommendData().execute();
	}

	public class getRecommendData extends
			AsyncTask<Object, Object, List<VideoRecommendItem>> {
		@Override
		protected List<VideoRecommendItem> doInBackground(Object... params) {
			return getDBdownloadingItems();
		}

		@Override
		protected void onPostExecute(List<VideoRecommendItem> newsList) {
			if (newsList != null && newsList.size() != 0) {
				for (int i = 0; i < newsList.size(); i++) {
					// contains relies on VideoRecommendItem equality, so rows already in the
					// shared singleton list are not added a second time.
					if (!allDownList.downloadingItems.contains(newsList.get(i))) {
						allDownList.downloadingItems.add(newsList.get(i));
					}
				}
			}
			if (allDownList.downloadingItems != null && allDownList.downloadingItems.size() >0) {
				reload_layout.setVisibility(View.GONE);
				ibtn_delete.setVisibility(View.VISIBLE);
			}else {
				reload_layout.setVisibility(View.VISIBLE);
				ibtn_delete.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
