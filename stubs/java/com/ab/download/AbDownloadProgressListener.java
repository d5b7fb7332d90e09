// Stand-in for AndBase's com.ab.download.AbDownloadProgressListener (andbase.org): told the bytes downloaded so far.
package com.ab.download;

public interface AbDownloadProgressListener {

	void onDownloadSize(long size);
}
