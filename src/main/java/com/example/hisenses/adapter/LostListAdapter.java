/*
 * Binds LostInfo records to list rows, filling in the item name, pickup route, pickup date and
 * claim state for each record. Rows are recycled through a ViewHolder kept in the view tag, so the
 * four views are looked up only when a row is inflated.
 */
package com.example.hisenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.info.LostInfo;
import com.zalmevik.yzbus.R;

import java.util.List;

/**
 * 失物招领适配器类
 */
public class LostListAdapter extends BaseAdapter {
	private List<LostInfo> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	private LayoutInflater mInflater;

	public LostListAdapter(Context context,
				List<LostInfo> data,
				int resource,
				String[] from,
				int[] to) {
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView GoodsName;
		public TextView RouteName;
		public TextView LostTime;
		public TextView IsGet;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			// The layout passed as resource must contain these four ids, or the setText calls
			// below hit a null view.
			holder.GoodsName = (TextView) convertView.findViewById(R.id.tv_GoodsName);
			holder.RouteName = (TextView) convertView.findViewById(R.id.tv_route);
			holder.LostTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.IsGet = (TextView) convertView.findViewById(R.id.get);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LostInfo obj = mData.get(position);
		holder.GoodsName.setText(obj.getGoodsName());
		// Route and date are shown behind fixed Chinese labels.
		holder.RouteName.setText("拾取线路：" + obj.getRouteName());
		holder.LostTime.setText("拾取日期：" + obj.getLostTime());
		// Only the exact string "1" counts as claimed (已领取); any other value, null included, shows
		// 未领取.
		holder.IsGet.setText("1".equals(obj.getIsGet()) ? "已领取" : "未领取");
		return convertView;
	}
}
