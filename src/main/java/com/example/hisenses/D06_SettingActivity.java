/*
 * Hosts the settings screen. It stores voice, vibration, refresh-interval, nearby-distance,
 * map-mode and ringtone choices in separate SharedPreferences files, and manages two offline map
 * files. onCreate must call initUI first, because getDate and setListener use the views that
 * initUI looks up. Map downloads are queued through the platform DownloadManager from the download
 * button. The button states are rebuilt in onResume from the exact byte lengths of the files on
 * disk. A second path uses an AbFileDownloader per file, chained by the progress listener, with
 * downloafIndex as the shared cursor into mDownFileList.
 */
package com.example.hisenses;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.download.AbDownloadProgressListener;
import com.ab.download.AbDownloadThread;
import com.ab.download.AbFileDownloader;
import com.ab.download.DownFile;
import com.ab.download.DownFileDao;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.example.tools.MessageBox;
import com.example.tools.T;
import com.zalmevik.yzbus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class D06_SettingActivity extends AbActivity {
	
	public static final int connectOut = 12000;
	public static final int getOut = 60000;
	public static final int timeOut = 12000;
	/**恢复重新下载*/
	public static final int undownLoad = 0;
	/**下载完成*/
	public static final int downloadComplete = 1;
	/**下载中，可以停止*/
	public static final int downInProgress = 2;
	/**下载停止*/
	public static final int downLoadPause = 3;
	/**进度条*/
	ProgressBar received_progress;
	/**进度条描述*/
	TextView progressBarDesc;
	/**进度条下载大小*/
	TextView received_progress_number;
	/**进度条下载进度*/
	TextView received_progress_percent;
	/**设置参数：0：不刷新，1：5秒刷新一次，2：10秒刷新一次，3：15秒刷新一次，4：30秒刷新一次*/
	private SharedPreferences sharedPreferences_voice,sharedPreferences_shock,sharedPreferences_dis,sharedPreferences_flashTime,sharedPreferences_mapmode;
	private Context _Context;
	private SharedPreferences.Editor editor1,editor2,editor3,editor4,editor5;
	private ProgressBar bar = null;
	/**
	 * Running downloaders keyed by download URL. StartDownload adds them; pausing and
	 * releaseThread stop them through their flags.
	 */
	private HashMap<String, AbFileDownloader> mFileDownloaders = null;
	private String[] refreshLabels= {"不刷新", "5秒", "10秒", "15秒","30秒"};
	private String[] distanceLabels= {"100米", "200米", "500米", "1000米","1500米","2000米","2500米"};
	private DownFileDao mDownFileDao = null;
	private CheckBox cb1 ;
	private CheckBox cb2 ; 
	private Spinner sp1;
	private Spinner sp2;
	private EditText text;
	private TextView textView;
	private TextView tv_setup_ring;
	TextView btnDownload;
	TextView btnDelOfflineMap;
	CheckBox checkBoxStart;
	
	/**
	 * Holds the base map file and then the regional file, in that order. downloafIndex and the
	 * "(n/2)" progress text depend on this order.
	 */
	List<DownFile> mDownFileList = new ArrayList<DownFile>();
	
	/**下载文件总数*/
	int downloadFileCount = 2;
	/**正在下载任务序号*/
	int downloafIndex = 0;
	/**正在下载文件*/
	DownFile mDownFile;
	private static final int OPEN_SELECT_RING = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_Context = this;
		//设置布局
		this.setAbContentView(R.layout.activity_setting);
		mDownFileDao = DownFileDao.getInstance(this);
		mFileDownloaders = new HashMap<String, AbFileDownloader>();
		mAbTitleBar = this.getTitleBar();
		
		//设置是否已经设置语音
		sharedPreferences_voice = getSharedPreferences("isVoiceOP", Context.MODE_PRIVATE);
		//设置是否已经设置震动	
		sharedPreferences_shock = getSharedPreferences("isShockOP", Context.MODE_PRIVATE);
		//设置周边范围
		sharedPreferences_dis = getSharedPreferences("zhoubian", Context.MODE_PRIVATE);
		sharedPreferences_mapmode = getSharedPreferences("mapmode", Context.MODE_PRIVATE);
		editor1 = sharedPreferences_voice.edit();
		editor2 = sharedPreferences_shock.edit();
		editor4 = sharedPreferences_dis.edit();
		editor5 = sharedPreferences_mapmode.edit();
		
		// The refresh setting lives in its own preferences file under key "HowLong". It stores the
		// spinner position (0 to 4), not a number of seconds.
		sharedPreferences_flashTime = getSharedPreferences("perLong", Context.MODE_PRIVATE);
		editor3 =   sharedPreferences_flashTime.edit();
		
		// initUI sets the download directory and assigns cb1, cb2, sp1 and sp2. getDate and
		// setListener would dereference null fields if they ran before it.
		initUI();
		
		// The check boxes are restored before setListener attaches their listeners, so loading
		// saved values writes nothing back.
		getDate();
		setListener();
		mAbTitleBar.setVisibility(View.GONE);
		
		
	}
	/**添加地图文件*/
	private void initDownFileList(){
		mDownFileList.clear();
		DownFile mDownFile3 = new DownFile();
        mDownFile3.setName("base.pvf");
        mDownFile3.setPakageName("");
        mDownFile3.setDescription("图吧地图");	
        mDownFile3.setState(undownLoad);
        // The base URL comes from a system property with a built-in fallback. The download URL
        // doubles as the database key, so it must match the one used when the record was saved.
        mDownFile3.setDownUrl(System.getProperty("yzbus.map", "http://203.0.113.10/") + "base.pvf");
        mDownFile3.setSuffix(".pvf");	
        mDownFileList.add(mDownFile3);
		
        DownFile mDownFile1 = new DownFile();
        mDownFile1.setName("jiangsu.pvf");
        mDownFile1.setDescription("图吧地图");
        mDownFile1.setPakageName("");	
        mDownFile1.setState(undownLoad);
        mDownFile1.setDownUrl(System.getProperty("yzbus.map", "http://203.0.113.10/") + "jiangsu.pvf");
        mDownFile1.setSuffix(".pvf");
        mDownFileList.add(mDownFile1);

        // tempIndex1 is the 1-based position of the current entry. tempIndex2 keeps the first
        // position whose record says complete but whose file is gone.
        int tempIndex1 = 0;
        int tempIndex2 = 0;
        // The loop variable shadows the mDownFile field, so the field is not touched here.
        for(DownFile mDownFile : mDownFileList)
        {
        	tempIndex1++;
        	DownFile mDownFileT = mDownFileDao.getDownFile(mDownFile.getDownUrl());
        	// The path depends on the directory set by AbFileUtil.setDownPathFileDir in initUI,
        	// which runs before this method.
        	File saveFile = new File((this.getExternalFilesDir(null).getPath()) + File.separator + AbFileUtil.getDownPathFileDir()+mDownFile.getName());
        	if(mDownFileT!=null){
        		mDownFile = mDownFileT;
        		// A record counts as complete only when its downloaded and total lengths are equal
        		// and nonzero, so a record with both at zero is treated as paused.
        		if(mDownFile.getDownLength() == mDownFile.getTotalLength() && mDownFile.getTotalLength()!=0){
        			mDownFile.setState(downloadComplete);
        			//判断文件是否存在
        			if(saveFile.exists()){
        				downloafIndex++;
        				continue;
        			}else{
        				if(tempIndex2 == 0){
        					tempIndex2 = tempIndex1;
        				}
            			// The record claims completion but the file is missing. The record is
            			// dropped so the file will be fetched from scratch.
            			mDownFileDao.delete(mDownFile.getDownUrl());
                		
            			mDownFile.setState(undownLoad);
        			}
        		}else{
        			mDownFile.setState(downLoadPause);
        			if(saveFile.exists()){
        				downloafIndex++;
        			}
        		}
        	}else
        	{
        		mDownFile.setState(undownLoad);
        		if(saveFile.exists()){
    				downloafIndex++;
    			}
        	}
        }
        
        // Pulls the cursor back to the first missing-but-recorded file, so a later file on disk
        // cannot skip over it.
        if(downloafIndex>tempIndex2 && tempIndex2 >0){
        	downloafIndex = tempIndex2;
        }
        
        // Both files present: only the delete option is offered. Otherwise only the download
        // button shows.
        if(downloafIndex >1){
        	btnDownload.setVisibility(View.GONE);
			checkBoxStart.setVisibility(View.GONE);
			btnDelOfflineMap.setVisibility(View.VISIBLE);           
        }else{
        	btnDownload.setVisibility(View.VISIBLE);
			checkBoxStart.setVisibility(View.GONE);
			btnDelOfflineMap.setVisibility(View.GONE);
        }
	}

    /**
     * 开始下载某一个文件
     */
    public void StartDownload(){
    	
    	// Both files are already accounted for, so indexing the two-entry list further would go
    	// out of bounds.
    	if(downloafIndex > 1) return;
    	
    	// Needs mounted external storage because files are saved under getExternalFilesDir.
    	if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToast("没找到存储卡！");
		} else {
    		mDownFile = mDownFileList.get(downloafIndex);
    		//点击了下载按钮或者重新下载按钮
    		if(mDownFile.getState() == downLoadPause || mDownFile.getState() == undownLoad){
    			mDownFile.setState(downInProgress);   			
    			AbThread mAbHttpThread = new AbThread();
    			AbTaskItem item = new AbTaskItem();
    			item.listener = new AbTaskListener() {			
    				@Override
    				public void update() {

    				}		
    				@Override
    				public void get() {
    					try {
    						int totalLength = AbFileUtil.getContentLengthFormUrl(mDownFile.getDownUrl());
    						mDownFile.setTotalLength(totalLength);
    						AbFileDownloader loader = new AbFileDownloader(D06_SettingActivity.this, mDownFile,1);
    						// Registered before download begins, so the listener can find this
    						// downloader by URL when the size reaches the total.
    						mFileDownloaders.put(mDownFile.getDownUrl(), loader);
    						loader.download(mDownloadProgressListener);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					
    				}
    			};
    			mAbHttpThread.execute(item);
    		//下载完成
    		}else if(mDownFile.getState() ==downloadComplete){
    			mDownFile.setState(undownLoad);
    		//点击了暂停按钮
    		}else if(mDownFile.getState() ==downInProgress){
    			// Pausing resets the state to unstarted rather than paused, so the next call
    			// starts a new fetch.
    			mDownFile.setState(undownLoad);
    			final AbFileDownloader mFileDownloader = mFileDownloaders.get(mDownFile.getDownUrl());
    			if (mFileDownloader != null){
    				mFileDownloader.setFlag(false);
    				AbDownloadThread mDownloadThread = mFileDownloader.getThreads();
    				if (mDownloadThread != null){
    					mDownloadThread.setFlag(false);
    					// The map entry is removed only when a download thread exists. Otherwise
    					// the stopped downloader stays in the map, where releaseThread will flag
    					// it again.
    					mFileDownloaders.remove(mDownFile.getDownUrl());
    				}
    			}
    		}
    	}
    	
    }
    
	//系统返回键，退出此activity所用方法// 
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// The "暂停" label or a partly fetched, not-yet-complete file makes back ask for
		// confirmation. Returning false keeps the activity open until backlistener calls finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			//停止下载，根据需求定位		
			if(btnDownload.getText().equals("暂停"))
			{			
		        MessageBox messageBox =new MessageBox();
		        messageBox.ShowMessage(this, "询问", "退出系统设置，离线地图下载将被终止，已下载的数据不会被保留，您确定要离开吗？", "确定", "取消",backlistener);	        
		        
		        return false;
			}				
			else if(mDownFile!=null && mDownFile.getTotalLength() > 0 && btnDelOfflineMap.getVisibility() != View.VISIBLE)
			{
		        MessageBox messageBox =new MessageBox();
		        messageBox.ShowMessage(this, "询问", "退出系统设置，  已下载的数据不会被保留，您确定要离开吗？", "确定", "取消",backlistener);	        	
		        
		        return false;
			}
		}
        return super.onKeyDown(keyCode, event); 
	}
	
	//退出时调用
	@Override
	public void finish()
	{
		super.finish();
        // Runs after super.finish, so any exit path, including the confirm dialog, signals every
        // running downloader to stop.
        releaseThread();
	}
	
	//停止下载线程
	public void releaseThread(){
		Set<Map.Entry<String, AbFileDownloader>> entrySet = mFileDownloaders.entrySet();
		Iterator<Map.Entry<String, AbFileDownloader>> it = entrySet.iterator();
		while(it.hasNext()){
			Map.Entry<String, AbFileDownloader> e = it.next();  
			final AbFileDownloader mFileDownloader = e.getValue();
			if (mFileDownloader != null){
				mFileDownloader.setFlag(false);
				final AbDownloadThread mDownloadThread = mFileDownloader.getThreads();
				if (mDownloadThread != null){
					mDownloadThread.setFlag(false);
				}
			}
		}
	}

	/**
	 * 返回
	 */
	ImageButton back;
	private void setListener(){
		
		back = (ImageButton)findViewById(R.id.back_btn);
		
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//停止下载，根据需求定位
				if(btnDownload.getText().equals("暂停"))
				{			
			        MessageBox messageBox =new MessageBox();
			        messageBox.ShowMessage(D06_SettingActivity.this, "询问", "退出系统设置，离线地图下载将被终止，已下载的数据不会被保留，您确定要离开吗？", "确定", "取消",backlistener);  	        	
				}	
				else if(mDownFile!=null && mDownFile.getTotalLength() > 0 && btnDelOfflineMap.getVisibility() != View.VISIBLE)
				{
			        MessageBox messageBox =new MessageBox();
			        messageBox.ShowMessage(D06_SettingActivity.this, "询问", "退出系统设置，  已下载的数据不会被保留，您确定要离开吗？", "确定", "取消",backlistener);        
				}else
				{
					finish();
	                overridePendingTransition(
	                        android.R.anim.fade_in,
	                       android.R.anim.fade_out);
				}
			}
			
		});
		
	    cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored under the same key name as its preferences file; other screens read
				// "isVoiceOP" from it.
				if(isChecked){			
					editor1.putBoolean("isVoiceOP", true);
				}else{
					editor1.putBoolean("isVoiceOP", false);
				}
				editor1.commit();						
			}
		});
	    
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			 @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editor2.putBoolean("isShockOP", true);
				}else{
					editor2.putBoolean("isShockOP", false);
				}
				editor2.commit();					
			}
		});
	
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Saves the position 0 to 4, which matches refreshLabels. For example, position 2
				// means the "10秒" label.
				editor3.putInt("HowLong", position);
				editor3.commit();
				switch (position) {
				case 0:
					
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Saves the distance position 0 to 6, which indexes distanceLabels. For example,
				// position 3 means the "1000米" label.
				editor4.putInt("whatDis", position);
				editor4.commit();	
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Confirm handler for clearing offline maps. It deletes each entry's database record and file,
	 * then rebuilds the list so the buttons return to the download state.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){


		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:// "确认"按钮清除离线地图文件
				
				for(DownFile mDownFile : mDownFileList)
		        {
		            mDownFileDao.delete(mDownFile.getDownUrl());
		            File mFile=new File((getExternalFilesDir(null).getPath()) + File.separator + AbFileUtil.getDownPathFileDir()+mDownFile.getName());
		            try{
			            mFile.delete();
		            }catch (Exception e) {	           
		            	T.showLong(getApplicationContext(), "文件正在使用，请重新启动程序后重试删除！");
					}
		        
		            
		        }
				// Reset before initDownFileList because that method only increments the counter.
				downloafIndex = 0;
				  initDownFileList();
				btnDownload.setText("下载");
				btnDownload.setVisibility(View.VISIBLE);
				checkBoxStart.setChecked(false);
				checkBoxStart.setVisibility(View.GONE);
				btnDelOfflineMap.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}	
	};
	
	/**
	 * Confirm handler for leaving while a download is pending. Only the positive button closes the
	 * screen.
	 */
	DialogInterface.OnClickListener backlistener = new DialogInterface.OnClickListener(){


		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:// "确认"按钮退出设置
				finish();            
				break;
			default:
				break;
			}
		}	
	};
	
	/**
	 * 获取需要的参数
	 */
	private void getDate(){
		if(sharedPreferences_voice.getBoolean("isVoiceOP", false)){
			cb1.setChecked(true);
		}else{
			cb1.setChecked(false);
		}
		// Vibration defaults to on and voice defaults to off when nothing has been saved yet.
		if(sharedPreferences_shock.getBoolean("isShockOP", true)){
			cb2.setChecked(true);
		}else{
			cb2.setChecked(false);
		}
		// Defaults are positions 2 and 3, shown as "10秒" and "1000米". The saved values are indexes
		// and must stay within the adapter counts of 5 and 7.
		sp1.setSelection(sharedPreferences_flashTime.getInt("HowLong", 2));
		sp2.setSelection(sharedPreferences_dis.getInt("whatDis", 3));
	}


	private void initUI(){

		// Must run before initDownFileList at the end of this method, since that method builds its
		// file paths from this directory.
		AbFileUtil.setDownPathFileDir("mapbar/mlwdemo/cn/");
		
		received_progress = (ProgressBar)this.findViewById(R.id.received_progress);
		
		received_progress_number = (TextView)this.findViewById(R.id.received_progress_number);
		
		received_progress_percent = (TextView)this.findViewById(R.id.received_progress_percent);
		progressBarDesc = (TextView)this.findViewById(R.id.progressBarDesc);
		tv_setup_ring=(TextView)findViewById(R.id.tv_setup_ring);
		//设置铃声
		tv_setup_ring.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.setType("audio/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// The chosen audio URI comes back in onActivityResult under OPEN_SELECT_RING.
					startActivityForResult(intent, OPEN_SELECT_RING);		
				 }
				});
		
		checkBoxStart = (CheckBox)this.findViewById(R.id.checkBoxStart);
		// The listener is attached before the saved state is applied below, so restoring the box
		// rewrites the same value to "mapmode".
		checkBoxStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){			
					editor5.putBoolean("mapmode", true);
				}else{
					editor5.putBoolean("mapmode", false);
				}
				editor5.commit();
				
			}
			
		});
		//设置复选框的状态
		if(sharedPreferences_mapmode.getBoolean("mapmode", false)){
			
			checkBoxStart.setChecked(true);
			
		}else{
			
			checkBoxStart.setChecked(false);
		}
		
		
		
		btnDelOfflineMap = (TextView)this.findViewById(R.id.btnDelOfflineMap);
		btnDelOfflineMap.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
		        MessageBox messageBox =new MessageBox();
		        messageBox.ShowMessage(D06_SettingActivity.this, "询问", "确定要清除离线地图数据文件吗？", "确定", "取消",listener); //点击后弹出对话框

			}
		});
		
		//下载按钮事件
		btnDownload = (TextView)this.findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				
				// This directory must match both the DownloadManager destination and the directory
				// set at the top of initUI, or finished files would not be found.
				String path= getExternalFilesDir(null).getPath() + "/" + "mapbar/mlwdemo" + "/" + "cn";
				
				File mFile1=new File(path,"base.pvf");
				File mFile2=new File(path,"jiangsu.pvf");
				
				// A file counts as finished only when its length equals this exact byte count. Any
				// other length, including a partial download, fails the check.
				if(mFile1.exists() && mFile1.length() == 1335491 )
				{
					if(mFile2.exists() && mFile2.length() == 28279744)
					{						
						// Only a button already reading "下载中..." is switched to the finished
						// state. This lets a tap refresh the screen once both queued downloads
						// have landed.
						if(btnDownload.getText().equals("下载中...") && btnDownload.getVisibility() == View.VISIBLE)
						{
							btnDownload.setVisibility(View.GONE);
							btnDownload.setText("下载完毕");
							checkBoxStart.setVisibility(View.GONE);
							btnDelOfflineMap.setVisibility(View.VISIBLE);	
						}
					}					
				}
				
				// Only the idle label enqueues work, so repeated taps while downloading start
				// nothing new.
				if(btnDownload.getText().equals("下载")){
					
					btnDownload.setText("下载中...");
					DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					// Only absent files are queued. A file that exists but is short is left to the
					// download already queued for it.
					if(!mFile1.exists())
					{
					    Uri uri1 = Uri.parse(System.getProperty("yzbus.map", "http://203.0.113.10/") + "base.pvf");				     
					    DownloadManager.Request request1 = new DownloadManager.Request(uri1);					    
					    request1.setDestinationInExternalFilesDir(_Context, "mapbar/mlwdemo/cn", "base.pvf");
					    request1.setDescription("离线地图包1（1MB）下载");
					    request1.setMimeType("application/com.example.hisenses.file"); 
					    request1.allowScanningByMediaScanner();
					    request1.setVisibleInDownloadsUi(true);
					    
					    long refernece = dManager.enqueue(request1);
					    //把当前下载的ID保存起来
					    SharedPreferences sPreferences = getSharedPreferences("downloadcomplete1", Context.MODE_PRIVATE);
					    // The DownloadManager id and a downloading flag are kept in a per-file
					    // preferences file, so the download can be matched later.
					    sPreferences.edit().putLong("refernece", refernece).commit();
					    sPreferences.edit().putLong("downloading", 1).commit();
					}
					
					if(!mFile2.exists())
					{
					    Uri uri2 = Uri.parse(System.getProperty("yzbus.map", "http://203.0.113.10/") + "jiangsu.pvf");
					    DownloadManager.Request request2 = new DownloadManager.Request(uri2);
					    request2.setDestinationInExternalFilesDir(_Context, "mapbar/mlwdemo/cn", "jiangsu.pvf");
					    request2.setDescription("离线地图包2（26MB）下载");
					    request2.setMimeType("application/com.example.hisenses.file"); 
					    request2.allowScanningByMediaScanner();
					    request2.setVisibleInDownloadsUi(true);
					    
					    long refernece2 = dManager.enqueue(request2);
					    //把当前下载的ID保存起来
					    SharedPreferences sPreferences2 = getSharedPreferences("downloadcomplete2", Context.MODE_PRIVATE);
					    sPreferences2.edit().putLong("refernece", refernece2).commit();
					    sPreferences2.edit().putLong("downloading", 1).commit();
					}
				}
			}
			
		});	
		


		initDownFileList();
		
		cb1 = (CheckBox) findViewById(R.id.checkBox21);		
		cb2 = (CheckBox) findViewById(R.id.checkBox22);		
		sp1 = (Spinner) findViewById(R.id.spinner23);
		sp2 = (Spinner) findViewById(R.id.spinner31);
		
		// Each row is a fresh horizontal layout holding one text view. convertView is not reused.
		// getCount must equal the label array length, or getView would index past the array.
		sp1.setAdapter(new BaseAdapter()
        {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//创建线性布局器对象
				LinearLayout ll = new LinearLayout(D06_SettingActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv = new TextView(D06_SettingActivity.this);
				tv.setText(refreshLabels[position]);
				tv.setTextSize(17);	
				ll.setPadding(10, 10, 10, 10);
				ColorStateList csl=getBaseContext().getResources().getColorStateList(R.color.fontcolor);
				tv.setTextColor(csl);
				ll.addView(tv);
				return ll;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public int getCount() {
				return 5;
			}
		});
			
		sp2.setAdapter(new BaseAdapter()
        {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//创建线性布局器对象
				LinearLayout ll = new LinearLayout(D06_SettingActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv = new TextView(D06_SettingActivity.this);
				tv.setText(distanceLabels[position]);
				tv.setTextSize(17);	
				ColorStateList csl=getBaseContext().getResources().getColorStateList(R.color.fontcolor);
				tv.setTextColor(csl);
				ll.setPadding(10, 10, 10, 10);
				ll.addView(tv);
				return ll;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public int getCount() {
				return 7;
			}
		});

	}

	@Override
	public void onResume() {

		SharedPreferences sPreferences1 = getSharedPreferences("downloadcomplete1", Context.MODE_PRIVATE);
		SharedPreferences sPreferences2 = getSharedPreferences("downloadcomplete2", Context.MODE_PRIVATE);
		
		long downloading1 = sPreferences1.getLong("downloading", 0);	
		long downloading2 = sPreferences2.getLong("downloading", 0);
		
		String path= getExternalFilesDir(null).getPath() + "/" + "mapbar/mlwdemo" + "/" + "cn";
		File mFile1=new File(path,"base.pvf");
		File mFile2=new File(path,"jiangsu.pvf");
		
		
		if((mFile1.exists() && mFile1.length() != 1335491) || (mFile2.exists() && mFile2.length() != 28279744))
		{
			btnDownload.setVisibility(View.VISIBLE);
			btnDownload.setText("下载中...");
			checkBoxStart.setVisibility(View.GONE);	
			btnDelOfflineMap.setVisibility(View.GONE);	
		}else if(mFile1.exists() && mFile1.length() == 1335491 && mFile2.exists() && mFile2.length() == 28279744)
		{
			btnDownload.setVisibility(View.GONE);
			btnDownload.setText("下载完毕");
			checkBoxStart.setVisibility(View.GONE);
			btnDelOfflineMap.setVisibility(View.VISIBLE);	
		}
		else
		{
			btnDownload.setVisibility(View.VISIBLE);
			btnDownload.setText("下载");
			checkBoxStart.setVisibility(View.GONE);
			btnDelOfflineMap.setVisibility(View.GONE);	
		}		
		
		super.onResume();
	}
	
	/**
	 * Drives the AbFileDownloader path. It updates the progress views and, once a file is
	 * complete, moves it into place and starts the next entry.
	 */
	final AbDownloadProgressListener mDownloadProgressListener = new AbDownloadProgressListener() {
		
		@Override
		public void onDownloadSize(long size) {	
			if(mDownFile.getTotalLength() != 0){
				// Multiplication is done in long before the cast, so large sizes do not overflow.
				// For example, 7069936 of 28279744 bytes gives 25.
				final int c = (int)(size*100/mDownFile.getTotalLength());     	
				// Posts only when the whole percentage changes, which avoids queuing a runnable
				// for every chunk.
				if(c != received_progress.getProgress()){	
					// View changes are posted through the progress bar so they run on the UI
					// thread.
					received_progress.post(new Runnable() {
						
						@Override
						public void run() {
							progressBarDesc.setText("正在下载("+String.valueOf(downloafIndex+1)+"/"+String.valueOf(downloadFileCount)+")...");
							received_progress.setProgress(c);
							received_progress_percent.setText(c+"%");					
							received_progress_number.setText(AbStrUtil.getSizeDesc(size)+"/"+AbStrUtil.getSizeDesc(mDownFile.getTotalLength()));
						}
					});
				} 
				// Completion is detected by the received size equalling the total fetched in
				// StartDownload.
				if(mDownFile.getTotalLength() == size){   
					mDownFile.setState(downloadComplete);
					AbFileDownloader mFileDownloader = mFileDownloaders.get(mDownFile.getDownUrl());
					
					// Relies on the downloader registered under this URL in StartDownload. The
					// downloaded file is then renamed to the entry's name in the map directory.
					File file=mFileDownloader.getSaveFile();
					
					String path = getExternalFilesDir(null).getPath()+"/mapbar/mlwdemo/cn";
					File mFile=new File(path,mDownFile.getName());
		            // The old copy is deleted first so the rename has a free target.
		            if(mFile.exists()){
		            	try {
							mFile.delete();
							mFile=new File(path,mDownFile.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }       
		            file.renameTo(mFile);
					
					// Advanced before the post, so the posted check sees the new count. Below 2,
					// the next entry is fetched; at 2, the progress views are hidden.
					downloafIndex++;
					received_progress.post(new Runnable() {						
						@Override
						public void run() {
							if(downloafIndex < 2)
							{
								StartDownload();
							}
							else
							{
								received_progress.setVisibility(View.GONE);
								received_progress_number.setVisibility(View.GONE);
								received_progress_percent.setVisibility(View.GONE);
								progressBarDesc.setVisibility(View.GONE);
								btnDownload.setVisibility(View.GONE);
								btnDownload.setText("下载完毕");
								checkBoxStart.setVisibility(View.GONE);
								btnDelOfflineMap.setVisibility(View.VISIBLE);		
							}
						}
					});
				}
			}
		}		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful picks are handled, so data is read only when an item was chosen.
		if(resultCode==RESULT_OK)
		{
			Uri uri=data.getData();
			switch (requestCode) 
			{
			case OPEN_SELECT_RING:	
				//将铃声保存到sharedPreferences中
				SharedPreferences sharedPreferences= getSharedPreferences("VoiceFile", Context.MODE_PRIVATE);
				// Stores the chosen URI as a string in the "VoiceFile" preferences file under the
				// same key.
				sharedPreferences.edit().putString("VoiceFile", uri.toString()).commit();
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
