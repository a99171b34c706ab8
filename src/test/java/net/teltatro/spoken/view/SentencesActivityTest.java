package net.teltatro.spoken.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.teltatro.spoken.R;
import net.teltatro.spoken.TestSupport;
import net.teltatro.spoken.entity.SentenceFlashCard;
import net.teltatro.spoken.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SentencesActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabase();
	}

	private static SentencesActivity open(Intent intent) {
		SentencesActivity list = Robolectric.buildActivity(SentencesActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static String enText(ListAdapter adapter, int position) {
		return ((SentenceFlashCard) adapter.getItem(position)).getEnText();
	}

	@Test
	public void tappedCategoryListsItsSentences() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListView tree = main.getExpandableListView();
		View row = main.getExpandableListAdapter().getChildView(0, 1, false, null, tree);
		main.onChildClick(tree, row, 0, 1, 0);

		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SentencesActivity.class.getName(), started.getComponent().getClassName());
		SentencesActivity list = open(started);
		assertEquals("Introductions", TestSupport.text(list.getWindow().getDecorView(), R.id.list_title));
		ListAdapter adapter = list.getListAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("What's your name?", enText(adapter, 0));
		assertEquals("Nice to meet you.", enText(adapter, 2));
	}

	@Test
	public void speakerPlaysTheRowsRecording() throws Exception {
		TestSupport.allowPlaying();
		TestSupport.app().setCateId(203);
		SentencesActivity list = open(new Intent().putExtra("title", "Telling the time"));
		list.getListView().getChildAt(1).findViewById(R.id.ivspeaker).performClick();
		TestSupport.assertPlaying("sounds/203_2.mp3");
	}

	@Test
	public void longPressFlipsTheFavorite() {
		TestSupport.app().setCateId(101);
		SentencesActivity list = open(new Intent().putExtra("title", "Hello"));
		ListView lv = list.getListView();
		View row = lv.getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.favorite_mark).getVisibility());

		assertEquals("Add to favorites", chooseFromMenu(row));
		assertTrue(TestSupport.db().querySentenceFlashCards(101).get(0).isFavorite());
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.favorite_mark).getVisibility());

		assertEquals("Remove from favorites", chooseFromMenu(lv.getChildAt(0)));
		assertFalse(TestSupport.db().querySentenceFlashCards(101).get(0).isFavorite());
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.favorite_mark).getVisibility());
	}

	/** Long-presses a row, checks the menu's title and picks its one item, whose text is returned. */
	private static String chooseFromMenu(View row) {
		row.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Favorites", shadowOf(menu).getTitle().toString());
		String item = menu.getListView().getAdapter().getItem(0).toString();
		shadowOf(menu).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		return item;
	}

	@Test
	public void favoritesButtonListsTheFavorites() {
		SentenceFlashCard card = TestSupport.db().querySentenceFlashCards(401).get(1);
		card.setFavorite(true);
		TestSupport.db().updateFavoriate(card);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.favorite_btn).performClick();
		SentencesActivity list = open(shadowOf(main).getNextStartedActivity());
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("That's too expensive!", enText(list.getListAdapter(), 0));
	}

	@Test
	public void searchListsMatchesInEnglishOrChinese() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "钱"));
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("Search results", started.getStringExtra("title"));
		ListAdapter adapter = open(started).getListAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("How much is this?", enText(adapter, 0));

		main.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "station"));
		assertEquals(2, open(shadowOf(main.get()).getNextStartedActivity()).getListAdapter().getCount());

		main.newIntent(new Intent(Intent.ACTION_SEARCH));
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		assertEquals(main.get().getString(R.string.no_input), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pauseSavesCategoryAndCard() {
		MyApplication app = TestSupport.app();
		app.getCateIdAndFcIndex();
		assertEquals(101, app.getCateId());
		assertEquals(0, app.getFcIndex());

		app.setCateId(303);
		ActivityController<SentencesActivity> list = Robolectric.buildActivity(SentencesActivity.class,
				new Intent().putExtra("title", "Tastes")).setup();
		app.setFcIndex(1);
		list.pause();
		app.setCateId(0);
		app.setFcIndex(0);
		app.getCateIdAndFcIndex();
		assertEquals(303, app.getCateId());
		assertEquals(1, app.getFcIndex());
	}
}
