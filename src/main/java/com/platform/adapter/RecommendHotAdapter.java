/*
 * Binds a list of VideoRecommendItem objects to list rows. Each row shows a title, a size, an icon
 * and an action label chosen by the item's numeric status, and a tap on the row becomes a request
 * to DownloadService. getView reuses recycled rows through Holder and attaches a new
 * MyAdapterListener that holds that row's item. The listener reads the same status value getView
 * switched on, calls the shared AllDownList singleton for some statuses, and starts the service
 * with an Intent carrying a type number and the item. Items are the caller's own list objects, so
 * a status changed on click is seen the next time the row is bound.
 */
package com.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.nostra13.universal.cache.ImageLoader;
import com.nostra13.universal.download.AllDownList;
import com.nostra13.universal.download.DownloadService;
import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.VideoRecommendItem;
import com.platform.gamevideo.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommendHotAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount treats null as empty, but getItem and getView index
	 * it directly.
	 */
	private List<VideoRecommendItem> list;
	private Context context;
	private ImageLoader mImageLoader;
	/**
	 * Download registry obtained from AllDownList.getInstance(); the click handler checks its
	 * downloadingItems and calls start on it.
	 */
	private AllDownList allDownList;
	private String currentPage;
	private String name;
	public static String TAG = "RecommendHotAdapter";
	public static boolean ISFLING = true;
	LayoutInflater inflater;

	public RecommendHotAdapter(Context context, List<VideoRecommendItem> list, String fromWitchPage) {
		this.context = context;
		this.list = list;
		this.currentPage = fromWitchPage;
		allDownList = AllDownList.getInstance();
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so no row is requested from getView.
		return list == null ? 0 : list.size();
	}

	@Override
	public VideoRecommendItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change if items move.
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row: inflate app_item and cache its child
		// views in a Holder stored as the view's tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.app_item, null);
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
		// positon is used as given, so it must lie in 0 to getCount()-1.
		VideoRecommendItem item = list.get(positon);
		holder.app_name.setText(item.title);
		// FileSize is printed as it is with an MB suffix; when it is null the text is cleared so a
		// recycled row does not keep the previous item's size.
		if (item.FileSize != null) {
			holder.Description.setText(item.FileSize + " MB");
		} else {
			holder.Description.setText("");
		}
		if (!TextUtils.isEmpty(item.imgUrl)) {
			mImageLoader.DisplayImage(item.imgUrl, holder.iv1, false);
		} else {
			// Clearing the drawable keeps a recycled row from showing the icon of the item it last
			// displayed.
			holder.iv1.setImageDrawable(null);
		}

		// Status picks the label in percent_tv: -1 download, 0 pause, 1 install, 3 continue, 6
		// waiting, 4 (failed) and 9 retry, 11 open.
		switch (item.status) {
		case -1:// 下载
			holder.Description.setVisibility(View.VISIBLE);
			holder.progress_layout.setVisibility(View.GONE);
			holder.percent_tv.setText("下载");
			break;
		// States 0 and 3 hide Description and show the progress bar with a downloaded/total text,
		// while the other cases do the reverse; every branch sets both visibilities because a
		// recycled row may hold the opposite state.
		case 0:
			holder.Description.setVisibility(View.GONE);
			holder.progress_layout.setVisibility(View.VISIBLE);
			holder.bar.setProgress(item.downloadPercent);
			// Multiplying by 1.0 forces floating division of the byte count: downloadSize 1572864
			// gives 1.5, which format1 prints as 1.5 in a dot-decimal locale, so with FileSize
			// "20" the text reads 1.5M/20M, where integer division would give 1.
			holder.size.setText(format1.format(1.0 * item.downloadSize / (1024 * 1024)) + "M" + "/" + item.FileSize + "M");
			holder.percent_tv.setText("暂停");
			break;
		case 1:
			holder.Description.setVisibility(View.VISIBLE);
			holder.progress_layout.setVisibility(View.GONE);
			holder.percent_tv.setText("安装");
			break;
		case 3:
			holder.Description.setVisibility(View.GONE);
			holder.progress_layout.setVisibility(View.VISIBLE);
			holder.bar.setProgress(item.downloadPercent);
			holder.size.setText(format1.format(1.0 * item.downloadSize / (1024 * 1024)) + "M" + "/" + item.FileSize + "M");
			holder.percent_tv.setText("继续");
			break;
		case 6:
			holder.Description.setVisibility(View.VISIBLE);
			holder.progress_layout.setVisibility(View.GONE);
			holder.percent_tv.setText("等待中");
			break;
		case 4:
		case 9:
			holder.Description.setVisibility(View.VISIBLE);
			holder.progress_layout.setVisibility(View.GONE);
			holder.percent_tv.setText("重试");
			break;
		case 11:
			holder.Description.setVisibility(View.VISIBLE);
			holder.progress_layout.setVisibility(View.GONE);
			holder.percent_tv.setText("打开");
			break;
		}
		// A status with no case leaves the label and visibility as the recycled view last had
		// them. A new listener on each bind captures this row's item and replaces the one left
		// from the row's previous item.
		holder.app_item_relative.setOnClickListener(new MyAdapterListener(item));

		return convertView;
	}

	/**
	 * Caches the child views looked up once at inflation; it travels with the row view as its tag.
	 */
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
	 * Acts on the item's status at click time, which can differ from the label shown if the item
	 * changed since the last bind.
	 */
	public class MyAdapterListener implements View.OnClickListener {
		private VideoRecommendItem resolve;

		public MyAdapterListener(VideoRecommendItem resolve) {
			this.resolve = resolve;
		}

		@Override
		public void onClick(View v) {
			switch (resolve.status) {
			case -1:// 下载
				// The status is set to 6 before the registry check, so the item leaves -1 even
				// when it is already in downloadingItems; contains relies on the item's equals.
				resolve.status = 6;
				if (!allDownList.downloadingItems.contains(resolve)) {
					allDownList.start(resolve);
					Intent intent = new Intent(context, DownloadService.class);
					intent.setAction(Contant.SERVICE_ACTION);
					intent.putExtra("type", 6);
					intent.putExtra("resolve", resolve);
					context.startService(intent);
				}
				else {
					Toast.makeText(context, "已经下载", 100).show();
				}
				break;
			// States 0, 6 and 4 only send a service request, type 3 for 0 and type 6 for 6 and 4,
			// without calling allDownList.start.
			case 0:// 暂停
				Intent intent2 = new Intent(context, DownloadService.class);
				intent2.setAction(Contant.SERVICE_ACTION);
				intent2.putExtra("type", 3);
				intent2.putExtra("resolve", resolve);
				context.startService(intent2);
				break;
			case 6:// 等待--继续
				Intent intent6 = new Intent(context, DownloadService.class);
				intent6.setAction(Contant.SERVICE_ACTION);
				intent6.putExtra("type", 6);
				intent6.putExtra("resolve", resolve);
				context.startService(intent6);
				break;
			case 4:
				Intent intent5 = new Intent(context, DownloadService.class);
				intent5.setAction(Contant.SERVICE_ACTION);
				intent5.putExtra("type", 6);
				intent5.putExtra("resolve", resolve);
				context.startService(intent5);
				break;
			// States 3 and 9 register the item with allDownList.start first and then send type 5,
			// the same steps xiaZai performs.
			case 3:// 继续
				allDownList.start(resolve);
				Intent intent3 = new Intent(context, DownloadService.class);
				intent3.setAction(Contant.SERVICE_ACTION);
				intent3.putExtra("type", 5);
				intent3.putExtra("resolve", resolve);
				context.startService(intent3);
				break;
			case 9:// 重试
				allDownList.start(resolve);
				Intent intent4 = new Intent(context, DownloadService.class);
				intent4.setAction(Contant.SERVICE_ACTION);
				intent4.putExtra("type", 5);
				intent4.putExtra("resolve", resolve);
				context.startService(intent4);
				break;
			// Status 1, status 11 and any value without a case land here, so a tap on those rows
			// does nothing.
			default:
				break;
			}
		}
	}

	/**
	 * Registers the item with allDownList, then starts DownloadService with its action and type 5,
	 * matching the continue branch of onClick.
	 */
	private void xiaZai(VideoRecommendItem baseItem) {
		allDownList.start(baseItem);
		Intent downloadIntent = new Intent(context, DownloadService.class);
		downloadIntent.setAction(Contant.SERVICE_ACTION);
		downloadIntent.putExtra("type", 5);
		downloadIntent.putExtra("resolve", baseItem);
		context.startService(downloadIntent);
	}

	private void openFile(VideoRecommendItem baseItem) {

	}

	private List<ResolveInfo> infos = new ArrayList<ResolveInfo>();

	private String string = "";

	/**
	 * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
	 * activity, and in that case nothing is started.
	 */
	public void openApp(Context mContext, String PackageName) {
		PackageManager manager = mContext.getPackageManager();
		Intent mIntent = manager.getLaunchIntentForPackage(PackageName);
		if (mIntent != null) {
			mContext.startActivity(mIntent);
			return;
		}
		return;
	}

	/**
	 * Uses the default locale; its default limit of three fraction digits turns 1.234567 into
	 * 1.235.
	 */
	private NumberFormat format1 = NumberFormat.getNumberInstance();

}
