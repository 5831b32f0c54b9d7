/*
 * Runs as a service that listens for download-state broadcasts and keeps the shared AllDownList
 * entries and an ORMLite table of VideoRecommendItem rows in step with them. onCreate registers
 * the receiver and gets the DownloadManager and the Dao. The receiver reads an int type and a
 * parcelled item, matches entries by Pid, updates status, percent and size, writes to the Dao, and
 * then forwards the broadcast under a second action. Finished items are also copied into comp.db
 * through VideoCompleDao.
 */
package com.nostra13.universal.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universal.database.VideoCompleDao;
import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.MD5;
import com.nostra13.universal.utilcore.VideoClassifyDataHelper;
import com.nostra13.universal.utilcore.VideoRecommendItem;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class DownReceiverService extends Service {

    /**
     * Created by getPicHelper in onCreate and closed in onDestroy.
     */
    protected VideoClassifyDataHelper picDataHelper = null;

    private DownReceiver receiver;

    public AllDownList allDownList = AllDownList.getInstance();

    /**
     * ORMLite Dao for VideoRecommendItem rows; it stays null if getDao throws.
     */
    public Dao<VideoRecommendItem, Long> resolveDao;

    public DownloadManager downloadManager;

    private File cache;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Appends the package name to the shared static action, so the filter and any sender that
        // reads Contant.FIRST_RECEIVER_ACTION afterwards use the same app-specific string.
        Contant.FIRST_RECEIVER_ACTION = Contant.FIRST_RECEIVER_ACTION + "." + getPackageName();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Contant.FIRST_RECEIVER_ACTION);
        // Connectivity broadcasts also reach the receiver, but handleIntent acts only on the first
        // action.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new DownReceiver();
        // From API 33 the flag form is used: RECEIVER_NOT_EXPORTED keeps other apps from sending
        // to this receiver, while protected system broadcasts such as the connectivity change
        // still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        downloadManager = DownloadManager.getInstance(this);

        try {
            // getPicHelper builds a new helper and stores it in picDataHelper, which onDestroy
            // later closes.
            resolveDao = getPicHelper().getDao(VideoRecommendItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves every unfinished download as paused (status 3), closes the database helper, then asks
     * for this service to be started again unless the app is in the background.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops broadcast delivery before the list is saved.
        unregisterReceiver(receiver);
        ArrayList<VideoRecommendItem> list = allDownList.downloadingItems;
        for (int i = 0; i < list.size(); i++) {
            try {
                VideoRecommendItem db = list.get(i);
                // Status 1 marks a finished item and is left as it is. Any other status, for
                // example 0 while downloading or 9, is stored as 3. A failing update is swallowed
                // so the remaining items are still saved.
                if (db.status != 1) {
                    db.status = 3;
                    resolveDao.update(db);
                }
            } catch (Exception e) {

            }
        }
        picDataHelper.close();

        Intent intent = new Intent();
        intent.setClass(this, DownReceiverService.class); // 销毁时重新启动Service
        try {
            this.startService(intent);
        } catch (IllegalStateException e) {
            // 应用在后台时系统不许启动服务，这时不再重启
        }

    }

    /**
     * Each call builds a new helper and replaces the field; in this class only onCreate calls it.
     */
    public VideoClassifyDataHelper getPicHelper() {
        picDataHelper = new VideoClassifyDataHelper(this);
        return picDataHelper;
    }

    private class DownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);

        }

        private void handleIntent(Intent intent) {
            if (intent != null) {
                if (Contant.FIRST_RECEIVER_ACTION.equals(intent.getAction())) {// 操作UI的广播
                    // A missing type gives -1, which matches no case but is still forwarded below.
                    int type = intent.getIntExtra("type", -1);

                    // Every case reads resolve.Pid or hands resolve to the Dao, so senders must
                    // include it.
                    VideoRecommendItem resolve = intent.getParcelableExtra("resolve");
                    switch (type) {
                        // Progress update: each entry with the same Pid gets status 0 plus the
                        // sent percent and size.
                        case 0:
                            for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
                                VideoRecommendItem obj = allDownList.downloadingItems.get(i);
                                if (obj.Pid.equals(resolve.Pid)) {
                                    obj.status = 0;
                                    obj.downloadPercent = resolve.downloadPercent;
                                    obj.downloadSize = resolve.downloadSize;
                                    // A percent above 100 is treated as a broken download. For
                                    // example, 101 resets the entry to status -1, percent 0 and
                                    // size 0, and then the partial file is removed.
                                    if(obj.downloadPercent > 100){
                                        obj.status = -1;
                                        obj.downloadPercent = 0;
                                        obj.downloadSize = 0L;
                                        try {
                                            // Sleeps 100 ms on the receiving thread before the
                                            // file is deleted.
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        File file = new File(StorageUtils.FILE_ROOT+"/"+MD5.getMD5(resolve.Pid.getBytes())+".mp4");//下载位置
                                        if(file.exists()){
                                            file.delete();
                                        }
                                    }
                                }
                            }
                            break;
                        case 1:
                            // 完成
                            for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
                                VideoRecommendItem obj = allDownList.downloadingItems.get(i);
                                if (obj.Pid.equals(resolve.Pid)) {
                                    // Marks the entry done and moves it into downloadedItems
                                    // through complete, which also posts an adapter refresh.
                                    obj.status = 1;
                                    obj.downloadPercent = 100;
                                    allDownList.complete(obj);
                                    try {
                                        // Copies the finished item into comp.db with an empty
                                        // c_id; any failure is ignored, so the Dao delete below
                                        // still runs.
                                        videoToCollect(DownReceiverService.this, obj.id, obj.title, obj.duration, obj.favCount, obj.watchCount, obj.imgUrl, obj.url, "");
                                    } catch (Exception e) {

                                    }

                                    try {
                                        // The completion broadcast is sent only if the delete does
                                        // not throw, since both share one try.
                                        resolveDao.delete(resolve);
                                        Intent nofityIntent = new Intent(Contant.DOWNLOADCOMPLETE_RECEIVER_ACTION);
                                        sendBroadcast(nofityIntent);
                                    } catch (Exception e) {

                                    }

                                }
                            }
                            break;
                        case 3:// 暂停
                            for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
                                VideoRecommendItem obj = allDownList.downloadingItems.get(i);
                                // Pause: entries with this Pid show status 3, and the saved row is
                                // updated to status 3 as well.
                                if (obj.Pid.equals(resolve.Pid)) {
                                    obj.status = 3;
                                }
                            }
                            try {
                                resolve.status = 3;
                                resolveDao.update(resolve);
                            } catch (Exception e) {

                            }
                            break;
                        case 4://移除

                            for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
                                VideoRecommendItem obj = allDownList.downloadingItems.get(i);
                                // Removal resets status to -1 and clears progress;
                                // deleteDownloading then posts an adapter refresh for the entry.
                                if (obj.Pid.equals(resolve.Pid)) {
                                    obj.status = -1;
                                    obj.downloadPercent = 0;
                                    obj.downloadSize = 0L;
                                    try {
                                        allDownList.deleteDownloading(obj);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            try {
                                // The saved row is deleted whether or not an entry matched in
                                // memory.
                                resolveDao.delete(resolve);
                            } catch (Exception e) {

                            }
                            break;
                        case 6:
                            // New download: only the Dao gets a row, with status 6.
                            // createIfNotExists leaves an existing row untouched, and the
                            // in-memory lists are not changed here.
                            try {
                                resolve.status = 6;
                                resolveDao.createIfNotExists(resolve);
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case 9:
                            for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
                                VideoRecommendItem obj = allDownList.downloadingItems.get(i);
                                if (obj.Pid.equals(resolve.Pid)) {
                                    // Entries show 9 in memory, but the saved row gets status 3,
                                    // so the stored state is the paused one.
                                    obj.status = 9;
                                }
                            }
                            try {
                                resolve.status = 3;
                                resolveDao.update(resolve);
                            } catch (Exception e) {

                            }
                            break;
                    }
                    // Every first-action broadcast, whatever its type, is sent on under the second
                    // action with the same type and item, after the lists and the Dao are updated.
                    Intent bro = new Intent();
                    bro.setAction(Contant.SECOND_RECEIVER_ACTION);
                    bro.putExtra("type", type);
                    bro.putExtra("resolve", resolve);
                    sendBroadcast(bro);

                }
            }
        }

    }

    /**
     * Skips a null or empty itemid, and inserts only when isQuery(url) finds no row (it matches the url column).
     */
    private void videoToCollect(Context context, String itemid, String title, String duration,
                                String favCount, String watchCount, String imgUrl, String url,
                                String c_id) {

        // VideoCompleDao opens and closes comp.db on each call, so a fresh instance per completion
        // leaves no connection open.
        VideoCompleDao videoCompleDao = new VideoCompleDao(context);
        if (itemid != null && !"".equals(itemid)) {
            boolean query = videoCompleDao.isQuery(url);

            if (!query) {
                videoCompleDao.insert(itemid, title, duration, favCount,
                        watchCount, imgUrl, url, c_id);
            }
        }

    }
}
