package net.teltatro.spoken.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import net.teltatro.spoken.R;
import net.teltatro.spoken.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinActivityTest {

	@Test
	public void eachButtonPlaysItsSound() throws Exception {
		TestSupport.allowPlaying();
		PinyinActivity table = Robolectric.buildActivity(PinyinActivity.class).setup().get();
		int buttons = 0;
		for (Field f : R.id.class.getFields()) {
			if (f.getName().startsWith("btn_")) {
				table.findViewById(f.getInt(null)).performClick();
				TestSupport.assertPlaying("pinyin/" + f.getName().substring(4) + ".mp3");
				buttons++;
			}
		}
		assertEquals(55, buttons);
	}

	@Test
	public void backClosesTheTable() {
		PinyinActivity table = Robolectric.buildActivity(PinyinActivity.class).setup().get();
		table.findViewById(R.id.imgBack).performClick();
		assertTrue(table.isFinishing());
	}
}
