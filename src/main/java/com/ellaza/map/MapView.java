/*
 * Hosts an interactive map on an OpenGL surface, acting as its own renderer and touch listener,
 * with a main MapRenderer and an optional small inset renderer configured from layout attributes.
 * The renderers are built on the GL thread when the surface is first created. They ask for redraws
 * through onNeedsDisplay, which only sets a flag. A background thread posts REFRESH every 20 ms,
 * and the Handler then calls requestRender under NativeEnv.SyncObject if the flag is set. Touches
 * go first to a GestureDetector, then to the small map when it is visible, accepts events and
 * contains the first pointer, otherwise to the main map. Subclasses override the empty hooks, and
 * onDestroy must be called to stop the thread and release renderers.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.mapdal.DataCache;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.app.AuthResultListener;
import com.ellaza.navi.app.Navi;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends GLSurfaceView implements GLSurfaceView.Renderer, MapRenderer.Listener, View.OnTouchListener {
	private static final String TAG = "[MapView]";
	/**
	 * Message codes for mHandler: REFRESH runs the redraw check, and any other code, including
	 * IDEL, falls to the default branch and runs cleanup.
	 */
	private static final int REFRESH = 0;
	private static final int IDEL = 1;
	private Context mContext = null;	
	private MapRenderer mMapRenderer = null;	
	private MapRenderer mSmallMapRenderer = null;
	private Rect mSmallViewport = new Rect(0, 0, 0, 0);
	/**
	 * Volatile because it is written from the UI side and read during touch routing; the small map
	 * gets events only while this is true.
	 */
	private volatile boolean mSmallMapRendererEnableRespondEvent = false;
	private boolean mNeedSmallMapRenderer = false;
	private volatile boolean mSmallMapRendererVisiable = false;
	/**
	 * Coalesces redraw requests: renderer listeners set it, and refreshAtNeed clears it, so there
	 * is at most one requestRender per 20 ms tick however many requests arrive.
	 */
	private volatile boolean mNeedRefresh = false;
	private Handler mHandler = null;
	/**
	 * Holds the result of the last onTouchDown; while true, long-press and double-tap hooks are
	 * not fired, so presses on annotations do not trigger them.
	 */
	private volatile boolean mIsPressOnAnnotation  = false;
	private Thread mTimerThread= null;
	/**
	 * Set by the gesture long press and reset on each ACTION_DOWN; while true, ACTION_UP reports
	 * onLongPressUp instead of a touch up to the renderer.
	 */
	private volatile boolean mLongPress = false;
	private Navi mNavi = null;
	private volatile boolean mNeedStop = false;
	/**
	 * Parallel scratch arrays (pointer id, rounded x, rounded y) reused for every renderer touch
	 * call; slot 0 carries the single pointer for down and up events.
	 */
	private int[] mTouchIds = new int[10];
	private int[] mTouchXs = new int[10];
	private int[] mTouchYs = new int[10];	
	/**
	 * Consulted first in onTouch; when it returns true the event is consumed and the renderers
	 * never see it.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
		@Override
		public void onLongPress(MotionEvent e) {
			// Only single-finger long presses away from annotations count; the screen point is
			// converted to world coordinates by the main renderer.
			if(e.getPointerCount() == 1 && !mIsPressOnAnnotation) {
				mLongPress = true;
				if(mMapRenderer != null) {
					Point world = mMapRenderer.screen2World(new PointF(e.getX(0), e.getY(0)));				
					onLongPressDown(world);
				}
			}
		}
		@Override
	    public boolean onDoubleTapEvent(MotionEvent e)
	    {
			// Returning true here makes the detector report the second tap's events as handled, so
			// onTouch returns early for them.
			return true;
	    }
		@Override
	    public boolean onDoubleTap(MotionEvent e)
	    {
			// Adding 0.5 before truncating rounds to the nearest pixel for non-negative
			// coordinates, e.g. 12.6 gives 13 and 12.4 gives 12.
			int x = (int)(e.getX(0) + 0.5);
			int y = (int) (e.getY(0) + 0.5);
			if(!mIsPressOnAnnotation && mMapRenderer != null) {
				Point world = mMapRenderer.screen2World(new PointF(x, y));				
				onDoubleClick(world);
			}
	        return true;
	    }
	});	
	
	public MapView(Context context) {
		super(context);
		init(context);
	}	
	public MapView(Context context, AttributeSet set) {
		super(context, set);
		// Attributes are read with a null namespace; the viewport edges default to 0, giving an
		// empty rect if omitted.
		mNeedSmallMapRenderer = set.getAttributeBooleanValue(null, "smallView", false);
		if(mNeedSmallMapRenderer) {
			mSmallViewport.left = set.getAttributeIntValue(null, "smallViewLeft", 0);
			mSmallViewport.top = set.getAttributeIntValue(null, "smallViewTop", 0);
			mSmallViewport.right = set.getAttributeIntValue(null, "smallViewRight", 0);
			mSmallViewport.bottom = set.getAttributeIntValue(null, "smallViewBottom", 0);			
			mSmallMapRendererEnableRespondEvent = set.getAttributeBooleanValue(null, "smallViewEnableEvent", false);
			mSmallMapRendererVisiable = true;			
		}
		init(context);
	}	
	
	private void init(Context context){		
		mContext = context;
		// setRenderer has to come before setRenderMode, because GLSurfaceView accepts
		// setRenderMode only after a renderer is set.
		setRenderer(this);
		this.setOnTouchListener(this);		
		// Frames are drawn only when requestRender is called, which happens only through
		// refreshAtNeed.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);		
		// Created in the constructor, so it uses that thread's Looper; REFRESH and cleanup run
		// there.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH:		
					// Holds the lock shared with native-side code while a render is requested.
					synchronized (NativeEnv.SyncObject) {
						refreshAtNeed();					
					}
					break;
				default:
					// IDEL is posted from onSurfaceCreated when renderer creation fails.
					cleanup();
					break;
				}
			}
		};
		// Refresh ticker: it sleeps about 20 ms per loop, so there are at most about 50 checks a
		// second. Interrupts are ignored, and only mNeedStop ends the loop.
		mTimerThread = new Thread(){
			@Override
			public void run() {
				while(!mNeedStop){
					try{
						Thread.sleep(20);
					}catch(InterruptedException e){				
					}
					// This second check avoids posting one more REFRESH when a stop was requested
					// during the sleep.
					if(!mNeedStop)
					mHandler.sendEmptyMessage(REFRESH);
				}
			}
		};
		mTimerThread.start();
		// On a failed authorization the view is cleaned up and a RuntimeException is thrown out of
		// the callback.
		mNavi = new Navi(mContext, new AuthResultListener() {			
			@Override
			public void onAuthResult(boolean success, String message) {
				if(!success) {
					cleanup();					
					throw new RuntimeException("No permission to use MapView! Message: " + message);
				}				
			}
		});
		// Any failure in the check or in reading the serial number makes the constructor throw.
		try {
			mNavi.check(NativeEnv.getSerialNumber(),"map");		
		} catch (Exception e) {
			throw new RuntimeException("No permission to use MapView!");
		}
	}

	/**
	 * The stop flag is set and the thread joined before the renderers are released, so no new
	 * REFRESH can be posted afterwards. This may run more than once, from onDestroy, finalize,
	 * IDEL or the auth callback; later runs find the thread finished and the renderers null.
	 */
	private void cleanup(){
		mNeedStop = true;
		try {
			mTimerThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}//wait thread
		if(mHandler != null)
		mNeedRefresh = false;
		if(mSmallMapRenderer != null){
			mSmallMapRenderer.clearAll();
			mSmallMapRenderer = null;
		}
		if(mMapRenderer != null){
			mMapRenderer.clearAll();
			mMapRenderer = null;
		}
		mContext = null;
	}
	
	public MapRenderer getMapRenderer(){
		return mMapRenderer;		 
	}
	public MapRenderer getSmallMapRenderer(){
		return mSmallMapRenderer;		 
	}	
	public void enableSmallViewRespondEvent(boolean enable){
		mSmallMapRendererEnableRespondEvent = enable;
	}
	public Rect getViewRect(){
		Rect rt = new Rect();
		getGlobalVisibleRect(rt);
		return rt;
	}
	/**
	 * Has no effect until the small renderer exists.
	 */
	public void setSmallViewVisiable(boolean  visiable){
		if(mSmallMapRenderer != null && mSmallMapRendererVisiable != visiable)
		mSmallMapRendererVisiable = visiable;
	}
	/**
	 * The rect is copied into the owned mSmallViewport, so later changes to the caller's rect do
	 * not move the inset.
	 */
	public void setSmallViewport(Rect viewport){
		if(mSmallMapRenderer != null && viewport != null){
			mSmallViewport.set(viewport);
			mSmallMapRenderer.setViewport(mSmallViewport, false);
		}
	}
	/**
	 * Returns the internal rect itself, so edits by the caller change touch routing and the
	 * viewport applied in onSurfaceChanged.
	 */
	public Rect getSmallViewport(){
		return mSmallViewport;
	}
	/**
	 * The flag is cleared after requesting, so requests raised during this frame wait for the next
	 * tick.
	 */
	private void refreshAtNeed() {
		if(mNeedRefresh){
			requestRender();
			mNeedRefresh = false;
		}
	}
	
	@Override
	public void onAnnotationClicked(Annotation annotation, int subAnnotationIdx) {
		
	}
	@Override
	public void onAnnotationDeselected(Annotation annotation) {
		
	}
	@Override
	public void onAnnotationSelected(Annotation annotation) {
		
	}
	@Override
	public void onCameraAnimationEnded() {
		
	}
	@Override
	public void onCameraChanged(int mode) {
		
	}
	/**
	 * Only marks the view dirty; the frame is requested on the next timer tick.
	 */
	@Override
	public void onNeedsDisplay() {
		mNeedRefresh = true;
	}
	@Override
	public void onOverlayClicked(Overlay overlay, int subOverlayIdx) {
		
	}
	@Override
	public void onOverlayDeselected(Overlay overlay) {
		
	}
	@Override
	public void onOverlaySelected(Overlay overlay, int lon, int lat) {
		
	}
	@Override
	public void onPoiDeselected(String name, int lon, int lat) {
		
	}
	@Override
	public void onPoiSelected(String name, int lon, int lat) {
		
	}
	@Override
	public void onTileLoadingFinished() {
		
	}
	/**
	 * Old cached data is discarded whenever the check completes, whether or not newer data exists.
	 */
	@Override
	public void onOnlineDataVersionChecked(boolean newOnlineDataExist) {
		DataCache.destroyOldCache();
	}
	
	/**
	 * Hook that receives the small renderer's camera changes; empty by default.
	 */
	public void onSmallViewCameraChanged(int mode) { }

    /**
     * The main map is drawn first so the inset map draws over it.
     */
    public void onDrawFrame(GL10 gl) {
    	if(mMapRenderer != null)
    		mMapRenderer.draw();
	    if (mSmallMapRendererVisiable && mSmallMapRenderer != null)
			mSmallMapRenderer.draw();
    }
    
    /**
     * The main viewport uses the view's own size rather than the width and height arguments; the
     * small map keeps its stored rect.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if(mMapRenderer != null)
        	mMapRenderer.setViewport(new Rect(0, 0, getWidth(), getHeight()));
        if(mSmallMapRenderer != null)
        	mSmallMapRenderer.setViewport(mSmallViewport, false);
    }
    
    /**
     * On the first surface, the renderers are built using the subclass factory or a default
     * MapRenderer over the view's parent-relative bounds. On later surfaces the existing renderers
     * restore their GL state instead.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {   	
			if (mMapRenderer == null) {
				try{  		
					mMapRenderer = createMapRenderer(new Rect(getLeft(), getTop(), getRight(), getBottom()), this);
					if(mMapRenderer == null)
						mMapRenderer = new MapRenderer(new Rect(getLeft(), getTop(), getRight(), getBottom()), this);
					// The small renderer gets its own listener; only redraw requests and camera
					// changes do anything, and camera changes go to onSmallViewCameraChanged.
					if(mNeedSmallMapRenderer)
					mSmallMapRenderer = new MapRenderer(mSmallViewport, new MapRenderer.Listener() {
						
						public void onCameraChanged(int mode) {
							onSmallViewCameraChanged(mode);
						}
						
						public void onNeedsDisplay() {
							mNeedRefresh = true;
						}
						
						public void onPoiDeselected(String name, int lon, int lat) {
							
						}
						
						public void onPoiSelected(String name, int lon, int lat) {
							
						}
						
						public void onTileLoadingFinished() {
							
						}
						
						public void onCameraAnimationEnded() {
							
						}
						
						public void onAnnotationClicked(Annotation annotation, int subAnnotationIdx) {
							
						}
						
						public void onAnnotationDeselected(Annotation annotation) {
							
						}
						
						public void onAnnotationSelected(Annotation annotation) {
							
						}
						
						public void onOverlayClicked(Overlay overlay, int subOverlayIdx) {
							
						}
						
						public void onOverlayDeselected(Overlay overlay) {
							
						}
						
						public void onOverlaySelected(Overlay overlay, int lon, int lat) {
							
						}

						public void onOnlineDataVersionChecked(
								boolean newOnlineDataExist) {
							
						}
					});
				}catch(InitializationException ex){
					// On failure both renderers are dropped and IDEL makes the handler run
					// cleanup; from then on onTouch consumes events without acting.
					Log.e(TAG, "Error on initializing MapRenderer");
					Log.e(TAG, ex.getMessage());
					ex.printStackTrace();
					mMapRenderer =  null;
					mSmallMapRenderer = null;
					mHandler.sendEmptyMessage(IDEL);
				}catch(Exception ex){
					ex.printStackTrace();
					mMapRenderer =  null;	
					mSmallMapRenderer = null;
					mHandler.sendEmptyMessage(IDEL);
				}
			}
			else {
				mMapRenderer.restoreGLContext();
				if(mSmallMapRenderer != null)
					mSmallMapRenderer.restoreGLContext();
			}	
    }
    /**
     * Must be called on the standard UI thread, typically by the containing Activity.
     */
    public void onPause() {
    	// The GL thread is paused first, then each renderer compacts its cache.
    	super.onPause();   
    	if(mMapRenderer != null)
    		mMapRenderer.compactCache();
    	if(mSmallMapRenderer != null)
    		mSmallMapRenderer.compactCache();
    }
    
    /**
     * Must be called on the standard UI thread, typically by the containing Activity.
     */
    public void onResume() {
    	// The GL thread is resumed only once a main renderer exists.
    	if(mMapRenderer != null)
    		super.onResume();
    }
    
    /**
     * <strong>Must</strong> be called to clean up the MapView.
     * It must be called on the standard UI thread, typically by the containing Activity.
     */
    public void onDestroy() {
    	cleanup();
    }
    
    protected void finalize() {
    	cleanup();
    	// Errors from the superclass finalizer are ignored.
    	try { super.finalize(); } catch (Throwable t) { }
    }	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		// Without a main renderer, every event is reported as handled.
		if(mMapRenderer != null){
			if(mGestureDetector.onTouchEvent(event)){
				return true;				
			}
			int pointer_cnt = event.getPointerCount();
			int action = event.getAction();		
			// Masking removes the pointer-index bits so multi-touch actions match their base
			// codes.
			switch(action & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				// A new gesture starts here: the target renderer's touch state is reset before a
				// single-pointer down.
				mTouchIds[0] = event.getPointerId(0);
				mTouchXs[0] = (int)(event.getX(0) + 0.5f);
				mTouchYs[0] = (int)(event.getY(0) + 0.5f);
				if (mSmallMapRenderer != null && mSmallMapRendererVisiable && mSmallMapRendererEnableRespondEvent
						&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
					// 有小地图&&  小地图响应事件&& 响应小地图的事件...
					mSmallMapRenderer.resetTouch();
					mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(1,
							mTouchIds, mTouchXs, mTouchYs);
				} else if(mMapRenderer != null){
					mMapRenderer.resetTouch();
					mIsPressOnAnnotation = mMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
				}
				mLongPress = false;
				handled = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Extracts the pointer index, e.g. action 0x0105 gives index 1. Only the first two
				// fingers are forwarded, each as a one-pointer event in slot 0.
				int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
				if(index <= 1){
					mTouchIds[0] = event.getPointerId(index);
					mTouchXs[0] = (int) (event.getX(index) + 0.5f);
					mTouchYs[0] = (int) (event.getY(index) + 0.5f);
					if (mSmallMapRenderer != null
							&& mSmallMapRendererVisiable
							&& mSmallMapRendererEnableRespondEvent
							&& mSmallViewport.contains(mTouchXs[0],
									mTouchYs[0])) {
						// 有小地图&& 小地图响应事件&& 响应小地图的事件...
						mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(
								1, mTouchIds, mTouchXs, mTouchYs);
					} else if (mMapRenderer != null){
						mIsPressOnAnnotation = mMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
					}
					handled = true;
				}				
				break;
			case MotionEvent.ACTION_POINTER_UP:
				index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
				if(index <= 1){
					mTouchIds[0] = event.getPointerId(index);
					mTouchXs[0] = (int) (event.getX(index) + 0.5f);
					mTouchYs[0] = (int) (event.getY(index) + 0.5f);
					if (mSmallMapRenderer != null
							&& mSmallMapRendererVisiable
							&& mSmallMapRendererEnableRespondEvent
							&& mSmallViewport.contains(mTouchXs[0],
									mTouchYs[0])) {
						// 有小地图&& 小地图响应事件&& 响应小地图的事件...
						mSmallMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
					} else if (mMapRenderer != null){
						mMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
					}
					handled = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Every current pointer is copied, so multi-finger moves such as pinches reach the
				// renderer.
				for(int i = 0; i < pointer_cnt; ++i){
					mTouchIds[i] = event.getPointerId(i);
					mTouchXs[i] = (int)(event.getX(i) + 0.5f);
					mTouchYs[i] = (int)(event.getY(i) + 0.5f);				
				}
				// A move during an animation cancels it and re-anchors the main renderer with a
				// fresh down at the first pointer; that move itself is not forwarded.
				if(mMapRenderer.isInAnimation()){
					mMapRenderer.cancelAnimations();
					mMapRenderer.resetTouch();
					mMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
				}else {
					if (mSmallMapRenderer != null
							&& mSmallMapRendererVisiable
							&& mSmallMapRendererEnableRespondEvent
							&& mSmallViewport.contains(mTouchXs[0],
									mTouchYs[0])) {
						// 有小地图&& 小地图响应事件&& 响应小地图的事件...
						mSmallMapRenderer.onTouchMove(pointer_cnt, mTouchIds, mTouchXs, mTouchYs);
					} else if (mMapRenderer != null){
						mMapRenderer.onTouchMove(pointer_cnt, mTouchIds, mTouchXs, mTouchYs);
					}
				}
				handled = true;
				break;				
			// Cancel is treated as lifting all pointers, and the annotation flag is cleared so
			// later gestures are not suppressed.
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < pointer_cnt; ++i) {
					mTouchIds[i] = event.getPointerId(i);
					mTouchXs[i] = (int) (event.getX(i) + 0.5f);
					mTouchYs[i] = (int) (event.getY(i) + 0.5f);
				}
				if (mSmallMapRenderer != null
						&& mSmallMapRendererVisiable
						&& mSmallMapRendererEnableRespondEvent
						&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
					// 有小地图&& 小地图响应事件&& 响应小地图的事件...
					mSmallMapRenderer.onTouchUp(pointer_cnt, mTouchIds, mTouchXs, mTouchYs);
				} else if (mMapRenderer != null){
					mMapRenderer.onTouchUp(pointer_cnt, mTouchIds, mTouchXs, mTouchYs);
				}
				mIsPressOnAnnotation = false;
				handled = true;
				break;
			case MotionEvent.ACTION_UP:
				// After a long press, the lift is reported to the hook in world coordinates and
				// the renderer receives no touch up.
				if (mLongPress) {//long press event handle
					Point world = mMapRenderer.screen2World(new PointF(
							event.getX(0), event.getY(0)));
					onLongPressUp(world);
					handled = true;
				}
				else{
					mTouchIds[0] = event.getPointerId(0);
					mTouchXs[0] = (int)(event.getX(0) + 0.5f);
					mTouchYs[0] = (int)(event.getY(0) + 0.5f);
					if (mSmallMapRenderer != null
							&& mSmallMapRendererVisiable
							&& mSmallMapRendererEnableRespondEvent
							&& mSmallViewport.contains(mTouchXs[0],
									mTouchYs[0])) {
						// 有小地图&& 小地图响应事件&& 响应小地图的事件...
						mSmallMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
					} else if (mMapRenderer != null){
						mMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
					}
					handled = true;
				}			
				break;
			default:		
				break;
			}						
		} else {
			handled = true;
		}
		return handled;
	}
	
	public void onLongPressUp(Point pos){		
	}
	
	public void onLongPressDown(Point pos){
	}
	
	public void onDoubleClick(Point pos){
	}
	
	/**
	 * Subclasses may return their own renderer; the default null makes onSurfaceCreated build a
	 * plain MapRenderer.
	 */
	protected MapRenderer createMapRenderer(Rect viewport, MapRenderer.Listener listener) {
		return null;
	}	
}
