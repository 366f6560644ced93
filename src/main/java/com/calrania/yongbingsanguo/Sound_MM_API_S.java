/*
 * Plays one asset file through a MediaPlayer and registers itself in PlatformSound's static list
 * on construction, so stopAllSounds reaches it. The player is prepared in the constructor. play,
 * stop and close act on it only while it is non-null, and close releases it for good. Looping is
 * either native (count -1) or counted through onCompletion.
 */
package com.calrania.yongbingsanguo;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;

public class Sound_MM_API_S extends PlatformSound implements MediaPlayer.OnCompletionListener {
	private int loopCount;
	private MediaPlayer player;
	private int volume;
	int lastVolume;
	private boolean queuePlay;
	
	public Sound_MM_API_S(int type, String filename) {
		loadSound(type, filename);
		registerSound(this);
	}

	/**
	 * Asset paths are relative to the assets root, so a leading slash is dropped: "/bgm.mp3" opens
	 * "bgm.mp3".
	 */
	protected InputStream openResource(String filename) throws IOException {
		if (filename.startsWith("/")) {
			filename = filename.substring(1);
		}

		return Sanguo.instance.getAssets().open(filename);
	}
	
	protected AssetFileDescriptor openResourceFd(String filename) throws IOException {
		if (filename.startsWith("/")) {
			filename = filename.substring(1);
		}

		return Sanguo.instance.getAssets().openFd(filename);
	}

	protected void loadSound(int type, String filename) {
		loadMidi(filename);
	}

	protected synchronized void loadMidi(String filename) {
		AssetFileDescriptor afd = null; 
		try {
			afd = openResourceFd(filename);

			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Offset and length select this file's bytes within the descriptor, which can cover a
			// larger package file. Closing afd afterwards is allowed because the player keeps its
			// own reference.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (afd != null) {
					afd.close();
				}
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void play()  {
		if(player != null){
	    player.start();
		}
	}
 /**
  * 循环次数，-1 为无限循环
  */
	public void setLoopCount(int count) {
		loopCount = count;

		if(count  == -1){
			
			if(player != null){
			player.setLooping(true);
			}
		} else if(count > 0){
			
			if(player != null){
			player.setOnCompletionListener(this);
			}
		}
	}
	
	public void setVolume(int level) {
		if(player != null){
		lastVolume = level;
		 player.setVolume(level, level);
		}
	}
	
	public synchronized void close() {
		if(player != null){
		  player.stop();
		  player.release();
		  player = null;
		  System.gc();
		}
	}

	/**
	 * Pauses and rewinds to the start only while the sound is playing; a paused sound keeps its
	 * position.
	 */
	public synchronized void stop() {
		if(player != null){
		if(player.isPlaying()){
			 player.pause();
			 player.seekTo(0);
		 }
		}
	}

	/**
	 * With setLoopCount(2), the first completion drops the count to 1, rewinds and plays again.
	 * The second drops it to 0, rewinds and stops, giving three plays in all.
	 */
	public void onCompletion(MediaPlayer mp) {
		if(loopCount > 0){
			loopCount--;
		}
		// 接下来，需要判断已播放的次数，如果符合要求则仍加载到开头，否则播放完之后就直接结束播放
		if (loopCount == 0 || loopCount==-1) {
			// 如果恰好播放完成，结束播放
			// 跳转到开头
			mp.seekTo(0);
		} else {
			mp.seekTo(0);
			play();
		}
	}
}
