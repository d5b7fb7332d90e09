/*
 * Keeps byte payloads in files under one cache root, chosen at construction as the external cache
 * when storage is mounted and the given default directory otherwise. Each key name becomes a file
 * name through toHashString. saveFile writes an 8-byte little-endian limit header before the
 * payload, and getContent splits that header back off. contains answers from two in-memory name
 * sets, of names known present and names known missing, before it touches the disk; saveFile,
 * deleteFile and clear keep those sets in step. A hex timestamp file in the root records the last
 * data update, which updateDataVersion advances and uses to purge old files.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

public class DataCacheImp {
	private static final String TAG = "[DataCache]";

	private static final String UPDATE_FILE_NAME = "mbversion";
	private static final String UPDATE_FIKE_NAME = "version";
	/**
	 * 7 days × 86,400 s × 1000 ms = 604,800,000, which still fits in an int.
	 */
	private static final int ONE_WEEK_IN_MILLISECOND = 604800000;

	private static final int MAX_EXISTS_NUMBER = 200;
	private static final int MAX_MISSING_NUMBER = 200;
	/**
	 * Limits for each presence set; a set that grows past its limit is emptied entirely, not
	 * trimmed.
	 */
	private static int mMaxExistsNumber = MAX_EXISTS_NUMBER;
	private static int mMaxMissingNumber = MAX_MISSING_NUMBER;

	private File mCacheRootDirectory = null;
	/**
	 * Names that contains found on disk; only the keys are used, and the values are always null.
	 */
	private StringHashMap mHasExists = new StringHashMap();
	/**
	 * Names known to have no usable file, so repeated contains calls skip the disk check.
	 */
	private StringHashMap mHasMissing = new StringHashMap();
	/**
	 * Set to the current time at construction, so a fresh cache root stores the present moment as
	 * its first update time.
	 */
	private long mLastUpdated = System.currentTimeMillis();

	public DataCacheImp(File defaultCacheDirectory, String cacheDataDirectory) {
		mCacheRootDirectory = getCacheRoot(defaultCacheDirectory,
				cacheDataDirectory);
		// Must run after mCacheRootDirectory is set, because the timestamp file lives in that
		// root.
		loadLastUpdated();
	}

	/**
	 * Reads the stored update time as hex, and the last non-blank line wins. If the file is
	 * absent, it is created holding the construction time. A parse or I/O failure is swallowed and
	 * leaves the construction time in place.
	 */
	private void loadLastUpdated() {
		BufferedReader mFileReader = null;
		BufferedWriter mBW = null;
		try {
			File mF = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
			if (mF.exists()) {
				mFileReader = new BufferedReader(new FileReader(mF));
				String mTemp = null;
				while ((mTemp = mFileReader.readLine()) != null) {
					if (!TextUtils.isEmpty(mTemp.trim())) {
						mLastUpdated = Long.parseLong(mTemp, 16);
					}
				}
				mFileReader.close();
			} else {
				mBW = new BufferedWriter(new FileWriter(mF));
				mBW.write(Long.toHexString(mLastUpdated));
				mBW.close();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (mFileReader != null) {
					mFileReader.close();
				}
				if (mBW != null) {
					mBW.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns DataCacheEnvironment.getCacheRoot() + "/" + cacheDataDirectory when media is
	 * mounted, else the default directory, and creates the directory if it is missing; any
	 * exception is swallowed.
	 */
	private static File getCacheRoot(File defaultCacheDirectory,
			String cacheDataDirectory) {
		File rootDirectory = null;
		try {
			if (DataCacheEnvironment.getExternalStorageState().equals(
					DataCacheEnvironment.MEDIA_MOUNTED)) {
				String cachePath = DataCacheEnvironment.getCacheRoot() + "/"
						+ cacheDataDirectory;
				rootDirectory = new File(cachePath);
			} else {
				rootDirectory = defaultCacheDirectory;
			}
			if (!rootDirectory.exists()) {
				rootDirectory.mkdirs();
			}
		} catch (Exception e) {
		}
		return rootDirectory;
	}

	/**
	 * Turns a key into a file name from its String hashCode and prefixes negative values with
	 * "MB", so -42 becomes "MB-42"; two keys with equal hashCode share one file.
	 */
	private static String toHashString(String s) {
		int hash = s.hashCode();
		String hashValue = Long.toString(hash);
		if (hash < 0) {
			return "MB" + hashValue;
		} else {
			return hashValue;
		}
	}

	/*
	 * description : 判断指定资源是否存在
	 * 
	 * input parameters : fileName：指定文件的名称
	 */
	public boolean contains(String fileName) {
		// A limit of 0 means any non-empty file counts as present.
		return contains(fileName, 0);
	}

	/**
	 * A file counts only when its length is strictly greater than fileLenthLimit. The answer is
	 * then cached by name without the limit, so a later call with a different limit gets the
	 * cached result.
	 */
	public boolean contains(String fileName, int fileLenthLimit) {
		boolean returnValue = false;
		try {
			if (mHasExists.containsKey(fileName)) {
				returnValue = true;
			} else if (!mHasMissing.containsKey(fileName)) {
				File file = new File(mCacheRootDirectory, toHashString(fileName));
				if (file.exists() && file.length() > fileLenthLimit) {
					returnValue = true;
				}
				if (returnValue) {
					mHasExists.put(fileName, null);
				} else {
					mHasMissing.put(fileName, null);
				}
			}
			// Checked after the insert, so with a limit of 200 the set is wiped when it reaches
			// 201 names.
			if (mHasExists.size() > mMaxExistsNumber) {
				mHasExists.clear();
			}
			if (mHasMissing.size() > mMaxMissingNumber) {
				mHasMissing.clear();
			}
		} catch (Exception e) {
		}
		return returnValue;
	}

	/**
	 * Returns the file's modification time in milliseconds, or 0 when no file exists for the name.
	 */
	public long getLastModified(String fileName) {
		long returnValue = 0;
		try {
			File file = new File(mCacheRootDirectory, toHashString(fileName));
			if (file.exists()) {
				returnValue = file.lastModified();
			}
		} catch (Exception e) {
		}
		return returnValue;
	}

	/**
	 * Decodes the 8-byte header as little-endian, the inverse of toBytes: b[0] is the lowest byte,
	 * so {0x10,0x27,0,0,0,0,0,0} gives 10000.
	 */
	private long getCacheLimit(byte[] b) {
		return ((((long) b[7] & 0xff) << 56)
				| (((long) b[6] & 0xff) << 48)
				| (((long) b[5] & 0xff) << 40)
				| (((long) b[4] & 0xff) << 32)
				| (((long) b[3] & 0xff) << 24)
				| (((long) b[2] & 0xff) << 16)
				| (((long) b[1] & 0xff) << 8) | (((long) b[0] & 0xff) << 0));
	}

	/**
	 * One decoded cache entry: the header value as saveFile stored it, the payload that follows
	 * it, and lastModify in seconds rather than milliseconds.
	 */
	public class CacheData {
		public long cacheLimit;
		public byte[] data;
		public long lastModify;

		public CacheData(long cacheLimit, byte[] data, long lastModify) {
			this.cacheLimit = cacheLimit;
			this.data = data;
			this.lastModify = lastModify;
		}
	}

	/*
	 * description : 获取指定文件的字节内容
	 * 
	 * input parameters : fileName：指定文件的名称
	 */
	public CacheData getContent(String fileName) {
		BufferedInputStream mFileStream = null;
		try {
			File mFile = new File(mCacheRootDirectory, toHashString(fileName));
			if (mFile.exists() && mFile.length() > 0) {
				mFileStream = new BufferedInputStream(
						new FileInputStream(mFile), 8192);
			} else {
				return null;
			}
			// The payload is the file minus the 8-byte header, so a 108-byte file yields 100 data
			// bytes. A file of 1 to 7 bytes gives a negative array size, which throws and ends in
			// null.
			byte[] buf = new byte[(int) (mFile.length() - 8)];
			byte[] limitBytes = new byte[8];
			mFileStream.read(limitBytes, 0, 8);
			mFileStream.read(buf);
			mFileStream.close();
			// lastModified() is divided by 1000 to give seconds.
			return new CacheData(getCacheLimit(limitBytes), buf,
					(mFile.lastModified() / 1000));
		} catch (Exception e) {
		} finally {
			try {
				if (mFileStream != null) {
					mFileStream.close();
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}

	/*
	 * description : 组包并存储缓存文件
	 * 
	 * input parameters : fileName：指定文件的名称 Data：指定文件的内容 timeLimit：缓存过期时间
	 */
	public void saveFile(String fileName, byte[] Data, long timeLimit) {
		// Null or empty data is ignored, so a header-only file is never written.
		if (Data == null || Data.length <= 0) {
			return;
		}
		BufferedOutputStream mOutFileStream = null;
		try {
			// Dropped from the missing set so the next contains checks the disk again; it is not
			// added to the present set here.
			mHasMissing.remove(fileName);
			File mFile = new File(mCacheRootDirectory, toHashString(fileName));
			// FileOutputStream truncates any existing file, so a save replaces the old entry with
			// the new header and data.
			mOutFileStream = new BufferedOutputStream(new FileOutputStream(
					mFile));
			mOutFileStream.write(toBytes(timeLimit));
			mOutFileStream.write(Data);
			mOutFileStream.close();
		} catch (Exception e) {
		} finally {
			try {
				if (mOutFileStream != null) {
					mOutFileStream.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	private byte[] toBytes(long x) {
		byte[] bt = new byte[8];
		bt[0] = (byte) ((x >> 0) & 0xff);
		bt[1] = (byte) ((x >> 8) & 0xff);
		bt[2] = (byte) ((x >> 16) & 0xff);
		bt[3] = (byte) ((x >> 24) & 0xff);
		bt[4] = (byte) ((x >> 32) & 0xff);
		bt[5] = (byte) ((x >> 40) & 0xff);
		bt[6] = (byte) ((x >> 48) & 0xff);
		bt[7] = (byte) ((x >> 56) & 0xff);
		return bt;
	}

	/*
	 * description : 删除指定文件
	 * 
	 * input parameters : fileName：指定文件的名称
	 */
	public void deleteFile(String fileName) {
		try {
			// Marked missing before the file is removed, so contains returns false without a disk
			// check.
			mHasMissing.put(fileName, null);
			mHasExists.remove(fileName);
			File mFile = new File(mCacheRootDirectory, toHashString(fileName));
			if (mFile.exists()) {
				mFile.delete();
			}
		} catch (Exception ex) {
		}
	}

	/*
	 * description : 删除所有的缓存文件
	 */
	public synchronized void deleteAllFiles() {
		try {
			mHasExists.clear();
			mHasMissing.clear();
			// del empties the root but keeps the root directory itself.
			del(mCacheRootDirectory);
		} catch (Exception ex) {
		}
	}

	/**
	 * timeStamp is an age in seconds: a file last modified 7200 s ago is deleted when timeStamp is
	 * 3600 or less. Empty files are deleted at any age. The in-memory sets are left unchanged.
	 */
	public synchronized void deleteOldFiles(long timeStamp) {
		File[] children;
		children = mCacheRootDirectory.listFiles();
		if (children != null) {
			long currentTime = System.currentTimeMillis() / 1000;
			for (int i = 0; i < children.length; i++) {
				if ((children[i] != null)
						&& children[i].exists()
						&& (currentTime - children[i].lastModified() / 1000 >= timeStamp)) {
					children[i].delete();
				} else if ((children[i] != null) && (children[i].length() == 0)) {
					children[i].delete();
				}
			}
		}
	}

	/**
	 * Deletes files recursively. A non-empty directory has its children removed here and is then
	 * deleted by the caller's loop, while the cache root itself is never deleted.
	 */
	private void del(File f) throws Exception {
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] fs = f.listFiles();
				if (fs.length == 0 && !f.equals(mCacheRootDirectory)) {
					f.delete();
				} else {
					for (int i = 0; i < fs.length; i++) {
						if (fs[i].isDirectory())
							del(fs[i]);
						fs[i].delete();
					}
				}
			} else
				f.delete();
		}
	}

	/**
	 * Forgets only the cached presence answers; the files on disk stay.
	 */
	public void clear() {
		mHasExists.clear();
		mHasMissing.clear();
	}

	/**
	 * lastUpdated is in milliseconds. A newer value is persisted, and every file modified at or
	 * before it is deleted. Otherwise, once the stored time is a week old, only files untouched
	 * for a week are deleted. Empty files are deleted in both passes.
	 */
	public void updateDataVersion(int version, long lastUpdated) {
		if (mLastUpdated < lastUpdated) {
			mLastUpdated = lastUpdated;
			writeLastUpdated();

			try {
				int priority = Thread.currentThread().getPriority();
				// The scan runs at minimum thread priority, and the saved priority is restored
				// afterwards.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				File[] children;
				children = mCacheRootDirectory.listFiles();
				for (int i = 0; i < children.length; i++) {
					if ((children[i] != null)
							&& children[i].exists()
							&& (mLastUpdated - children[i].lastModified() >= 0)) {
						children[i].delete();
					} else if ((children[i] != null)
							&& (children[i].length() == 0)) {
						children[i].delete();
					}
				}
				Thread.currentThread().setPriority(priority);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (System.currentTimeMillis() - mLastUpdated >= ONE_WEEK_IN_MILLISECOND) {

			try {
				int priority = Thread.currentThread().getPriority();
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

				File[] children;
				children = mCacheRootDirectory.listFiles();

				for (int i = 0; i < children.length; i++) {
					if ((children[i] != null)
							&& children[i].exists()
							&& (System.currentTimeMillis()
									- children[i].lastModified() >= ONE_WEEK_IN_MILLISECOND)) {
						children[i].delete();
					} else if ((children[i] != null)
							&& (children[i].length() == 0)) {
						children[i].delete();
					}
				}

				Thread.currentThread().setPriority(priority);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Overwrites the timestamp file with mLastUpdated in hex, the format that loadLastUpdated
	 * parses.
	 */
	private void writeLastUpdated() {
		BufferedWriter mBW = null;
		try {
			File mF = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
			mBW = new BufferedWriter(new FileWriter(mF));
			mBW.write(Long.toHexString(mLastUpdated));
			mBW.close();
		} catch (Exception e) {
		} finally {
			try {
				if (mBW != null) {
					mBW.close();
				}
			} catch (Exception ex) {
			}
		}
	}
}
