// Stand-in for AndBase's com.ab.download.AbDownloadThread (andbase.org): fetches a url from a byte offset
// (HTTP Range) into the save file until done or until setFlag(false).
package com.ab.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbDownloadThread extends Thread {

	private final AbFileDownloader downloader;
	private final String downUrl;
	private final File saveFile;
	private long downLength;
	private boolean flag = true;
	private boolean finished = false;

	public AbDownloadThread(AbFileDownloader downloader, String downUrl, File saveFile, long downLength) {
		this.downloader = downloader;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.downLength = downLength;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("Range", "bytes=" + downLength + "-");
			InputStream in = conn.getInputStream();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				downLength = 0;
			}
			RandomAccessFile out = new RandomAccessFile(saveFile, "rwd");
			out.seek(downLength);
			byte[] buffer = new byte[8192];
			int len;
			while (flag && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downLength += len;
				downloader.setDownLength(downLength);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finished = true;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isFinished() {
		return finished;
	}
}
