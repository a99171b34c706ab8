package net.teltatro.spoken;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.teltatro.spoken.data.SentenceDataHelper;
import net.teltatro.spoken.util.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared steps of the tests. */
public final class TestSupport {

	/** Robolectric gives each test a new data folder, so the shared helper is dropped. */
	public static void resetDatabase() throws Exception {
		Field f = SentenceDataHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		SentenceDataHelper old = (SentenceDataHelper) f.get(null);
		if (old != null) {
			old.close();
		}
		f.set(null, null);
	}

	public static SentenceDataHelper db() {
		return SentenceDataHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Lets the media player take asset files, named by their place in the package. */
	public static void allowPlaying() {
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public static void assertPlaying(String asset) throws Exception {
		long offset = app().getAssets().openFd(asset).getStartOffset();
		MediaPlayer player = app().getMusicplayer().getBackGroundPlayer();
		assertEquals(DataSource.toDataSource("asset@" + offset), shadowOf(player).getDataSource());
		assertEquals(true, player.isPlaying());
	}

	private TestSupport() {
	}
}
