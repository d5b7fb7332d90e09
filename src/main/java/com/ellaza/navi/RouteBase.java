/*
 * Holds the engine route handle, which stays zero until a subclass assigns it.
 */
package com.ellaza.navi;

/**
 * 路线，持有引擎中的路线对象（RouteOverlay 用它画路线）。
 */
public class RouteBase {
	protected long mRouteBase = 0;

	public long getRouteBase() {
		return mRouteBase;
	}
}
