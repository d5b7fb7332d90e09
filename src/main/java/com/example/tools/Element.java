/*
 * Pairs default and selected bitmaps with a text label and a rectangle set from position and size.
 */
package com.example.tools;

import android.graphics.Bitmap;
import android.graphics.Rect;

class Element {

  public Element(Bitmap d, Bitmap s) {
    bmp_default = d;
    bmp_selected = s;
  }

  public Rect rect = new Rect();
  public Bitmap bmp_default = null;
  public Bitmap bmp_selected = null;
  public String text = "";

  /**
   * Converts size to edges: (10, 20, 30, 40) gives right 40 and bottom 60.
   */
  public void setRect(int left, int top, int width, int height) {
    rect.left = left;
    rect.top = top;
    rect.right = left + width;
    rect.bottom = top + height;
  }
}
