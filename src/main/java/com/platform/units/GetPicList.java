/*
 * Converts a VideoDetailListEntity into a VideoRecommendItem for the download code, preferring an
 * item already in the shared downloading list.
 */
package com.platform.units;

import android.content.Context;

import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.entity.VideoDetailListEntity;

public class GetPicList {

	public static VideoRecommendItem getListData(Context context, VideoDetailListEntity entity) {
		AllDownList allDownList = AllDownList.getInstance();
		VideoRecommendItem hi = new VideoRecommendItem();
		try {
			// Nothing is copied unless the url is non-empty. Pid and url both take the url, and
			// each other field is copied only when non-null and non-empty, so blank values leave
			// the item's defaults.
			if (entity.getUrl() != null && !"".equals(entity.getUrl())) {
				hi.Pid = entity.getUrl();

				if (entity.getId() != null
						&& !"".equals(entity.getId())) {
					hi.id = entity.getId();
				}
				if (entity.getTitle() != null
						&& !"".equals(entity.getTitle())) {
					hi.title = entity.getTitle();
				}
				if (entity.getFavCount() != null
						&& !"".equals(entity.getFavCount())) {
					hi.favCount = entity.getFavCount();
				}
				if (entity.getDuration() != null
						&& !"".equals(entity.getDuration())) {
					hi.duration = entity.getDuration();
				}
				if (entity.getCreateTime() != null
						&& !"".equals(entity.getCreateTime())) {
					hi.createTime = entity.getCreateTime();
				}
				
				if (entity.getSize() != null
						&& !"".equals(entity.getSize())) {
					hi.FileSize = entity.getSize();
				}
				System.out.println(" hi.FileSize--------------"+hi.FileSize);
				if (entity.getBigImgUrl() != null 
						&& !"".equals(entity.getBigImgUrl())) {
					hi.bigImgUrl = entity.getBigImgUrl();
				}
				if (entity.getImgUrl() != null
						&& !"".equals(entity.getImgUrl())) {
					hi.imgUrl = entity.getImgUrl();
				}
				if (entity.getWatchCount() != null  
						&& !"".equals(entity.getWatchCount())) {
					hi.watchCount = entity.getWatchCount();
				}
				if (entity.getUrl() != null
						&& !"".equals(entity.getUrl())) {
					hi.url = entity.getUrl();
				}

				// If a downloading item has the same Pid, that existing object is returned instead
				// of the new one. The loop does not stop at a match, so with several matches the
				// last one wins. Any exception, such as a null entity or a null Pid in the list,
				// is swallowed and the item built so far is returned.
				for (int j = 0; j < allDownList.downloadingItems.size(); j++) {
					VideoRecommendItem hi1 = allDownList.downloadingItems
							.get(j);
					if (hi1.Pid.equals(hi.Pid)) {
						hi = hi1;
					}
				}
			}
		} catch (Exception e) {

		}
		return hi;
	}

}
