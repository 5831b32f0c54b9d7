/*
 * Loads saved VideoRecommendItem rows through ORMLite on a background thread. On the UI thread it
 * merges them into the shared AllDownList.downloadingItems, adding each row only if contains
 * reports it missing.
 */
package com.platform.units;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.utilcore.VideoClassifyDataHelper;
import com.nostra13.universal.utilcore.VideoRecommendItem;

import java.sql.SQLException;
import java.util.List;

public class GetdownloadingItems extends
		AsyncTask<Object, Object, List<VideoRecommendItem>> {
	private AllDownList allDownList = AllDownList.getInstance();
	private Context context;

	public GetdownloadingItems(Context context) {
		this.context = context;
	}

	@Override
	protected List<VideoRecommendItem> doInBackground(Object... params) {
		return getDBdownloadingItems(context);
	}

	@Override
	protected void onPostExecute(List<VideoRecommendItem> infoslist) {
		if (infoslist != null && infoslist.size() != 0) {

			for (int i = 0; i < infoslist.size(); i++) {
				if (!allDownList.downloadingItems
						.contains(infoslist.get(i))) {
					allDownList.downloadingItems
							.add(infoslist.get(i));
				}
			}

		}
	}

	private List<VideoRecommendItem> getDBdownloadingItems(Context context) {

		List<VideoRecommendItem> downloadingItems = null;
		try {
			VideoClassifyDataHelper picDataHelper = new VideoClassifyDataHelper(
					context);
			Dao<VideoRecommendItem, Long> resolveDao = picDataHelper
					.getDao(VideoRecommendItem.class);

			// Every loaded item gets status 3 before it is returned. The helper is closed only
			// when queryForAll succeeds. On SQLException the stack trace is printed and null is
			// returned, which onPostExecute treats like an empty result.
			downloadingItems = resolveDao.queryForAll();
			picDataHelper.close();
		
			if (downloadingItems != null && downloadingItems.size() > 0) {
				for (int j = 0; j < downloadingItems.size(); j++) {
					VideoRecommendItem hi = downloadingItems.get(j);
					hi.status=3;
				}
				return downloadingItems;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return downloadingItems;

	}

}
