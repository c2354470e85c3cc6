package com.galnovia.guyang.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

@SuppressLint("NewApi")
public class SoundUtils {

	private static SoundPool sSoundPool;
	// resource id -> loaded sample id
	private static final SparseIntArray sSoundIds = new SparseIntArray();
	// sample id -> resource id / volume, while the sample is still loading
	private static final SparseIntArray sPendingResIds = new SparseIntArray();
	private static final SparseIntArray sPendingVolumes = new SparseIntArray();

	private SoundUtils() {

	}

	/**
	 * 
	 * @param context
	 *            : this.getContext()
	 * @param soundResId
	 *            : R.raw.camera
	 * @param volume
	 *            : 该参数既是左声道也是右声道
	 */
	public static void play(Context context, int soundResId, int volume) {
		SoundPool soundPool = sSoundPool;
		// SoundPool.Builder and AudioAttributes exist only from API 21; older devices get the same
		// two streams on STREAM_MUSIC.
		if (soundPool != null) {
			int loadedId = sSoundIds.get(soundResId);
			if (loadedId != 0) {
				soundPool.play(loadedId, volume, volume, 0, 0, 1);
				return;
			}
		} else if (Build.VERSION.SDK_INT >= 21) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(2);

			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);

			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		} else {
			/**
			 * @param 1 maxStreams
			 * @param 2 streamType
			 * @param 3 srcQuality
			 */
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}
		sSoundPool = soundPool;
		/**
		 * 通过指定一个resource返回唯一的ID
		 * @param 1 context
		 * @param 2 resId
		 * @param 3 priority
		 */

		final int id = soundPool.load(context, soundResId, 1);
		sPendingResIds.put(id, soundResId);
		sPendingVolumes.put(id, volume);

		// Playback must wait for loading to finish, or play finds no sample; status only decides
		// whether the sample is kept for later calls, and all calls share one pool.
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					// volume becomes both channel volumes, whose range is 0.0 to 1.0, so 0 is
					// silent and 1 or more is full.
					@Override
					public void onLoadComplete(SoundPool sp, int sampleId,
							int status) {
						/**
						 * 播放不提供回调
						 * @param 1: soundID
						 * @param 2: 左声道
						 * @param 3：右声道
						 * @param 4：优先级
						 * @param 5：循环次数（0不循环, -1无限循环）
						 * @param 6：回放速度（1.0f是正常）
						 */
						int resId = sPendingResIds.get(sampleId);
						int vol = sPendingVolumes.get(sampleId);
						sPendingResIds.delete(sampleId);
						sPendingVolumes.delete(sampleId);
						if (status == 0) {
							sSoundIds.put(resId, sampleId);
						}
						sp.play(sampleId, vol, vol, 0, 0, 1);
					}
				});
	}

}
