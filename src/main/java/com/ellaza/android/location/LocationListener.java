/*
 * Callback interface for location updates, with separate methods for GPS fixes and cell-based
 * fixes.
 */
package com.ellaza.android.location;

import android.location.Location;

/**
 * 定位更新接口。
 */
public interface LocationListener {
	void onLocationChangedByGPS(Location location);
	void onLocationChangedByCell(Location location);
}
