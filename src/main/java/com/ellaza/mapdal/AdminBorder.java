/*
 * Holds one administrative border: its id, edge count, per-edge point counts and a flat point list
 * built from interleaved coordinates.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

public class AdminBorder {
	public int id;	
	public int edgeNum;
	public int[] edgePointNum;
	public Point [] points;
	
	public AdminBorder(int id,int edgeNum,int[] numArray,int[] coord)
	{
		this.id = id;
		this.edgeNum = edgeNum;
		this.edgePointNum = numArray;
		// coord {10,20,30,40} yields points (10,20) and (30,40); with an odd length, the last
		// value is dropped because the loop needs i + 1 < coord.length.
		points = new Point[coord.length / 2];
		// coord holds x/y pairs
		for (int i=0; i + 1 < coord.length; i +=2) {
			points[i / 2] = new Point(coord[i],coord[i + 1]);
		}
	}
}
