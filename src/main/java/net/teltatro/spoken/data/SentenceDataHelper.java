/*
 * Supplies the app's sentence cards from a prebuilt SQLite file. On construction it copies the raw
 * resource into the app's database directory if no readable database is there, opens it
 * read-write, and applies a pinyin correction when the stored version is below DB_VERSION. Query
 * methods build cursors through Factory, so each row is read with SentenceFlashCardCursor's
 * named-column getters and copied into SentenceFlashCard objects. Update and count methods work on
 * level and isFavorite by _id. All reads and writes go through the single myDataBase handle opened
 * by the constructor.
 */
package net.teltatro.spoken.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.teltatro.spoken.R;
import net.teltatro.spoken.entity.SentenceFlashCard;

public class SentenceDataHelper extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call; every later call returns this object and ignores the
	 * Context it is given.
	 */
	private static SentenceDataHelper instance = null;

	/**
	 * Overwritten in the constructor with the directory that getDatabasePath reports, so this
	 * literal is used only before any instance exists.
	 */
	private static String DB_PATH = "/data/data/net.teltatro.spoken/databases/";
	private static String DB_NAME = "spokenchinese.db";
	/**
	 * Compared with the file's stored user_version in openDataBase; a file at version 1 gets the
	 * onUpgrade correction and is stamped 2.
	 */
	private static int DB_VERSION = 2;
	
	private static final String SENTENCE_TABLE_NAME ="sentence_table";
	
	public static SentenceDataHelper getInstance(Context ctx) {  
		if (instance == null) {  
			instance = new SentenceDataHelper(ctx);  
	    }  
	    return instance;  
	}
	
	private SQLiteDatabase myDataBase;
	private Context context;
	
	/**
	 * Public, so code can bypass getInstance; each instance opens its own myDataBase handle.
	 */
	public SentenceDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
		// Must run before openDataBase, because the check, the copy and the open all build their
		// paths from DB_PATH; getParent drops the trailing separator, hence the added "/".
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		openDataBase();
	}
	/**
	 * SQLiteOpenHelper calls this only when its own getReadableDatabase or getWritableDatabase
	 * creates a database; it then reuses the copy-if-missing logic.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			this.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles only oldVersion 1 and writes through myDataBase rather than the database argument.
	 * For any other old version the stored version is left as it is, so openDataBase calls this
	 * again on every open.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (oldVersion == 1){
			// 修正版本1数据库中第355句的拼音
			String sqlstr = "update sentence_table set pinyin='W\u01d2 y\u00e0o q\u00f9 W\u00e1ngf\u01d4 F\u00e0ndi\u00e0n, d\u00e0g\u00e0i y\u00e0o du\u014d ch\u00e1ng sh\u00edji\u0101n?' where _id=355"; 
			try {
				myDataBase.execSQL(sqlstr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached even when execSQL threw, because the exception is printed and swallowed, so
			// the version is stamped either way.
			myDataBase.setVersion(newVersion);
		}
	}
	
	/**
	 * Copies only when checkDataBase cannot open a file at the target path. A copy failure is
	 * rethrown as an unchecked Error, which the IOException handlers in callers do not catch.
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();

		if (!dbExist) {
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			// Any file that opens read-only counts as present; a copy reaches this path only once
			// it is complete.
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		// Closes the probe handle so it does not stay open alongside the read-write handle opened
		// next.
		if (checkDB != null) 
		{
			checkDB.close();
		}
		return checkDB != null;
	}

	/**
	 * Streams the raw resource in 8192-byte chunks into a ".part" file, then renames it to the
	 * real name. mkdir creates only the last missing directory level.
	 */
	private void copyDataBase() throws IOException 
	{
		File f = new File(DB_PATH);   
		if (!f.exists()) 
		{   
			f.mkdir();   
		}  
		InputStream myInput = context.getResources().openRawResource(R.raw.spokenchinese); 
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName + ".part");
		byte[] buffer = new byte[8192];
		int length;
		// read returns -1 at end of stream, which ends the loop; any positive count is written as
		// is.
		while ((length = myInput.read(buffer)) > 0) 
		{
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
		// Because the final name appears only after the whole file is written, an interrupted copy
		// leaves just the ".part" file and the next checkDataBase call copies again.
		new File(outFileName + ".part").renameTo(new File(outFileName));
	}

	/**
	 * The order matters: ensure the file exists, open it read-write, then upgrade. For example, a
	 * file storing version 1 triggers onUpgrade(db, 1, 2), and the next open finds 2 and skips it.
	 */
	public void openDataBase() throws SQLException 
	{
		try {
			createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		
		if(myDataBase.getVersion() < DB_VERSION){
			onUpgrade(myDataBase, myDataBase.getVersion(), DB_VERSION);
		}
	}

	/**
	 * Closes this class's own handle first, then whatever SQLiteOpenHelper opened itself.
	 */
	@Override
	public synchronized void close() 
	{
		if (myDataBase != null)
		{
			myDataBase.close();	
		}
		super.close();
	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails. The boolean favourite flag is
	 * bound as 1 or 0, which matches the == 1 test in SentenceFlashCardCursor.isFavorite.
	 */
	public long insertContents(SentenceFlashCard sfc) {
		 ContentValues cv = new ContentValues();

		cv.put("cateId", sfc.getCateId());
		cv.put("itemId", sfc.getItemId());
		cv.put("enText", sfc.getEnText());
		cv.put("zhText", sfc.getZhText());
		cv.put("pinyin", sfc.getPinyin());
		cv.put("voiceName", sfc.getVoiceName());
		cv.put("isFavorite", sfc.isFavorite());
		cv.put("level", sfc.getLevel());
		return myDataBase.insert(SENTENCE_TABLE_NAME,null,cv);
	}

	/**
	 * Returns null rather than an empty list when the package name differs or the category has no
	 * rows, so callers must check for null. Otherwise it returns one card per row, ordered by
	 * itemId.
	 */
	public ArrayList<SentenceFlashCard> querySentenceFlashCards(int cateid) {
		String packname = context.getPackageName();
		if (packname == null || !packname.equals("net.teltatro.spoken"))
		{
			return null;
		}

		String selection = "cateId=?";
		String[] arrayString = {String.valueOf(cateid)};
		Factory factory = new Factory();
		// The cast holds only because Factory builds every cursor for this query.
		SentenceFlashCardCursor sfcCursor = (SentenceFlashCardCursor) myDataBase.queryWithFactory(factory, false, SENTENCE_TABLE_NAME, null, selection, arrayString, null, null, "itemId asc", null);
		int num = sfcCursor.getCount();
		if (num == 0) {
			sfcCursor.close();
			return null;
		}
		// getCount has already ruled out an empty cursor, so moveToFirst fails only in unusual
		// cases, and those fall through to the null return below.
		boolean doing = sfcCursor.moveToFirst();
		if (doing) {
			ArrayList<SentenceFlashCard> resultlist = new ArrayList<SentenceFlashCard>();
			SentenceFlashCard sfc = null;
			// Walks exactly num rows instead of testing moveToNext, so the count read above sets
			// the list size.
			for (int i=0; i<num; i++) {
				sfc = new SentenceFlashCard();
				sfc.setGlobalId(sfcCursor.getGlobalId());
				sfc.setCateId(sfcCursor.getCateId());
				sfc.setItemId(sfcCursor.getItemId());
				sfc.setEnText(sfcCursor.getEnText());
				sfc.setZhText(sfcCursor.getZhText());
				sfc.setPinyin(sfcCursor.getPinyin());
				sfc.setVoiceName(sfcCursor.getVoiceName());
				sfc.setFavorite(sfcCursor.isFavorite());
				sfc.setLevel(sfcCursor.getLevel());
				resultlist.add(sfc);
				sfcCursor.moveToNext();
			}
			sfcCursor.close();// 释放
			return resultlist;
		}
		sfcCursor.close();
		return null;
	}
	/**
	 * Adds an isWord=1 filter and copies only the ids and text fields, so voiceName, favourite and
	 * level keep SentenceFlashCard's defaults.
	 */
	public ArrayList<SentenceFlashCard> queryWords(int cateid) {
		String selection = "isWord=1 and cateId=?";
		String[] arrayString = {String.valueOf(cateid)};
		Factory factory = new Factory();
		SentenceFlashCardCursor sfcCursor = (SentenceFlashCardCursor) myDataBase.queryWithFactory(factory, false, SENTENCE_TABLE_NAME, null, selection, arrayString, null, null, "itemId asc", null);
		int num = sfcCursor.getCount();
		if (num == 0) {
			sfcCursor.close();
			return null;
		}
		boolean doing = sfcCursor.moveToFirst();
		if (doing) {
			ArrayList<SentenceFlashCard> resultlist = new ArrayList<SentenceFlashCard>();
			SentenceFlashCard sfc = null;
			for (int i=0; i<num; i++) {
				sfc = new SentenceFlashCard();
				sfc.setGlobalId(sfcCursor.getGlobalId());
				sfc.setCateId(sfcCursor.getCateId());
				sfc.setItemId(sfcCursor.getItemId());
				sfc.setEnText(sfcCursor.getEnText());
				sfc.setZhText(sfcCursor.getZhText());
				sfc.setPinyin(sfcCursor.getPinyin());
				resultlist.add(sfc);
				sfcCursor.moveToNext();
			}
			sfcCursor.close();// 释放
			return resultlist;
		}
		sfcCursor.close();
		return null;
	}

	/**
	 * Spans all categories, so cards from different categories are interleaved by itemId alone.
	 */
	public ArrayList<SentenceFlashCard> queryFavoriteSentenceFlashCards() {
		String selection = "isFavorite=?";
		String[] arrayString = {"1"};
		Factory factory = new Factory();
		SentenceFlashCardCursor sfcCursor = (SentenceFlashCardCursor) myDataBase.queryWithFactory(factory, false, SENTENCE_TABLE_NAME, null, selection, arrayString, null, null, "itemId asc", null);
		int num = sfcCursor.getCount();
		if (num == 0) {
			sfcCursor.close();
			return null;
		}
		boolean doing = sfcCursor.moveToFirst();
		if (doing) {
			ArrayList<SentenceFlashCard> resultlist = new ArrayList<SentenceFlashCard>();
			SentenceFlashCard sfc = null;
			for (int i=0; i<num; i++) {
				sfc = new SentenceFlashCard();
				sfc.setGlobalId(sfcCursor.getGlobalId());
				sfc.setCateId(sfcCursor.getCateId());
				sfc.setItemId(sfcCursor.getItemId());
				sfc.setEnText(sfcCursor.getEnText());
				sfc.setZhText(sfcCursor.getZhText());
				sfc.setPinyin(sfcCursor.getPinyin());
				sfc.setVoiceName(sfcCursor.getVoiceName());
				sfc.setFavorite(sfcCursor.isFavorite());
				sfc.setLevel(sfcCursor.getLevel());
				resultlist.add(sfc);
				sfcCursor.moveToNext();
			}
			sfcCursor.close();
			return resultlist;
		}
		sfcCursor.close();
		return null;
	}

	/**
	 * Matches the keyword anywhere in enText or zhText and returns at most 80 rows by _id. For
	 * example, " Hello " becomes "%hello%", and SQLite's LIKE also matches "Hello" because it
	 * ignores ASCII case by default. A blank keyword becomes "%%", which returns the first 80 rows
	 * with non-null text.
	 */
	public ArrayList<SentenceFlashCard> querySearchSentenceFlashCards(String keyword) {
		String strlimited = String.valueOf(80);//先限制为只查出前当前限值
		String pattern = "%" + keyword.trim().toLowerCase() + "%";
		String selection = "enText like ? or zhText like ?";
		String[] arrayString = {pattern, pattern};
		Factory factory = new Factory();
		SentenceFlashCardCursor sfcCursor = (SentenceFlashCardCursor) myDataBase.queryWithFactory(factory, false, SENTENCE_TABLE_NAME, null, selection, arrayString, null, null, "_id asc", strlimited);
		int num = sfcCursor.getCount();
		if (num == 0) {
			sfcCursor.close();
			return null;
		}
		boolean doing = sfcCursor.moveToFirst();
		if (doing) {
			ArrayList<SentenceFlashCard> resultlist = new ArrayList<SentenceFlashCard>();
			SentenceFlashCard sfc = null;
			for (int i=0; i<num; i++) {
				sfc = new SentenceFlashCard();
				sfc.setGlobalId(sfcCursor.getGlobalId());
				sfc.setCateId(sfcCursor.getCateId());
				sfc.setItemId(sfcCursor.getItemId());
				sfc.setEnText(sfcCursor.getEnText());
				sfc.setZhText(sfcCursor.getZhText());
				sfc.setPinyin(sfcCursor.getPinyin());
				sfc.setVoiceName(sfcCursor.getVoiceName());
				sfc.setFavorite(sfcCursor.isFavorite());
				sfc.setLevel(sfcCursor.getLevel());
				resultlist.add(sfc);
				sfcCursor.moveToNext();
			}
			sfcCursor.close();
			return resultlist;
		}
		sfcCursor.close();
		return null;
	}

	/**
	 * Targets the row whose _id equals the card's globalId; if no row matches, nothing changes and
	 * no error is raised.
	 */
	public void updateLevel(SentenceFlashCard sfc) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("level", sfc.getLevel());
		String[] arrayString = {String.valueOf(sfc.getGlobalId())};
		try {
			myDataBase.update(SENTENCE_TABLE_NAME, cv, "_id=?", arrayString);
		} catch (Exception e) {
			throw e;
		}
	}
	public void resetLevel() {
		String sqlstr = "update sentence_table set level=0"; 
		myDataBase.execSQL(sqlstr);
	}

	/**
	 * Counts cards in a level band: 0 means below 3, 3 means [3,4), 4 means [4,5), 5 means 5 and
	 * above. A level of 3.5 is counted under 3. Only these four arguments select a band.
	 */
	public int getLevelNum(int level) {
		String sqlstr = ""; 
		switch (level) {
			case 0:
				sqlstr = "select _id from sentence_table where level<3"; 
				break;
			case 3:
				sqlstr = "select _id from sentence_table where level>=3 and level<4"; 
				break;
			case 4:
				sqlstr = "select _id from sentence_table where level>=4 and level<5"; 
				break;
			case 5:
				sqlstr = "select _id from sentence_table where level>=5"; 
				break;
			default:
				break;
		}
		// Counts by fetching the matching _id rows and taking the cursor size, rather than with
		// SQL COUNT.
		Cursor cursor = myDataBase.rawQuery(sqlstr, null);
		int result = cursor.getCount();
		cursor.close();
		return result;
	}

	public void updateFavoriate(SentenceFlashCard sfc) {
		ContentValues cv = new ContentValues();
		cv.put("isFavorite", sfc.isFavorite());
		String[] arrayString = {String.valueOf(sfc.getGlobalId())};
		myDataBase.update(SENTENCE_TABLE_NAME, cv, "_id=?", arrayString);
	}
	/**
	 * Clears every row's favourite flag in one statement, in every category.
	 */
	public void resetFavorite() {
		String sqlstr = "update sentence_table set isFavorite='0'"; 
		myDataBase.execSQL(sqlstr);
	}
	public int getFavoriteNum() {
		String sqlstr = "select _id from sentence_table where isFavorite='1'"; 
		Cursor cursor = myDataBase.rawQuery(sqlstr, null);
		int result = cursor.getCount();
		cursor.close();
		return result;
	}
	
	/**
	 * Looks up each column by name on every call, so the query must select that column; queries
	 * here pass null columns, which selects all of them.
	 */
	class SentenceFlashCardCursor extends SQLiteCursor {
		private SentenceFlashCardCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
			super(db, masterQuery, editTable, query); 
		}
		public int getGlobalId() {
			return (getInt(getColumnIndexOrThrow("_id"))); 
		}
		public int getCateId() {
			return (getInt(getColumnIndexOrThrow("cateId"))); 
		}
		public int getItemId() {
			return (getInt(getColumnIndexOrThrow("itemId"))); 
		}
		public String getPinyin() {
			return (getString(getColumnIndexOrThrow("pinyin"))); 
		}
		public String getZhText() {
			return (getString(getColumnIndexOrThrow("zhText"))); 
		}
		public String getEnText() {
			return (getString(getColumnIndexOrThrow("enText"))); 
		}
		public String getVoiceName() {
			return (getString(getColumnIndexOrThrow("voiceName"))); 
		}
		/**
		 * Read as a float, so fractional levels survive and fall into the getLevelNum bands.
		 */
		public float getLevel() {
			return (getFloat(getColumnIndexOrThrow("level"))); 
		}
		/**
		 * Only a stored 1 counts as favourite; 0, null or any other value reads as false.
		 */
		public boolean isFavorite() {
			int isFavoriteIn = getInt(getColumnIndexOrThrow("isFavorite"));
			return isFavoriteIn == 1;
		}
	}

	/**
	 * Passed to queryWithFactory so the query methods can cast the result to
	 * SentenceFlashCardCursor.
	 */
	public class Factory implements SQLiteDatabase.CursorFactory
	{
		@Override
		public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) 
		{
			return new SentenceFlashCardCursor(db, masterQuery, editTable, query);
		}
	}
}
