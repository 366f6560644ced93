/*
 * Base class for sound players. Its public methods do nothing until a subclass overrides them.
 * registerSound links each sound into a static list, so stopAllSounds can stop every registered
 * sound.
 */
package com.calrania.yongbingsanguo;

public abstract class PlatformSound {
	private PlatformSound next;
	
	private static PlatformSound soundsList;
	
	/** 
	 * 设置音量
	 * @param level 音量大小
	 */
	public void setVolume(int level) {
	}
	/**
	 * 重复次数(0则表示不循环)
	 * @param loopCount 重复次数
	 */
	public void setLoopCount(int loopCount) {
	}
	
	/**
	 * 播放
	 */
	public void play() {
	}
	
	/**
	 * 停止
	 */
	public void stop() {
	}
	
	/**
	 * 关闭
	 */
	public void close() {
	}
	
	void update() {
	}
	
	static void registerSound(PlatformSound sound) {
		sound.next = soundsList;
		soundsList = sound;
	}
	
	static void stopAllSounds() {
		for (PlatformSound snd = soundsList; snd != null; snd = snd.next)
			snd.stop();
	}
}
