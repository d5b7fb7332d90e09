/*
 * Builds a map view that, once its surface is created, places an animated car icon and two
 * annotations at the renderer's world centre: one for selected POIs and one for long-press points.
 * It then reports readiness to a static handler. Touches go first to a gesture detector, whose
 * long press and fling turn screen coordinates into world points. POI selection and annotation
 * clicks move the static mClickPoint, recentre the renderer and post integer-coded messages whose
 * codes and payloads depend on type and the clicked pos. Call setType before the surface is
 * created, because the callout icons are fixed then.
 */
package com.example.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.callcar.SearchpointActivity;
import com.example.info.MyIcon;
import com.ellaza.map.Annotation;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.PoiFavorite;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DemoMapView extends MapView {
  /**
   * mapZoomIn subtracts this step and mapZoomOut adds it, each clamped to the renderer's zoom
   * level range.
   */
  private final static float ZOOM_STEP = 0.5f;

  /**
   * Set once onSurfaceCreated has built the overlays; volatile so that write is seen by code
   * reading it from other threads in onTouch and isInited.
   */
  private volatile boolean mInited = false;
  private IconOverlay mCarIcon = null;
  public Bitmap mBitmap = null;
  private Annotation mPoiAnnotation = null;
  private Annotation mPositionAnnotation = null;
  private MapRenderer mRenderer = null;
  /**
   * Fetched from the renderer on first use by the zoom methods or a move; X is the lowest allowed
   * level and Y the highest.
   */
  private Vector2D mZoomLevelRange = null;
  /**
   * Static, so every instance shares it: the last world point chosen by long press, POI selection
   * or showPoiAnnotation. It is created in onSurfaceCreated from the world centre, so it is null
   * before then.
   */
  public static Point mClickPoint = null;
  /**
   * Static receiver for every message sent by any instance; each send is skipped while it is null.
   */
  public static Handler mHandler = null;
  private GestureDetector mGestureDetector = null;

  /**
   * Named view types compared against type; the values 10, 11, 12 and 15 are also tested as plain
   * numbers below.
   */
  final int MyMap = 1;
  final int GetPoi = 2;
  final int StartMap = 3;
  final int BusMap = 4;
  final int DrawMap = 5;
  public static int XianShi = 1;
  /**
   * Picks behaviour for gestures, callouts and annotation clicks; it defaults to 0, which matches
   * none of the named types and so takes the default branches.
   */
  private int type;

  public boolean isInited() {
    return mInited;
  }

  private Context context;

  /**
   * Overwritten by showPoiAnnotation with the POI annotation's title.
   */
  public static String demoStr = "";
  public static String searchingStartText = "正在搜索起点……";

  public DemoMapView(Context context) {
    super(context);
    // Used by onTouch only after init; fling and long press act, and the other callbacks report
    // the event as unhandled.
    mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

      @Override
      public boolean onDown(MotionEvent arg0) {
        return false;
      }

      @Override
      public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3) {
        boolean processed = false;
        // Only type 12 acts: a screen point offset from MyIcon.w and MyIcon.h by half the bitmap
        // width and its full height becomes a world point for XuanDian; e.g. w 100, h 200 and a
        // 40x60 bitmap give screen (120, 260).
        switch (type) {
        case 12:
          
          point = mRenderer.screen2World(new PointF(MyIcon.w + MyIcon.mBitmap.getWidth() / 2, MyIcon.h + MyIcon.mBitmap.getHeight()));
          SearchpointActivity.XuanDian(point);
          processed = true;
          break;
        }

        return processed;
      }

      @Override
      public void onLongPress(MotionEvent arg0) {
        // Ignored for MyMap and for multi-pointer presses. Otherwise the pressed point becomes
        // mClickPoint, the position annotation moves there with its callout set by
        // showAnnotation's type rules, and the map pans to it with a linear animation of duration
        // 500.
        if (type != MyMap) {
          int count = arg0.getPointerCount();
          if (count == 1) {
            MapRenderer renderer = mRenderer;
            Point pos = renderer.screen2World(new PointF(arg0.getX(), arg0.getY()));
            mClickPoint.set(pos.x, pos.y);
            mPositionAnnotation.setPosition(mClickPoint);
            showAnnotation(mPositionAnnotation);
            renderer.beginAnimations();
            renderer.setWorldCenter(mClickPoint);
            renderer.commitAnimations(500, MapRenderer.Animation.linear);

          }
        }
      }

      @Override
      public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3) {
        return false;
      }

      @Override
      public void onShowPress(MotionEvent arg0) {

      }

      @Override
      public boolean onSingleTapUp(MotionEvent arg0) {

        return false;
      }
    });
    init(context);
  }

  public DemoMapView(final Context context, AttributeSet attrs) {
    super(context, attrs);

    // Same listener as the one-argument constructor, with the fling case written as an if.
    mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
      @Override
      public boolean onDown(MotionEvent arg0) {
        return false;
      }

      @Override
      public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3) {
        boolean processed = false;
        if (type == 12) {
          point = mRenderer.screen2World(new PointF(MyIcon.w + MyIcon.mBitmap.getWidth() / 2, MyIcon.h + MyIcon.mBitmap.getHeight()));
          SearchpointActivity.XuanDian(point);
          processed = true;
        }
        return processed;
      }

      @Override
      public void onLongPress(MotionEvent arg0) {
        if (type != MyMap) {
          int count = arg0.getPointerCount();
          if (count == 1) {
            MapRenderer renderer = mRenderer;
            Point pos = renderer.screen2World(new PointF(arg0.getX(), arg0.getY()));
            mClickPoint.set(pos.x, pos.y);
            mPositionAnnotation.setPosition(mClickPoint);
            showAnnotation(mPositionAnnotation);
            renderer.beginAnimations();
            renderer.setWorldCenter(mClickPoint);
            renderer.commitAnimations(500, MapRenderer.Animation.linear);
            
          }
        }
      }

      @Override
      public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3) {
        return false;
      }

      @Override
      public void onShowPress(MotionEvent arg0) {

      }

      @Override
      public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
      }

    });
    init(context);
  }

  /**
   * Keeps the context that getNetworkStatus needs; both constructors call it after creating the
   * gesture detector.
   */
  private void init(Context context) {

    this.context = context;
  }

  /**
   * Call this before the surface is created for the StartMap callout icons to apply, since
   * onSurfaceCreated reads type only in its one-time setup.
   */
  public void setType(int type) {
    this.type = type;
  }


  /**
   * Writes the static field, so the handler set last by any instance receives messages from all
   * instances.
   */
  public void setZoomHandler(Handler zoomHandler) {
    mHandler = zoomHandler;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    super.onSurfaceCreated(gl, config);
    // Setup runs once per instance; a later surface re-creation keeps the existing overlays
    // because mInited stays true.
    if (!mInited) {
      mRenderer = super.getMapRenderer();
      // The car icon and both annotations start at the renderer's current world centre.
      mClickPoint = new Point(mRenderer.getWorldCenter());
      Vector2D pos = new Vector2D(0.5f, 0.82f);
      mCarIcon = new IconOverlay("res/cars.png", true);
      // The frame count 4 and the timing string are handed unchanged to the map library.
      mCarIcon.markAsAnimated(4, "a1000;b30;c30;d30;c40;b60;a200;b30;c30;d30;c40;b60;");
      mCarIcon.setPosition(mClickPoint);
      mCarIcon.setOrientAngle(0);
      mRenderer.addOverlay(mCarIcon);
      mPoiAnnotation = new Annotation(2, mClickPoint,
        1101, pos);
      mPositionAnnotation = new Annotation(2, mClickPoint,
        1101, pos);
      // Both annotations get the style read from mPoiAnnotation, anchored at (0.5, 0.0); only
      // StartMap adds the left and right icons 101 and 99.
      CalloutStyle style = mPoiAnnotation.getCalloutStyle();
      style.anchor.set(0.5f, 0.0f);
      switch (type) {
      case StartMap:
        style.leftIcon = 101;
        style.rightIcon = 99;
        break;
      }
      mPoiAnnotation.setCalloutStyle(style);
      mPositionAnnotation.setTitle("选取点");
      mPositionAnnotation.setCalloutStyle(style);
      mRenderer.addAnnotation(mPoiAnnotation);
      mRenderer.addAnnotation(mPositionAnnotation);
      // Passing null hides both callouts at start.
      showAnnotation(null);

      mInited = true;


      // Message 1 signals that the map is ready. It is sent only here, so a handler set after
      // setup never receives it.
      if (mHandler != null) {
        mHandler.sendEmptyMessage(1);
      }
    }
  }

  /**
   * Hides both callouts, then shows the given one unless type is 10, 11 or 15; null only hides
   * both.
   */
  private void showAnnotation(Annotation annot) {
    mPoiAnnotation.showCallout(false);
    mPositionAnnotation.showCallout(false);
    if (annot != null) {
      if (type == 10 || type == 11 || type == 15) {
        annot.showCallout(false);
      } else {
        annot.showCallout(true);
      }
    }
  }

  @Override
  public void onAnnotationDeselected(Annotation annot) {
    // Hides the deselected annotation's callout whatever the type.
    super.onAnnotationDeselected(annot);
    annot.showCallout(false);
  }

  /**
   * Shows the callout except for types 10, 11 and 15, but a tag of 10 forces it on for any type;
   * e.g. type 11 with tag 10 ends shown. Then dispatches on pos.
   */
  @Override
  public void onAnnotationClicked(Annotation annot, int pos) {
    super.onAnnotationClicked(annot, pos);
    // Copy taken before any message is sent, used as the favourite position in the default branch
    // of pos 3.
    Point pt = new Point(mClickPoint);
    if (type != 10 && type != 11 && type != 15) {
      annot.showCallout(true);
    }
    if (annot.getTag() == 10) {
      annot.showCallout(true);
    }
    switch (pos) {
    // pos 1 matters only for StartMap: message 9999 with the annotation's tag in arg1.
    case 1:
      if (type == StartMap) {
        Message m = new Message();
        m.what = 9999;
        m.arg1 = annot.getTag();
        if (mHandler != null) {
          mHandler.sendMessage(m);
        }
      }
      break;
    // For every type, pos 2 hides the callout and sends message 90 carrying the annotation itself.
    case 2:
      annot.showCallout(false);
      Message m1 = new Message();
      m1.what = 90;
      m1.obj = annot;
      if (mHandler != null) {
        mHandler.sendMessage(m1);
      }
      break;
    case 3:
      // Every branch returns, so pos 3 never falls into pos 4. The default branch reports the POI
      // annotation's title, even when the position annotation was clicked.
      switch (type) {
      case MyMap:
        annot.showCallout(false);
        return;
      case 11:
        Message m2 = new Message();
        m2.what = 4;
        PoiFavorite fav6 = new PoiFavorite();
        fav6.name = annot.getSubtitle();
        m2.obj = fav6;
        if (mHandler != null) {
          mHandler.sendMessage(m2);
        }
        annot.showCallout(false);
        return;
      default:
        Message msg = new Message();
        msg.what = 2;
        PoiFavorite fav = new PoiFavorite();
        fav.name = mPoiAnnotation.getTitle();
        fav.pos = pt;
        msg.obj = fav;
        if (mHandler != null) {
          mHandler.sendMessage(msg);
        }
        return;
      }
    case 4:
      // DrawMap sends 3 with the tag boxed as obj; StartMap sends 7 (tag, subtitle) for positive
      // tags, otherwise 3 with a PoiFavorite. MyMap sends 3 with the tag in arg1, and other types
      // send nothing.
      if (type == DrawMap) {
        Message md = new Message();
        md.what = 3;
        md.obj = annot.getTag();

        if (mHandler != null) {
          mHandler.sendMessage(md);
        }
      } else if (type == StartMap) {
        Message mm = new Message();
        PoiFavorite fav = new PoiFavorite();

        if (annot.getTag() > 0) {
          mm.what = 7;
          mm.arg1 = annot.getTag();
          mm.obj = annot.getSubtitle();
        } else if (annot.getTag() <= 0) {
          mm.what = 3;
          fav.name = annot.getTitle();
          fav.pos = annot.getPosition();
          mm.obj = fav;
        }
        if (mHandler != null) {

          mHandler.sendMessage(mm);
        }
      } else if (type == MyMap) {
        Message m = new Message();
        m.what = 3;
        m.arg1 = annot.getTag();
        if (mHandler != null) {
          mHandler.sendMessage(m);
        }
      }
    default:
    }
  }

  @Override
  public void onPoiSelected(String name, int x, int y) {
    super.onPoiSelected(name, x, y);
    // MyMap ignores POI selection; other types move the POI annotation to the selected point under
    // the given name, show it and pan there.
    switch (type) {
    case MyMap:
      break;
    default:
      mClickPoint.set(x, y);
      mPoiAnnotation.setTitle(name);
      mPoiAnnotation.setPosition(mClickPoint);
      showAnnotation(mPoiAnnotation);
      mRenderer.beginAnimations();
      mRenderer.setWorldCenter(mClickPoint);
      mRenderer.commitAnimations(500, MapRenderer.Animation.linear);
    }
  }

  @Override
  public void onPoiDeselected(String name, int x, int y) {
    super.onPoiDeselected(name, x, y);
    // Only the POI annotation's callout is hidden; the position annotation is left as it is.
    mPoiAnnotation.showCallout(false);
  }

  public void setCarPosition(Point point) {
    // Both null checks make this a no-op before onSurfaceCreated has run.
    if (mCarIcon != null) {
      mCarIcon.setPosition(point);
    }
    if (mRenderer != null) {

      mRenderer.setWorldCenter(point);
    }
  }

  /**
   * Needs onSurfaceCreated to have run, since mCarIcon is created there.
   */
  public Point getCarPosition() {
    return mCarIcon.getPosition();
  }

  /**
   * Recentres at once without animation, then moves mClickPoint and the POI annotation and stores
   * the title in demoStr; needs setup to have run.
   */
  public void showPoiAnnotation(Point point, String name) {
    mRenderer.setWorldCenter(point);
    mClickPoint.set(point.x, point.y);
    mPoiAnnotation.setTitle(name);
    mPoiAnnotation.setPosition(point);
    demoStr = mPoiAnnotation.getTitle();
    showAnnotation(mPoiAnnotation);
  }

  public float getCarOriented() {
    return mCarIcon.getOrientAngle();
  }

  /**
   * Lowers the level, disabling zoom-in on reaching the minimum and always re-enabling zoom-out;
   * e.g. range (3, 18) and level 3.4 give 2.9, clamped to 3.
   */
  public void mapZoomIn(ImageView _btnZoomIn, ImageView _btnZoomOut) {
    float level = mRenderer.getZoomLevel();
    if (mZoomLevelRange == null) {
      mZoomLevelRange = mRenderer.getZoomLevelRange();
    }
    level -= ZOOM_STEP;
    if (level <= mZoomLevelRange.getX()) {
      level = mZoomLevelRange.getX();
      _btnZoomIn.setEnabled(false);
    }
    _btnZoomOut.setEnabled(true);
    mRenderer.beginAnimations();
    mRenderer.setZoomLevel(level);
    mRenderer.commitAnimations(300, MapRenderer.Animation.linear);
  }

  /**
   * Mirror of mapZoomIn: at level 17.8 with maximum 18 the result 18.3 clamps to 18 and zoom-out
   * is disabled.
   */
  public void mapZoomOut(ImageView _btnMapZoomIn, ImageView _btnZoomOut) {
    float level = mRenderer.getZoomLevel();
    if (mZoomLevelRange == null) {
      mZoomLevelRange = mRenderer.getZoomLevelRange();
    }
    level += ZOOM_STEP;
    if (level >= mZoomLevelRange.getY()) {
      level = mZoomLevelRange.getY();
      _btnZoomOut.setEnabled(false);
    }
    _btnMapZoomIn.setEnabled(true);
    mRenderer.beginAnimations();
    mRenderer.setZoomLevel(level);
    mRenderer.commitAnimations(300, MapRenderer.Animation.linear);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Once inited, events the detector reports as handled stop here and skip the heading reset and
    // MapView's handling.
    if (mInited && mGestureDetector.onTouchEvent(event)) {
      return true;
    }
    int action = event.getAction();
    // Masking removes the pointer-index bits so the action compares by kind alone.
    int code = action & MotionEvent.ACTION_MASK;
    if (mRenderer == null) {
      return false;
    }
    // Every event that reaches here resets heading to 0 and elevation to 90.
    mRenderer.setHeading(0);
    mRenderer.setElevation(90);
    switch (code) {
    case MotionEvent.ACTION_MOVE: {
      float level = mRenderer.getZoomLevel();
      Message m = new Message();
      m.what = 100;
      Bundle b = m.getData();
      b.putBoolean("zoomIn", true);
      b.putBoolean("zoomOut", true);
      if (mZoomLevelRange == null) {
        mZoomLevelRange = mRenderer.getZoomLevelRange();
      }
      // Both flags start true; at the lowest level zooming in is reported impossible, at the
      // highest zooming out.
      if (level <= mZoomLevelRange.getX()) {
        b.putBoolean("zoomIn", false);
      }
      if (level >= mZoomLevelRange.getY()) {
        b.putBoolean("zoomOut", false);
      }
      if (mHandler != null) {
        mHandler.sendMessage(m);
      }
    }
      break;
    default:
      break;
    }
    return super.onTouch(v, event);
  }

  /**
   * Returns false when there is no active network, else whether it is available; uses the context
   * kept by init.
   */
  public boolean getNetworkStatus() {
    boolean netSataus = false;
    ConnectivityManager cwjManager = (ConnectivityManager) context
      .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
    if (networkInfo != null) {
      netSataus = networkInfo.isAvailable();
    }
    return netSataus;

  }

  /**
   * Written by the type-12 fling before being passed to XuanDian; starts at a fixed world
   * coordinate.
   */
  public Point point = new Point(12028497, 3190280);

}
