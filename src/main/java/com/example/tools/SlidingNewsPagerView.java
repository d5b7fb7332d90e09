/*
 * Shows one news item in a frame holding an inflated layout with a title, a WebView and a plain
 * text view. Both constructors inflate and attach the layout once; setData then fills it from a
 * NewsInfo, and reload repeats setData with the last item given.
 */
package com.example.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.info.NewsInfo;
import com.zalmevik.yzbus.R;

public class SlidingNewsPagerView extends FrameLayout {
	private NewsInfo mObject;
	private ViewHolder holder ;
	public SlidingNewsPagerView(final Context context) {
		super(context);
		setupViews();
	}

	public SlidingNewsPagerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	private void setupViews() {
		// The layout is inflated with no parent and then added as this frame's child, and the
		// holder keeps its three views for setData.
		View convertView =LayoutInflater.from(getContext()).inflate(R.layout.sliding_news_item, null);
		holder = new ViewHolder();
		holder.info_con_textView1 = (TextView) convertView.findViewById(R.id.info_con_textView1);
		holder.info_con_textView3 = (WebView) convertView.findViewById(R.id.info_con_textView3);
		holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
		this.addView(convertView);
	}

	public void setData(final NewsInfo object) {
		mObject = object;
		try {
			holder.info_con_textView1.setText(mObject.getTitle());
			// Content is loaded into the WebView before the check below; in the plain-text branch
			// that WebView is then hidden.
			holder.info_con_textView3.loadDataWithBaseURL("", mObject.getContent().toString(), "text/html", "utf-8", null);
			// Null or empty HTML content shows the plain content as text; otherwise the HTML
			// replaces the WebView content and is shown on the bg colour.
			if("".equals(mObject.getContentHtml())||mObject.getContentHtml()==null){
				holder.info_tv.setVisibility(View.VISIBLE);
				holder.info_con_textView3.setVisibility(View.GONE);
				holder.info_tv.setText(mObject.getContent().toString());
			}else{
				holder.info_con_textView3.loadDataWithBaseURL("", mObject.getContentHtml().toString(), "text/html", "utf-8", null);
				holder.info_tv.setVisibility(View.GONE);
				holder.info_con_textView3.setVisibility(View.VISIBLE);
				holder.info_con_textView3.setBackgroundColor(getResources().getColor(R.color.bg));
			}
		} catch (Exception e) {
			// Any exception, such as a null item or content, is only printed, leaving the views as
			// far as they were already updated.
			e.printStackTrace();
		}
	}

	public void recycle() {

	}
	
	public void reload() {
		try {
			// Before any setData call the stored item is null, so the exception is raised and
			// caught inside setData.
			setData(mObject);//重新加载
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public final class ViewHolder {
		public TextView info_con_textView1;
		public WebView info_con_textView3;
		public TextView info_tv;
	}
}
