/*
 * Home screen grid. It reads menu entries from a string-array resource, shows them in a MyGridView
 * through IndexGridViewAdapter, and opens a screen for the tapped entry. Taps are dispatched by
 * the entry's title. Most entries open M05_MainActivity with a "bj" extra naming the mode and
 * close this screen; the favourites entry opens D04_FavoritesActivity and keeps this screen open.
 * The back key asks for confirmation and, if confirmed, sets a flag on the application object and
 * ends the process.
 */
package com.example.hisenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.example.hisenses.adapter.IndexGridViewAdapter;
import com.example.info.GridMenu;
import com.zalmevik.yzbus.R;
import com.zxing.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class E01_IndexActivity extends Activity{
	
	private List<GridMenu> dataList;

	private MyGridView  indexGridView; 
	private IndexGridViewAdapter indexGridViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// dataList must be built before init hands it to the adapter.
		getIndexGridItemList();
		init();
	}
	
	/**
	 * Each array entry must have the form "icon|title|key". An entry that splits into any other
	 * number of parts is skipped, so the grid can be shorter than the array. The icon name is
	 * resolved to a drawable id at runtime, and a name that is not found gives 0.
	 */
	public void getIndexGridItemList() { 
        dataList = new ArrayList<GridMenu>(); 
        String[] gridItems = getResources().getStringArray(R.array.index_grid_item); 
        for(int i=0;i<gridItems.length;i++){ 
               String[] values = gridItems[i].split("\\|"); 
               if(values.length==3){ 
                   GridMenu item = new GridMenu(); 
                   int iconResId= getResources().getIdentifier(values[0].toString(), "drawable", getPackageName());
                   item.setIcon(iconResId);
                   item.setTitle(values[1]); 
                   item.setKey(values[2]); 
                   dataList.add(item); 
               } 
         } 
  } 
	
	
	private void init() {
		indexGridView = (MyGridView) findViewById(R.id.gridview);
		indexGridViewAdapter = new IndexGridViewAdapter(this, dataList, R.layout.index_grid_view_item);
		indexGridView.setAdapter(indexGridViewAdapter);
		
		indexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
             @Override 
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	 // Depends on IndexGridViewAdapter returning a GridMenu from getItem; otherwise
            	 // the cast throws.
            	 GridMenu menu=(GridMenu) parent.getItemAtPosition(position);
            	 System.out.println("得到的可以string是::::::"+menu.getKey());
            	// Matching uses the displayed title text, so these literals must equal the titles
            	// in the array resource. A title with no matching branch does nothing.
            	if(menu.getTitle().equals("到站查询")){
            		Intent intent = new Intent(E01_IndexActivity.this, M05_MainActivity.class);
                    intent.putExtra("bj", "daozhan");
                    startActivity(intent);
                    finish();
            	}else if(menu.getTitle().equals("线路查询")){
            		Intent intent = new Intent(E01_IndexActivity.this, M05_MainActivity.class);
                    intent.putExtra("bj", "xianlu");
                    startActivity(intent);
                    finish();
            	}else if(menu.getTitle().equals("常乘线路")){
  
            		Intent intent = new Intent(E01_IndexActivity.this, D04_FavoritesActivity.class);
                    startActivity(intent);
            	}else if(menu.getTitle().equals("站点查询")){
            		Intent intent = new Intent(E01_IndexActivity.this, M05_MainActivity.class);
                    intent.putExtra("bj", "zhandian");
                    startActivity(intent);
                    finish();
            	}else if(menu.getTitle().equals("车辆查询")){
            		Intent intent = new Intent(E01_IndexActivity.this, M05_MainActivity.class);
                    intent.putExtra("bj", "cheliang");
                    startActivity(intent);
                    finish();
            	}else if(menu.getTitle().equals("公交公告")){
            		Intent intent = new Intent(E01_IndexActivity.this, M05_MainActivity.class);
                    intent.putExtra("bj", "gonggao");
                    startActivity(intent);
                    finish();
            	}
             	
             }
		
      }); 
}
	
	
	/**
	 * Returns false for every key without calling super. For the back key it only shows the
	 * dialog, and any exit happens inside listener.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		   
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
		    
		    AlertDialog isExit = new AlertDialog.Builder(this).create();
		    
		    isExit.setTitle("系统提示");
		   
		    isExit.setMessage("确定要退出吗");
		   
		    isExit.setButton("确定", listener);
		    
		    isExit.setButton2("取消", listener);
		    
		    isExit.show();
		    
		   }
		   
		   return false;
		  }
	
	/**
	 * Shared by both dialog buttons; which tells them apart.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		   
		   public void onClick(DialogInterface dialog, int which) {
		    
		    switch (which) {
		    
		    case AlertDialog.BUTTON_POSITIVE:// "确定"按钮退出程序
		  	   
		     ((M00_BMapApiDemoApp) getApplicationContext()).setAllRoute_GOT(true);
		     // The flag is set on the application object before System.exit ends the process. This
		     // requires the application class to be M00_BMapApiDemoApp, or the cast throws.
		     System.exit(0);

		     break;
		    
		    case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
		    
		     break;
		    
		    default:
		    
		     break;
		    
		    }
		   
		   }

		 };
}
