/*
 * Wraps a native map renderer in a Java object. The constructor creates the native instance and
 * keeps its handle in mMapRenderer. Nearly every public method then forwards that handle, with its
 * arguments unpacked (Rect edges, Point coordinates), to a matching static native method.
 * Creation, destruction, drawing, viewport changes, touch input, GL context restore and cache
 * clearing hold NativeEnv.SyncObject; the other calls take no lock. The nested constant classes
 * hold the int codes and bit flags that the methods and Listener callbacks exchange.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

/**
 * Classes of this type are responsible for the realization of the graph rendering.
 * 
 */
public class MapRenderer
{
	private static final String TAG = "[MapRenderer]";
	/**
	 * Handle of the native renderer returned by nativeCreate. It is 0 before creation and after
	 * clearAll, and clearAll tests for 0 so the same native object is not destroyed twice.
	 */
	private long mMapRenderer = 0;
	
	// @param rect the screen rectangle.
    public MapRenderer(Rect rect, Listener listener) throws Exception
    {
    	// The check runs before any native call. An uninitialized environment therefore ends in
    	// InitializationException, and no native renderer is created.
    	if(!NativeEnv.isInited()) {
    		throw new InitializationException("NativeEnv is not initialized, so that MapRenderer cann't be initialized!");
    	}
    	// Creation holds the lock shared with draw and touch handling, so it cannot interleave
    	// with any of those locked calls. The rect is passed as its four edges, and the listener
    	// goes to native code along with them.
    	synchronized(NativeEnv.SyncObject) {
    		mMapRenderer = nativeCreate(rect.left, rect.top, rect.right, rect.bottom, listener);
    	}
    }

    // Clear all the native resources related to the renderer.
	public void clearAll()
	{
		// Repeated calls do no harm. The first call destroys the native object and zeroes the
		// handle, and later calls, including the one from finalize, see 0 and do nothing.
		if(mMapRenderer != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeDestroy(mMapRenderer);
			}
			// The handle is zeroed only after the locked destroy has returned, so it holds 0 from
			// then on.
			mMapRenderer = 0;
		}
	}
	
	// urlType is one of UrlType.
	public void setDataUrlPrefix(int urlType, String url)
	{
		// Passed straight through without taking NativeEnv.SyncObject. For example,
		// UrlType.satellite (6) sets the prefix used for satellite data.
		nativeSetDataUrlPrefix(mMapRenderer, urlType, url);
	}
	
	public void draw()
	{
		synchronized(NativeEnv.SyncObject) {
			// Rendering runs under NativeEnv.SyncObject, the same lock taken by viewport changes
			// and touch handling, so a frame never overlaps those calls.
			nativeDraw(mMapRenderer);
		}
	}
	
	public void enableNightMode(boolean enable)
	{
		nativeEnableNightMode(mMapRenderer, enable);
	}
	
	public boolean isNightMode()
	{
		return nativeIsNightMode(mMapRenderer);
	}
	
	public void enableNaviMode(boolean enable)
	{
		nativeEnableNaviMode(mMapRenderer, enable);
	}
	
	public boolean isNaviMode()
	{
		return nativeIsNaviMode(mMapRenderer);
	}
	
	/**
	 * types is a PoiType bit mask for the given RenderMode. For example, railwayStation | airport
	 * = 0x3 selects just those two kinds, PoiType.all (-1) sets every bit and PoiType.none (0)
	 * clears them all.
	 */
	public void setVisiblePoiTypes(int renderMode, int types)
	{
		nativeSetVisiblePoiTypes(mMapRenderer, renderMode, types);
	}
	
	/**
	 * The mask is read for one render mode; test a single kind with (result & PoiType.hotel) != 0.
	 */
	public int getVisiblePoiTypes(int renderMode)
	{
		return nativeGetVisiblePoiTypes(mMapRenderer, renderMode); 
	}
	
	// @param textSizeFactor the text size factor.
	// @param renderMode the render mode the factor works for.
	public void setTextSizeFactor(float textSizeFactor, int renderMode)
	{
		// renderMode is RenderMode.map (0) or RenderMode.navi (1), and getTextSizeFactor takes the
		// same mode to read the factor back.
		nativeSetTextSizeFactor(mMapRenderer, textSizeFactor, renderMode);
	}
	
	// @param renderMode the render mode the factor works for.
	public float getTextSizeFactor(int renderMode)
	{
		return nativeGetTextSizeFactor(mMapRenderer, renderMode);
	}
	
	// @param value the elevation threshold.
	public void setMaxElevErectingRoadName(float value, int renderMode)
	{
		nativeSetMaxElevErectingRoadName(mMapRenderer, value, renderMode);
	}
	
	public float getMaxElevErectingRoadName(int renderMode)
	{
		return nativeGetMaxElevErectingRoadName(mMapRenderer, renderMode);
	}
	
	public void setViewport(Rect rect)
	{
		synchronized(NativeEnv.SyncObject) {
			// The one-argument form always passes animate = true, so it behaves exactly like
			// setViewport(rect, true).
			nativeSetViewport(mMapRenderer, rect.left, rect.top, rect.right, rect.bottom, true);
		}
	}
	
	public void setViewport(Rect rect, boolean animated)
	{
		synchronized(NativeEnv.SyncObject) {
			nativeSetViewport(mMapRenderer, rect.left, rect.top, rect.right, rect.bottom, animated);
		}
	}
	
	public Rect getSize()
	{
		// Despite its name, this calls nativeGetViewport and returns the whole viewport Rect, not
		// a bare size; call width() and height() on the result for the dimensions.
		return nativeGetViewport(mMapRenderer);
	}
	
	public void pan(Point panDistance)
	{
		// panDistance is a relative delta; its int x and y widen to the float deltaX and deltaY of
		// nativePan.
		nativePan(mMapRenderer, panDistance.x, panDistance.y);
	}
	
	public void panTo(Point to)
	{
		// to is an absolute world position passed as worldX and worldY, unlike pan, which moves by
		// a relative amount.
		nativePanTo(mMapRenderer, to.x, to.y);
	}

	public void setDpiFactor(float factor)
	{
		nativeSetDpiFactor(mMapRenderer, factor);
	}
	
	public float getDpiFactor()
	{
		return nativeGetDpiFactor(mMapRenderer);
	}
	
	public void setWorldCenter(Point worldCenter)
	{
		// The center is given in world coordinates, the same space that screen2World returns and
		// world2screen accepts.
		nativeSetCenter(mMapRenderer, worldCenter.x, worldCenter.y);
	}
	
	public Point getWorldCenter()
	{
		return nativeGetCenter(mMapRenderer);
	}
	
	public void setScale(float scale)
	{
		nativeSetScale(mMapRenderer, scale);
	}
	
	public float getScale()
	{
		return nativeGetScale(mMapRenderer);
	}
	
	public float getZoomLevel()
	{
		return nativeGetZoomLevel(mMapRenderer);
	}
	
	public void setZoomLevel(float zoomLevel)
	{
		nativeSetZoomLevel(mMapRenderer, zoomLevel);
	}
	
	public Vector2D getZoomLevelRange()
	{
		return nativeGetZoomLevelRange(mMapRenderer);
	}
	
	public float getElevation()
	{
		return nativeGetElevation(mMapRenderer);
	}
	
	public void setElevation(float elevation)
	{
		nativeSetElevation(mMapRenderer, elevation);
	}
	
	// @param heading the angle is in degree.
	public void setHeading(float heading)
	{
		nativeSetHeading(mMapRenderer, heading);
	}
	
	public float getHeading()
	{
		return nativeGetHeading(mMapRenderer);
	}
	
	// Changes the center and zoom level of the camera to display the given
	// worldBounds.
	public void fitWorldArea(Rect worldBounds)
	{
		// worldBounds is unpacked in left, top, right, bottom order, the same order
		// fitWorldAreaToRect uses for both of its rects.
		nativeFitWorldArea(mMapRenderer, worldBounds.left, worldBounds.top, worldBounds.right, worldBounds.bottom);
	}
	
	// Fits worldBounds into the given screen rect.
	public void fitWorldAreaToRect(Rect worldBounds, Rect rect)
	{
		nativeFitWorldAreaToRect(mMapRenderer, worldBounds.left, worldBounds.top, worldBounds.right, worldBounds.bottom,
				rect.left, rect.top, rect.right, rect.bottom);
	}
	
	// @param pixelsUp the number of pixels up you wish to translate the center of the rectangle defined
	// by the view edges.
	public void setViewShift(float pixelsUp)
	{
		// Sets only the vertical shift; setViewShiftXY sets the horizontal and vertical shifts
		// together.
		nativeSetViewShift(mMapRenderer, pixelsUp);
	}
	
	public float getViewShift()
	{
		return nativeGetViewShift(mMapRenderer);
	}
	
	// @param pixelsRight the number of pixels right you wish to translate the center of the rectangle defined
	// by the view edges.
	// @param pixelsUp the number of pixels up you wish to translate the center of the rectangle defined
	// by the view edges
	public void setViewShiftXY(float pixelsRight, float pixelsUp)
	{
		nativeSetViewShiftXY(mMapRenderer, pixelsRight, pixelsUp);
	}
	
	public Vector2D getViewShiftXY()
	{
		// Both shift components come back as a single Vector2D.
		return nativeGetViewShiftXY(mMapRenderer);
	}
	
	public Rect getWorldRect()
	{
		return nativeGetWorldRect(mMapRenderer);
	}
	
	public MapState getMapState()
	{
		// The returned object carries the fields that setMapState reads.
		return nativeGetMapState(mMapRenderer);
	}	
	
	// Factors in this MapState must be valid.
	public void setMapState(MapState mapState)
	{
		// Both worldCenter and viewport are dereferenced here, so they must be non-null. A
		// MapState made with the no-argument constructor leaves them null and ends in
		// NullPointerException. Scale and DPI factor are not part of the state and are not passed.
		nativeSetMapState(mMapRenderer,
				mapState.worldCenter.x, mapState.worldCenter.y, mapState.heading, mapState.zoomLevel, mapState.elevation,
				mapState.viewport.left, mapState.viewport.top, mapState.viewport.right, mapState.viewport.bottom, mapState.viewShift);
	}
	
	// Starts an animation block; camera changes until commitAnimations are animated.
	public void beginAnimations()
	{
		nativeBeginAnimations(mMapRenderer);
	}
	
	// @param milliseconds animation duration, values below 100 are raised to 100.
	// @param animation one of Animation.
	public void commitAnimations(int milliseconds, int animation)
	{
		// A request of 40 ms is raised to 100 ms, while 250 ms passes unchanged. For example,
		// Animation.flyOver (1) selects the fly-over style.
		if(milliseconds < 100)
			milliseconds = 100;
		nativeCommitAnimations(mMapRenderer, milliseconds,animation);
	}
	
	public void cancelAnimations()
	{
		nativeCancelAnimations(mMapRenderer);
	}
	
	public boolean isInAnimation()
	{
		return nativeIsInAnimation(mMapRenderer);
	}

	/**
	 * The four touch methods share one layout: count pointers, where pointerId[i], pointerX[i] and
	 * pointerY[i] describe pointer i for i below count.
	 */
	public boolean onTouchDown(int count, int[] pointerId, int[] pointerX, int[] pointerY)
	{
		synchronized(NativeEnv.SyncObject) {
			// The native boolean is returned as it is, and the lock is released as the return
			// leaves the synchronized block.
			return nativeOnTouchDown(mMapRenderer, count, pointerId, pointerX, pointerY);
		}
	}
	
	public void onTouchMove(int count, int[] pointerId, int[] pointerX, int[] pointerY)
	{
		synchronized(NativeEnv.SyncObject) {
			nativeOnTouchMove(mMapRenderer, count, pointerId, pointerX, pointerY);
		}
	}
	
	public void onTouchUp(int count, int[] pointerId, int[] pointerX, int[] pointerY)
	{
		synchronized(NativeEnv.SyncObject) {
			nativeOnTouchUp(mMapRenderer, count, pointerId, pointerX, pointerY);
		}
	}
	
	public void onTouchCancelled(int count, int[] pointerId, int[] pointerX, int[] pointerY)
	{
		synchronized(NativeEnv.SyncObject) {
			// A cancelled gesture is reported with the same arrays as onTouchUp. resetTouch, by
			// contrast, takes no pointer data.
			nativeOnTouchCancelled(mMapRenderer, count, pointerId, pointerX, pointerY);
		}
	}
	
	public void onTap(Point screenPoint)
	{
		synchronized(NativeEnv.SyncObject) {
			// screenPoint is in screen pixels; its int coordinates widen to the float screenX and
			// screenY of nativeOnTap.
			nativeOnTap(mMapRenderer, screenPoint.x, screenPoint.y);
		}
	}

	public void resetTouch()
	{
		synchronized(NativeEnv.SyncObject) {
			nativeResetTouch(mMapRenderer);
		}
	}

	// @param screenPoint screen position.
	public Point screen2World(PointF screenPoint)
	{
		// The input is a PointF and the output a Point: screen positions may be fractional, but
		// the world result has int coordinates.
		return nativeScreen2World(mMapRenderer, screenPoint.x, screenPoint.y);
	}
	
	// @param via the world position.
	public PointF world2screen(Point via)
	{
		// This mirrors screen2World. Because world Points hold ints, a screen point sent through
		// both methods can come back moved by the rounding of its world coordinates.
		return nativeWorld2screen(mMapRenderer, via.x, via.y);
	}

	// @param via the point in the Native coordinate system.
	public boolean isPointVisible(Point via)
	{
		// via is tested in world coordinates, the same space world2screen takes.
		return nativeIsPointVisible(mMapRenderer, via.x, via.y);
	}

	// @param screen the rect represented in the Native coordinate system.
	public boolean isRectVisible(Rect screen)
	{
		return nativeIsRectVisible(mMapRenderer, screen.left, screen.top, screen.right, screen.bottom);
	}
	
	// @param dis the distance represented in the Native coordinate system.
	public float unitWorld2Screen(float dis)
	{
		// Converts a length rather than a position; unitScreen2World converts in the opposite
		// direction.
		return nativeUnitWorld2Screen(mMapRenderer, dis);
	}

	// @param disInPixel the distance on screen. Return value unit is Native unit.
	public float unitScreen2World(float disInPixel)
	{
		return nativeUnitScreen2World(mMapRenderer, disInPixel);
	}	
	
	public int meter2Pixel(int meter)
	{
		// Takes and returns ints, so the pixel length carries no fraction.
		return nativeMeter2Pixel(mMapRenderer, meter);
	}
	
	// Annotation operations.
	
	public void addAnnotation(Annotation annotation)
	{
		// On add and remove, both the Java Annotation and its native handle from getAnnotation go
		// to native code; selectAnnotation passes only the handle.
		nativeAddAnnotation(mMapRenderer, annotation, annotation.getAnnotation());
	}
	
	public void removeAnnotation(Annotation annotation)
	{
		nativeRemoveAnnotation(mMapRenderer, annotation, annotation.getAnnotation());
	}
	
	public void selectAnnotation(Annotation annotation)
	{
		nativeSelectAnnotation(mMapRenderer, annotation.getAnnotation());
	}
	
	// Overlay operations.
	
	public void addOverlay(Overlay overlay)
	{
		// As with annotations, add, insert and remove pass the Overlay object with its handle from
		// getOverlay. The reordering calls below pass handles only.
		nativeAddOverlay(mMapRenderer, overlay, overlay.getOverlay());
	}
	
	public void insertOverlayAtIndex(Overlay overlay, int index)
	{
		// index places the overlay in the same stacking order that bringOverlayToTop,
		// sendOverlayToBack and exchangeOverlayIndices rearrange.
		nativeInsertOverlayAtIndex(mMapRenderer, overlay, overlay.getOverlay(), index);
	}
	
	public void removeOverlay(Overlay overlay)
	{
		nativeRemoveOverlay(mMapRenderer, overlay, overlay.getOverlay());
	}
	
	public void bringOverlayToTop(Overlay overlay)
	{
		nativeBringOverlayToTop(mMapRenderer, overlay.getOverlay());
	}
	
	public void sendOverlayToBack(Overlay overlay)
	{
		nativeSendOverlayToBack(mMapRenderer, overlay.getOverlay());
	}
	
	public void exchangeOverlayIndices(Overlay a, Overlay b)
	{
		// Only the two native handles are passed, and a and b trade places in the overlay order.
		nativeExchangeOverlayIndices(mMapRenderer, a.getOverlay(), b.getOverlay());
	}
	
	// GL context operation.

	public void restoreGLContext()
	{
		synchronized(NativeEnv.SyncObject) {
			// Runs under the shared lock, so restoring the GL context cannot overlap a draw.
			nativeRestoreGLContext(mMapRenderer);
		}
	}
	
	// Cache operations.

	public void reload() {
		// reload takes no lock, while clearCache and compactCache below both hold
		// NativeEnv.SyncObject.
		nativeReload(mMapRenderer);
	}
	
	public void clearCache()
	{
		synchronized(NativeEnv.SyncObject) {
			nativeClearCache(mMapRenderer);
		}
	}
	
	public void compactCache()
	{
		synchronized(NativeEnv.SyncObject) {
			nativeCompactCache(mMapRenderer);
		}
	}
	
	// Map visibility.

	// @param enable true means the basic map can be displayed.
	public void enableBasicMap(boolean enable)
	{
		// Basic and satellite layers each have their own enable call and query.
		nativeEnableBasicMap(mMapRenderer, enable);
	}
	
	public boolean isBasicMapEnabled()
	{
		return nativeIsBasicMapEnabled(mMapRenderer);
	}

	// @param enable true means the satellite map can be displayed.
	public void enableSatelliteMap(boolean enable)
	{
		nativeEnableSatelliteMap(mMapRenderer, enable);
	}

	public boolean isSatelliteMapEnabled()
	{
		return nativeIsSatelliteMapEnabled(mMapRenderer);
	}
	
	// TMC operations.
	
	public void enableTmc(boolean enable)
	{
		nativeEnableTmc(mMapRenderer, enable);
	}

	public boolean isTmcEnabled()
	{
		return nativeIsTmcEnabled(mMapRenderer);
	}

	public int getTmcRefreshInterval()
	{
		return nativeGetTmcRefreshInterval(mMapRenderer);
	}
	
	// @param second the refresh interval in seconds.
	public void setTmcRefreshInterval(int second)
	{
		// second is passed on with no lower bound, unlike the 100 ms floor in commitAnimations.
		nativeSetTmcRefreshInterval(mMapRenderer, second);
	}
	
	// dataMode is one of DataMode.
	public void setDataMode(int dataMode)
	{
		// DataMode codes are online 0, offline 1 and both 2.
		nativeSetDataMode(mMapRenderer, dataMode);
	}

	public int getDataMode() 
	{
		return nativeGetDataMode(mMapRenderer);
	}
	
	// 3D mode special operations.

	public void enableBuilding(boolean enable)
	{
		nativeEnableBuilding(mMapRenderer, enable);
	}
	
	public boolean isBuildingEnabled() {
		return nativeIsBuildingEnabled(mMapRenderer);
	}

	public void enableBuildingOpaque(boolean enable, int level)
	{
		// level is passed both here and to isBuildingOpaque, so the opacity setting is read back
		// for one level at a time.
		nativeEnableBuildingOpaque(mMapRenderer, enable, level);
	}
	
	public boolean isBuildingOpaque(int level)
	{
		return nativeIsBuildingOpaque(mMapRenderer, level);
	}
	
	public int getRenderQuality()
	{
		return nativeGetRenderQuality(mMapRenderer);
	}
	
	public void setRenderQuality(int quality)
	{
		// quality takes a RenderQuality code from low (1) to high (3); 0 is not one of the codes.
		nativeSetRenderQuality(mMapRenderer, quality);
	}
	
	// Panorama special operations.

	public void enablePanoramaMode(boolean enable)
	{
		nativeEnablePanoramaMode(mMapRenderer, enable);
	}
	
	public boolean isPanoramaMode()
	{
		return nativeIsPanoramaMode(mMapRenderer);
	}

	// The method is equal to setPanoramaSite(siteId, sitePid, zoomLevel, (0, 0), 2.0f, 90).
	public void setPanoramaSite(String siteId, String sitePid, int zoomLevel) {
		nativeSetPanoramaSite(mMapRenderer, siteId, sitePid, zoomLevel, 0, 0, 2.0f, 90);
	}
	
	// @param offset shifting of the initial facing direction.
	// @param zoom the detailed view's zoom factor to the top view.
	public void setPanoramaSite(String siteId, String sitePid, int zoomLevel, Point offset, float zoom, int side) {
		// offset is unpacked into x and y. side is passed as it is, while the short overload sends
		// 90 for it.
		nativeSetPanoramaSite(mMapRenderer, siteId, sitePid, zoomLevel, offset.x, offset.y, zoom, side);
	}

	// Rotate the panorama. yaw is in degree.
	public void rotatePanorama(int yaw, int pitch)
	{
		// yaw and pitch are ints, so rotation is given in whole units.
		nativeRotatePanorama(mMapRenderer, yaw, pitch);
	}
	
	public void zoomInPanorama(float factor) {
		nativeZoomInPanorama(mMapRenderer, factor);
	}
	
	// Configuration operations.

	public boolean loadStyleConfig(String configFilePath, boolean active, boolean reload) {
		// The returned boolean is the native result of the load; nothing here throws on failure,
		// so callers must check it. active and reload are passed through unchanged.
		return nativeLoadStyleConfig(mMapRenderer, configFilePath, active, reload);
	}
	
	public void enableClearBackground(boolean enable) {
		nativeEnableClearBackground(mMapRenderer, enable);
	}
	
	public boolean isClearBackgroundEnabled() {
		return nativeIsClearBackgroundEnabled(mMapRenderer);
	}
	
	public void setMaxCoveringZoomLevel(int zoomLevel) {
		nativeSetMaxCoveringZoomLevel(mMapRenderer, zoomLevel);
	}
	
	public int getMaxCoveringZoomLevel() {
		return nativeGetMaxCoveringZoomLevel(mMapRenderer);
	}
	
	public void beginDrawTransaction() {
		// Neither transaction call takes NativeEnv.SyncObject, unlike draw.
		nativeBeginDrawTransaction(mMapRenderer);
	}
	
	public void commitDrawTransaction() {
		nativeCommitDrawTransaction(mMapRenderer);
		
	}
	
	@Override
	public void finalize() {
		// The garbage collector runs this at most once. Through clearAll it frees the native
		// object only if clearAll has not already zeroed the handle.
		clearAll();
	}
	
	/**
	 * Nothing in this class calls these methods. The implementation is handed to nativeCreate in
	 * the constructor, so the calls arrive from native code.
	 */
	public interface Listener
	{
		public void onNeedsDisplay();
		
		public void onOnlineDataVersionChecked(boolean online);

		public void onCameraAnimationEnded();
		
		/**
		 * lon and lat are ints, like the world coordinates used throughout this class.
		 */
		public void onOverlaySelected(Overlay overlay, int lon, int lat);
		
		public void onOverlayDeselected(Overlay overlay);

		// type is one of TouchUpType.
		public void onOverlayClicked(Overlay overlay, int type);
		
		public void onAnnotationSelected(Annotation annotation);
		
		public void onAnnotationDeselected(Annotation annotation);

		// type is one of TouchUpType.
		public void onAnnotationClicked(Annotation annotation, int type);
		
		// changed is a combination of CameraSetting flags.
		public void onCameraChanged(int changed);
		
		public void onTileLoadingFinished();
		
		/**
		 * Selection and deselection both report the name together with its int lon and lat.
		 */
		public void onPoiSelected(String poiName, int lon, int lat);
		
		public void onPoiDeselected(String poiName, int lon, int lat);
	}

	// Renderer operation for displaying different types of maps.
	public class RenderMode
	{
		/**
		 * Selects whose settings the per-mode getters and setters read or write, such as
		 * setVisiblePoiTypes and setTextSizeFactor.
		 */
		public static final int map = 0;
		public static final int navi = 1;
	}

	public class PoiType
	{
		/**
		 * Each kind is a single bit, so kinds combine with |. all = -1 has every bit set and so
		 * covers any kind listed here.
		 */
		public static final int all = -1;
		public static final int none = 0;
		public static final int railwayStation = 0x1;
		public static final int airport = 0x2;
		public static final int dock = 0x4;
		public static final int subwayStation = 0x8;
		public static final int community = 0x10;
		public static final int school = 0x20;
		public static final int hospital = 0x40;
		public static final int park = 0x80;
		public static final int hotel = 0x100;
		public static final int seeingSite = 0x200;
		public static final int toilet = 0x400;
		public static final int gasStation = 0x800;
		public static final int parkingLot = 0x1000;
		public static final int trafficLight = 0x2000;
		public static final int bank = 0x8000;
		public static final int chinaPost = 0x10000;
		public static final int McDonald = 0x20000;
		public static final int KFC = 0x40000;
		public static final int others = 0x100000;
		public static final int subwayExit = 0x80000;
	}

	public class UrlType
	{
		/**
		 * Codes for setDataUrlPrefix, one prefix per kind of data source.
		 */
		public static final int basicMap = 0;
		public static final int tmcRoadShape = 1;
		public static final int model3d = 2;
		public static final int panorama = 3;
		public static final int tmcTraffic = 4;
		public static final int tmcProvinceList = 5;
		public static final int satellite = 6;
	}
	
	public class DataMode
	{
		/**
		 * Codes for setDataMode and getDataMode.
		 */
		public static final int online = 0;
		public static final int offline = 1;
		public static final int both = 2;
	}
	
	public class Animation
	{
		/**
		 * Codes for the animation argument of commitAnimations.
		 */
		public static final int linear = 0;
		public static final int flyOver = 1;
	}
	
	public class CameraSetting
	{
		/**
		 * Bit flags combined in Listener.onCameraChanged. For example, 129 = worldCenter (1) |
		 * zoomLevel (128) means the center and zoom changed together.
		 */
		public static final int worldCenter = 1;
		public static final int scale = 2;
		public static final int heading = 4;
		public static final int elevation = 8;
		public static final int viewport = 16;
		public static final int viewShift = 32;
		public static final int DpiFactor = 64;
		public static final int zoomLevel = 128;
	}
	
	public class TouchUpType
	{
		/**
		 * Codes delivered to onOverlayClicked and onAnnotationClicked.
		 */
		public static final int others = 0;
		public static final int singleClicked = 1;
		public static final int doubleClicked = 2;
	}
	
	public class RenderQuality
	{
		/**
		 * Codes for setRenderQuality and getRenderQuality.
		 */
		public static final int low = 1;
		public static final int medium = 2;
		public static final int high = 3;
	}
	
	/**
	 * Every native method is static and receives the renderer handle explicitly, so mMapRenderer
	 * is the only native state the Java object holds.
	 */
	static private native long nativeCreate(int screenLeft, int screenTop, int screenRight, int screenBottom, Listener listener);

	static private native void nativeDestroy(long mapRenderer);
	
	static private native void nativeSetDataUrlPrefix(long mapRenderer, int urlType, String prefixUrl);
	
	static private native void nativeDraw(long mapRenderer);

	static private native void nativeEnableNightMode(long mapRenderer, boolean enable);
	
	static private native boolean nativeIsNightMode(long mapRenderer);

	static private native void nativeEnableNaviMode(long mapRenderer, boolean enable);
	
	static private native boolean nativeIsNaviMode(long mapRenderer);

	static private native void nativeSetVisiblePoiTypes(long mapRenderer, int renderMode, int types);
	
	static private native int nativeGetVisiblePoiTypes(long mapRenderer, int renderMode);

	static private native void nativeSetTextSizeFactor(long mapRenderer, float textSizeFactor, int renderMode);
	
	static private native float nativeGetTextSizeFactor(long mapRenderer, int renderMode);

	static private native void nativeSetMaxElevErectingRoadName(long mapRenderer, float value, int renderMode);

	static private native float nativeGetMaxElevErectingRoadName(long mapRenderer, int renderMode);
	
	static private native void nativeSetViewport(long mapRenderer, int screenLeft, int screenTop, int screenRight, int screenBottom, boolean animate);
	
	static private native Rect nativeGetViewport(long mapRenderer);
	
	static private native void nativePan(long mapRenderer, float deltaX, float deltaY);
	
	static private native void nativePanTo(long mapRenderer, float worldX, float worldY);

    static private native void nativeSetDpiFactor(long mapRenderer, float factor);

	static private native float nativeGetDpiFactor(long mapRenderer);

    static private native void nativeSetCenter(long mapRenderer, int worldX, int worldY);
	
	static private native Point nativeGetCenter(long mapRenderer);

    static private native void nativeSetScale(long mapRenderer, float scale);

	static private native float nativeGetScale(long mapRenderer);
	
	static private native float nativeGetZoomLevel(long mapRenderer);
	
	static private native void nativeSetZoomLevel(long mapRenderer, float zoomLevel);

	static private native Vector2D nativeGetZoomLevelRange(long mapRenderer);
	
	static private native float nativeGetElevation(long mapRenderer);
	
	static private native void nativeSetElevation(long mapRenderer, float elevation);

	static private native void nativeSetHeading(long mapRenderer, float heading);

	static private native float nativeGetHeading(long mapRenderer);

	static private native void nativeFitWorldArea(long mapRenderer, int left, int top, int right, int bottom);
	
	static private native void nativeFitWorldAreaToRect(long mapRenderer, int left, int top, int right, int bottom,
            int screenLeft, int screenTop, int screenRight, int screenBottom);

    static private native void nativeSetViewShift(long mapRenderer, float pixelsUp);
    
	static private native float nativeGetViewShift(long mapRenderer);

    static private native void nativeSetViewShiftXY(long mapRenderer, float pixelsRight, float pixelsUp);
    
	static private native Vector2D nativeGetViewShiftXY(long mapRenderer);
	
	static private native Rect nativeGetWorldRect(long mapRenderer);
	
	static private native MapState nativeGetMapState(long mapRenderer);	
	
	static private native void nativeSetMapState(long mapRenderer,
			int worldCenterX, int worldCenterY, float heading, float zoomLevel, float elevation,
			int viewportLeft, int viewportTop, int viewportRight, int viewportBottom, float viewShift);
	
	static private native void nativeBeginAnimations(long mapRenderer);
	
	static private native void nativeCommitAnimations(long mapRenderer, int milliseconds, int animation);
	
	static private native void nativeCancelAnimations(long mapRenderer);
	
	static private native boolean nativeIsInAnimation(long mapRenderer);

	static private native boolean nativeOnTouchDown(long mapRenderer, int count, int[] pointerId, int[] pointerX, int[] pointerY);
	
	static private native void nativeOnTouchMove(long mapRenderer, int count, int[] pointerId, int[] pointerX, int[] pointerY);
	
	static private native void nativeOnTouchUp(long mapRenderer, int count, int[] pointerId, int[] pointerX, int[] pointerY);
	
	static private native void nativeOnTouchCancelled(long mapRenderer, int count, int[] pointerId, int[] pointerX, int[] pointerY);
	
	static private native void nativeOnTap(long mapRenderer, float screenX, float screenY);

	static private native void nativeResetTouch(long mapRenderer);

    static private native Point nativeScreen2World(long mapRenderer, float screenX, float screenY);
    
	static private native PointF nativeWorld2screen(long mapRenderer, int worldX, int worldY);

	static private native boolean nativeIsPointVisible(long mapRenderer, int worldX, int worldY);

	static private native boolean nativeIsRectVisible(long mapRenderer, int left, int top, int right, int bottom);
	
	static private native float nativeUnitWorld2Screen(long mapRenderer, float dis);

	static private native float nativeUnitScreen2World(long mapRenderer, float disInPixel);

	static private native int nativeMeter2Pixel(long mapRenderer, int meter);

	static private native void nativeAddAnnotation(long mapRenderer, Annotation annotation, long nativeAnnotation);
	
	static private native void nativeRemoveAnnotation(long mapRenderer, Annotation annotation, long nativeAnnotation);
	
	static private native void nativeSelectAnnotation(long mapRenderer, long nativeAnnotation);
	
	static private native void nativeAddOverlay(long mapRenderer, Overlay overlay, long nativeOverlay);
	
	static private native void nativeInsertOverlayAtIndex(long mapRenderer, Overlay overlay, long nativeOverlay, int index);
	
	static private native void nativeRemoveOverlay(long mapRenderer, Overlay overlay, long nativeOverlay);
	
	static private native void nativeBringOverlayToTop(long mapRenderer, long nativeOverlay);

	static private native void nativeSendOverlayToBack(long mapRenderer, long nativeOverlay);
	
	static private native void nativeExchangeOverlayIndices(long mapRenderer, long a, long b);
	
	static private native void nativeRestoreGLContext(long mapRenderer);

	static private native void nativeReload(long mapRenderer);
	
	static private native void nativeClearCache(long mapRenderer);
	
	static private native void nativeCompactCache(long mapRenderer);
	
	static private native void nativeEnableBasicMap(long mapRenderer, boolean enable);

	static private native boolean nativeIsBasicMapEnabled(long mapRenderer);
	
	static private native void nativeEnableSatelliteMap(long mapRenderer, boolean enable);

	static private native boolean nativeIsSatelliteMapEnabled(long mapRenderer);

	static private native void nativeEnableTmc(long mapRenderer, boolean enable);
	
	static private native boolean nativeIsTmcEnabled(long mapRenderer);
	
	static private native int nativeGetTmcRefreshInterval(long mapRenderer);

	static private native void nativeSetTmcRefreshInterval(long mapRenderer, int interval);
	
	static private native void nativeSetDataMode(long mapRenderer, int dataMode);
	
	static private native int nativeGetDataMode(long mapRenderer);
	
	static private native void nativeEnableBuilding(long mapRenderer, boolean enable);

	static private native boolean nativeIsBuildingEnabled(long mapRenderer);

	static private native void nativeEnableBuildingOpaque(long mapRenderer, boolean enable, int level);
	
	static private native boolean nativeIsBuildingOpaque(long mapRenderer, int level);
	
	static private native int nativeGetRenderQuality(long mapRenderer);
	
	static private native void nativeSetRenderQuality(long mapRenderer, int renderQuality);
	
	static private native void nativeEnablePanoramaMode(long mapRenderer, boolean enable);
	
	static private native boolean nativeIsPanoramaMode(long mapRenderer);
	
	static private native void nativeSetPanoramaSite(long mapRenderer,
			String siteId, String sitePid, int zoomLevel, int x, int y, float zoom, int side);

	static private native void nativeRotatePanorama(long mapRenderer, int yaw, int pitch);
	
	static private native void nativeZoomInPanorama(long mapRenderer, float factor);

	static private native boolean nativeLoadStyleConfig(long mapRenderer, String configFilePath, boolean active, boolean reload);

    static private native void nativeEnableClearBackground(long mapRenderer, boolean enable);

    static private native boolean nativeIsClearBackgroundEnabled(long mapRenderer);
    
    static private native void nativeSetMaxCoveringZoomLevel(long mapRenderer, int zoomLevel);
    
    static private native int nativeGetMaxCoveringZoomLevel(long mapRenderer);

    static private native void nativeBeginDrawTransaction(long mapRenderer);
    
    static private native void nativeCommitDrawTransaction(long mapRenderer);

	static private native void nativeSetWindowHeight(int height);
}
