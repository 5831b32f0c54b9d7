/*
 * Runs a background Android service that tracks video downloads. It registers a receiver for
 * download command broadcasts and connectivity changes, and updates both the item states in the
 * shared download list and a database table. It shows one custom notification per download and
 * forwards each command as a second broadcast. A one-second timer walks the download manager's
 * running tasks and pushes their progress into the matching notification. The builders and views
 * maps tie each notification to its item and each Pid to its RemoteViews, so an item's progress
 * shows only after shwoNotify has added it.
 */
package com.nostra13.universal.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universal.database.VideoCompleDao;
import com.nostra13.universal.util.UtilRong;
import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.MD5;
import com.nostra13.universal.utilcore.VideoClassifyDataHelper;
import com.nostra13.universal.utilcore.VideoRecommendItem;

import java.io.File;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 *下载的服务
 */
public class DownReceiverServiceCopyOf extends Service {
	public DownloadManager downloadManager;//Download的管理
	/**
	 * Shared singleton list; every command below finds its item in downloadingItems by comparing
	 * Pid.
	 */
	public AllDownList allDownList;

	public static final String ACTION = "com.feilu.download.DownReceiverService";
	private File cache;
	private NotificationManager mNotificationManager;// 通知
	private DownReceiver receiver;
	/**
	 * Set by getPicHelper and closed in onDestroy.
	 */
	protected VideoClassifyDataHelper picDataHelper = null;

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so other components reach this service only through
		// broadcasts.
		return null;
	}

	public DownReceiverServiceCopyOf() {
		allDownList = AllDownList.getInstance();
	}

    /**
     * Stays null if the DAO lookup in onCreate throws SQLException.
     */
    public Dao<VideoRecommendItem, Long> resolveDao;
    /**
     * Default-locale number format, used to show megabytes downloaded when the total size is
     * unknown.
     */
    private NumberFormat format1 = NumberFormat.getNumberInstance();
    // 定时器线程、主线程和删除通知的线程都会读写这两个表
    public Map<Notification, VideoRecommendItem> builders = new ConcurrentHashMap<Notification, VideoRecommendItem>();
    public Map<String, RemoteViews> views = new ConcurrentHashMap<String, RemoteViews>();

    @SuppressLint("InlinedApi")
	public void shwoNotify(VideoRecommendItem resolve) {
        String iconPath = StorageUtils.FILE_ROOT + "icon/" + resolve.title + ".png";
        File imgFile = new File(iconPath);
        Bitmap bitmap=null;
        if (imgFile.exists()) {
            if (imgFile.length() > 0) {
                bitmap = BitmapFactory.decodeFile(iconPath);
            }
        }

      //需要设置通知额内容，其内容也是要更新的
        RemoteViews view_custom=new RemoteViews(getPackageName(),UtilRong.getR(DownReceiverServiceCopyOf.this, ".R$layout", "xg_pl_download_notice"));

        if (bitmap==null) {
        	view_custom.setImageViewResource(UtilRong.getR(DownReceiverServiceCopyOf.this, ".R$id", "flcustom_icon"),android.R.drawable.stat_sys_download);
		}else {
			view_custom.setImageViewBitmap(UtilRong.getR(DownReceiverServiceCopyOf.this, ".R$id", "flcustom_icon"), bitmap);
		}
        view_custom.setTextViewText(UtilRong.getR(DownReceiverServiceCopyOf.this, ".R$id", "fltv_custom_title"), resolve.title);
        view_custom.setProgressBar(UtilRong.getR(DownReceiverServiceCopyOf.this, ".R$id", "flnotice_progreBar_id"), 100, 0, true);
        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this);
        mBuilder.setContent(view_custom)
                  .setWhen(System.currentTimeMillis())  
                  .setTicker(resolve.title)
                  .setPriority(Notification.PRIORITY_DEFAULT)
	              .setAutoCancel(true)
	              .setTicker(resolve.title)
	              .setSmallIcon(android.R.drawable.stat_sys_download);
        Notification notify = mBuilder.build();

        // Plain assignment replaces the flags the builder set, leaving only ongoing and no-clear,
        // so the user cannot swipe the notification away and it stays until cancelled by id.
        notify.flags = Notification.FLAG_ONGOING_EVENT;
        notify.flags |= Notification.FLAG_NO_CLEAR;
        // Setting contentView directly lets the timer edit this RemoteViews and repost the same
        // Notification object.
        notify.contentView = view_custom;
        mNotificationManager.notify(resolve.Pid.hashCode(), notify);
        // The Notification object itself is the key; removal code finds entries by scanning for a
        // matching Pid.
        builders.put(notify, resolve);
        views.put(resolve.Pid, view_custom);
	}



	@Override
	public void onCreate() {
		super.onCreate();

		// Appends "." plus the package name, so senders must use this exact per-app action string.
		Contant.FIRST_RECEIVER_ACTION=Contant.FIRST_RECEIVER_ACTION+".".concat(DownReceiverServiceCopyOf.this.getPackageName());
		// 初始化通知控制器
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//初始化广播接受者
		receiver = new DownReceiver();
		//接受和上边 对应的指令
		IntentFilter filter = new IntentFilter();
		filter.addAction(Contant.FIRST_RECEIVER_ACTION);				//下载
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);	//网络变化
		// Unregistered in onDestroy.
		registerReceiver(receiver, filter);

		downloadManager = DownloadManager.getInstance(this);//初始化下载
		try {
			// mNotificationManager and resolveDao must be ready before any broadcast arrives,
			// because every case uses them.
			resolveDao = getPicHelper().getDao(VideoRecommendItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		//定时刷新通知中的下载进度
		fangWenThread();
	}

	/**
	 * 服务销毁时把未完成的下载标记为暂停，停掉通知定时器，并重新启动服务（应用在后台时除外）
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);// 注销广播 
		// Any item not completed (status 1) is saved as paused (status 3). Each item has its own
		// catch, so one failed update does not stop the loop.
		ArrayList<VideoRecommendItem> list = allDownList.downloadingItems;
		for (int i = 0; i < list.size(); i++) {
			try {
				VideoRecommendItem baseItem = list.get(i);
				if (baseItem.status != 1) {
					baseItem.status = 3;
			        resolveDao.update(baseItem);
				}
			} catch (Exception e) {
			}
		}
		// Stops progress refreshes before the database helper is closed.
		timer.cancel();
		picDataHelper.close();
		Intent i = new Intent();
		i.setClass(this,DownReceiverServiceCopyOf.class);
		try {
			// Starts a fresh instance right after this one is destroyed.
			startService(i);
		} catch (IllegalStateException e) {
			// 应用在后台时系统不许启动服务，这时不再重启
		}
	}

	/**
	 * 接收广播指令的接受者
	 */
	private class DownReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}
		private void handleIntent(Intent intent) {
			// Connectivity broadcasts are also registered, but they fail this check and are
			// ignored here.
			if (intent == null || Contant.FIRST_RECEIVER_ACTION.equals(intent.getAction()) == false) {
				return;
			}
			// A missing type gives -1, which hits the default case and is still forwarded below.
			int type = intent.getIntExtra("type", -1);
			final VideoRecommendItem resolve = intent.getParcelableExtra("resolve");

			switch (type) {
			case 0://下载进度更新
				for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
					VideoRecommendItem obj = allDownList.downloadingItems.get(i);
					//每一次都是修改allDownList#DownloadingItems#status，比对来修改allDownList#DownloadingItems#status
					if (obj.Pid.equals(resolve.Pid)) {
						obj.status = 0;
						obj.downloadPercent = resolve.downloadPercent;
						obj.downloadSize=resolve.downloadSize;
						// A percent above 100 counts as a failed download. For example, 101 sets
						// status -1, zeroes the counters and deletes the partial file named by the
						// MD5 of the Pid with an .mp4 suffix.
						if (obj.downloadPercent>100) {
							obj.status = -1;
							obj.downloadPercent = 0;
							obj.downloadSize = 0;
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}	
							File file = new File(StorageUtils.FILE_ROOT+"/"+MD5.getMD5(resolve.Pid.getBytes())+".mp4");
							if (file.exists()) {
								file.delete();
							}
						}
					}
				}
				break;
			case 1://下载完成，移除通知
				for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
					VideoRecommendItem obj = allDownList.downloadingItems.get(i);
					if (obj.Pid.equals(resolve.Pid)) {
						obj.status = 1;
						obj.downloadPercent = 100;
						// Marks the item done at 100 percent, adds it to the collection table, and
						// deletes its row; failures in either step are ignored.
						allDownList.complete(obj);
						try {
							videoToCollect(DownReceiverServiceCopyOf.this, obj.id, obj.title, obj.duration, obj.favCount,obj.watchCount, obj.imgUrl, obj.url, "");
	                    } catch (Exception e) {
	                    }
						try {
							resolveDao.delete(resolve);
						} catch (Exception e) {
						}
					}
				}
				// Cancels the notification, then clears the map entries on a background thread.
				mNotificationManager.cancel(resolve.Pid.hashCode());
				deleNotification(resolve);
				break;
			case 6://新加入下载， -> 显示通知并存入数据库
				// The notification is shown first; createIfNotExists leaves an existing row
				// unchanged, so a repeated add does not overwrite it.
				shwoNotify(resolve);
				try {
					resolve.status = 6;
					resolveDao.createIfNotExists(resolve);
				}catch (SQLException e1) {
					e1.printStackTrace();
				}
				break;
			case 3://暂停
				for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
					VideoRecommendItem obj = allDownList.downloadingItems.get(i);
					if (obj.Pid.equals(resolve.Pid)) {
						obj.status = 3;
					}
				}
				// Pausing removes the notification but keeps the builders and views entries.
				mNotificationManager.cancel(resolve.Pid.hashCode());
				try {
					resolve.status = 3;
					resolveDao.update(resolve);
				} catch (Exception e) {

				}
				break;
			case 4://删除下载
				for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
					VideoRecommendItem obj = allDownList.downloadingItems.get(i);
					if (obj.Pid.equals(resolve.Pid)) {
						obj.status = -1;
						obj.downloadPercent = 0;
						obj.downloadSize = 0;
						try {
							allDownList.deleteDownloading(obj);
                        } catch (Exception e) {
                        }
					}
				}
				try {
					// Iterating a ConcurrentHashMap does not throw ConcurrentModificationException
					// while the timer thread reads it at the same time.
					Iterator<Notification> it = builders.keySet().iterator();
	                while (it.hasNext()) {
	                	Notification key = it.next();
	                	if (builders.get(key).Pid.equals(resolve.Pid)) {
							it.remove();
							views.remove(resolve.Pid);
						}
	                }
                } catch (Exception e) {
                	e.printStackTrace();
                }
				try {
					resolveDao.delete(resolve);
                } catch (Exception e) {
                }
				mNotificationManager.cancel(resolve.Pid.hashCode());
				break;
			// The list keeps status 9 in memory, but the stored row gets 3, so after a reload it
			// reads as an ordinary pause.
			case 9://状态置为9，数据库中记为暂停
				for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
					VideoRecommendItem obj = allDownList.downloadingItems.get(i);
					if (obj.Pid.equals(resolve.Pid)) {
						obj.status = 9;
					}
				}
				mNotificationManager.cancel(resolve.Pid.hashCode());
				try {
					resolve.status=3;
					resolveDao.update(resolve);
				} catch (Exception e) {

				}
				break;

			default:
				break;
			}

			//转发状态变化的广播
			Intent bro = new Intent();
			// Forwards every command, including unknown types, with the item unchanged to
			// listeners of the second action.
			bro.setAction(Contant.SECOND_RECEIVER_ACTION);
			bro.putExtra("type", type);
			bro.putExtra("resolve", resolve);
			sendBroadcast(bro);
		}
	}

	/**
	 * Saves the item and removes its Pid's map entries on a new thread, off the receiver's thread.
	 */
	public void deleNotification(final VideoRecommendItem baseItem){
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					resolveDao.update(baseItem);
					Iterator<Notification> it = builders.keySet().iterator();
					while (it.hasNext()) {
						Notification key = it.next();
						if (builders.get(key).Pid.equals(baseItem.Pid)) {
							it.remove();
							views.remove(baseItem.Pid);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}

	/**
	 * Created by fangWenThread and cancelled in onDestroy.
	 */
	private Timer timer;

	/**
	 * 每秒更新通知中的下载进度
	 */
	public void fangWenThread() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				try {
					List<DownloadTask> downloadTasksList = downloadManager.mDownloadingTasks;
					for (int i = 0; i < downloadTasksList.size(); i++) {
						DownloadTask downloadTasks = downloadTasksList.get(i);
						VideoRecommendItem baseItem = downloadTasks.getBaseItem();
						Iterator<Notification> it = builders.keySet().iterator();
						while (it.hasNext()) {
							Notification notification = it.next();
							if (builders.get(notification).Pid.equals(baseItem.Pid)) {
								// Converts bytes to megabytes; for example, 5242880 bytes gives 5,
								// shown as "5M".
								double downloadSize = (double) baseItem.downloadSize / 1048576;
								String download = format1.format(downloadSize);

								RemoteViews remot = views.get(baseItem.Pid);
								// A zero total would divide by zero. Otherwise, 30 MB of 120 MB
								// gives 25, shown as 25% on a determinate bar.
								if (baseItem.totalSize != 0) {
									int progressPercent = (int) (((double) baseItem.downloadSize / baseItem.totalSize) * 100);
									String downingText = "正在下载" + "    " + progressPercent + "%";
									remot.setTextViewText(UtilRong.getR(DownReceiverServiceCopyOf.this, ".R$id", "fllvw_custom_description"), downingText);
									remot.setProgressBar(UtilRong.getR(DownReceiverServiceCopyOf.this, ".R$id","flnotice_progreBar_id"), 100, progressPercent, false);
								} else {
									remot.setTextViewText(UtilRong.getR(DownReceiverServiceCopyOf.this, ".R$id",
											"fllvw_custom_description"), download + "M");	
								}
								// Reposting with the same id updates the existing notification in
								// place.
								mNotificationManager.notify(baseItem.Pid.hashCode(),notification);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// First run immediately, then every 1000 ms.
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 把信息加入数据库收藏
	 */
	private void videoToCollect(Context context, String itemid, String title, String duration, String favCount, String watchCount, String img_url, String video_url, String c_id) {
		// Inserts only when itemid is not empty and video_url is not already stored, so each video
		// is collected once.
		VideoCompleDao videoCompleDao = new VideoCompleDao(context);
		if (itemid != null && !"".equals(itemid)) { // 判断来源ID
			boolean query = videoCompleDao.isQuery(video_url);
			if (query == false) {
				videoCompleDao.insert(itemid, title, duration, favCount,watchCount, img_url, video_url, c_id);
			}
		}
	}

	/**
	 * Creates a new helper on each call and overwrites the field, so onDestroy closes only the
	 * most recent one.
	 */
	public VideoClassifyDataHelper getPicHelper() {
		picDataHelper = new VideoClassifyDataHelper(this);
		return picDataHelper;
	}

}
