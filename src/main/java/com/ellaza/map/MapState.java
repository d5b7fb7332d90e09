/*
 * Holds a camera snapshot (world center, heading, zoom level, elevation, viewport and view shift),
 * the fields MapRenderer.setMapState reads. The no-argument constructor leaves worldCenter and
 * viewport null.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

public class MapState
{
	public MapState()
	{
	}
	
	public MapState(int worldX, int worldY, float heading, float zoomLevel, float elevation,
			int left, int top, int right, int bottom, float viewShift)
	{
		this.worldCenter = new Point(worldX, worldY);
		this.heading = heading;
		this.zoomLevel = zoomLevel;
		this.elevation = elevation;
		this.viewport = new Rect(left, top, right, bottom);
		this.viewShift = viewShift;
	}
	
	public Point worldCenter;
	
	public float heading;
	
	public float zoomLevel;
	
	public float elevation;

	public Rect viewport;

	public float viewShift;
}
