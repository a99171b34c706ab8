package net.teltatro.spoken.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.teltatro.spoken.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String opened(MainActivity main, int button) {
		main.findViewById(button).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		return started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(SettingsActivity.class.getName(), opened(main, R.id.settings_btn));
		assertEquals(InfoActivity.class.getName(), opened(main, R.id.info_btn));
		assertEquals("market://details?id=net.teltatro.pinyin", opened(main, R.id.more_btn));

		shadowOf(main.getApplication()).checkActivities(true);
		assertEquals(PinyinActivity.class.getName(), opened(main, R.id.more_btn));
	}
}
