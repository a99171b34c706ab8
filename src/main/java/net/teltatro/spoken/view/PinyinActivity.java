/*
 * Shows a pinyin chart whose buttons each play a short audio clip, with a banner ad in the footer.
 * onCreate initialises the ad manager before inflating the layout and then inserts a code-built ad
 * view into the adLayout container. It then attaches one shared ButtonListener to every chart and
 * syllable button. The listener builds an asset path from the clicked view's tag and plays it
 * through the music player held by MyApplication. onDestroy releases the ad manager for this
 * activity.
 */
package net.teltatro.spoken.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.guohead.sdk.GuoheAdLayout;
import com.guohead.sdk.GuoheAdManager;
import com.guohead.sdk.GuoheAdStateListener;

import net.teltatro.spoken.R;
import net.teltatro.spoken.util.MyApplication;

public class PinyinActivity extends Activity {
	/**
	 * Shared application object. ButtonListener reaches the sound player through it, so it has to
	 * be set before any button can be tapped.
	 */
	public MyApplication myapp = null;
	private GuoheAdLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Initialised on each creation and paired with GuoheAdManager.finish in onDestroy.
		GuoheAdManager.init("YOUR_GUOHEAD_APP_ID");
		
		setContentView(R.layout.pinyin);
		
		myapp = (MyApplication) this.getApplication();
        
		// Fill width and wrap height, so the banner spans the footer without taking more vertical
		// space than its content.
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams
		(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout footer = (LinearLayout) findViewById(R.id.adLayout);
		// The ad view is created in code and styled with white text on dark grey before it is
		// added to the footer.
		adLayout = new GuoheAdLayout(this);
		adLayout.setTextColor(Color.WHITE);
		adLayout.setbackgroundColor(Color.DKGRAY);
        adLayout.setListener(new GuoheAdStateListener() {
			
			@Override
			public void onReceiveAd() {
				
			}
			
			@Override
			public void onRefreshAd() {
				
			}
			
			@Override
			public void onFail() {
				
			}
			
			@Override
			public void onClick() {
				
			}
		});
		footer.addView(adLayout, adLayoutParams);

        
		// The back button only finishes this activity, returning to whichever screen started it.
		ImageButton backbtn = (ImageButton)findViewById(R.id.imgBack);
		backbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();				
			}
    	   });
		
		// One listener instance serves every button below. It picks the sound from each view's
		// tag, so the tag set in the layout, not the id, decides what plays. A button left out of
		// this list stays silent.
		ButtonListener btnListener = new ButtonListener(); 
		findViewById(R.id.btn_b).setOnClickListener(btnListener); 
		findViewById(R.id.btn_p).setOnClickListener(btnListener);
		findViewById(R.id.btn_m).setOnClickListener(btnListener);
		findViewById(R.id.btn_f).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_d).setOnClickListener(btnListener);
		findViewById(R.id.btn_t).setOnClickListener(btnListener);
		findViewById(R.id.btn_n).setOnClickListener(btnListener);
		findViewById(R.id.btn_l).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_g).setOnClickListener(btnListener);
		findViewById(R.id.btn_k).setOnClickListener(btnListener);
		findViewById(R.id.btn_h).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_j).setOnClickListener(btnListener);
		findViewById(R.id.btn_q).setOnClickListener(btnListener);
		findViewById(R.id.btn_x).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_zh).setOnClickListener(btnListener);
		findViewById(R.id.btn_ch).setOnClickListener(btnListener);
		findViewById(R.id.btn_sh).setOnClickListener(btnListener);
		findViewById(R.id.btn_r).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_z).setOnClickListener(btnListener);
		findViewById(R.id.btn_c).setOnClickListener(btnListener);
		findViewById(R.id.btn_s).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_y).setOnClickListener(btnListener);
		findViewById(R.id.btn_w).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_a).setOnClickListener(btnListener);
		findViewById(R.id.btn_o).setOnClickListener(btnListener);
		findViewById(R.id.btn_e).setOnClickListener(btnListener);
		findViewById(R.id.btn_i).setOnClickListener(btnListener);
		findViewById(R.id.btn_u).setOnClickListener(btnListener);
		findViewById(R.id.btn_v).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_ai).setOnClickListener(btnListener);
		findViewById(R.id.btn_ei).setOnClickListener(btnListener);
		findViewById(R.id.btn_ui).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_ao).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_ou).setOnClickListener(btnListener);
		findViewById(R.id.btn_iu).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_ie).setOnClickListener(btnListener);
		findViewById(R.id.btn_ve).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_er).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_an).setOnClickListener(btnListener);
		findViewById(R.id.btn_en).setOnClickListener(btnListener);
		findViewById(R.id.btn_in).setOnClickListener(btnListener);
		findViewById(R.id.btn_un).setOnClickListener(btnListener);
		findViewById(R.id.btn_vn).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_ang).setOnClickListener(btnListener);
		findViewById(R.id.btn_eng).setOnClickListener(btnListener);
		findViewById(R.id.btn_ing).setOnClickListener(btnListener);
		findViewById(R.id.btn_ong).setOnClickListener(btnListener);

		// These syllable buttons use the same listener and the same tag-based asset lookup as the
		// chart buttons above.
		findViewById(R.id.btn_ma1).setOnClickListener(btnListener);
		findViewById(R.id.btn_ma2).setOnClickListener(btnListener);
		findViewById(R.id.btn_ma3).setOnClickListener(btnListener);
		findViewById(R.id.btn_ma4).setOnClickListener(btnListener);
		
		findViewById(R.id.btn_tang1).setOnClickListener(btnListener);
		findViewById(R.id.btn_tang2).setOnClickListener(btnListener);
		findViewById(R.id.btn_tang3).setOnClickListener(btnListener);
		findViewById(R.id.btn_tang4).setOnClickListener(btnListener);
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad manager with this activity as context after the framework teardown,
		// matching the init call in onCreate.
		GuoheAdManager.finish(PinyinActivity.this);
	}
	
	// Plays the pinyin sound named by the clicked view's tag
	class ButtonListener implements View.OnClickListener{ 
		public void onClick(View v) { 
			// The path is relative to the assets folder: a view tagged b plays pinyin/b.mp3. The
			// tag is joined by string concatenation, so any object whose toString gives the clip
			// name works.
			myapp.getMusicplayer().playSoundInAssets("pinyin/" + v.getTag() + ".mp3"); 
		}    
	} 

}
