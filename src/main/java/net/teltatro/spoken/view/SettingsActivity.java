/*
 * Settings screen with a volume slider and a sound-effects checkbox. The slider shows the music
 * stream volume as a 0–100 percentage and, when the finger lifts, sets the stream volume and plays
 * a sample sound through the application's music player. The checkbox mirrors the application's
 * cheer flag and writes it to shared preferences on every change.
 */
package net.teltatro.spoken.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import net.teltatro.spoken.R;
import net.teltatro.spoken.util.MyApplication;

public class SettingsActivity extends Activity{
	
	/**
	 * Preference key for the sound-effects flag.
	 */
	public static final String CHEER = "cheer";
	
	/**
	 * Name of the shared preferences file holding app settings.
	 */
	public static final String APP_CONFIG = "appconfig";
	
	public MyApplication myapp=null;
	
	AudioManager mAudioManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		myapp = (MyApplication) getApplication();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);        
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		SeekBar skbVolume = (SeekBar) findViewById(R.id.seek_volume);
		skbVolume.setMax(100);
		// Scales device volume to a percentage with integer division, e.g. max 15 and current 6
		// give 100*6/15 = 40.
		skbVolume.setProgress(100*currentVolume/maxVolume);
		skbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Volume is applied only when the touch ends, so the sample sound plays once per
				// drag rather than on every step.
				int vol = seekBar.getProgress();
				SettingsActivity.this.setSystemVolume(vol);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
		CheckBox chkCheer =(CheckBox) findViewById(R.id.chk_sound_effects);
		chkCheer.setChecked(myapp.isCheer());
		chkCheer.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The application flag is set first because SaveCheerSet reads the value to store
				// from it.
				myapp.setCheer(isChecked);
				SaveCheerSet();
			}
		});
	}
	
	public void setSystemVolume(int volume){
		// With max 15 and a slider value of 40 the stream becomes 15*40/100 = 6; flag 0 sets it
		// without showing the system volume panel.
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
		// volume is a percentage from 0 to 100; convert it to the device's scale
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume*volume/100, 0);
		myapp.getMusicplayer().playSoundInAssets("sounds/101_1.mp3");
	}
	
	private void SaveCheerSet()
	{
		SharedPreferences appconfig = SettingsActivity.this.getSharedPreferences(APP_CONFIG, MODE_PRIVATE);
		// The preference goes into the same "appconfig" file and "cheer" key that MyApplication's
		// cheer flag is loaded from. commit() writes synchronously.
		appconfig.edit().putBoolean(CHEER, myapp.isCheer()).commit();
	}
	
}
