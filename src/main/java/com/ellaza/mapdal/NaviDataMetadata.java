/*
 * Metadata about the data packages: base package presence, GUID, versions and compile time. The
 * six short fields are packed into one DateTime, and the arrays are kept by reference.
 */
package com.ellaza.mapdal;

public class NaviDataMetadata {
	public boolean fileExist;				// 文件（基础包）是否存在
	public byte guid[];						// GUID
	public NaviDataVersion dataVersions[];	// 所有数据包最新版本
	public NaviDataVersion mapbarVersion;	// PMDB 版本号
	public DateTime compileTime;			// 编译时间
	
	public NaviDataMetadata(boolean fileExist, byte guid[], NaviDataVersion dataVersions[], NaviDataVersion mapbarVersion, short year, short month, 
			short day, short hour, short minute, short second) {
		this.fileExist = fileExist;
		this.guid = guid;
		this.dataVersions = dataVersions;
		this.mapbarVersion = mapbarVersion;
		compileTime = new DateTime(year, month, day, hour, minute, second);
	}
}
