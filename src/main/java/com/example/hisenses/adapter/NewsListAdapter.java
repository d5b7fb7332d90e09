package com.example.hisenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2future.widget.MarqueeTextView;
import com.example.hisenses.M00_BMapApiDemoApp;
import com.example.info.NewsInfo;
import com.example.service.NewsService;
import com.zalmevik.yzbus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新闻适配器类
 */
public class NewsListAdapter extends BaseAdapter{	
	/**
	 * Only mContext, mData, mResource, InstallDate and mInflater are read by the code below; the
	 * read-state lookup needs mContext.
	 */
	private Context mContext;
	private List<NewsInfo> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	private String todayString;
	private Date InstallDate;
	private LayoutInflater mInflater;

	public NewsListAdapter(Context context, 
				List<NewsInfo> data,
	            int resource, 
	            String[] from, 
	            int[] to) {
		mContext=context;
		mData=data;
		mResource = resource;
        mFrom = from;
        mTo = to;	 
        //先获取当前应用第一次安装时间
        M00_BMapApiDemoApp App =(M00_BMapApiDemoApp) context.getApplicationContext();
        InstallDate = App.FirstInstall();
        //计算安装时间30天前的日期
        if(InstallDate != null){
        	Calendar c = Calendar.getInstance();
			c.setTime(InstallDate);
			int day=c.get(Calendar.DATE);
			// Calendar is lenient by default, so a day below 1 rolls back into the previous month.
			// For example, 15 March becomes 13 February in a non-leap year.
			c.set(Calendar.DATE,day-30);
			InstallDate = c.getTime();//30天前的日期
        }				
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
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
	/**
	 * The holder is stored as the row's tag, so findViewById runs only when a row is inflated, not
	 * each time a row is recycled.
	 */
	static class ViewHolder {
		public MarqueeTextView IDText;
		public TextView ContentText;
		public TextView TimeText;
		public ImageView iv_New;
	}
	public View getView(int position, View convertView, ViewGroup parent) {				
		ViewHolder holder;
		 if (convertView == null) {
			 convertView = mInflater.inflate(mResource, parent, false);
			 holder = new ViewHolder();
			 holder.IDText = (MarqueeTextView) convertView.findViewById(R.id.tv_title);
			 holder.ContentText = (TextView) convertView.findViewById(R.id.textView2);
			 holder.TimeText = (TextView) convertView.findViewById(R.id.tv_time);
			 holder.iv_New = (ImageView) convertView.findViewById(R.id.iv_new);
			 convertView.setTag(holder);
		 }else {
			 holder = (ViewHolder) convertView.getTag();
	     }
		 
		NewsInfo obj = mData.get(position);
		NewsService newService=new NewsService();
		// The read state is looked up again every time a row is bound, not cached in the adapter.
		boolean isRead = newService.getRead(mContext, obj.getID());

		 holder.IDText.setText(obj.getTitle());
		 holder.ContentText.setText(obj.getContent().toString());
		  // The first ten characters must form a yyyy-MM-dd date, or substring throws.
		  // "2015-03-07" becomes "20150307" and is shown as "2015年3月7日  通告". Only a leading zero
		  // in the month or day is dropped, so "10" stays "10".
		  String Time=obj.getRealeaseTime().toString().substring(0, 10).replace("-", "");
		  //修改日期显示格式
		  holder.TimeText.setText(Time.substring(0,4)+"年"+Time.substring(4,5).replace("0", "")+Time.substring(5,6)+"月"+Time.substring(6,7).replace("0", "")+Time.substring(7,8)+"日"+"  通告");

			//新闻未读状态：1.新闻时间早于首次安装30天前时，显示为已读  2.已读的新闻显示为已读状态

		//获取新闻发布日期
		String yearAndMonth=Time.substring(0,4)+"年"+Time.substring(4,6)+"月"+Time.substring(6,8)+"日";

		// Parsing uses the zero-padded form, such as "2015年03月07日", not the display text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = null;
		
		try {
			date = sdf.parse(yearAndMonth);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The marker is hidden for read items. It is also hidden for unread items published before
		// the cutoff.
		if (isRead) {
			holder.iv_New.setVisibility(View.GONE);
		} else {
			holder.iv_New.setVisibility(View.VISIBLE);
			if(InstallDate != null){
				if (date.before(InstallDate)) {
					holder.iv_New.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

}
