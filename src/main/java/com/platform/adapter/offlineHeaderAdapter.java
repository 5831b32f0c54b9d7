/*
 * Binds the download-summary header row. Every row takes the first list element and shows its
 * title, its progress bar and a downloaded/total size. It also puts the number of entries in
 * AllDownList's downloadingItems into percent_tv. View reuse through Holder follows
 * RecommendHotAdapter, but with the offlineheader layout.
 */
package com.platform.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universal.cache.ImageLoader;
import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.gamevideo.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class offlineHeaderAdapter extends BaseAdapter {

	/**
	 * getView reads only index 0; the list's size sets how many rows are created, and each is
	 * bound to that same first element.
	 */
	private List<VideoRecommendItem> list;
	private Context context;
	private ImageLoader mImageLoader;
	private AllDownList allDownList;
	private String currentPage;
	private String name;
	private String string = "";
	private List<ResolveInfo> infos = new ArrayList<ResolveInfo>();
	public static String TAG = "RecommendHotAdapter";
	public static boolean ISFLING = true;
	LayoutInflater inflater;

	public offlineHeaderAdapter(Context context, List<VideoRecommendItem> list, String fromWitchPage) {
		this.context = context;
		this.list = list;
		this.currentPage = fromWitchPage;
		allDownList = AllDownList.getInstance();
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {

		// Zero rows for a null or empty list, which also keeps getView's list.get(0) from running
		// on an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public VideoRecommendItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.offlineheader, null);
			holder.app_name = convertView.findViewById(R.id.app_name);
			holder.tv5 = convertView.findViewById(R.id.appitem_list_tv5);
			holder.iv1 = convertView.findViewById(R.id.appitemicon_image);
			holder.rb = convertView.findViewById(R.id.list_ratingBar);
			holder.app_item_relative = convertView.findViewById(R.id.app_item_relative);
			holder.Description = convertView.findViewById(R.id.app_Description);
			holder.app_Description_long = convertView.findViewById(R.id.app_Description_long);
			holder.percent_tv = convertView.findViewById(R.id.percent_tv);
			holder.progress_layout = convertView.findViewById(R.id.progress_layout);
			holder.bar = convertView.findViewById(R.id.mac_xizai_adap_proId);
			holder.size = convertView.findViewById(R.id.zhuati_xizai_adap_sizeId);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The position argument is ignored: with a list of three items, all three rows show item
		// 0.
		VideoRecommendItem item = list.get(0);
		if (item != null) {
			holder.app_name.setText(item.title);
			// Number of active entries in the shared registry, turned into text by appending an
			// empty string; two downloading items show 2.
			holder.percent_tv.setText(allDownList.downloadingItems.size()+"");
			// The header always uses the progress layout, so each bind hides Description and shows
			// the bar.
			holder.Description.setVisibility(View.GONE);
			holder.progress_layout.setVisibility(View.VISIBLE);
			holder.bar.setProgress(item.downloadPercent);
			if (item.FileSize != null) {
				holder.size.setVisibility(View.VISIBLE);
				// Same megabyte text as the hot list: downloadSize 5242880 becomes 5.0, which is
				// printed as 5, so with FileSize "40" the text reads 5M/40M.
				holder.size.setText(format1.format(1.0 * item.downloadSize / (1024 * 1024)) + "M" + "/" + item.FileSize + "M");
			}else {
				// INVISIBLE rather than GONE keeps the text's space, so the row layout does not
				// shift when the size is unknown.
				holder.size.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	public class Holder {
		public TextView app_name;
		public TextView app_Description_long;
		public TextView percent_tv;
		public TextView bt1;
		public TextView operat;
		public TextView Description;
		public TextView tv5;
		public ImageView iv1;
		public RelativeLayout app_item_relative;
		public LinearLayout progress_layout;
		public ProgressBar bar;
		public TextView size;
		RatingBar rb;
	}

	/**
	 * Field initializers run before the constructor body, so format1 is ready before any getView
	 * call.
	 */
	private NumberFormat format1 = NumberFormat.getNumberInstance();

}
