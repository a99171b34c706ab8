/*
 * Shows one flash card at a time from the card list held in MyApplication, moving the shared index
 * with the previous and next buttons and animating each change. If no list is loaded, the saved
 * category and index are read and that category's cards are queried from SentenceDataHelper; the
 * index is saved again on every pause. The play button plays the card's audio, the favorite button
 * flips and stores the favorite flag, and the rating button starts the platform speech recognizer
 * when a network is available. The recognizer's results are scored against the Chinese text, shown
 * as a rating, stored and, if cheering is on, followed by a sound.
 */
package net.teltatro.spoken.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.guohead.sdk.GuoheAdLayout;
import com.guohead.sdk.GuoheAdManager;
import com.guohead.sdk.GuoheAdStateListener;

import java.util.ArrayList;

import net.teltatro.spoken.R;
import net.teltatro.spoken.data.SentenceDataHelper;
import net.teltatro.spoken.entity.SentenceFlashCard;
import net.teltatro.spoken.util.MyApplication;
import net.teltatro.spoken.util.StringSimlar;

public class FlashCardActivity extends Activity
{
	/**
	 * The one request code used to match the recognizer's answer in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0;    
	public MyApplication myapp=null;
	private SentenceDataHelper mDbHelper;
	/**
	 * The card on screen, set by setFlashCard and read by the favorite, play and rating handlers.
	 */
	private SentenceFlashCard sfc=null;
	private ImageView imgFavorite;
	private ImageView imgPlay;
	private ImageView imgPrev;
	private ImageView imgNext;
	private ImageView imgRating;
	private TextView txtChinese;
	private TextView txtEnglish;
	private TextView txtPinyin;
	private TextView txtlevel;
	private RatingBar ratingLevel;
	private Animation leftIn;
	private Animation rightIn;
	private ViewGroup viewGroup=null;
	private TextView title;
	private ScrollView sv;
	
	private GuoheAdLayout adLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		 // Keeps the screen on while this activity's window is visible.
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		 GuoheAdManager.init("YOUR_GUOHE_PUBLISHER_ID");
		 
		 // 加载主体界面
		 setContentView(R.layout.flashcard);
		 if (myapp==null){
			 myapp=(MyApplication) getApplication();
		 }
		 
		 if (mDbHelper==null){
			 mDbHelper=SentenceDataHelper.getInstance(this);
		 }
		 
		 RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		 LinearLayout footer = (LinearLayout)findViewById(R.id.adLayout);
		 // The ad view is built in code and added to the adLayout container at full width and
		 // wrapped height; its listener callbacks do nothing.
		 adLayout = new GuoheAdLayout(this);
		 adLayout.setTextColor(Color.WHITE);// 设置文字的颜色
		 adLayout.setbackgroundColor(Color.DKGRAY);
		 adLayout.setListener(new GuoheAdStateListener() {
            @Override
            public void onReceiveAd() {
            }
            @Override
            public void onRefreshAd() {
            	// 广告切换界面的时候会调用
            }
            @Override
            public void onFail() {
            	// 广告请求失败的时候会调用
            }
			@Override
			public void onClick() {
				// 广告点击的时候会调用
			}
		 });
		 footer.addView(adLayout, adLayoutParams);
		 
		 // Cards are loaded only when the application holds none, so coming back to this screen
		 // keeps the current category and index; the same check runs again in onStart and
		 // onResume.
		 if (myapp.getFlashCardSet()==null){
			 myapp.getCateIdAndFcIndex();	
			 if (mDbHelper==null){
				 mDbHelper=SentenceDataHelper.getInstance(this);
			 }		 
			myapp.setFlashCardSet(mDbHelper.querySentenceFlashCards(myapp.getCateId()));
		}
		
		// initListeners must run before setFlashCard, because it looks up the text views, rating
		// bar and buttons that setFlashCard writes to.
		dataBind();
		initListeners();
		setFlashCard();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if (myapp.getFlashCardSet()==null){
			 myapp.getCateIdAndFcIndex();
			 if (mDbHelper==null){
				 mDbHelper=SentenceDataHelper.getInstance(this);
			 }
			myapp.setFlashCardSet(mDbHelper.querySentenceFlashCards(myapp.getCateId()));
		}
	}

	@Override
	protected void onPause() {
		// Saving on every pause keeps the position if the process is killed; getCateIdAndFcIndex
		// reads it back on the next load.
		myapp.saveCateIdAndFcIndex();
		super.onPause();
	}

	@Override
	protected void onResume() {		
		if (myapp.getFlashCardSet()==null){
			 myapp.getCateIdAndFcIndex();
			 if (mDbHelper==null){
				 mDbHelper=SentenceDataHelper.getInstance(this);
			 }
			myapp.setFlashCardSet(mDbHelper.querySentenceFlashCards(myapp.getCateId()));
		}
		super.onResume();
	}
	

	private void dataBind(){
		title=(TextView) findViewById(R.id.flashcard_title);
		 //接受传进来的值
		 Intent intent = getIntent();
		 // The title comes from the launching intent's "title" extra.
		 title.setText(intent.getStringExtra("title"));
		 
		 ImageButton ib = (ImageButton)findViewById(R.id.imgPinyinTable);
		 ib.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FlashCardActivity.this,PinyinActivity.class);
				startActivity(intent);
			}			 
		 });
	}
	
	private void setFlashCard(){
		try{
			// Reads the card at the shared index; any exception here, such as an index outside the
			// list, is swallowed and leaves the views as they were.
			sfc=myapp.getFlashCardSet().get(myapp.getFcIndex());
			txtChinese.setText(sfc.getZhText());
			txtEnglish.setText(sfc.getEnText());
			txtPinyin.setText(sfc.getPinyin());
			// A text shorter than two characters after trimming hides the rating row and disables
			// the rating button, so a one-character card cannot be scored.
			if (sfc.getZhText().trim().length()<2){
				txtlevel.setVisibility(View.INVISIBLE);
				ratingLevel.setVisibility(View.INVISIBLE);
				imgRating.setEnabled(false);
			}else{
				ratingLevel.setRating(sfc.getLevel());
				txtlevel.setVisibility(View.VISIBLE);
				ratingLevel.setVisibility(View.VISIBLE);
				imgRating.setEnabled(true);
			}
			setButtonStatus();
		}catch(Exception e){
		}
	}
	
	private void initListeners(){			
		sv=(ScrollView) findViewById(R.id.sv_flashcard);
		viewGroup=(ViewGroup) findViewById(R.id.flashcard_layout);
		txtChinese=(TextView) viewGroup.findViewById(R.id.flashcard_zhText);
		txtEnglish=(TextView) viewGroup.findViewById(R.id.flashcard_enText);
		txtPinyin=(TextView) viewGroup.findViewById(R.id.flashcard_pinyin);
		txtlevel=(TextView) viewGroup.findViewById(R.id.txtlevel);
		ratingLevel=(RatingBar) viewGroup.findViewById(R.id.flashcard_level);

		leftIn=AnimationUtils.loadAnimation(this, R.anim.left_in);
		rightIn=AnimationUtils.loadAnimation(this, R.anim.right_in);
				
		imgFavorite=(ImageView) findViewById(R.id.imgFavorite);
		imgFavorite.setOnClickListener(new FavoriteListener());
				
		imgPrev=(ImageView) findViewById(R.id.imgPrev);
		imgPrev.setOnClickListener(new PrevListener());
				
		imgPlay=(ImageView) findViewById(R.id.imgPlay);
		imgPlay.setOnClickListener(new PlayListener());
		
		imgNext=(ImageView) findViewById(R.id.imgNext);
		imgNext.setOnClickListener(new NextListener());
		
		imgRating=(ImageView) findViewById(R.id.imgRating);
		imgRating.setOnClickListener(new RatingLevelListener());

	}

	/**
	 * 收藏功能
	 */
	class FavoriteListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {			
			// The flag is flipped in memory before the database update, so if the update throws,
			// the card keeps the new value but the icon does not change.
			sfc.setFavorite(!sfc.isFavorite());
			try{
				mDbHelper.updateFavoriate(sfc);
				if (sfc.isFavorite()){
					imgFavorite.setImageResource(R.drawable.favorite_del);
					Toast.makeText(FlashCardActivity.this, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
				}else{
					imgFavorite.setImageResource(R.drawable.favorite);
					Toast.makeText(FlashCardActivity.this, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){}
		}		
	}
	
	/**
	 * "上一个"的按钮的点击事件处理
	 */
	class PrevListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {	
			// Scrolling to the top first makes the new card start at its beginning.
			sv.scrollTo(0, 0);
			// fcIndexDecrease stops at 0, so on the first card this redraws the same card.
			myapp.fcIndexDecrease();
			setFlashCard();
			viewGroup.startAnimation(leftIn);
		}
	}
	
	class PlayListener implements View.OnClickListener{
		@Override
		public void onClick(View v){			
			// MusicPlayer stops any sound still playing before it starts this one.
			myapp.getMusicplayer().playSoundInAssets("sounds/"+sfc.getVoiceName()+".mp3");
		}
	}
	
	/**
	 * "下一个"的按钮的点击事件处理
	 */
	class NextListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			sv.scrollTo(0, 0);
			myapp.fcIndexIncrease();
			setFlashCard();
			viewGroup.startAnimation(rightIn);
		}	
	}
	
	/**
	 * 为当前句子评分
	 */
	class RatingLevelListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {		
			// Recognition starts only when an active, available network is reported; otherwise an
			// error dialog is shown.
			ConnectivityManager cManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info=cManager.getActiveNetworkInfo();
			if(info!=null && info.isAvailable()){
				try{
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");    
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,    
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);    
					// The recognizer prompt shows the Chinese text and its pinyin on two lines.
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, txtChinese.getText().toString()+"\n"+txtPinyin.getText());    
					startActivityForResult(intent, REQUEST_CODE); 
				}
				catch (ActivityNotFoundException e) {    
			        // Thrown when no installed activity handles the speech recognition intent.
			        Toast.makeText(FlashCardActivity.this, R.string.no_voice_recognition, Toast.LENGTH_LONG).show();    
			    }
			}else{
				showNoNetworkDialog();
			}
		}	
	}
	

	private void setButtonStatus(){
		int idx=myapp.getFcIndex();
		int size=myapp.getFlashCardSet().size();
		
		// One card disables both buttons; otherwise the first card disables previous, the last
		// disables next, and any card between enables both.
		if (size==1){
			imgPrev.setEnabled(false);
			imgNext.setEnabled(false);
		}else if(idx==0){
			imgPrev.setEnabled(false);
			imgNext.setEnabled(true);
		}else if(idx==size-1){
			imgPrev.setEnabled(true);
			imgNext.setEnabled(false);
		}else{
			imgPrev.setEnabled(true);
			imgNext.setEnabled(true);
		}
		// The favorite icon is set from the card's stored flag each time a card is shown.
		if (sfc.isFavorite()){
			imgFavorite.setImageResource(R.drawable.favorite_del);
		}else{
			imgFavorite.setImageResource(R.drawable.favorite);
		}
	}
	
	private void showNoNetworkDialog(){
		Dialog dialog = new AlertDialog.Builder(this)
        .setTitle("Error")
        .setMessage(R.string.no_network)
        .setPositiveButton("OK",new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int whichButton){
                 dialog.dismiss();
             }
        }).create();
		dialog.show();
	}
	
	@Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	if (requestCode == REQUEST_CODE && resultCode == RESULT_OK){    
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);	
			int compareNumber;
			// At most the first five recognizer alternatives are compared, fewer when fewer come
			// back.
			if (results.size()>5){
				compareNumber=5;
			}else{
				compareNumber=results.size();
			}
			float maxScore=0;
			float tempScore;
			// Full-width Chinese and ASCII punctuation is stripped from the reference text, so
			// punctuation does not lower the similarity.
			String text=txtChinese.getText().toString().replaceAll("[，。！？、：（）():;,.!-]", "");
			for(int i=0;i<compareNumber;i++){
				// Keeps the highest similarity; it stays 0 when no alternative scores above 0.
				tempScore=(float) StringSimlar.Sim(results.get(i),text);
				if(tempScore>maxScore){
					maxScore=tempScore;
				}
			}
			// Maps similarity to a rating: (0.8 + 0.1) * 5 = 4.5, a similarity of 0 gives 0.5 and
			// a similarity of 1 gives 5.5.
			float voiceResult=(float) ((maxScore+0.1)*5.0);
			ratingLevel.setRating(voiceResult);
			updateLevel(voiceResult);
		}
		// The superclass is called for every result, including ones not handled here.
		super.onActivityResult(requestCode, resultCode, data);
    }    
	
	private void updateLevel(float level){
		// The level is set on the card before the database write, so it changes in memory even if
		// updateLevel throws.
		sfc.setLevel(level);
		try{
			mDbHelper.updateLevel(sfc);
			if (myapp.isCheer()){
				//喝彩或安慰
				if (level>4.5){
					myapp.getMusicplayer().playSoundInAssets("sounds/high.mp3");
				}else if(level>3.0f){
					myapp.getMusicplayer().playSoundInAssets("sounds/mid.mp3");
				}else{
					myapp.getMusicplayer().playSoundInAssets("sounds/low.mp3");
				}				
			}
		}catch(Exception e){}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the ad manager's work for this activity after it is destroyed.
		GuoheAdManager.finish(this);
	}
}
