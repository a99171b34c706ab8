/*
 * Process-wide state shared by the activities: the current category id, the index of the card on
 * screen, the loaded card list, the cheer setting and one lazily created MusicPlayer. At start-up
 * it checks the package name and reads the cheer flag from the appconfig preferences. The category
 * id and card index are stored only on request: getCateIdAndFcIndex fills the fields from
 * preferences and saveCateIdAndFcIndex writes them back. FlashCardActivity calls the first before
 * querying cards and the second on each pause.
 */
package net.teltatro.spoken.util;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.ArrayList;

import net.teltatro.spoken.entity.SentenceFlashCard;

public class MyApplication extends Application{
	
	public static final String APP_CONFIG="appconfig";
	public static final String CATEGORY_ID="cateid";
	public static final String FLASHCARD_INDEX="fcindex";
	public static final String CHEER="cheer";
	
	//Data
	private int cateId=0;
	private int fcIndex=0;
	private ArrayList<SentenceFlashCard> flashCardSet;
	
	//Settings
	private boolean isCheer=true;
	
	//Music Player
	private MusicPlayer _musicplayer=null;
		
	@Override
	public void onCreate() {
		super.onCreate();
		appCheck();
		initConfig();
	}
		
	public MusicPlayer getMusicplayer() {
		// Created on first use so every caller shares one player, and each new sound stops the one
		// before it.
		if (_musicplayer == null){
			_musicplayer=new MusicPlayer(this);
		}
		
		return _musicplayer;
	}

	public void setMusicplayer(MusicPlayer musicplayer) {
		_musicplayer = musicplayer;
	}

	public ArrayList<SentenceFlashCard> getFlashCardSet() {
		return flashCardSet;
	}

	public void setFlashCardSet(ArrayList<SentenceFlashCard> flashCardSet) {
		this.flashCardSet = flashCardSet;
	}

	private void appCheck(){
		String pkName=this.getPackageName();
		// Any other package name ends start-up with a RuntimeException.
		if (pkName==null || !pkName.equals("net.teltatro.spoken")){
			throw new RuntimeException("Error occured!");
		}
	}
	
	private void initConfig(){
		// All keys share the appconfig file.
		SharedPreferences sp=this.getSharedPreferences(APP_CONFIG, MODE_PRIVATE);
		isCheer=sp.getBoolean(CHEER, true);
	}
	
	public void saveCateIdAndFcIndex(){
		SharedPreferences sp=this.getSharedPreferences(APP_CONFIG, MODE_PRIVATE);
		// commit writes both values synchronously before returning.
		sp.edit().putInt(CATEGORY_ID, cateId).putInt(FLASHCARD_INDEX, fcIndex).commit();
	}
	
	public void getCateIdAndFcIndex(){
		SharedPreferences sp=this.getSharedPreferences(APP_CONFIG, MODE_PRIVATE);
		// Returns nothing and only fills the fields; with nothing saved the category is 101 and
		// the index 0.
		cateId=sp.getInt(CATEGORY_ID, 101);
		fcIndex=sp.getInt(FLASHCARD_INDEX, 0);
	}
	
	public int getCateId() {
		return cateId;
	}
	public void setCateId(int cateId) {
		this.cateId = cateId;
	}
	public int getFcIndex() {
		return fcIndex;
	}
	public void setFcIndex(int fcIndex) {
		this.fcIndex = fcIndex;
	}
	
	public void fcIndexIncrease(){
		// Caps the index at the last card, so with 10 cards index 9 stays 9; flashCardSet must be
		// set first, and an empty list makes the index -1.
		if (fcIndex < flashCardSet.size()-1){
			fcIndex++;
		}else{
			fcIndex=flashCardSet.size()-1;
		}
	}
	
	public void fcIndexDecrease(){
		// Floors the index at 0, so the first card stays first.
		if (fcIndex > 0){
			fcIndex--;
		}else{
			fcIndex=0;
		}
	}

	public boolean isCheer() {
		return isCheer;
	}

	public void setCheer(boolean isCheer) {
		this.isCheer = isCheer;
	}		
}
