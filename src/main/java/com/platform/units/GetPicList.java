package com.platform.units;

import android.content.Context;

import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.entity.VideoDetailListEntity;

public class GetPicList {

	/**
	 * Builds a download item from an entity. Only non-empty fields are copied; empty ones keep the
	 * item's defaults. A null or empty URL gives a blank item. If a downloading item with the same
	 * Pid exists, that shared instance is returned instead. Any exception returns the item as
	 * filled so far.
	 */
	public static VideoRecommendItem getListData(Context context, VideoDetailListEntity advert) {
		AllDownList allDownList = AllDownList.getInstance();
		VideoRecommendItem hi = new VideoRecommendItem();
		try {
			if (advert.getUrl() != null && !"".equals(advert.getUrl())) {
				hi.Pid = advert.getUrl();

				if (advert.getId() != null
						&& !"".equals(advert.getId())) {
					hi.id = advert.getId();
				}
				if (advert.getTitle() != null
						&& !"".equals(advert.getTitle())) {
					hi.title = advert.getTitle();
				}
				if (advert.getFavCount() != null
						&& !"".equals(advert.getFavCount())) {
					hi.favCount = advert.getFavCount();
				}
				if (advert.getDuration() != null
						&& !"".equals(advert.getDuration())) {
					hi.duration = advert.getDuration();
				}
				if (advert.getCreateTime() != null
						&& !"".equals(advert.getCreateTime())) {
					hi.createTime = advert.getCreateTime();
				}
				
				if (advert.getSize() != null
						&& !"".equals(advert.getSize())) {
					hi.FileSize = advert.getSize();
				}
				System.out.println(" hi.FileSize--------------"+hi.FileSize);
				if (advert.getBigImgUrl() != null 
						&& !"".equals(advert.getBigImgUrl())) {
					hi.bigImgUrl = advert.getBigImgUrl();
				}
				if (advert.getImgUrl() != null
						&& !"".equals(advert.getImgUrl())) {
					hi.imgUrl = advert.getImgUrl();
				}
				if (advert.getWatchCount() != null  
						&& !"".equals(advert.getWatchCount())) {
					hi.watchCount = advert.getWatchCount();
				}
				if (advert.getUrl() != null
						&& !"".equals(advert.getUrl())) {
					hi.url = advert.getUrl();
				}

				// There is no break, so when several items share the Pid, the last match wins.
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
