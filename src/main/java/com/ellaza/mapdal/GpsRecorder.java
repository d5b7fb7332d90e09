/*
 * Appends GPS records as text lines to a file under NativeEnv's root directory, named by the
 * current time in milliseconds plus a .orig suffix. open creates the file once and writes a
 * header, and the write methods append and flush. close releases the stream so the next open
 * starts a new file. I/O errors are swallowed throughout.
 */
package com.ellaza.mapdal;

import android.location.Location;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class GpsRecorder {

	private static final String SUFFIX = ".orig";
	private static final String FORMAT = "valid,dateTime,longitude,latitude," +
			"[hasAltitude,]altitude,[hasBearing,]bearing,hasAccuracy," +
			"accuracy,time\n";
	
	private static final String TAG = "[GpsRecorder]";
	
	private static File mFile = null;
	private static FileOutputStream mOutputStream = null;
	
	public static void open() {
		// Does nothing while a file is open.
		if (mFile == null) {
			long nowMs = System.currentTimeMillis();
			mFile = new File(NativeEnv.getRootDirectory() + "/" + nowMs + SUFFIX);
			
			if (!mFile.exists()) {
				try {
					mFile.createNewFile();
				} catch (IOException e) {
					// ignored
				}
			}
			
			try {
				// Opening the stream truncates the file. If it fails, the stream stays null and
				// both write methods do nothing.
				mOutputStream = new FileOutputStream(mFile);
				mOutputStream.write(FORMAT.getBytes());
			} catch (IOException e) {
				// ignored
			}
		}
	}
	
	public static void write(String text) {
		if (text != null && !TextUtils.isEmpty(text) && mFile != null && mOutputStream != null) {
			// Locking on the stream keeps lines from concurrent writers whole.
			synchronized (mOutputStream) {
				try {
					mOutputStream.write(text.getBytes());
					mOutputStream.flush();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
	
	public static void write(Location location) {
		if (location == null)
			return;
		
		if (mFile != null && mOutputStream != null) {
			// Fields are joined with a comma and space: longitude, latitude, then altitude, speed,
			// bearing and accuracy each preceded by its has-flag, then time.
			StringBuffer builder = new StringBuffer();
			builder.append(location.getLongitude()).append(", ")
				   .append(location.getLatitude()).append(", ")
				   .append(location.hasAltitude()).append(", ")
				   .append(location.getAltitude()).append(", ")
				   .append(location.hasSpeed()).append(", ")
				   .append(location.getSpeed()).append(", ")
				   .append(location.hasBearing()).append(", ")
				   .append(location.getBearing()).append(", ")
				   .append(location.hasAccuracy()).append(", ")
				   .append(location.getAccuracy()).append(", ")
				   .append(location.getTime());
			builder.append("\n");
			
			synchronized (mOutputStream) {
				try {
					mOutputStream.write(builder.toString().getBytes());
					mOutputStream.flush();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
	
	public static void close() {
		if (mFile != null && mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (IOException e) {
				// ignored
			}
			mFile = null;
			mOutputStream = null;
		}
	}
	
}
