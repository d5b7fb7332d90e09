/*
 * Holds process-wide audio state for speech output: a 16 kHz mono 16-bit streaming AudioTrack for
 * raw PCM, a MediaPlayer for sound files, a Handler that hands completion back to native code, and
 * the current speech role. init must run first, and every other public entry point does nothing or
 * returns null until it has. cleanup stops playback, releases both players and clears mInited so
 * init can run again. Role listing and selection go to native methods.
 */
package com.ellaza.mapdal;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.FileInputStream;
import java.io.IOException;

public class TTSManager {
	private final static String TAG = "[TTSManger]";

	private final static int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	private final static int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	private final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private final static int AUDIO_MODE = AudioTrack.MODE_STREAM;
	private final static int FREQUENCE = 16000;

	/**
	 * Stays null if the AudioTrack constructor throws in init; play checks for that before use.
	 */
	private static AudioTrack mAudioTrack = null;
	private static MediaPlayer mMediaPlayer = null;
	private static int mBufferSize = 0;
	private static int mOldVolume;
	private static Handler mHandler = null;
	private static TTSRoleDescription mTtsRoleDescription = null;
	private static boolean mInited = false;
	private static AudioManager mAudioManager = null;
	private static final int TTS_SUCCESS = 0;

	public static void init(AudioManager audiomanager) {
		if (mInited)
			return;

		mAudioManager = audiomanager;

		if (null == mAudioManager) {
			return;
		}

		mBufferSize = AudioTrack.getMinBufferSize(FREQUENCE, CHANNEL_CONFIG,
				AUDIO_ENCODING);

		// The buffer is the larger of three times the minimum and 8000 bytes; for example, a
		// 2048-byte minimum gives 6144, so 8000 is used.
		try {
			mAudioTrack = new AudioTrack(STREAM_TYPE, FREQUENCE, CHANNEL_CONFIG,
					AUDIO_ENCODING, Math.max((3 * mBufferSize), 8 * 1000),
					AUDIO_MODE);
		} catch (Exception e) {
		}

		mMediaPlayer = new MediaPlayer();

		// The no-argument Handler binds to the Looper of the thread calling init, so init must run
		// on a thread that has one; every message, whatever its code, ends in the native callback.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TTSManager.callback();
			}
		};

		// Default role reported by getRole until setRole replaces it.
		mTtsRoleDescription = new TTSRoleDescription(0, "\u9ed8\u8ba4",
				"res/resource.irf.png", 0);

		mInited = true;
	}

	public static void cleanup() {
		if (!mInited)
			return;

		forceStop();

		if (null != mAudioTrack) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {
			}
		}
		mInited = false;
	}

	public static TTSRoleDescription[] enumTTSRoles() {
		if (mInited)
			return nativeEnumTTSRoles();

		return null;
	}

	public static TTSRoleDescription getRole() {
		return mInited ? mTtsRoleDescription : null;
	}

	public static void setRole(TTSRoleDescription role) {
		if (mInited) {
			// The native side switches role by file name before the Java copy is updated, so
			// getRole reflects the new role only after that call returns.
			nativeSetTTSRoleByFileName(role.fileName);
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = role;
			}
		}
	}

	private static void play(byte[] pBuffer) {
		if (mInited) {
			if (mAudioTrack != null
					&& mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				try {
					// play is called before each write so a track stopped by forceStop starts
					// again; an IllegalStateException from either call is dropped and the buffer
					// is not played.
					mAudioTrack.play();
					mAudioTrack.write(pBuffer, 0, pBuffer.length);
				} catch (IllegalStateException ex) {
				}
			}
		}
	}

	private static void playSound(String filepath) {
		if (mInited) {
			if (mMediaPlayer == null)
				mMediaPlayer = new MediaPlayer();
			try {
				FileInputStream fis = new FileInputStream(filepath);
				// reset returns the player to idle, which setDataSource requires whether the
				// player was fresh, playing or already reset by forceStop.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(fis.getFD());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				fis.close();
			} catch (IOException e) {
			}
		}
	}

	private static void sendMessageToMainThread() {
		if (mInited && mHandler != null) {
			mHandler.sendEmptyMessage(TTS_SUCCESS);
		}
	}

	private static void setVolume(int level) {
		// Moves the stream one step toward level per call rather than all the way to level: from 5
		// toward 8 the step is +1, leaving 6.
		mOldVolume = getVolume();

		if (level != mOldVolume && mAudioManager != null) {
			int step = 0;

			if (mOldVolume > level)
				step = -1;
			else if (mOldVolume < level)
				step = 1;

			mAudioManager.adjustStreamVolume(STREAM_TYPE, step,
					AudioManager.FLAG_SHOW_UI);
		}

		return;
	}

	private static int getVolume() {
		if (mAudioManager != null) {
			return mAudioManager.getStreamVolume(STREAM_TYPE);
		}

		return -1;
	}

	private static void forceStop() {
		if (mAudioTrack != null
				&& mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			try {
				// flush drops queued PCM so that stop halts promptly instead of draining what was
				// written.
				mAudioTrack.flush();
				mAudioTrack.stop();
			} catch (IllegalStateException e) {
			}
		}
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying())
					mMediaPlayer.stop();
			} catch (Exception e) {
			}
			// reset runs even when stop threw, returning the player to idle for reuse by
			// playSound.
			mMediaPlayer.reset();
		}
	}

	private static native TTSRoleDescription[] nativeEnumTTSRoles();

	private static native void nativeSetTTSRoleByFileName(String fileName);

	private static native void callback();
}
