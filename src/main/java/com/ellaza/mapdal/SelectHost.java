/*
 * Chooses among several hosts by pinging each one and keeping the lowest average round-trip time.
 * The constructor takes a starting host from the index stored in SharedPreferences under the tag,
 * starts one ping thread per host, and then copies the current host and IP into the selected
 * fields. Each ping thread that beats the shared best cost updates the current host and IP and
 * stores its index. The selected values are copied right after the threads start, so a faster host
 * found later usually reaches only the stored index, which the next instance reads.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SelectHost {
	private static final String TAG = "[SelectHost]";

	private String mSelectedHost = null;
	private String mSelectedIp = null;
	private String mCurrentHost = null;
	private String mCurrentIp = null;
	private String[] mHosts = null;
	private String mTag = null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Best average ping time so far in ms, shared by all ping threads; 100000 lets the first
	 * measured host win.
	 */
	private double mCost = 100000;
	
	public SelectHost(Context context, String tag, String currentHost, String[] hosts) {
		mTag = tag;
		mHosts = hosts;
		mSelectedHost = currentHost;
		
		try {
			mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
			if (mSharedPreferences != null) {
				// The stored index defaults to 0; an index beyond the array leaves the current
				// host null.
				int index = mSharedPreferences.getInt("index", 0);
				if (index < mHosts.length) {
					mCurrentHost = mHosts[index];
				}
			}
			for (int i = 0; i < mHosts.length; i++) {
				pingHost(mHosts[i], i);
			}
			
			synchronized (mSelectedHost) {
				mSelectedHost = mCurrentHost;
				mSelectedIp = mCurrentIp;
			}
			
		} catch (Exception e) {}
	}
	
	private void pingHost(final String host, final int index) {
        new Thread(new Runnable() {
            public void run() {
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec("ping -c 5 " + host.replace("http://", ""));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                    // The first output line is read and not parsed; the loop then reads up to five
                    // more reply lines.
                    String line = reader.readLine();
                    int lineCount = 0;
                    String ip = null;
                    double time = 0;
                    int sum = 0;
                    while (line != null && lineCount < 5) {
                        line = reader.readLine();
                        int i = line.indexOf("time=");
                        if (i > 0) {
                            int j = line.indexOf("ms", i);
                            if (j > 0) {
                                i += 5;
                                try {
                                    // Takes the number between "time=" and "ms", e.g. "time=23.4
                                    // ms" adds 23.4.
                                    time += Double.parseDouble(line.substring(i, j).trim());
                                    sum++;
                                } catch (Exception e) {
                                }
                            }
                        }
                        // The text between "from" and the next ":" is kept as the host's IP.
                        i = line.indexOf("from");
                        if (i > 0) {
                            int j = line.indexOf(":", i);
                            if (j > 0) {
                                i += 4;
                                try {
                                    ip = line.substring(i, j).trim();
                                } catch (Exception e) {
                                }
                            }
                        }
                        lineCount++;
                        // An average is compared only after three replies, e.g. 20, 30 and 40 ms
                        // give 30, which replaces mCost and is saved when lower.
                        if (sum > 2) {
                            double cost = time / sum;
                            if (cost < mCost) {
                                mCost = cost;
                                setHostToSharedPreferences(host, ip, index);
                            }
                        }
                    }
                } catch (Exception ex) {
                } finally {
                    try {
                        process.destroy();
                    } catch (Throwable t) {
                    }
                }
            }
        }).start();
    }

    /**
     * commit writes the index synchronously, so the next SelectHost with the same tag starts from
     * this host.
     */
    private synchronized void setHostToSharedPreferences(String host, String ip, int index) {
    	mCurrentHost = host;
    	mCurrentIp = ip;
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("index", index);
            editor.commit();
        }
    }
    
    public String getSelectedHost() {
    	synchronized (mSelectedHost) {
    		return mSelectedHost;
    	}
    }
    
    public String getSelectedIp() {
    	synchronized (mSelectedHost) {
    		return mSelectedIp;
    	}
    }
    
    public String getTag() {
    	return mTag;
    }
}
