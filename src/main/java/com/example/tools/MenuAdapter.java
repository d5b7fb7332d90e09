/*
 * Builds a SimpleAdapter for a GridView menu: each index pairs an icon resource with a name, and
 * the keys image and name bind to the grid item's icon and title views.
 */
package com.example.tools;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zalmevik.yzbus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 弹出菜单（GridView）的适配器：图标和名称
 */
public class MenuAdapter {

	public SimpleAdapter getAdapter(Context context, int[] images, String[] names) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// The loop follows images, so names must be at least as long; extra names are dropped.
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("image", images[i]);
			item.put("name", names[i]);
			data.add(item);
		}
		return new SimpleAdapter(context, data, R.layout.grid_item, new String[] { "image", "name" },
				new int[] { R.id.grid_item_icon, R.id.grid_item_title });
	}
}
