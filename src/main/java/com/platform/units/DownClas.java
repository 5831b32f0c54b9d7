/*
 * Queues a video for download. If AllDownList does not already contain it, the video is recorded
 * there and DownloadService is asked to add it with type 6. Otherwise a short toast appears.
 */
package com.platform.units;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.download.DownloadService;
import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.VideoRecommendItem;

public class DownClas {

	/**
	 * 与 RecommendHotAdapter 的"下载"一样: 加入下载列表, 再让 DownloadService 添加 (type 6)。
	 */
	public static void downloadApp(Context context, VideoRecommendItem resolve) {
		AllDownList allDownList = AllDownList.getInstance();
		// The duplicate check goes through contains and so through VideoRecommendItem's equals.
		if (!allDownList.downloadingItems.contains(resolve)) {
			allDownList.start(resolve);
			Intent intent = new Intent(context, DownloadService.class);
			intent.setAction(Contant.SERVICE_ACTION);
			intent.putExtra("type", 6);
			intent.putExtra("resolve", resolve);
			context.startService(intent);
		} else {
			Toast.makeText(context, "已经下载", Toast.LENGTH_SHORT).show();
		}
	}

}
