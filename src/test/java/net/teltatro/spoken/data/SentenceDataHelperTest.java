package net.teltatro.spoken.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.teltatro.spoken.TestSupport;
import net.teltatro.spoken.entity.SentenceFlashCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SentenceDataHelperTest {
	private File file;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabase();
		file = RuntimeEnvironment.getApplication().getDatabasePath("spokenchinese.db");
	}

	@Test
	public void bundledFileIsCopiedOnceAndKept() throws Exception {
		assertFalse(file.exists());
		SentenceFlashCard first = TestSupport.db().querySentenceFlashCards(101).get(0);
		assertTrue(file.exists());
		assertEquals("你好！", first.getZhText());
		first.setFavorite(true);
		TestSupport.db().updateFavoriate(first);

		TestSupport.resetDatabase();
		assertEquals(1, TestSupport.db().getFavoriteNum());
		assertTrue(TestSupport.db().queryFavoriteSentenceFlashCards().get(0).isFavorite());
	}

	@Test
	public void copyCutOffPartwayIsDoneAgainOnTheNextStart() {
		Context app = RuntimeEnvironment.getApplication();
		Context cutOff = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				Resources res = app.getResources();
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new FilterInputStream(res.openRawResource(id)) {
							private boolean started;

							@Override
							public int read(byte[] b) throws IOException {
								if (started) {
									throw new IOException("cut off");
								}
								started = true;
								return super.read(b);
							}
						};
					}
				};
			}
		};
		try {
			new SentenceDataHelper(cutOff);
			fail();
		} catch (Error expected) {
			assertEquals("Error copying database", expected.getMessage());
		}
		assertEquals("你好！", TestSupport.db().querySentenceFlashCards(101).get(0).getZhText());
	}

	@Test
	public void versionOneFileGetsThePinyinFix() throws Exception {
		TestSupport.db();
		TestSupport.resetDatabase();
		SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues row = new ContentValues();
		row.put("_id", 355);
		row.put("cateId", 503);
		row.put("itemId", 3);
		row.put("pinyin", "old");
		old.insert("sentence_table", null, row);
		old.setVersion(1);
		old.close();

		TestSupport.db();
		SQLiteDatabase fixed = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, fixed.getVersion());
		ArrayList<SentenceFlashCard> cards = TestSupport.db().querySentenceFlashCards(503);
		assertTrue(cards.get(cards.size() - 1).getPinyin().startsWith("Wǒ yào qù Wángfǔ Fàndiàn"));
		fixed.close();
	}

	@Test
	public void insertedRowIsListedWithItsFavorite() {
		SentenceFlashCard card = new SentenceFlashCard();
		card.setCateId(101);
		card.setItemId(9);
		card.setZhText("早上好！");
		card.setPinyin("Zǎoshang hǎo!");
		card.setEnText("Good morning!");
		card.setVoiceName("101_9");
		card.setFavorite(true);
		assertTrue(TestSupport.db().insertContents(card) > 0);

		ArrayList<SentenceFlashCard> cards = TestSupport.db().querySentenceFlashCards(101);
		SentenceFlashCard last = cards.get(cards.size() - 1);
		assertEquals("Good morning!", last.getEnText());
		assertTrue(last.isFavorite());
		assertEquals(1, TestSupport.db().getFavoriteNum());
	}

	@Test
	public void wordsAreTheRowsMarkedAsWords() {
		ArrayList<SentenceFlashCard> words = TestSupport.db().queryWords(1201);
		assertEquals(3, words.size());
		assertEquals("好", words.get(0).getZhText());
		assertEquals(null, TestSupport.db().queryWords(101));
	}
}
