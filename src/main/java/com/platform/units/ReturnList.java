/*
 * Turns the video-list JSON into VideoDetailListEntity objects, one per element of the data array,
 * copying each known key as a string.
 */
package com.platform.units;

import android.content.Context;

import com.platform.entity.VideoDetailListEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReturnList {

	/**
	 * 解析视频列表: {"code":200,"data":[{"id":..,"title":..,"url":..}, ...]}。
	 * 读不出来时返回 null; 没有视频时返回空列表。
	 */
	public static List<VideoDetailListEntity> getDetaiLData(String json, Context context) {
		try {
			// Only data is read; code is not checked. A missing data array throws and gives null:
			// {"code":200} gives null, while {"data":[]} gives an empty list.
			JSONArray data = new JSONObject(json).getJSONArray("data");
			List<VideoDetailListEntity> list = new ArrayList<VideoDetailListEntity>();
			for (int i = 0; i < data.length(); i++) {
				// One element that is not an object fails the whole parse.
				JSONObject o = data.getJSONObject(i);
				VideoDetailListEntity entity = new VideoDetailListEntity();
				// optString gives an empty string for an absent key, so no field is left null.
				entity.setId(o.optString("id"));
				entity.setC_id(o.optString("c_id"));
				entity.setTitle(o.optString("title"));
				entity.setDuration(o.optString("duration"));
				entity.setFavCount(o.optString("favCount"));
				entity.setWatchCount(o.optString("watchCount"));
				entity.setSize(o.optString("size"));
				entity.setCreateTime(o.optString("createTime"));
				entity.setUrl(o.optString("url"));
				entity.setImgUrl(o.optString("imgUrl"));
				entity.setBigImgUrl(o.optString("bigImgUrl"));
				list.add(entity);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

}
