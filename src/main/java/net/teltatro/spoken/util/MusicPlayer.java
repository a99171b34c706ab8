/*
 * Plays one sound at a time through a single MediaPlayer field, loaded either from a resource id
 * or from a file in the assets folder. Each play call first runs stopSound, which stops and
 * releases the previous player, so at most one player held here is alive. The exceptions each play
 * method catches are ignored, so a failed load simply produces no sound.
 */
package net.teltatro.spoken.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private Context context;
	private MediaPlayer bgPlayer;
	
	public MusicPlayer(Context context){
		this.context=context;
	}
		
	//播放指定的资源名称	
	public void playSound(int resName) {
		// Releasing the old player first keeps only one player alive, and the new one plays once
		// without looping.
		stopSound();
		try {	
			bgPlayer = MediaPlayer.create(context, resName);
			bgPlayer.setOnCompletionListener(this);
			bgPlayer.setLooping(false);
			bgPlayer.start();				/*调用start()方法开始播放.*/
		
		} catch (IllegalStateException e1) {}
	}
	
	//播放Assets目录中的音频
	public void playSoundInAssets(String AudioPath){
		stopSound();
		AssetFileDescriptor afd;
		try {
            afd = context.getAssets().openFd(AudioPath);
            bgPlayer = new MediaPlayer();
            // An asset descriptor points into a region of the packed file, so the start offset and
            // length must be passed along with the descriptor.
            bgPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            bgPlayer.setOnCompletionListener(this);
            // A player given a data source must be prepared before start; prepare blocks until it
            // is ready.
            bgPlayer.prepare();
            bgPlayer.start();
		} catch (IllegalArgumentException e2) {
        } catch (IllegalStateException e2) {
        } catch (IOException e3) {
        } 
	}
	
	//获取播放器	
	public MediaPlayer getBackGroundPlayer(){
		// Returns null before any sound has been played and after stopSound.
		return bgPlayer;
	}
	
	//停止播放声音
	public void stopSound() {
		if (bgPlayer != null) {
			if (bgPlayer.isPlaying()) {
				bgPlayer.stop();			/*如果音乐正在播放，则停止音乐的播放*/
			}		
			// Release runs whether or not the sound was still playing, and nulling the field makes
			// a second stopSound do nothing.
			bgPlayer.release();				/*释放播放控制类占用的内存资源*/
			bgPlayer=null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
