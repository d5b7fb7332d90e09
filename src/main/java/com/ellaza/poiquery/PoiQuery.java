/*
 * Java front for a native POI search and reverse-geocoding engine, kept as a lazily created
 * singleton whose state lives in static fields. init runs a license check through Navi,
 * initializes WorldManager if needed, then hands the init parameters to nativeInit and sets
 * mInited; cleanup undoes these steps. Every method other than getInstance, init, cleanup and
 * isInited forwards to a native call only while mInited is true, and otherwise does nothing or
 * returns a fixed default (0, false, -1 or null). The native methods take no instance handle, so
 * all calls share one engine state, and the caller's data object is passed through with each query
 * and page request.
 */
package com.ellaza.poiquery;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.app.AuthResultListener;
import com.ellaza.navi.app.Navi;

/** POI查询与检索类；单例 */
public class PoiQuery {
	
	private static final String TAG = "[PoiQuery]";
	/** 事件与错误类型 */
	public class Event {
		public static final int none = 0;
		public static final int start = 1;
		public static final int failed = 2;
		public static final int queryFinished = 3;
		public static final int pageLoaded = 4;
		public static final int reverseGeocodeStart = 5;
		public static final int reverseGeocodeSucc = 6;
		public static final int reverseGeocodeFailed = 7;
		public static final int pageFailed = 8;
	}
	
	/**
	 * Codes for the errorType argument of EventHandler.onPoiQuery.
	 */
	public class Error {
		public static final int none = 0;
		public static final int canceled = 1;
		public static final int noResult = 2;
		public static final int noData = 3;
		public static final int notSupport = 4;
		public static final int netError = 5;
	}
	
	/** 工作模式 */
	public class Mode {
		public static final int online = 0; 
		public static final int offline = 1;
	}
	
	/** HOST类型 */
	public class HostType {
		public static final int query = 1; 
		public static final int reverseGeocoder = 2;
	}
	
	/** 查询类型 */
	public class KeywordType {
		public static final int normal = 0; 
		public static final int nearby = 1;
	}
	
	/** 在线词条类型 */
	public class NearbyType {
		public static final int gasStation = 0x4080;
		public static final int atm = 0xA199;
		public static final int sinopec = 0x4082;
		public static final int cnpc = 0x4081;
		public static final int shell = 0x4083;
		public static final int bp = 0x4085;
		public static final int mobil = 0x4084;
		public static final int station = 0x8080;
		public static final int highSpeedEntrance = 0x8300;
		public static final int toll = 0x8400;
		public static final int parking = 0X4100;
		public static final int toilet = 0x7880;
	}
	
	/**
	 * PoiQuery查询参数，初始化之后可以使用这些类型作为参数调用setQueryParams接口，用来设置查询参数；
	 * 也可以在PoiQueryInitParams类中来设置这些查询参数
	 */
	public class PoiQueryParamsType {
		/**
		 * IDs for setQueryParams, which forwards them to native code only after init; before init
		 * the value is dropped without notice.
		 */
		public static final int pageSize = 1;					// int, 每页结果数
		public static final int offlineMemorySize = 2;			// int, 离线数据查询所用最大内存
		public static final int offlineMaxResultNumber = 3;		// int, 离线查询结果集最大尺寸
		public static final int offlineRange = 4;				// int, 离线查询的默认半径(m)
		public static final int offlineMaxOrthogonalDistance = 5; // int, 离线查询的最大跨线（路）距离
		public static final int offlineMaxQueryDistance = 6;	// int, 离线查询的最大距离
		
		public static final int onlineRange = 7;				// int, 在线检索的默认半径 （m）
		public static final int onlineMg = 8;					// int, 编码版本号
		public static final int onlinePp = 9;					// int, POI条目混合排序方式
		public static final int onlineVer = 10;					// int, 版本
		public static final int onlineMe = 11;					// int, POI最大返回条目数
		public static final int onlineSbp = 12;					// int, POI返回信息类型
		public static final int onlineQas = 13;					// int, 是否需要窜改其他省份字样
		public static final int onlineSs = 14;					// int, POI查询是否短串,短串=1,非短串=0
		public static final int onlineIsf = 15;					// int, 是否返回ISF NTF 0=都返回，1=不返回ISF，2=不返回NTF
		public static final int onlineNavipoi = 16;				// int, 0 = 使用移动点，1 = 使用导航点
		
		public static final int onlineAddress = 17;				//String, AOSIP地址
		public static final int onlineStr = 18;					//String, 查询串
	}

	/** 单例 */
	private static PoiQuery mInstance = null;
	/**
	 * Static, so it is shared through the single instance and guards every native call. It is set
	 * only after nativeInit returns and cleared only by cleanup.
	 */
	private static boolean mInited = false;
	/**
	 * Replaced on every init call, even when already initialized, so the license check is repeated
	 * each time.
	 */
	private static Navi mNavi;

	/**
	 * The constructor does no work, so init must still be called before any query.
	 */
	public static PoiQuery getInstance() {
		if (mInstance == null) {
			mInstance = new PoiQuery();
		}

		return mInstance;
	}

	private PoiQuery() {
	}
	
	/**
	 * 初始化
	 * @param params 初始化参数
	 */
	public void init(PoiQueryInitParams params) throws Exception {
		// On a failed check the listener tears down any initialized state through cleanup before
		// throwing, so isInited reads false afterwards.
		mNavi = new Navi(NativeEnv.getContext(), new AuthResultListener() {
			@Override
			public void onAuthResult(boolean success, String msg) {
				if (!success) {
					getInstance().cleanup();
					throw new RuntimeException("No permission to use PoiQuery!" + " Message: " + msg);
				}
			}
		});
		
		// The check runs before the mInited test, so a second init on an initialized instance
		// still re-checks the license but skips native setup.
		mNavi.check(NativeEnv.getSerialNumber(), "search");
		
		if (!mInited) {
			// WorldManager is initialized here only if it is not already, while cleanup shuts it
			// down whenever it is inited, whoever set it up.
			if (!WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().init();
			}
			
			// Arguments follow nativeInit's order, so maxOrthogonalDistance fills its
			// crossRoadsSearchWindow slot and maxQueryDistance its searchWindow slot.
			nativeInit(params.desiredMemorySize, params.maxResultNumber, params.searchRange, 
					params.mode, params.callback, params.pageSize, params.maxOrthogonalDistance, params.maxQueryDistance);
			// Set after nativeInit, so if that call throws, mInited stays false and a later init
			// retries the whole setup.
			mInited = true;
		}
	}
	
	/**
	 * 反初始化
	 */
	public void cleanup() {
		// Calling cleanup twice, or before init, does nothing.
		if (mInited) {
			nativeCleanup();
			
			if (WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().cleanup();
			}
			
			mInited = false;
		}
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * 设置事件回调
	 */
	public void setCallback(EventHandler handler) {
		if (mInited) {
			nativeSetCallback(handler);
		}
	}
	
	/**
	 * 设置查询参数，仅在初始化之后生效
	 * @param type 参数类型
	 * @param param 参数值
	 */
	public void setQueryParams(int type, int param) {
		if (mInited) {
			nativeSetQueryParams(type, param);
		}
	}
	
	/**
	 * 设置HOST
	 * @param hostType 类型
	 */
	public void setHostUrl(int hostType, String url) {
		if (mInited) {
			nativeSetHostUrl(hostType, url);
		}
	}
	
	/**
	 * 获取HOST
	 * @param hostType 类型
	 * @return 主机
	 */
	public String getHostUrl(int hostType) {
		String host = null;
		
		if (mInited) {
			host = nativeGetHostUrl(hostType);
			// A native null and an empty string both become null, so callers need only check for
			// null.
			if (host == null || TextUtils.isEmpty(host)) {
				host = null;
			}
		}
		
		return host;
	}
	
	/**
	 * 设置查询模式
	 * @param mode
	 */
	public void setMode(int mode) {
		if (mInited) {
			nativeSetMode(mode);
		}
	}
	
	/**
	 * 获取当前查询模式
	 * @return mode
	 */
	public int getMode() {
		// Before init this returns 0, the same value as Mode.online, so the result alone doesn't
		// show whether the engine is running.
		return mInited ? nativeGetMode() : 0;
	}
	
	/**
	 * 判断是否有多余页结果，用来显示“查看更多”等用
	 * @return
	 */
	public boolean hasNextPage() {
		return mInited ? nativeHasNextPage() : false;
	}
	
	/**
	 * 触发回调为Event.pageLoaded
	 * @param obj 可携带数据
	 */
	public void loadNextPage(Object obj) {
		if (mInited) {
			nativeLoadNextPage(obj);
		}
	}
	
	/**
	 * 触发回调为Event.pageLoaded
	 * @param obj 可带数据
	 */
	public void loadPreviousPage(Object obj) {
		if (mInited) {
			nativeLoadPreviousePage(obj);
		}
	}
	
	/** 当前Page内第一个结果在resultList中的索引 */
	public int getCurrentPageFirstResultIndex() {
		// Before init the first-index, last-index and page-index getters all return 0, which is
		// also a valid index, so check isInited first when it matters.
		return mInited ? nativeGetCurrentPageFirstResultIndex() : 0;
	}
	
	/** 当前Page内最后一个结果在resultList中的索引 */
	public int getCurrentPageLastResultIndex() {
		return mInited ? nativeGetCurrentPageLastResultIndex() : 0;
	}
	
	/** 当前Page的序号 */
	public int getCurrentPageIndex() {
		return mInited ? nativeGetCurrentPageIndex() : 0;
	}
	
	/** 取消当前正在进行的检索 */
	public void cancel() {
		if (mInited) {
			nativeCancel();
		}
	}
	
	/**
	 * 执行时必须包含setWmrId()或setWmrNationWide()
	 * @param pos 要反解的坐标；此坐标与WMR一起确定一个坐标，用于反解
	 */
	public void reverseGeocode(Point pos, Object data) {
		if (mInited) {
			// pos must not be null, since its x and y are read without a check.
			nativeReverseGeocode(pos.x, pos.y, data);
		}
	}
	
	/** 取消当前正在进行的反向地址解析 */
	public void cancelReverseGeocode() {
		if (mInited) {
			nativeCancelReverseGeocode();
		}
	}
	
	/**
	 * 设置幅面ID；反解必须先设定WMR幅面
	 * @param wmrId
	 */
	public boolean setWmrId(int wmrId) {
		// Returns the native success flag, or false when not initialized.
		return mInited ? nativeSetWmrId(wmrId) : false;
	}
	
	/**
	 * 设置WMR为全国版，适用于所有坐标的反向地址解析 
	 */
	public void setWmrNationWide() {
		if (mInited) {
			nativeSetWmrNationWide();
		}
	}
	
	/** 
	 * 获取WMR的幅面ID
	 * @return
	 */
	public int getWmrId() {
		// -1 marks the not-initialized case, unlike the 0 default of the other int getters.
		return mInited ? nativeGetWmrId() : -1;
	}
	
	/**
	 * 查询类型分类
	 * @param keyword 词
	 * @param data 可携带数据
	 */
	public int classifyKeyword(String keyword, Object data) {
		return mInited ? nativeClassifyKeyword(keyword, data) : 0;
	}
	
	/**
	 * 关键字查询
	 * @param center 中心点，为null时不带中心点查询
	 * @param keyword 关键字
	 */
	public void queryByKeyword(String keyword, Point center, Object data) {
		if (mInited) {
			// A null center selects the centerless native query. The other query methods below
			// read center.x and center.y directly, so they need a non-null Point.
			if (center == null) {
				nativeQueryByKeywordWithoutCenter(keyword, data);
			} else {
				nativeQueryByKeyword(keyword, center.x, center.y, data);
			}
		}
	}
	
	/**
	 * 周边关键字查询
	 * @param keyword 关键字
	 * @param center 中心点
	 */
	public void queryNearbyKeyword(String keyword, Point center, Object data) {
		if (mInited) {
			nativeQueryNearbyKeyword(keyword, center.x, center.y, data);
		}
	}
	
	/**
	 * 周边查询
	 * @param center 中心点
	 * @param radius 半径
	 */
	public void queryNearby(Point center, int radius, Object data) {
		if (mInited) {
			nativeQueryNearby(center.x, center.y, radius, data);
		}
	}
	
	/**
	 * 首字母查询
	 * @param center 中心点
	 * @param keyword 关键字
	 */
	public void queryByInitial(String keyword, Point center, Object data) {
		if (mInited) {
			nativeQueryByInitial(keyword, center.x, center.y, data);
		}
	}
	
	/**
	 * 门址查询
	 * @param center 中心点
	 * @param keyword 关键字
	 */
	public void queryByAddress(String keyword, Point center, Object data) {
		if (mInited) {
			nativeQueryByAddress(keyword, center.x, center.y, data);
		}
	}
	
	/**
	 * 路口查询
	 * @param center 中心点
	 * @param keyword 关键字
	 */
	public void queryCrossRoads(String keyword, Point center, Object data) {
		if (mInited) {
			// The boolean the native call returns is not passed back to the caller; the same holds
			// for queryBusStations.
			nativeQueryCrossRoads(keyword, center.x, center.y, data);
		}
	}
	
	/**
	 * 车站查询
	 * @param center 中心点
	 * @param keyword 关键字
	 */
	public void queryBusStations(String keyword, Point center, Object data) {
		if (mInited) {
			nativeQueryBusStations(keyword, center.x, center.y, data);
		}
	}
	
	/**
	 * 沿途查询
	 * @param routeIndex 当前路线索引
	 * @param center 中心点
	 */
	public void queryByCurrrentRoute(int routeIndex, Point center, Object data) {
		if (mInited) {
			nativeQueryByRoute(routeIndex, center.x, center.y, data);
		}
	}
	
	/** 清空结果 */
	public void clearResult() {
		if (mInited) {
			nativeClearResult();
		}
	}

	/** 获取总结果个数 */
	public int getTotalResultNumber() {
		return mInited ? nativeGetTotalResultNumber() : 0;
	}
	
	/** 获取结果个数 */
	public int getResultNumber() {
		return mInited ? nativeGetResultNumber() : 0;
	}
	
	/**
	 * 获取在线查询的特殊词条检索结果；名称为空时返回null
	 * @return OnlineSpecialResult
	 */
	public PoiFavoriteInfo getOnlineSpecialResult() {
		PoiFavoriteInfo onlineSpecialResult = null;
		if (mInited) {
			onlineSpecialResult = nativeGetOnlineSpecialResult();
			// An empty or null fav.name is taken to mean there is no special result, which is
			// reported to the caller as null.
			if (TextUtils.isEmpty(onlineSpecialResult.fav.name)) {
				onlineSpecialResult = null;
			}
		}
		
		return onlineSpecialResult;
	}

	/**
	 * 由index获取扩展的PoiFavorite对象
	 * @param index
	 * @return
	 */
	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		return mInited ? nativeGetResultAsPoiFavoriteInfo(index) : null;
	}

	/**
	 * 用reverseGeocode获取的地址回填
	 * @return PoiFavorite
	 */
	public PoiFavorite getReverseGeocoderResult() {
		return mInited ? nativeGetReverseGeocoderResult() : null;
	}

	/**
	 * 用reverseGeocode获取的详细地址信息
	 * @return ReverseGeocoderDetail
	 */
	public ReverseGeocoderDetail getReverseGeocoderDetail() {
		return mInited ? nativeGetReverseGeocoderDetail() : null;
	}
	
	/**
	 * 获取结果相对路线的位置信息
	 * @param index 结果索引
	 * @return 位置信息
	 */
	public SideInfo getResultRoutePosition(int index) {
		SideInfo sideInfo = null;
		if (mInited) {
			// The array is read as {sideness, distance}, matching SideInfo's constructor order;
			// for example {2, 150} gives sideness 2 (right) and distance 150. A null array or one
			// shorter than two yields null.
			int buffer[] = nativeGetResultRoutePosition(index);
			if (buffer != null && buffer.length >= 2) {
				sideInfo = new SideInfo(buffer[0], buffer[1]);
			}
		}
		
		return sideInfo;
	}
	
	/**
	 * 按距离排序
	 */
	public void sortByDistance() {
		if (mInited) {
			nativeSortByDistance();
		}
	}
	
	/**
	 * 默认排序
	 */
	public void sortByDefault() {
		if (mInited) {
			nativeSortByDefault();
		}
	}
	
	// native函数
	private static native void nativeInit(int bufferSize, int resultNum, int searchRange, int workMode, 
			EventHandler eventHandler, int pageSize, int crossRoadsSearchWindow, int searchWindow);
	private static native void nativeCleanup();
	private static native void nativeSetCallback(EventHandler eventHandler);
	private static native void nativeSetQueryParams(int type, int param);
	private static native void nativeSetHostUrl(int type, String url);
	private static native String nativeGetHostUrl(int type);
	private static native void nativeSetMode(int workMode);
	private static native int nativeGetMode();
	private static native boolean nativeHasNextPage();
	private static native void nativeLoadNextPage(Object data);
	private static native void nativeLoadPreviousePage(Object data);
	private static native int nativeGetCurrentPageFirstResultIndex();
	private static native int nativeGetCurrentPageLastResultIndex();
	private static native int nativeGetCurrentPageIndex();
	private static native void nativeCancel();
	private static native boolean nativeSetWmrId(int wmrId);
	private static native int nativeGetWmrId();
	private static native void nativeSetWmrNationWide();
	private static native void nativeReverseGeocode(int x, int y, Object data);
	private static native void nativeCancelReverseGeocode();
	
	private static native int nativeClassifyKeyword(String keyword, Object data);
	private static native void nativeQueryByKeyword(String keyword, int x, int y, Object data);
	private static native void nativeQueryNearbyKeyword(String type, int x, int y, Object data);
	private static native void nativeQueryNearby(int x, int y, int radius, Object data);
	private static native boolean nativeQueryCrossRoads(String keyword, int x, int y, Object data);
	private static native boolean nativeQueryBusStations(String keyword, int x, int y, Object data);
	private static native void nativeQueryByInitial(String initial, int x, int y, Object data);
	private static native void nativeQueryByAddress(String address, int x, int y, Object data);
	private static native void nativeQueryByRoute(int routeIndex, int x, int y, Object data);
	private static native void nativeQueryByKeywordWithoutCenter(String str, Object data);
	
	private static native void nativeClearResult();
	private static native int nativeGetTotalResultNumber();
	private static native int nativeGetResultNumber();
	private static native PoiFavoriteInfo nativeGetOnlineSpecialResult();
	private static native PoiFavoriteInfo nativeGetResultAsPoiFavoriteInfo(int index);
	private static native PoiFavorite nativeGetReverseGeocoderResult();
	private static native ReverseGeocoderDetail nativeGetReverseGeocoderDetail();
	private static native int[] nativeGetResultRoutePosition(int index);
	private static native void nativeSortByDistance();
	private static native void nativeSortByDefault();
	
	/** 事件回调类 */
	public static interface EventHandler {
		/**
		 * @param eventType 事件类型
		 * @param errorType 错误类型
		 * @param data 其他参数
		 */
		public void onPoiQuery(int eventType, int errorType, Object data);
	}
}
