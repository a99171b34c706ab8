package net.teltatro.spoken.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.teltatro.spoken.R;
import net.teltatro.spoken.TestSupport;
import net.teltatro.spoken.entity.SentenceFlashCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	private InfoActivity info;
	private int total;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabase();
		total = TestSupport.db().getLevelNum(0);
		ArrayList<SentenceFlashCard> cards = TestSupport.db().querySentenceFlashCards(101);
		float[] levels = {5.5f, 4.2f, 3.0f};
		for (int i = 0; i < 3; i++) {
			cards.get(i).setLevel(levels[i]);
			TestSupport.db().updateLevel(cards.get(i));
			cards.get(i).setFavorite(i < 2);
			TestSupport.db().updateFavoriate(cards.get(i));
		}
		info = Robolectric.buildActivity(InfoActivity.class).setup().get();
	}

	private String text(int id) {
		return TestSupport.text(info.getWindow().getDecorView(), id);
	}

	private float rating() {
		return ((RatingBar) info.findViewById(R.id.rb_total_level)).getRating();
	}

	/** Opens the dialog of a button and presses one of its buttons. */
	private void answer(int button, int which) {
		info.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void countsMatchTheDatabase() {
		assertEquals("1", text(R.id.star_5));
		assertEquals("1", text(R.id.star_4));
		assertEquals("1", text(R.id.star_3));
		assertEquals(String.valueOf(total - 3), text(R.id.star_less_3));
		assertEquals("2", text(R.id.total_favorites));
		assertEquals(12.0f / total, rating(), 0.05f);
	}

	@Test
	public void clearingAsksFirst() {
		answer(R.id.clearlevel, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", text(R.id.star_5));
		assertEquals(1, TestSupport.db().getLevelNum(5));
		answer(R.id.clearlevel, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", text(R.id.star_5));
		assertEquals(String.valueOf(total), text(R.id.star_less_3));
		assertEquals(0, TestSupport.db().getLevelNum(5));
		assertEquals(0.0f, rating(), 0.001f);
		assertEquals(info.getString(R.string.clear_level_success), ShadowToast.getTextOfLatestToast());

		answer(R.id.clearfavorites, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, TestSupport.db().getFavoriteNum());
		answer(R.id.clearfavorites, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", text(R.id.total_favorites));
		assertEquals(0, TestSupport.db().getFavoriteNum());
		assertEquals(info.getString(R.string.clear_favorites_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateAboutAndShare() {
		info.findViewById(R.id.ratingme).performClick();
		assertEquals("market://details?id=net.teltatro.spoken", shadowOf(info).getNextStartedActivity().getDataString());
		shadowOf(info.getApplication()).checkActivities(true);
		info.findViewById(R.id.ratingme).performClick();
		assertEquals(info.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());
		shadowOf(info.getApplication()).checkActivities(false);

		info.findViewById(R.id.about).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(info.getString(R.string.aboutMessage), shadowOf(about).getMessage().toString());
		assertEquals(info.getString(R.string.email), ((TextView) shadowOf(about).getView()).getText().toString());

		info.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
	}
}
