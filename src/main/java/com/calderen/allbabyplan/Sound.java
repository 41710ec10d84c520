/*
 * Plays short effects through a SoundPool and background music through a single looping
 * MediaPlayer, both loaded from raw resources by name. Effects use slot indexes: loadSound fills
 * soundID[i], playSound keeps the stream it starts in streamID[i], and setSoundVolume and
 * stopSound act on that stream. The current track name lives in the activity's strBackBGM, so
 * replaying the same name restarts the existing player instead of reloading it.
 */
package com.calderen.allbabyplan;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Sound {
	private iPangPangActivity Instance;
	int sndId = 0;
	private SoundPool sp;
	private int[] soundID;
	private int[] streamID;
	 
	private MediaPlayer mp;
	
	
	private String pack;
	private String path;
		

	public Sound() {}
	public Sound(iPangPangActivity instance, int soundNumber, int Overlab) {
		Instance = instance;
		// initSound does no resource lookup, so it can run before pack and path are set. loadSound
		// and loadMusic need both.
		initSound(soundNumber, Overlab);
	
		pack = Instance.pack;
		path = Instance.path;
	}
	
	public void initSound(int soundNumber, int Overlab) {
		setSoundID(soundNumber);
        if(sp == null) {
        	// Overlab is passed both as the maximum number of simultaneous streams and as the
        	// quality argument.
        	sp = new SoundPool(Overlab, AudioManager.STREAM_MUSIC, Overlab);
        }
	}
	
	public void setSoundID(int soundNumber)  
	{
		soundID = new int[soundNumber];
		streamID = new int[soundNumber];
	}
	
	public void loadSound(String strFileName, int i)
	{
		int iFile = Instance.getApplicationContext().getResources().getIdentifier(strFileName, path, pack);

		soundID[i] = sp.load(Instance, iFile, 1);
	}
	
	public void setSoundVolume(int i, int vol) {
		// Volumes are percentages: 50 becomes 0.5 on each channel.
		sp.setVolume(streamID[i], vol / 100f, vol / 100f);
	}
	
	public void playSound(int i, int vol) {
		float volume = vol / 100.0f;
		streamID[i] = sp.play(soundID[i], volume, volume, 1, 0, 1.0f);
	}
	
	public void stopSound(int i) {
		sp.stop(streamID[i]);
	}
	
	public void freeSound(int i) {
		soundID[i] = 0;
	}
	
	public void loadMusic(String strFileName)
	{
		try{
			int iFile = Instance.getApplicationContext().getResources().getIdentifier(strFileName, path, pack);
			
			// A playing player is stopped and reset, and any old player released, before being replaced.
			if(PlayingMusic()) {
				mp.stop();
				mp.reset();
			}
			if(mp != null)
				mp.release();
			mp = MediaPlayer.create(Instance, iFile);
			mp.setLooping(true);
		}
		catch(Exception ex){
			System.out.println("LoadMusicException = "+ex);
		}
	}
	
	public void setMusicVolume(int vol) {
		float volume = vol / 100.0f;
		if(mp != null)
			mp.setVolume(volume,volume);
	}
	
	/**
	 * An empty name does nothing. A name equal to strBackBGM restarts the current player; any
	 * other name is recorded first and then loaded.
	 */
	public void playMusic(String str) {
		if(str.length() != 0)
		{
			if( Instance.strBackBGM.equals(str) ) {
				mp.start();
			}
			else {		
				Instance.strBackBGM = str;
				loadMusic(str);
				mp.start();
			}
		}
	}
	
	public boolean PlayingMusic()
	{
		return mp == null ? false : mp.isPlaying();
	}
	
	public void stopMusic() {
		if(mp != null)
			mp.pause();
	}
	
	public void pauseMusic() {
		if(mp != null) {
			// After stop the player cannot simply be started again. Setting strBackBGM to "NONE"
			// makes the next playMusic call load the track afresh.
			mp.stop();
			Instance.strBackBGM = "NONE";
		}
	}
	
}
