package net.teltatro.spoken.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import net.teltatro.spoken.R;
import net.teltatro.spoken.TestSupport;
import net.teltatro.spoken.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void volumeBarSetsTheMusicVolume() throws Exception {
		TestSupport.allowPlaying();
		AudioManager audio = (AudioManager) TestSupport.app().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SeekBar bar = settings.findViewById(R.id.seek_volume);
		assertEquals(100 * (max / 2) / max, bar.getProgress());

		bar.setProgress(100);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		TestSupport.assertPlaying("sounds/101_1.mp3");
	}

	@Test
	public void soundEffectsBoxIsSavedAndReadBack() {
		MyApplication app = TestSupport.app();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox box = settings.findViewById(R.id.chk_sound_effects);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(app.isCheer());

		app.setCheer(true);
		app.onCreate();
		assertFalse(app.isCheer());
		assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get()
				.<CheckBox>findViewById(R.id.chk_sound_effects).isChecked());
	}
}
