/*
 * Displays one news item whose title, body and id arrive as intent extras, and marks that item as
 * read through NewsService. An HTML body is rendered in a WebView, while a hidden TextView keeps
 * its tag-stripped text. A plain body goes straight into the TextView. That text is what sharing
 * and favouriting use. A bottom-bar menu offers share, feedback and tips, plus a favourite entry
 * that is left out when MessageService reports the item already saved.
 */
package com.example.hisenses;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.service.MessageService;
import com.example.service.NewsService;
import com.example.tools.MenuAdapter;
import com.example.tools.T;
import com.example.tools.Utils;
import com.zalmevik.yzbus.R;

public class D030_NewsConActivity extends AbActivity{

	private Context _Context;
	private TextView title; 
    private TextView con2; 
    /**
     * WebView used only when the contentHtml extra is non-empty.
     */
    private WebView con;
    private PopupWindow popupWindow;
	private View parent;
	/**
	 * News id from the intent, used to mark the item read and to check or save the favourite.
	 */
	private String idstr;
	
	/**图片**/ 
	private int[] images = {R.drawable.share,R.drawable.feedback_gray,R.drawable.tips,R.drawable.favorites_gray}; 
	/**
	 * Same as images minus the favourite icon, used when the item is already a favourite.
	 * Positions 0 to 2 match in both arrays, so the switch indices hold either way.
	 */
	private int[] images2 = {R.drawable.share,R.drawable.feedback_gray,R.drawable.tips}; 
	/**名字**/                                                                                                                                                              
	private String[] names = {"分享","意见反馈","小贴士","收藏"};
	private String[] names2 = {"分享","意见反馈","小贴士"};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _Context = this;
        setAbContentView(R.layout.activity_news_con);
        // 获取标题栏
        mAbTitleBar = this.getTitleBar();
        
        title = (TextView)this.findViewById(R.id.info_con_textView1);
        title.setText(this.getIntent().getStringExtra("title"));
        con2 = (TextView)this.findViewById(R.id.info_con_textView2);
        con = (WebView)this.findViewById(R.id.info_con_textView3);
        
        // A null or empty contentHtml selects the plain content extra and hides the WebView.
        // Otherwise the HTML is rendered and con2 is hidden but still filled.
        if(this.getIntent().getStringExtra("contentHtml") == null || "".equals(this.getIntent().getStringExtra("contentHtml"))){
        	con2.setText(this.getIntent().getStringExtra("content").toString());
	        con.setVisibility(View.GONE);          
        }else{
        	con.loadDataWithBaseURL("",this.getIntent().getStringExtra("contentHtml").toString(), "text/html", "utf-8",null);
        	// Html.fromHtml strips the markup, so con2 keeps plain text for sharing and
        	// favouriting even while hidden.
        	con2.setText(android.text.Html.fromHtml(this.getIntent().getStringExtra("contentHtml")).toString().trim());
	        con2.setVisibility(View.GONE);   
        }
        idstr =this.getIntent().getStringExtra("id");
        NewsService service = new NewsService();
        // The item is marked read as soon as the screen opens.
        service.setRead(_Context, idstr);
        mAbTitleBar.setVisibility(View.GONE);
        addBottomBar();
	}
	
	/**
	 * 添加底部栏.
	 */
	private void addBottomBar() {
		mAbBottomBar.setVisibility(View.VISIBLE);
		 
        View view = mInflater.inflate(R.layout.bottom_bar,null);
        ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);        
        btnMenu.setOnClickListener(new View.OnClickListener()  
        {  
			@Override
			public void onClick(View v) { 
				// 引入窗口配置文件			
				View view = D030_NewsConActivity.this.getLayoutInflater().inflate(R.layout.popwindow, null);  
				view.setOnClickListener(new View.OnClickListener() { //空白处关闭
					
					@Override
					public void onClick(View v) {
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					}
				});
				//用gridview替代
				GridView gridView = (GridView) view.findViewById(R.id.gridView); 
        		MessageService service = new MessageService();
        		// The favourite check runs on every menu click, so after saving, the next menu
        		// shows the three-item list.
        		if(service.IsFavouriteNews(_Context, idstr)){
        			gridView.setAdapter(new MenuAdapter().getAdapter(D030_NewsConActivity.this,images2,names2));
        		}
        		else{
        			gridView.setAdapter(new MenuAdapter().getAdapter(D030_NewsConActivity.this,images,names));
        		}
				gridView.setOnItemClickListener(new GridItemClickListener());
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);  
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());  
				popupWindow.setAnimationStyle(R.style.animation);
	            parent = mInflater.inflate(R.layout.list_pop, null);
	            // 在屏幕底部居中显示
	            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}  
        }); 
        
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);        
        btnBack.setOnClickListener(new View.OnClickListener()  
        {  
			@Override
			public void onClick(View v) { 
				D030_NewsConActivity.this.finish();
			}  
        }); 
        
        mAbBottomBar.setBottomView(view);
        
	}
	
	/**
	 * 窗口关闭监听事件.
	 */	
	public void BtnCloseOnClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}	
	
	/**
     * 菜单项点击监听器
     */
    private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(popupWindow.isShowing()){
				switch (position) {				
				case 0://分享
					// Shares con2's text, which both content branches in onCreate fill.
					Utils.showShare(_Context,false,con2.getText().toString());
					break;
				case 1://意见反馈
					// Feedback tag embeds the news title taken from the intent.
					Utils.showFeedback(_Context,"#对" + D030_NewsConActivity.this.getIntent().getStringExtra("title") + "的意见#：");
					break;
				case 2:
					// Tips come from the tipsnewscon string-array resource.
					Utils.showNote(_Context,R.array.tipsnewscon);
					break;
				case 3:
					MessageService service = new MessageService();
					// Saves id, title, plain text and the time extra. Position 3 exists only in
					// the four-item menu, so an already-saved item cannot be saved again from
					// here.
					service.saveFavouriteNews(_Context, idstr, D030_NewsConActivity.this.getIntent().getStringExtra("title"), con2.getText().toString(), D030_NewsConActivity.this.getIntent().getStringExtra("time"));
					T.showLong(getApplicationContext(), "收藏成功");
					break;
				default:
					break;			
				}
				popupWindow.dismiss();//关闭
			}
		}
    }    

}
