/*
 * Shows one lost-and-found entry from Intent extras: "GoodsName" becomes the title, and seven
 * other extras are joined by newlines into the body. The library title bar is hidden and replaced
 * by a bottom bar with back and menu buttons. Each press of the menu button builds a new
 * full-screen popup holding a two-item grid for sharing the body text or sending feedback. The
 * popupWindow field always points to the latest popup, and the close handlers act on it.
 */
package com.example.hisenses;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.tools.MenuAdapter;
import com.example.tools.Utils;
import com.zalmevik.yzbus.R;

public class D020_LostConActivity extends AbActivity{
	private TextView title,con;//详细信息
	/**
	 * Parallel to names; the index in both arrays matches the grid position handled in
	 * GridItemClickListener (0 share, 1 feedback).
	 */
	private int[] images = {R.drawable.share, R.drawable.feedback_gray};
	private String[] names = {"分享", "意见反馈"};
	/**
	 * Null until the menu button is first pressed; BtnCloseOnClick and the grid listener read it,
	 * so they need the menu to have opened at least once.
	 */
	private PopupWindow popupWindow;
	private View parent;
	private Context _Context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_lost_con);
		
		// Kept so the nested listener class can pass this activity to Utils.
		_Context = this;
		
		mAbTitleBar = this.getTitleBar();
		//获取布局控件
		title=(TextView)findViewById(R.id.info_con_textView1);
		//传入商品名称
		title.setText(getIntent().getStringExtra("GoodsName"));

		con=(TextView)findViewById(R.id.info_con_textView3);
		//传入商品相应详细信息
		con.setText(getIntent().getStringExtra("RouteName")+"\n"+
				getIntent().getStringExtra("GoodsDescribe")+"\n"+
				getIntent().getStringExtra("LostTime")+"\n"+
				getIntent().getStringExtra("ContactPerson")+"\n"+
				getIntent().getStringExtra("Telephone")+"\n"+
				getIntent().getStringExtra("AddressInfo")+"\n"+
				getIntent().getStringExtra("IsGet"));
		
		//隐藏标题栏，显示底边栏
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();
	}
	private void addBottomBar() {
		mAbBottomBar.setVisibility(View.VISIBLE);
		View view = mInflater.inflate(R.layout.bottom_bar, null);
		
		//弹出菜单
        ImageButton btnMenu = (ImageButton)view.findViewById(R.id.tab_menu);
        btnMenu.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				View contentView = getLayoutInflater().inflate(R.layout.popwindow, null);
	            // Tapping the popup's own background, outside the grid items, closes it.
	            contentView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
	            
	            GridView gridView=(GridView)contentView.findViewById(R.id.gridView);
 	            //准备要添加的数据条目
 	            MenuAdapter menuAdapter = new MenuAdapter();
 	            SimpleAdapter adapter = menuAdapter.getAdapter(D020_LostConActivity.this, images, names);
 	            gridView.setAdapter(adapter); 

 	            gridView.setOnItemClickListener(new GridItemClickListener());

 	            //实例化一个PopupWindow对象 
 	            popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
   
 	            // 需要设置一下此参数，点击外边可消失 
 	            popupWindow.setFocusable(true);
 	            //设置点击窗口外边窗口消失 
 	            popupWindow.setBackgroundDrawable(new BitmapDrawable());
 	            //设置弹出窗体的动画效果
 	            popupWindow.setAnimationStyle(R.style.animation);
 	            
 	            // A fresh inflated view is passed as the parent for showAtLocation; the popup is
 	            // placed at bottom centre with no offset.
 	            parent = mInflater.inflate(R.layout.list_pop, null);
 	            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }});
        
        //返回
        ImageButton btnBack = (ImageButton)view.findViewById(R.id.tab_back); 
        btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				D020_LostConActivity.this.finish();
			}});
		mAbBottomBar.setBottomView(view);
	}
	
	/**
	 * menu关闭
	 * @param v
	 */
	public void BtnCloseOnClick(View v)
	{
		// Closes the current popup only if it is showing.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	private final class GridItemClickListener implements OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id)
        {
        	// Acts only while the popup is visible, and dismisses it after either choice.
        	if(popupWindow.isShowing()){
            	switch (position) {
					case 0:
						String Msg = "失物招领信息\n";
						// The shared text is a fixed heading line followed by the body text shown
						// on screen.
						Msg += con.getText() + "\n";
						Utils.showShare(_Context, false, Msg);
						break;
					case 1:
						Utils.showFeedback(_Context, "#对失物招领的意见#：");
						break;
					default: 
						break;
            	}
            	popupWindow.dismiss();
        	}
        }
	}
}
