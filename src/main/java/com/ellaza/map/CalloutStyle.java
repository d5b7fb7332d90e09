/*
 * Plain mutable holder for callout text sizes, normal and highlighted colors, side icon numbers
 * and the anchor.
 */
package com.ellaza.map;

/**
 * 标注弹出气泡的样式，由引擎创建（Mark.getCalloutStyle），修改后经 Mark.setCalloutStyle 设回。
 */
public class CalloutStyle {
	/**
	 * The fields are public, so callers edit them directly before handing the object back.
	 */
	public int titleSize;
	public int subtitleSize;
	public int titleColor;
	public int subtitleColor;
	public int titleColorHighlighted;
	public int subtitleColorHighlighted;
	/** 气泡左侧的内置图标编号 */
	public int leftIcon;
	/** 气泡右侧的内置图标编号 */
	public int rightIcon;
	/** 气泡相对标注的锚点 */
	public Vector2D anchor;

	public CalloutStyle(int titleSize, int subtitleSize, int titleColor, int subtitleColor,
			int titleColorHighlighted, int subtitleColorHighlighted, int leftIcon, int rightIcon,
			float anchorX, float anchorY) {
		this.titleSize = titleSize;
		this.subtitleSize = subtitleSize;
		this.titleColor = titleColor;
		this.subtitleColor = subtitleColor;
		this.titleColorHighlighted = titleColorHighlighted;
		this.subtitleColorHighlighted = subtitleColorHighlighted;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		// The two anchor floats are wrapped in a new Vector2D, so anchor is non-null after
		// construction.
		this.anchor = new Vector2D(anchorX, anchorY);
	}
}
