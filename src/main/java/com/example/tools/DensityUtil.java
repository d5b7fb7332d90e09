/*
 * Converts between dp and pixels and exposes display metrics. Each value is read from the
 * context's DisplayMetrics on first use and cached in a static field for all later calls, whatever
 * context is passed.
 */
package com.example.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
  /**
   * Zero means "not read yet", so a cache is refilled only while its stored value is zero.
   */
  private static float _Denisty = 0.0f;
  private static float _ScaledDensity = 0.0f;
  private static int _WidthPixels = 0;
  private static int _HeightPixels = 0;

  public static int dip2px(Context context, float dpValue) {
    float scale = getDensity(context);
    // Adding 0.5 before the cast rounds positive values to nearest: 11 dp at density 1.5 gives
    // (int) 17.0 = 17.
    return (int) (dpValue * scale + 0.5f);
  }

  public static int px2dip(Context context, float pxValue) {
    float scale = getDensity(context);
    // Same rounding: 17 px at density 1.5 gives 11.33 + 0.5, truncated to 11.
    return (int) (pxValue / scale + 0.5f);
  }

  public static float getDensity(Context context) {
    if (_Denisty == 0.0f) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      _Denisty = dm.density;
    }
    return _Denisty;
  }

  public static float getScaledDensity(Context context) {
    if (_ScaledDensity == 0.0f) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      _ScaledDensity = dm.scaledDensity;
    }
    return _ScaledDensity;
  }

  public static int getWidthPixels(Context context) {
    // Cached once, so later calls keep returning the first width read even if the display metrics
    // change.
    if (_WidthPixels == 0) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      _WidthPixels = dm.widthPixels;
    }
    return _WidthPixels;
  }

  public static int getHeightPixels(Context context) {
    if (_HeightPixels == 0) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      _HeightPixels = dm.heightPixels;
    }
    return _HeightPixels;
  }
}
