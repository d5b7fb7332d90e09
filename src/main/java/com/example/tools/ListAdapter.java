/*
 * Backs a route list showing each route's ID and name, with a name-prefix filter. setDataSource
 * keeps the full list plus a copy that is displayed. searchData either restores that copy or
 * filters the full list into it, then invalidates the view. setDataSource must run before
 * searchData, which reads datasource.
 */
package com.example.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.info.AllRouteInfo;
import com.zalmevik.yzbus.R;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<AllRouteInfo> datasource = null;
    private ArrayList<AllRouteInfo> showdata = null;

    public ListAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        // Reports zero rows until setDataSource has been called.
        return showdata == null ? 0 : showdata.size();
    }

    public Object getItem(int position) {
        return showdata != null ? showdata.get(position) : null;
    }

    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    /**
     * The row's TextViews are cached in its tag, so findViewById runs only when a row is first
     * inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewCache viewCache = null;

        if (convertView == null) {
            viewCache = new ItemViewCache();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listview, null);
            viewCache.RouteName = (TextView) convertView.findViewById(R.id.name);
            viewCache.RouteID = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ItemViewCache) convertView.getTag();
        }
        // Concatenating with an empty string turns the ID into a string whatever its type.
        viewCache.RouteID.setText(showdata.get(position).getRouteID() + "");
        viewCache.RouteName.setText(showdata.get(position).getRouteName().toString());
        return convertView;
    }

    public void setDataSource(ArrayList<AllRouteInfo> data) {
        this.datasource = data;
        // A shallow clone, so filtering can clear and refill showdata without touching the
        // caller's list; the route objects are shared.
        this.showdata = (ArrayList<AllRouteInfo>) data.clone();
        this.notifyDataSetInvalidated();
    }

    public void searchData(String keyWord) {
        if (keyWord == null || keyWord == "") {
            showdata = (ArrayList<AllRouteInfo>) datasource.clone();
        } else {
            dataFilter(keyWord);
        }
        this.notifyDataSetInvalidated();
    }

    /**
     * Keeps routes whose name starts with the keyword, case-sensitively and in source order: "1"
     * keeps "10" and "1A" but not "21". Names shorter than the keyword are skipped before
     * substring, which would otherwise throw.
     */
    private void dataFilter(String keyWord) {
        showdata.clear();

        int listsize = datasource.size();
        for (int i = 0; i < listsize; i++) {
            AllRouteInfo route = datasource.get(i);
            if (route.getRouteName().length() >= keyWord.length()) {
                String str = route.getRouteName().substring(0, keyWord.length());
                if (str.equals(keyWord)) {
                    showdata.add(route);
                }
            }
        }
    }

    /**
     * Holder stored in each row view's tag.
     */
    public class ItemViewCache {
        public TextView RouteName;
        public TextView RouteID;
        
    }

}
