/*
 * Lists sentence flash cards from the database for one of three sources, chosen by the launching
 * intent's "title" extra: favorites, search results for the "query_keyword" extra, or the
 * application's current category. The loaded list is shown through the list adapter and also
 * stored on the shared application object, together with the tapped position, before the
 * flash-card screen starts. onStart and onResume reload the saved category's set into the
 * application when it holds none, and onPause saves the category and index. A long-press context
 * menu flips a sentence's favorite flag in the database and redraws the list.
 */
package net.teltatro.spoken.view;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guohead.sdk.GuoheAdLayout;
import com.guohead.sdk.GuoheAdManager;
import com.guohead.sdk.GuoheAdStateListener;

import java.util.ArrayList;

import net.teltatro.spoken.R;
import net.teltatro.spoken.data.SentenceDataHelper;
import net.teltatro.spoken.data.SentencesListAdapter;
import net.teltatro.spoken.entity.SentenceFlashCard;
import net.teltatro.spoken.util.MyApplication;

public class SentencesActivity extends ListActivity {

	/**
	 * Context-menu positions index straight into this list, so it has to match the order the
	 * adapter shows.
	 */
	public ArrayList<SentenceFlashCard> sentences;
	
	private SentencesListAdapter mAdapter;
		
	public MyApplication myapp = null;
	
	private TextView title;
	private ListView lv;
	private SentenceDataHelper mDbHelper; // Database connection helper.
	private GuoheAdLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake while this screen is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		GuoheAdManager.init("YOUR_GUOHEAD_APP_KEY");
		setContentView(R.layout.sentenceslist);
		if(myapp==null)
		{
			myapp = (MyApplication) getApplication();
		}
		if(mDbHelper==null)
		{
			mDbHelper = SentenceDataHelper.getInstance(this);
		}
		// add the GuoHead ad to the footer
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		LinearLayout footer = (LinearLayout) findViewById(R.id.adLayout);
		adLayout = new GuoheAdLayout(this);
		adLayout.setTextColor(Color.WHITE); // 字体颜色
		adLayout.setbackgroundColor(Color.DKGRAY);
        adLayout.setListener(new GuoheAdStateListener() {
                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onRefreshAd() {
                    }

                    @Override
                    public void onReceiveAd() {
                    }
        });
        footer.addView(adLayout,adLayoutParams);
	
		// Registering the list makes a long press call onCreateContextMenu with an
		// AdapterContextMenuInfo that carries the row position.
		this.registerForContextMenu(this.getListView());
		dataBind();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent intent = new Intent(this, FlashCardActivity.class);
		// The tapped position goes to the application object, not the intent, and indexes the set
		// stored there by dataBind.
		myapp.setFcIndex(position);
		if(title==null)
		{
			title = (TextView) findViewById(R.id.list_title);
		}
		intent.putExtra("title", title.getText());
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}

	private void dataBind()
	{
		lv = (ListView) findViewById(android.R.id.list);
		title = (TextView) findViewById(R.id.list_title);
		if(mDbHelper==null)
		{
			mDbHelper = SentenceDataHelper.getInstance(this);
		}
		Intent intent = getIntent();
		title.setText(intent.getStringExtra("title"));
		// The title extra also selects the data source and is matched case-insensitively, so
		// "favorites" picks favorites too; any other title falls through to the category query.
		if ( intent.getStringExtra("title").equalsIgnoreCase("Favorites")){
			sentences = mDbHelper.queryFavoriteSentenceFlashCards();
		}else if ( intent.getStringExtra("title").equalsIgnoreCase("Search results")){
			sentences = mDbHelper.querySearchSentenceFlashCards(intent.getStringExtra("query_keyword"));
		}else{
			// A category id of 0 counts as unset, so the saved category and index are loaded
			// before querying.
			if (myapp.getCateId()==0){
				myapp.getCateIdAndFcIndex();
			}
			sentences = mDbHelper.querySentenceFlashCards(myapp.getCateId());
		}
		// The set is stored even when it is null or empty.
		myapp.setFlashCardSet(sentences);
		if (sentences==null || sentences.size()<=0)
		{
			// With no adapter the list has no rows to show.
			setListAdapter(null);
		}else
		{
			mAdapter = new SentencesListAdapter(this, sentences);
			setListAdapter(mAdapter);
		}
	}

	@Override
	protected void onDestroy()
	{
		if (mAdapter!=null)
		{
			mAdapter.release();
		}
		super.onDestroy();
        GuoheAdManager.finish(this);
	}
	
	@Override
	protected void onResume()
	{
		 // When the application holds no set, this rebuilds it from the saved category only,
		 // whatever source this screen was opened with.
		 if(myapp.getFlashCardSet()==null)
	        {
	        	myapp.getCateIdAndFcIndex();
	    		if(mDbHelper==null)
	    		{
	    			mDbHelper = SentenceDataHelper.getInstance(this);
	    		}
	    		myapp.setFlashCardSet(mDbHelper.querySentenceFlashCards(myapp.getCateId()));
	        }
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		if(myapp.getFlashCardSet()==null)
        {
        	myapp.getCateIdAndFcIndex();
    		if(mDbHelper==null)
    		{
    			mDbHelper = SentenceDataHelper.getInstance(this);
    		}
    		myapp.setFlashCardSet(mDbHelper.querySentenceFlashCards(myapp.getCateId()));
        }
	}
	@Override
	protected void onPause()
	{
		// Persists the current category and index whenever the screen leaves the foreground.
		myapp.saveCateIdAndFcIndex();
		super.onPause();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.favorites);
		// Position of the long-pressed row, used to read that sentence's current favorite state.
		int pos=((AdapterView.AdapterContextMenuInfo)menuInfo).position;
		lv = (ListView) findViewById(android.R.id.list);
		SentenceFlashCard sfc = sentences.get(pos);
		if (sfc.isFavorite()){
			// A single item with id 0 whose label depends on the current flag, so one handler
			// serves both add and remove.
			menu.add(0,0,0,R.string.remove_from_favorites);
		}else{
			menu.add(0,0,0,R.string.add_to_favorites);
		}
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// Only one menu item exists, so the position alone decides which sentence is toggled.
		int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		SentenceFlashCard sfc = sentences.get(pos);
		return updateFavoriate(sfc);
	}
	
	
	public boolean updateFavoriate(SentenceFlashCard sfc){
		// The flag is flipped in memory before the database write; if the write or the redraw
		// throws, the flip stays and false is returned.
		sfc.setFavorite(!sfc.isFavorite());
		boolean result = false;
		try{
			mDbHelper.updateFavoriate(sfc);
			// The adapter is read back from the list view and notifyDataSetChanged redraws the
			// rows with the new flag.
			mAdapter = (SentencesListAdapter) lv.getAdapter();
			mAdapter.notifyDataSetChanged();
			result = true;
		}catch ( Exception exception){
			exception.printStackTrace();
		}
		
		return result;
	}
}
