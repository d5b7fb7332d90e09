/*
 * Binds a list of GridMenu items to grid cells, each inflated from the given layout and showing
 * the item's icon resource and title. Cells are recycled through a ViewHolder stored as the view
 * tag, so findViewById runs only when a new cell is inflated.
 */
package com.example.hisenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.GridMenu;
import com.zalmevik.yzbus.R;

import java.util.List;

/**
 * 首页九宫格菜单适配器：图标和标题
 */
public class IndexGridViewAdapter extends BaseAdapter {
	private List<GridMenu> mData;
	private int mResource;
	private LayoutInflater mInflater;

	public IndexGridViewAdapter(Context context, List<GridMenu> data, int resource) {
		// The list is kept by reference, so later edits to it show after notifyDataSetChanged.
		mData = data;
		mResource = resource;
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
		public ImageView icon;
		public TextView title;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the grid adds the cell itself.
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.grid_item_title);
			convertView.setTag(holder);
		} else {
			// A recycled cell already carries the holder set in the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		GridMenu item = mData.get(position);
		holder.icon.setImageResource(item.getIcon());
		holder.title.setText(item.getTitle());
		return convertView;
	}
}
