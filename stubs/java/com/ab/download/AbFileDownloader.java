// Stand-in for AndBase's com.ab.download.AbFileDownloader (andbase.org): downloads a DownFile (resuming from its
// saved length) into a temporary file under the app's external files dir, reporting progress until it ends.
package com.ab.download;

import android.content.Context;

import com.ab.util.AbFileUtil;

import java.io.File;

public class AbFileDownloader {

	private final DownFileDao mDownFileDao;
	private final DownFile mDownFile;
	private final File saveFile;
	private AbDownloadThread mThread;
	private boolean flag = true;

	public AbFileDownloader(Context context, DownFile downFile, int threadNum) {
		mDownFileDao = DownFileDao.getInstance(context);
		mDownFile = downFile;
		File dir = new File(context.getExternalFilesDir(null), AbFileUtil.getDownPathFileDir());
		dir.mkdirs();
		saveFile = new File(dir, downFile.getName() + ".tmp");
		DownFile saved = mDownFileDao.getDownFile(downFile.getDownUrl());
		if (saved != null && saveFile.exists() && saved.getTotalLength() == downFile.getTotalLength()) {
			mDownFile.setDownLength(saved.getDownLength());
		} else {
			mDownFile.setDownLength(0);
		}
	}

	public void download(AbDownloadProgressListener listener) throws Exception {
		mThread = new AbDownloadThread(this, mDownFile.getDownUrl(), saveFile, mDownFile.getDownLength());
		mThread.start();
		while (flag && !mThread.isFinished()) {
			Thread.sleep(900);
			mDownFileDao.save(mDownFile);
			if (listener != null) {
				listener.onDownloadSize(mDownFile.getDownLength());
			}
		}
		mDownFileDao.save(mDownFile);
		if (flag && listener != null) {
			listener.onDownloadSize(mDownFile.getDownLength());
		}
	}

	synchronized void setDownLength(long downLength) {
		mDownFile.setDownLength(downLength);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public AbDownloadThread getThreads() {
		return mThread;
	}

	public File getSaveFile() {
		return saveFile;
	}
}
