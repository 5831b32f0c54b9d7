/*
 * Binds a list of VideoDetailListEntity to rows inflated from video_detail_item, reusing each
 * row's views through a Holder kept in the view tag. One ImageLoader per adapter loads the
 * thumbnails, and its per-view URL tracking keeps recycled rows from showing another row's
 * picture.
 */
package com.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universal.cache.ImageLoader;
import com.platform.entity.VideoDetailListEntity;
import com.platform.gamevideo.R;

import java.util.List;

/**
 * 视频列表：每行一张图、标题、时长和播放/收藏数。
 */
public class VideoDetaiListAdapter extends BaseAdapter {

	private Context context;
	private List<VideoDetailListEntity> list;
	private ImageLoader mImageLoader;

	public VideoDetaiListAdapter(Context context, List<VideoDetailListEntity> list) {
		this.context = context;
		this.list = list;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem has no such check.
		return list == null ? 0 : list.size();
	}

	@Override
	public VideoDetailListEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// findViewById runs only when a row is first inflated; recycled rows reuse the stored
		// holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.video_detail_item, null);
			holder.img = convertView.findViewById(R.id.video_item_img);
			holder.title = convertView.findViewById(R.id.video_item_title);
			holder.duration = convertView.findViewById(R.id.video_item_duration);
			holder.count = convertView.findViewById(R.id.video_item_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VideoDetailListEntity entity = list.get(position);
		if (entity != null) {
			holder.title.setText(entity.getTitle());
			holder.duration.setText(entity.getDuration() == null ? "" : entity.getDuration());
			// 例如 "12播放 3收藏"
			holder.count.setText(entity.getWatchCount() + "播放 " + entity.getFavCount() + "收藏");
			// Called on every bind, recycled rows included, so the loader records the newest URL
			// for this ImageView and drops late results for the old one.
			mImageLoader.DisplayImage(entity.getImgUrl(), holder.img, false);
		}
		return convertView;
	}

	class Holder {
		ImageView img;
		TextView title;
		TextView duration;
		TextView count;
	}
}
