package net.teltatro.spoken.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.Arrays;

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
public class FlashCardActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabase();
	}

	/** Opens the cards of a category at a card, as the sentence list hands them on. */
	private static FlashCardActivity open(int cateId, int index) {
		TestSupport.app().setCateId(cateId);
		TestSupport.app().setFlashCardSet(TestSupport.db().querySentenceFlashCards(cateId));
		TestSupport.app().setFcIndex(index);
		return Robolectric.buildActivity(FlashCardActivity.class, new Intent().putExtra("title", "Cards"))
				.setup().get();
	}

	private static String text(Activity card, int id) {
		return TestSupport.text(card.getWindow().getDecorView(), id);
	}

	private static int icon(Activity card) {
		return shadowOf(((ImageView) card.findViewById(R.id.imgFavorite)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappedRowOpensItsCard() throws Exception {
		SentenceFlashCard saved = TestSupport.db().querySentenceFlashCards(102).get(1);
		saved.setLevel(4.0f);
		TestSupport.db().updateLevel(saved);
		TestSupport.app().setCateId(102);
		SentencesActivity list = Robolectric.buildActivity(SentencesActivity.class,
				new Intent().putExtra("title", "Introductions")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list.getListView()).performItemClick(1);

		Intent started = shadowOf(list).getNextStartedActivity();
		FlashCardActivity card = Robolectric.buildActivity(FlashCardActivity.class, started).setup().get();
		assertEquals("Introductions", text(card, R.id.flashcard_title));
		assertEquals("我叫李明。", text(card, R.id.flashcard_zhText));
		assertEquals("Wǒ jiào Lǐ Míng.", text(card, R.id.flashcard_pinyin));
		assertEquals("My name is Li Ming.", text(card, R.id.flashcard_enText));
		assertEquals(4.0f, ((RatingBar) card.findViewById(R.id.flashcard_level)).getRating(), 0.01f);
	}

	@Test
	public void arrowsStopAtTheEnds() {
		FlashCardActivity card = open(101, 0);
		View prev = card.findViewById(R.id.imgPrev);
		View next = card.findViewById(R.id.imgNext);
		assertFalse(prev.isEnabled());
		next.performClick();
		assertTrue(prev.isEnabled());
		assertTrue(next.isEnabled());
		next.performClick();
		assertEquals("我很好，谢谢。", text(card, R.id.flashcard_zhText));
		assertFalse(next.isEnabled());
		next.performClick();
		assertEquals(2, TestSupport.app().getFcIndex());
		prev.performClick();
		prev.performClick();
		prev.performClick();
		assertEquals("你好！", text(card, R.id.flashcard_zhText));
		assertEquals(0, TestSupport.app().getFcIndex());

		TestSupport.app().setFlashCardSet(new ArrayList<SentenceFlashCard>(TestSupport.app().getFlashCardSet().subList(0, 1)));
		card = Robolectric.buildActivity(FlashCardActivity.class, new Intent()).setup().get();
		assertFalse(card.findViewById(R.id.imgPrev).isEnabled());
		assertFalse(card.findViewById(R.id.imgNext).isEnabled());
	}

	@Test
	public void playPlaysTheCardsRecording() throws Exception {
		TestSupport.allowPlaying();
		open(502, 1).findViewById(R.id.imgPlay).performClick();
		TestSupport.assertPlaying("sounds/502_2.mp3");
	}

	@Test
	public void favoriteButtonFlipsTheFavorite() {
		FlashCardActivity card = open(601, 1);
		assertEquals(R.drawable.favorite, icon(card));
		card.findViewById(R.id.imgFavorite).performClick();
		assertTrue(TestSupport.db().querySentenceFlashCards(601).get(1).isFavorite());
		assertEquals(R.drawable.favorite_del, icon(card));
		assertEquals(card.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());

		card.findViewById(R.id.imgFavorite).performClick();
		assertFalse(TestSupport.db().querySentenceFlashCards(601).get(1).isFavorite());
		assertEquals(R.drawable.favorite, icon(card));
		assertEquals(card.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
	}

	/** Scores the card with what the recognizer heard, and returns the level it saved. */
	private static float score(FlashCardActivity card, String... heard) {
		card.findViewById(R.id.imgRating).performClick();
		Intent request = shadowOf(card).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
		assertEquals("zh-CN", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		assertEquals("我叫李明。\nWǒ jiào Lǐ Míng.", request.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(heard)));
		shadowOf(card).receiveResult(request, Activity.RESULT_OK, result);
		return TestSupport.db().querySentenceFlashCards(102).get(1).getLevel();
	}

	@Test
	public void recognizedSpeechIsScoredAndCheered() throws Exception {
		TestSupport.allowPlaying();
		FlashCardActivity card = open(102, 1);
		assertEquals(5.5f, score(card, "你好", "我叫李明"), 0.001f);
		assertEquals(5.0f, ((RatingBar) card.findViewById(R.id.flashcard_level)).getRating(), 0.01f);
		TestSupport.assertPlaying("sounds/high.mp3");
		assertEquals(4.25f, score(card, "我叫李"), 0.001f);
		TestSupport.assertPlaying("sounds/mid.mp3");
		assertEquals(0.5f, score(card, "你好吗"), 0.001f);
		assertEquals(0.5f, ((RatingBar) card.findViewById(R.id.flashcard_level)).getRating(), 0.01f);
		TestSupport.assertPlaying("sounds/low.mp3");
	}

	@Test
	public void scoringNeedsANetworkAndARecognizer() {
		FlashCardActivity card = open(102, 1);
		shadowOf(card.getApplication()).checkActivities(true);
		card.findViewById(R.id.imgRating).performClick();
		assertEquals(card.getString(R.string.no_voice_recognition), ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) card.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		card.findViewById(R.id.imgRating).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(card.getString(R.string.no_network), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void shortCardCannotBeScored() {
		FlashCardActivity card = open(1201, 0);
		assertEquals("好", text(card, R.id.flashcard_zhText));
		assertEquals(View.INVISIBLE, card.findViewById(R.id.flashcard_level).getVisibility());
		assertEquals(View.INVISIBLE, card.findViewById(R.id.txtlevel).getVisibility());
		assertFalse(card.findViewById(R.id.imgRating).isEnabled());
	}

	@Test
	public void pinyinButtonOpensTheTable() {
		FlashCardActivity card = open(101, 0);
		card.findViewById(R.id.imgPinyinTable).performClick();
		assertEquals(PinyinActivity.class.getName(),
				shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}
}
