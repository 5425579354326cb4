/*
 * One MediaPlayer is shared process-wide through a lazily created static instance, and play()
 * works as a toggle. Calling it with the current url while playing pauses the clip. Calling it
 * with the current url while paused resumes it. Any other url resets the player and prepares it
 * asynchronously, telling the previous listener it completed. pre_url and pre_listener track the
 * current clip and are cleared on completion, pause, stop and release.
 */
package com.telrazo.ixlebex.group.frg;

import android.media.MediaPlayer;

import java.io.IOException;

public class SoundPlayer {
	public static SoundPlayer soundPlayer;
	private MediaPlayer mediaPlayer;
	private SoundPlayer(){
		mediaPlayer = new MediaPlayer();
	}
	public static SoundPlayer newInstace(){
		if(soundPlayer == null){
			soundPlayer = new SoundPlayer();
		}
		return soundPlayer;
	}
	PlayListener pre_listener;
	private String pre_url;
	/**
	 * False from reset until onPrepared, so a resume is skipped while the clip is still preparing.
	 */
	private boolean prepared;
	public void play(final String url,final PlayListener listener) throws IllegalArgumentException,
	SecurityException, IllegalStateException, IOException{
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			// Same url while playing acts as a stop toggle: both listeners are told it completed,
			// and pre_url is kept so the next call resumes.
			if(pre_url != null && url.equals(pre_url)){
				pre_listener.onCompletion();
				listener.onCompletion();
				pre_listener = listener;
				pre_url = url;
				return;
			}else if(pre_listener != null){
				pre_listener.onCompletion();
			}
		}else if(pre_url != null && url.equals(pre_url)){
			// If the clip is still preparing, onPrepared starts it instead.
			if(prepared){
				mediaPlayer.start();
			}
			pre_listener = listener;
			pre_url = url;
			return;
		} 
		prepared = false;
		mediaPlayer.reset();
		mediaPlayer.setDataSource(url);
		mediaPlayer.prepareAsync();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mediaPlayer.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing the url makes the next play of the same clip reload it from the start.
				pre_url = null;
				pre_listener = null;
				if(listener != null){
					listener.onCompletion();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(listener != null){
					listener.onError();
				}
				// Returning false makes MediaPlayer call the completion listener after this.
				return false;
			}
		});
		pre_listener = listener;
		pre_url = url;

	}
	public void pause(){
		// Clearing the url means the next play() reloads the clip rather than resuming it.
		pre_url = null;

		if(pre_listener != null){
			pre_listener.onCompletion();
		}
		mediaPlayer.pause();
	}
	public void stop(){
		pre_url = null;
		mediaPlayer.stop();
	}
	
	public void release(){
		pre_url = null;
		mediaPlayer.release();
		// Clears the singleton so newInstace builds a fresh player instead of reusing the released
		// one.
		soundPlayer = null;
	}
	
	public void isPlaying(){
		mediaPlayer.isPlaying();
	}
	
	public interface PlayListener{
		void onCompletion();
		void onError();
		
	}
}
