/*
 * Stand-in for libmapbar_navicore.so, the Mapbar map engine behind com.ellaza.* (NativeEnv loads it).
 * Plain C with JNI: only the natives the app's screens reach; it keeps the state Java reads back, no map data, no drawing.
 */
#define _XOPEN_SOURCE 700
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ZOOM_MIN 0.0f
#define ZOOM_MAX 14.0f
#define MAX_EVENTS 64

/* PoiQuery.Event / PoiQuery.Error */
#define EVENT_START 1
#define EVENT_FAILED 2
#define EVENT_REVERSE_GEOCODE_SUCC 6
#define EVENT_PAGE_FAILED 8
#define ERROR_NONE 0
#define ERROR_NO_RESULT 2

static pthread_mutex_t lock;

/* ---- marks: annotations and overlays ---- */

typedef struct {
	char *title, *subtitle;
	jint x, y, tag;
	jboolean clickable, hidden, calloutShown;
	jint titleSize, subtitleSize, titleColor, subtitleColor, titleColorHighlighted, subtitleColorHighlighted, leftIcon, rightIcon;
	jfloat anchorX, anchorY;
	/* annotation */
	jint zLevel, iconId;
	jfloat pivotX, pivotY;
	char *iconText;
	jint iconTextColor, iconTextSize;
	jfloat iconTextPivotX, iconTextPivotY;
	/* overlay */
	jint color, layer, strokeStyle;
	jfloat width, radius, orientAngle;
	jint pointCount;
	jint *xs, *ys;
	jboolean directLine, orientAble;
	char *imagePath, *sequence;
	jint frameNumber;
} Mark;

/* ---- renderers ---- */

typedef struct {
	jobject listener;
	jint left, top, right, bottom;
	jint centerX, centerY;
	jfloat zoomLevel, heading, elevation;
	jboolean touching;
	jint touchX, touchY;
	jobject *added;
	int addedCount, addedSize;
} Renderer;

/* ---- PoiQuery ---- */

typedef struct {
	jint event, err;
	jobject data;
} PoiEvent;

static struct {
	jboolean inited;
	jobject callback;
	jint mode, pageSize, wmrId;
	jint geocodeX, geocodeY;
	PoiEvent events[MAX_EVENTS];
	int eventCount;
} poi;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	pthread_mutexattr_t attr;
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&lock, &attr);
	pthread_mutexattr_destroy(&attr);
	return JNI_VERSION_1_6;
}

static char *copyString(JNIEnv *env, jstring s)
{
	const char *chars;
	char *copy;
	if (s == NULL)
		return NULL;
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static void setString(JNIEnv *env, char **field, jstring s)
{
	free(*field);
	*field = copyString(env, s);
}

static Mark *newMark(void)
{
	Mark *m = calloc(1, sizeof(Mark));
	m->titleSize = 16;
	m->subtitleSize = 13;
	m->titleColor = (jint)0xFF000000;
	m->subtitleColor = (jint)0xFF666666;
	m->titleColorHighlighted = (jint)0xFFFFFFFF;
	m->subtitleColorHighlighted = (jint)0xFFFFFFFF;
	m->anchorX = 0.5f;
	m->anchorY = 0.0f;
	m->clickable = JNI_TRUE;
	m->color = (jint)0xFF0000FF;
	m->width = 1.0f;
	return m;
}

static jlong toHandle(void *p)
{
	return (jlong)(intptr_t)p;
}

#define MARK(h) ((Mark *)(intptr_t)(h))
#define RENDERER(h) ((Renderer *)(intptr_t)(h))

static jobject newPoint(JNIEnv *env, jint x, jint y)
{
	jclass cls = (*env)->FindClass(env, "android/graphics/Point");
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(II)V"), x, y);
}

/* ================= com.ellaza.mapdal.NativeEnv ================= */

/* No data files to open: the stand-in has no map data. */
JNIEXPORT void JNICALL Java_com_ellaza_mapdal_NativeEnv_nativeInit(JNIEnv *env, jclass cls, jstring rootDirectory, jstring appName, jint dpi)
{
}

/* The resource files are icons and styles for drawing; the stand-in draws nothing. */
JNIEXPORT void JNICALL Java_com_ellaza_mapdal_NativeEnv_nativeUpdateResFiles(JNIEnv *env, jclass cls, jstring path, jobjectArray resFiles)
{
}

/* The pump (UI thread, every 20 ms): delivers queued PoiQuery events to the callback. */
JNIEXPORT void JNICALL Java_com_ellaza_mapdal_NativeEnv_run(JNIEnv *env, jclass cls)
{
	for (;;) {
		PoiEvent e;
		jobject callback = NULL;
		pthread_mutex_lock(&lock);
		if (poi.eventCount == 0) {
			pthread_mutex_unlock(&lock);
			return;
		}
		e = poi.events[0];
		memmove(poi.events, poi.events + 1, (poi.eventCount - 1) * sizeof(PoiEvent));
		poi.eventCount--;
		if (poi.callback != NULL)
			callback = (*env)->NewLocalRef(env, poi.callback);
		pthread_mutex_unlock(&lock);
		if (callback != NULL) {
			jmethodID onPoiQuery = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), "onPoiQuery", "(IILjava/lang/Object;)V");
			(*env)->CallVoidMethod(env, callback, onPoiQuery, e.event, e.err, e.data);
			(*env)->DeleteLocalRef(env, callback);
		}
		if (e.data != NULL)
			(*env)->DeleteGlobalRef(env, e.data);
		if ((*env)->ExceptionCheck(env))
			return;
	}
}

/* ================= com.ellaza.mapdal.WorldManager / WmrObject ================= */

JNIEXPORT void JNICALL Java_com_ellaza_mapdal_WorldManager_nativeInit(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_ellaza_mapdal_WorldManager_nativeCleanup(JNIEnv *env, jclass cls)
{
}

/* No administrative regions without map data: no object is found. */
JNIEXPORT jboolean JNICALL Java_com_ellaza_mapdal_WmrObject_nativeCreate(JNIEnv *env, jclass cls, jint wmrId, jobject obj)
{
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_ellaza_mapdal_WmrObject_nativeFindChild(JNIEnv *env, jclass cls, jint wmrId, jstring name)
{
	return -1;
}

/* ================= com.ellaza.poiquery ================= */

JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQueryInitParams_setDefault(JNIEnv *env, jclass cls, jobject obj)
{
	jclass c = (*env)->GetObjectClass(env, obj);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, "desiredMemorySize", "I"), 2 * 1024 * 1024);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, "maxResultNumber", "I"), 200);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, "searchRange", "I"), 5000);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, "mode", "I"), 0);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, "pageSize", "I"), 10);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, "maxOrthogonalDistance", "I"), 500);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, "maxQueryDistance", "I"), 50000);
}

static void setCallback(JNIEnv *env, jobject handler)
{
	if (poi.callback != NULL)
		(*env)->DeleteGlobalRef(env, poi.callback);
	poi.callback = handler != NULL ? (*env)->NewGlobalRef(env, handler) : NULL;
}

static void queueEvent(JNIEnv *env, jint event, jint err, jobject data)
{
	if (poi.eventCount < MAX_EVENTS) {
		poi.events[poi.eventCount].event = event;
		poi.events[poi.eventCount].err = err;
		poi.events[poi.eventCount].data = data != NULL ? (*env)->NewGlobalRef(env, data) : NULL;
		poi.eventCount++;
	}
}

JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeInit(JNIEnv *env, jclass cls, jint bufferSize, jint resultNum, jint searchRange,
		jint workMode, jobject eventHandler, jint pageSize, jint crossRoadsSearchWindow, jint searchWindow)
{
	pthread_mutex_lock(&lock);
	setCallback(env, eventHandler);
	poi.mode = workMode;
	poi.pageSize = pageSize;
	poi.wmrId = -1;
	poi.inited = JNI_TRUE;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeCleanup(JNIEnv *env, jclass cls)
{
	int i;
	pthread_mutex_lock(&lock);
	setCallback(env, NULL);
	for (i = 0; i < poi.eventCount; i++)
		if (poi.events[i].data != NULL)
			(*env)->DeleteGlobalRef(env, poi.events[i].data);
	poi.eventCount = 0;
	poi.inited = JNI_FALSE;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeSetCallback(JNIEnv *env, jclass cls, jobject eventHandler)
{
	pthread_mutex_lock(&lock);
	setCallback(env, eventHandler);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeSetMode(JNIEnv *env, jclass cls, jint workMode)
{
	pthread_mutex_lock(&lock);
	poi.mode = workMode;
	pthread_mutex_unlock(&lock);
}

/* Without map data no WMR id is valid. */
JNIEXPORT jboolean JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeSetWmrId(JNIEnv *env, jclass cls, jint wmrId)
{
	pthread_mutex_lock(&lock);
	poi.wmrId = wmrId;
	pthread_mutex_unlock(&lock);
	return JNI_FALSE;
}

/* Without POI data every query starts and fails with noResult. */
JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeQueryByKeyword(JNIEnv *env, jclass cls, jstring keyword, jint x, jint y, jobject data)
{
	pthread_mutex_lock(&lock);
	queueEvent(env, EVENT_START, ERROR_NONE, data);
	queueEvent(env, EVENT_FAILED, ERROR_NO_RESULT, data);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeHasNextPage(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeLoadNextPage(JNIEnv *env, jclass cls, jobject data)
{
	pthread_mutex_lock(&lock);
	queueEvent(env, EVENT_PAGE_FAILED, ERROR_NO_RESULT, data);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeGetCurrentPageFirstResultIndex(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeGetCurrentPageLastResultIndex(JNIEnv *env, jclass cls)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeGetResultNumber(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeSortByDistance(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jobject JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeGetResultAsPoiFavoriteInfo(JNIEnv *env, jclass cls, jint index)
{
	return NULL;
}

JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeClearResult(JNIEnv *env, jclass cls)
{
}

/* Without road data the address at a position is its coordinates. */
JNIEXPORT void JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeReverseGeocode(JNIEnv *env, jclass cls, jint x, jint y, jobject data)
{
	pthread_mutex_lock(&lock);
	poi.geocodeX = x;
	poi.geocodeY = y;
	queueEvent(env, EVENT_REVERSE_GEOCODE_SUCC, ERROR_NONE, data);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_ellaza_poiquery_PoiQuery_nativeGetReverseGeocoderResult(JNIEnv *env, jclass cls)
{
	char name[64];
	jint x, y;
	jclass c;
	jstring empty;
	pthread_mutex_lock(&lock);
	x = poi.geocodeX;
	y = poi.geocodeY;
	pthread_mutex_unlock(&lock);
	snprintf(name, sizeof(name), "%.5f,%.5f", x / 100000.0, y / 100000.0);
	c = (*env)->FindClass(env, "com/ellaza/mapdal/PoiFavorite");
	empty = (*env)->NewStringUTF(env, "");
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>",
			"(IIIIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"),
			0, x, y, x, y, (*env)->NewStringUTF(env, name), empty, empty, empty, empty);
}

/* ================= com.ellaza.map.MapRenderer ================= */

/* World units are 1/100000 degree; at zoom level z one pixel is 2^z units. */
static jfloat unitsPerPixel(Renderer *r)
{
	return powf(2.0f, r->zoomLevel);
}

static void needsDisplay(JNIEnv *env, Renderer *r)
{
	if (r->listener != NULL) {
		jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r->listener), "onNeedsDisplay", "()V");
		(*env)->CallVoidMethod(env, r->listener, m);
	}
}

static void addObject(JNIEnv *env, Renderer *r, jobject obj)
{
	if (r->addedCount == r->addedSize) {
		r->addedSize = r->addedSize ? r->addedSize * 2 : 16;
		r->added = realloc(r->added, r->addedSize * sizeof(jobject));
	}
	r->added[r->addedCount++] = (*env)->NewGlobalRef(env, obj);
}

JNIEXPORT jlong JNICALL Java_com_ellaza_map_MapRenderer_nativeCreate(JNIEnv *env, jclass cls, jint left, jint top, jint right, jint bottom, jobject listener)
{
	Renderer *r = calloc(1, sizeof(Renderer));
	r->listener = listener != NULL ? (*env)->NewGlobalRef(env, listener) : NULL;
	r->left = left;
	r->top = top;
	r->right = right;
	r->bottom = bottom;
	/* the app's own default point (DemoMapView.point, Wuxi) */
	r->centerX = 12028497;
	r->centerY = 3190280;
	r->zoomLevel = 4.0f;
	r->elevation = 90.0f;
	return toHandle(r);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeDestroy(JNIEnv *env, jclass cls, jlong handle)
{
	Renderer *r = RENDERER(handle);
	int i;
	if (r == NULL)
		return;
	pthread_mutex_lock(&lock);
	for (i = 0; i < r->addedCount; i++)
		(*env)->DeleteGlobalRef(env, r->added[i]);
	if (r->listener != NULL)
		(*env)->DeleteGlobalRef(env, r->listener);
	free(r->added);
	free(r);
	pthread_mutex_unlock(&lock);
}

/* Draws nothing. */
JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeDraw(JNIEnv *env, jclass cls, jlong handle)
{
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeRestoreGLContext(JNIEnv *env, jclass cls, jlong handle)
{
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeCompactCache(JNIEnv *env, jclass cls, jlong handle)
{
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeSetViewport(JNIEnv *env, jclass cls, jlong handle, jint left, jint top, jint right, jint bottom, jboolean animate)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL)
		return;
	pthread_mutex_lock(&lock);
	r->left = left;
	r->top = top;
	r->right = right;
	r->bottom = bottom;
	needsDisplay(env, r);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_ellaza_map_MapRenderer_nativeGetCenter(JNIEnv *env, jclass cls, jlong handle)
{
	Renderer *r = RENDERER(handle);
	jint x = 0, y = 0;
	if (r != NULL) {
		pthread_mutex_lock(&lock);
		x = r->centerX;
		y = r->centerY;
		pthread_mutex_unlock(&lock);
	}
	return newPoint(env, x, y);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeSetCenter(JNIEnv *env, jclass cls, jlong handle, jint x, jint y)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL)
		return;
	pthread_mutex_lock(&lock);
	r->centerX = x;
	r->centerY = y;
	needsDisplay(env, r);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jfloat JNICALL Java_com_ellaza_map_MapRenderer_nativeGetZoomLevel(JNIEnv *env, jclass cls, jlong handle)
{
	Renderer *r = RENDERER(handle);
	jfloat zoom = 0;
	if (r != NULL) {
		pthread_mutex_lock(&lock);
		zoom = r->zoomLevel;
		pthread_mutex_unlock(&lock);
	}
	return zoom;
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeSetZoomLevel(JNIEnv *env, jclass cls, jlong handle, jfloat zoomLevel)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL)
		return;
	pthread_mutex_lock(&lock);
	r->zoomLevel = zoomLevel < ZOOM_MIN ? ZOOM_MIN : zoomLevel > ZOOM_MAX ? ZOOM_MAX : zoomLevel;
	needsDisplay(env, r);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_ellaza_map_MapRenderer_nativeGetZoomLevelRange(JNIEnv *env, jclass cls, jlong handle)
{
	jclass c = (*env)->FindClass(env, "com/ellaza/map/Vector2D");
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(FF)V"), ZOOM_MIN, ZOOM_MAX);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeSetHeading(JNIEnv *env, jclass cls, jlong handle, jfloat heading)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL)
		return;
	pthread_mutex_lock(&lock);
	r->heading = heading;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeSetElevation(JNIEnv *env, jclass cls, jlong handle, jfloat elevation)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL)
		return;
	pthread_mutex_lock(&lock);
	r->elevation = elevation;
	pthread_mutex_unlock(&lock);
}

/* Camera changes take effect at once: there is never an animation running. */
JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeBeginAnimations(JNIEnv *env, jclass cls, jlong handle)
{
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeCommitAnimations(JNIEnv *env, jclass cls, jlong handle, jint milliseconds, jint animation)
{
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeCancelAnimations(JNIEnv *env, jclass cls, jlong handle)
{
}

JNIEXPORT jboolean JNICALL Java_com_ellaza_map_MapRenderer_nativeIsInAnimation(JNIEnv *env, jclass cls, jlong handle)
{
	return JNI_FALSE;
}

/* MapView passes the arrays as (ids, xs, ys). A finger drag pans the map; no annotation is ever hit. */
JNIEXPORT jboolean JNICALL Java_com_ellaza_map_MapRenderer_nativeOnTouchDown(JNIEnv *env, jclass cls, jlong handle, jint count, jintArray ids, jintArray xs, jintArray ys)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL || count < 1)
		return JNI_FALSE;
	pthread_mutex_lock(&lock);
	(*env)->GetIntArrayRegion(env, xs, 0, 1, &r->touchX);
	(*env)->GetIntArrayRegion(env, ys, 0, 1, &r->touchY);
	r->touching = JNI_TRUE;
	pthread_mutex_unlock(&lock);
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeOnTouchMove(JNIEnv *env, jclass cls, jlong handle, jint count, jintArray ids, jintArray xs, jintArray ys)
{
	Renderer *r = RENDERER(handle);
	jint x, y;
	jfloat upp;
	if (r == NULL || count < 1)
		return;
	pthread_mutex_lock(&lock);
	if (r->touching) {
		(*env)->GetIntArrayRegion(env, xs, 0, 1, &x);
		(*env)->GetIntArrayRegion(env, ys, 0, 1, &y);
		upp = unitsPerPixel(r);
		r->centerX -= (jint)((x - r->touchX) * upp);
		r->centerY += (jint)((y - r->touchY) * upp);
		r->touchX = x;
		r->touchY = y;
		needsDisplay(env, r);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeOnTouchUp(JNIEnv *env, jclass cls, jlong handle, jint count, jintArray ids, jintArray xs, jintArray ys)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL)
		return;
	pthread_mutex_lock(&lock);
	r->touching = JNI_FALSE;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeResetTouch(JNIEnv *env, jclass cls, jlong handle)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL)
		return;
	pthread_mutex_lock(&lock);
	r->touching = JNI_FALSE;
	pthread_mutex_unlock(&lock);
}

/* North up, seen from above: the viewport's middle shows the centre; screen y grows down, world y (latitude) up. */
JNIEXPORT jobject JNICALL Java_com_ellaza_map_MapRenderer_nativeScreen2World(JNIEnv *env, jclass cls, jlong handle, jfloat screenX, jfloat screenY)
{
	Renderer *r = RENDERER(handle);
	jint x = 0, y = 0;
	if (r != NULL) {
		jfloat upp;
		pthread_mutex_lock(&lock);
		upp = unitsPerPixel(r);
		x = r->centerX + (jint)lroundf((screenX - (r->left + r->right) / 2.0f) * upp);
		y = r->centerY - (jint)lroundf((screenY - (r->top + r->bottom) / 2.0f) * upp);
		pthread_mutex_unlock(&lock);
	}
	return newPoint(env, x, y);
}

/* The renderer holds the added objects until it is destroyed. */
JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeAddAnnotation(JNIEnv *env, jclass cls, jlong handle, jobject annotation, jlong annotationHandle)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL || annotationHandle == 0)
		return;
	pthread_mutex_lock(&lock);
	addObject(env, r, annotation);
	needsDisplay(env, r);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_MapRenderer_nativeAddOverlay(JNIEnv *env, jclass cls, jlong handle, jobject overlay, jlong overlayHandle)
{
	Renderer *r = RENDERER(handle);
	if (r == NULL || overlayHandle == 0)
		return;
	pthread_mutex_lock(&lock);
	addObject(env, r, overlay);
	needsDisplay(env, r);
	pthread_mutex_unlock(&lock);
}

/* ================= com.ellaza.map.Mark ================= */

JNIEXPORT void JNICALL Java_com_ellaza_map_Mark_nativeSetTitle(JNIEnv *env, jclass cls, jlong handle, jstring title)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	setString(env, &MARK(handle)->title, title);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_Mark_nativeSetSubtitle(JNIEnv *env, jclass cls, jlong handle, jstring subtitle)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	setString(env, &MARK(handle)->subtitle, subtitle);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_Mark_nativeSetPosition(JNIEnv *env, jclass cls, jlong handle, jint x, jint y)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->x = x;
	MARK(handle)->y = y;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_Mark_nativeSetClickable(JNIEnv *env, jclass cls, jlong handle, jboolean clickable)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->clickable = clickable;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_Mark_nativeSetHidden(JNIEnv *env, jclass cls, jlong handle, jboolean hidden)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->hidden = hidden;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_Mark_nativeSetTag(JNIEnv *env, jclass cls, jlong handle, jint tag)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->tag = tag;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_ellaza_map_Mark_nativeGetTag(JNIEnv *env, jclass cls, jlong handle)
{
	jint tag;
	if (handle == 0)
		return -1;
	pthread_mutex_lock(&lock);
	tag = MARK(handle)->tag;
	pthread_mutex_unlock(&lock);
	return tag;
}

/* The app uses the flag as show (true) / hide (false). */
JNIEXPORT void JNICALL Java_com_ellaza_map_Mark_nativeShowCallout(JNIEnv *env, jclass cls, jlong handle, jboolean show)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->calloutShown = show;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_Mark_nativeSetCalloutStyle(JNIEnv *env, jclass cls, jlong handle, jint titleSize, jint subtitleSize,
		jint titleColor, jint subtitleColor, jint titleColorHighlighted, jint subtitleColorHighlighted, jint leftIcon, jint rightIcon,
		jfloat anchorX, jfloat anchorY)
{
	Mark *m = MARK(handle);
	if (m == NULL)
		return;
	pthread_mutex_lock(&lock);
	m->titleSize = titleSize;
	m->subtitleSize = subtitleSize;
	m->titleColor = titleColor;
	m->subtitleColor = subtitleColor;
	m->titleColorHighlighted = titleColorHighlighted;
	m->subtitleColorHighlighted = subtitleColorHighlighted;
	m->leftIcon = leftIcon;
	m->rightIcon = rightIcon;
	m->anchorX = anchorX;
	m->anchorY = anchorY;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_ellaza_map_Mark_nativeGetCalloutStyle(JNIEnv *env, jclass cls, jlong handle)
{
	Mark s, *m = MARK(handle);
	jclass c;
	if (m == NULL)
		return NULL;
	pthread_mutex_lock(&lock);
	s = *m;
	pthread_mutex_unlock(&lock);
	c = (*env)->FindClass(env, "com/ellaza/map/CalloutStyle");
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(IIIIIIIIFF)V"), s.titleSize, s.subtitleSize,
			s.titleColor, s.subtitleColor, s.titleColorHighlighted, s.subtitleColorHighlighted, s.leftIcon, s.rightIcon,
			s.anchorX, s.anchorY);
}

/* ================= annotations ================= */

JNIEXPORT jlong JNICALL Java_com_ellaza_map_Annotation_nativeCreate(JNIEnv *env, jclass cls, jint zLevel, jint x, jint y, jint iconId, jfloat pivotX, jfloat pivotY)
{
	Mark *m = newMark();
	m->zLevel = zLevel;
	m->x = x;
	m->y = y;
	m->iconId = iconId;
	m->pivotX = pivotX;
	m->pivotY = pivotY;
	return toHandle(m);
}

/* The bitmap is only for drawing. */
JNIEXPORT jlong JNICALL Java_com_ellaza_map_CustomAnnotation_nativeCreate(JNIEnv *env, jclass cls, jint zLevel, jint x, jint y, jint id, jfloat pivotX, jfloat pivotY, jobject icon)
{
	return Java_com_ellaza_map_Annotation_nativeCreate(env, cls, zLevel, x, y, id, pivotX, pivotY);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_CustomAnnotation_nativeSetIconText(JNIEnv *env, jclass cls, jlong handle, jstring text, jint color, jfloat pivotX, jfloat pivotY)
{
	Mark *m = MARK(handle);
	if (m == NULL)
		return;
	pthread_mutex_lock(&lock);
	setString(env, &m->iconText, text);
	m->iconTextColor = color;
	m->iconTextPivotX = pivotX;
	m->iconTextPivotY = pivotY;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_CustomAnnotation_nativeSetIconTextSize(JNIEnv *env, jclass cls, jlong handle, jint size)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->iconTextSize = size;
	pthread_mutex_unlock(&lock);
}

/* ================= overlays ================= */

JNIEXPORT void JNICALL Java_com_ellaza_map_Overlay_nativeSetColor(JNIEnv *env, jclass cls, jlong handle, jint color)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->color = color;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_Overlay_nativeSetLayer(JNIEnv *env, jclass cls, jlong handle, jint layer)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->layer = layer;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_Overlay_nativeDestroy(JNIEnv *env, jclass cls, jlong handle)
{
	Mark *m = MARK(handle);
	if (m == NULL)
		return;
	pthread_mutex_lock(&lock);
	free(m->title);
	free(m->subtitle);
	free(m->iconText);
	free(m->xs);
	free(m->ys);
	free(m->imagePath);
	free(m->sequence);
	free(m);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL Java_com_ellaza_map_PolylineOverlay_nativeCreate(JNIEnv *env, jclass cls, jintArray xs, jintArray ys, jboolean isDirectLine)
{
	Mark *m = newMark();
	m->pointCount = (*env)->GetArrayLength(env, xs);
	m->xs = malloc((m->pointCount + 1) * sizeof(jint));
	m->ys = malloc((m->pointCount + 1) * sizeof(jint));
	(*env)->GetIntArrayRegion(env, xs, 0, m->pointCount, m->xs);
	(*env)->GetIntArrayRegion(env, ys, 0, m->pointCount, m->ys);
	m->directLine = isDirectLine;
	return toHandle(m);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_PolylineOverlay_nativeSetStrokeStyle(JNIEnv *env, jclass cls, jlong handle, jint style)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->strokeStyle = style;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_PolylineOverlay_nativeSetWidth(JNIEnv *env, jclass cls, jlong handle, jfloat width)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->width = width;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL Java_com_ellaza_map_CircleOverlay_nativeCreate(JNIEnv *env, jclass cls, jint x, jint y, jfloat radius)
{
	Mark *m = newMark();
	m->x = x;
	m->y = y;
	m->radius = radius;
	return toHandle(m);
}

JNIEXPORT jlong JNICALL Java_com_ellaza_map_IconOverlay_nativeCreate(JNIEnv *env, jclass cls, jstring imagePath, jboolean orientAble)
{
	Mark *m = newMark();
	m->imagePath = copyString(env, imagePath);
	m->orientAble = orientAble;
	return toHandle(m);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_IconOverlay_nativeMarkAsAnimated(JNIEnv *env, jclass cls, jlong handle, jint frameNumber, jstring sequence)
{
	Mark *m = MARK(handle);
	if (m == NULL)
		return;
	pthread_mutex_lock(&lock);
	m->frameNumber = frameNumber;
	setString(env, &m->sequence, sequence);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ellaza_map_IconOverlay_nativeSetOrientAngle(JNIEnv *env, jclass cls, jlong handle, jfloat angle)
{
	if (handle == 0)
		return;
	pthread_mutex_lock(&lock);
	MARK(handle)->orientAngle = angle;
	pthread_mutex_unlock(&lock);
}
