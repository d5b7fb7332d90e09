/*
 * Plain record of a file name with an offset and length.
 */
package com.ellaza.mapdal;

public class MapResFile {
	public String fileName;
	public long offset;
	public long length;
}
