/*
 * Holds one sentence flash card: its Chinese text, pinyin, English text, audio name, favorite
 * flag, ids and a float level, all kept in private fields behind getters and setters.
 */
package net.teltatro.spoken.entity;

public class SentenceFlashCard {
	private int cateId;	
	private int itemId;
	private String zhText;
	private String pinyin;
	private String enText;
	/**
	 * Base name of the audio file; FlashCardActivity plays it from the assets as
	 * sounds/<voiceName>.mp3.
	 */
	private String voiceName;
	/**
	 * Toggled by the favorite button in FlashCardActivity and written back through
	 * SentenceDataHelper.updateFavoriate.
	 */
	private boolean isFavorite;
	private int globalId;
	/**
	 * Set from speech scoring as (best similarity + 0.1) * 5 and shown in a RatingBar, so a
	 * similarity of 0.8 gives 4.5.
	 */
	private float level;
	
	
	public int getCateId() {
		// Default 0; the id of the card's category, which querySentenceFlashCards selects by.
		return cateId;
	}
	public void setCateId(int cateId) {
		this.cateId = cateId;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getZhText() {
		return zhText;
	}
	public void setZhText(String zhText) {
		this.zhText = zhText;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getEnText() {
		return enText;
	}
	public void setEnText(String enText) {
		this.enText = enText;
	}
	public String getVoiceName() {
		return voiceName;
	}
	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}
	public boolean isFavorite() {
		return isFavorite;
	}
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	public int getGlobalId() {
		return globalId;
	}
	public void setGlobalId(int globalId) {
		this.globalId = globalId;
	}
	public float getLevel() {
		return level;
	}
	public void setLevel(float level) {
		this.level = level;
	}
	
	
}
