package com.cymefen.app.beatboss.resource;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.cymefen.app.beatboss.R;
import com.cymefen.app.beatboss.data.SQLiteData;

import java.util.HashMap;

/**
 * 声音工厂：用来控制放声音
 */
public class SoundFactory {
	

	private static MediaPlayer mMediaPlayer;
	
	private static SoundPool mSoundPool;
	
	private static AudioManager audioManager = null;
	
	private static HashMap<Sound, Integer> soundPoolMap;
	
	private static boolean backStart = false;
	
	public enum Sound {
		/**
		 * Only GAMEBACK has loop -1, which SoundPool.play repeats endlessly; the others play once.
		 * GAMEBACK gets no soundPoolMap entry because the background track plays through
		 * MediaPlayer.
		 */
		GAMEBACK(-1, 0),
		FAIL(0, 0),
		HIT(0, 0),
		CLICK(0, 0),
		SUCESS(0, 0);
		
		/**
		 * 构造函数
		 */
		Sound(int loop, int streamId) {
			this.loop = loop;
			this.streamId = streamId;
		}
		
		int loop = 0;
		
		/**
		 * Set by playSound to the latest stream, so stopSound halts only the most recent play of
		 * that sound.
		 */
		int streamId = 0;

		/**
		 * 返回 loop 值。
		 * 
		 * @return loop 值。
		 */
		public int getLoop() {
			return loop;
		}

		/**
		 * 设置 loop 值。
		 *
		 * @param loop loop 值。
		 */
		public void setLoop(int loop) {
			this.loop = loop;
		}

		/**
		 * 返回 streamId 值。
		 * 
		 * @return streamId 值。
		 */
		public int getStreamId() {
			return streamId;
		}

		/**
		 * 设置 streamId 值。
		 *
		 * @param streamId streamId 值。
		 */
		public void setStreamId(int streamId) {
			this.streamId = streamId;
		}

	}

	/**
	 * 载入音效
	 * 
	 * @param context
	 */
	public static void initRaw(Context context) {
		// initRaw must run before any other method here, because every static field stays null
		// until then.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mMediaPlayer = MediaPlayer.create(context, R.raw.gameback);
		mMediaPlayer.setLooping(true);
		// At most 4 effects play at once on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Sound, Integer>();
		soundPoolMap.put(Sound.CLICK, mSoundPool.load(context, R.raw.click, 1));
		soundPoolMap.put(Sound.FAIL, mSoundPool.load(context, R.raw.fail, 1));
		soundPoolMap.put(Sound.HIT, mSoundPool.load(context, R.raw.hit, 1));
		soundPoolMap.put(Sound.SUCESS, mSoundPool.load(context, R.raw.sucess, 1));
		
	}
	
	public static void playBackground() {
		
		// backStart stops start() from being called twice in a row.
		if(SQLiteData.soundOpened() && !backStart) {
			
			mMediaPlayer.start();
			
			backStart = true;
		}
	}
	
	public static void stopBackground() {
		
		// Like pauseBackground, this does not check the sound setting.
		if(backStart) {
			
			mMediaPlayer.stop();
			// A stopped player must be prepared again before playBackground can start it.
			try {
				mMediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			backStart = false;
		}
	}

	/**
	 * 播放音效
	 * 
	 * @param sound 音效
	 */
	public static void playSound(Sound sound) {
		if(SQLiteData.soundOpened()) {
			// The pool plays on the music stream; its volume is given as a fraction from 0 to 1.
			float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int streamId = mSoundPool.play(soundPoolMap.get(sound), streamVolumeCurrent, streamVolumeCurrent, 1, sound.getLoop(), 1);
			// Kept so stopSound can find this stream later.
			sound.setStreamId(streamId);
		}
	}
	
	/**
	 * 停止播放
	 * 
	 * @param sound
	 */
	public static void stopSound(Sound sound) {
		mSoundPool.stop(sound.getStreamId());
	}

	/**
	 * 暂停播放音乐
	 */
	public static void pauseBackground() {
		//暂停背景音乐,等待继续播放
		if(backStart) {
		
			// The sound setting is not checked here, so this still works right after the setting
			// has been switched off.
			mMediaPlayer.pause();
			
			backStart = false;
		}
	}

}
