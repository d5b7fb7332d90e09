/*
 * Lists tips from a string-array resource that the caller picks through the "tipresourceid" extra.
 * Each entry is split on "|": the first part names a drawable used as the row's icon background,
 * and the second part is the body text. Rows are numbered from 1.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.yzbus.R;

public class D10_TipsActivity extends Activity {
	private ListView tipslist;
	private TipsAdapter tipsAda;
	private ImageView back_btn;
	private String[] tipsItems;
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tipswindow);
		tipslist=(ListView)findViewById(R.id.tipslist);
		back_btn=(ImageView)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
		
		getList();

   
		
	}

   
	
	private void getList(){
		
		// The caller must pass a valid array id. The default -1 is not a resource id, and
		// getStringArray throws Resources.NotFoundException for it.
		tipsItems=this.getResources().getStringArray(getIntent().getIntExtra("tipresourceid",-1));
		
		if(tipsItems!=null){
			
		  tipsAda=new TipsAdapter();
		  tipslist.setAdapter(tipsAda);
			
		}
		
	}
	
	class TipsAdapter extends BaseAdapter{
		private LayoutInflater mLayoutInflater = LayoutInflater.from(D10_TipsActivity.this);
		
		@Override
		public int getCount() {

			   return tipsItems == null ? 0 : tipsItems.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView==null)
			{

				convertView = mLayoutInflater.inflate(
						R.layout.item_tips, null);
			}
			TextView icon=(TextView)convertView.findViewById(R.id.iv_icon);
			TextView title=(TextView)convertView.findViewById(R.id.tv_title);
			TextView content=(TextView)convertView.findViewById(R.id.tv_content);
			TextView number=(TextView)convertView.findViewById(R.id.num);
			
			int aa;
			
			// For an entry "name|text", split gives ["name","text"], and getIdentifier looks up
			// drawable "name" in this package; that id becomes the icon background. An entry that
			// starts with "|" has an empty first part and gets background color 0, which is fully
			// transparent.
			if(tipsItems[position].split("\\|")[0]!=null&&!tipsItems[position].split("\\|")[0].toString().equals("")){
			 try {
				 aa=getResources().getIdentifier(tipsItems[position].split("\\|")[0].toString(), "drawable", getPackageName());
				 icon.setText("");
				 icon.setBackgroundResource(aa);
				 
			 }catch (Exception e) {
				}
			}
			else
			{
				aa=0;
				icon.setBackgroundColor(aa);
			}
			
	
				
			// Each entry needs a part after "|"; without one, index 1 is out of bounds.
			content.setText(tipsItems[position].split("\\|")[1].toString());
			
			number.setText(String.valueOf(position + 1));
			
			
			return convertView;
		
		}
		
		
		
	}
	

}
