package com.ellaza.mapdal;

/**
 * 数据包版本，由引擎创建（NaviDataMetadata）。
 */
public class NaviDataVersion {
}
