/*
 * Builds the home screen: a two-level expandable list of categories plus image buttons leading to
 * settings, info, search, favorites and a pinyin page. The category tree is read from string-array
 * resources into lists of maps that SimpleExpandableListAdapter binds to row layouts. Tapping a
 * child stores a numeric category id in the shared MyApplication before opening SentencesActivity
 * with the row text as its title. Queries handled in onNewIntent are forwarded to the same
 * activity with search extras. onGroupExpand keeps at most one group open.
 */
package net.teltatro.spoken.view;

import android.app.ExpandableListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.teltatro.spoken.R;
import net.teltatro.spoken.util.MyApplication;

public class MainActivity extends ExpandableListActivity {
    /**
     * Assigned only inside the package-name check in onCreate, so it stays null otherwise.
     */
    ExpandableListAdapter mAdapter;
    /**
     * Application object shared across activities. onChildClick writes the selected category id
     * into it.
     */
    public MyApplication myapp = null;
    /**
     * Index of the group expanded last. It starts at 0, so expanding another group first collapses
     * group 0 even if it was never opened, which is harmless.
     */
    private int lastSelectedGroup = 0;
    private static final String MARKET_SEARCH_PINYIN_APP = "market://details?id=net.teltatro.pinyin";
    
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        this.myapp = (MyApplication) this.getApplication();
        
        ImageButton settingsbtn = (ImageButton)findViewById(R.id.settings_btn);
        settingsbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
    	   		Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(intent);				
			}
    	   });
        
        ImageButton infobtn = (ImageButton)findViewById(R.id.info_btn);
        infobtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
    	   		Intent intent = new Intent(MainActivity.this, InfoActivity.class);
    	   		intent.putExtra("title", "Information");
				startActivity(intent);				
			}
    	   });
        
        ImageButton searchbtn = (ImageButton)findViewById(R.id.search_btn);
        searchbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Opens the platform search UI. A query delivered back to this activity is handled
				// in onNewIntent.
				onSearchRequested();
			}
    	   });
        
        ImageButton favoritebtn = (ImageButton)findViewById(R.id.favorite_btn);
        favoritebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SentencesActivity.class);
	   		   	intent.putExtra("title", "Favorites");
				startActivity(intent);				
			}
    	   });
        
        ImageButton morebtn = (ImageButton)findViewById(R.id.more_btn);
        morebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(MARKET_SEARCH_PINYIN_APP);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);	
				} catch (Exception e) {
					// No market app available: open the built-in pinyin screen instead
					Intent intent = new Intent(MainActivity.this, PinyinActivity.class);
					startActivity(intent);	
				}
			}
    	   });
	   String packname = this.getPackageName();
	   // The list adapter is built only when the running package name equals this exact value.
	   // Otherwise the list is left without an adapter.
	   if( (packname!=null) && (packname.equals("net.teltatro.spoken"))) {
        // Set up our adapter 
    	String[] cate0List = this.getResources().getStringArray(R.array.cate0);
    	// Row i holds the child names of group i. cate0 must therefore have no more entries than
    	// the thirteen arrays listed here, or the loop below indexes past the end.
    	String[][] cate1List = {
    			this.getResources().getStringArray(R.array.cate1),
    			this.getResources().getStringArray(R.array.cate2),
    			this.getResources().getStringArray(R.array.cate3),
    			this.getResources().getStringArray(R.array.cate4),
    			this.getResources().getStringArray(R.array.cate5),
    			this.getResources().getStringArray(R.array.cate6),
    			this.getResources().getStringArray(R.array.cate7),
    			this.getResources().getStringArray(R.array.cate8),
    			this.getResources().getStringArray(R.array.cate9),
    			this.getResources().getStringArray(R.array.cate10),
    			this.getResources().getStringArray(R.array.cate11),
    			this.getResources().getStringArray(R.array.cate12)
    	};

    	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
    	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
    	// Group maps store the name under cateOneName and child maps under cateTwoName. These keys
    	// must match the from arrays passed to the adapter, or the rows render empty.
    	for (int i = 0; i < cate0List.length; i++) {
    		Map<String, String> curGroupMap = new HashMap<String, String>();
    		groupData.add(curGroupMap);
    		curGroupMap.put("cateOneName", cate0List[i]);
            
    		List<Map<String, String>> children = new ArrayList<Map<String, String>>();
    		for (int j = 0; j < cate1List[i].length; j++) {
    			Map<String, String> curChildMap = new HashMap<String, String>();
    			children.add(curChildMap);
    			curChildMap.put("cateTwoName", cate1List[i][j]);
    		}
    		childData.add(children);
    	}
    	mAdapter = new SimpleExpandableListAdapter( this,
    			groupData,
    			R.layout.main_group_item,          // Group item layout XML.
    			new String[] { "cateOneName" },   // the key of group item.
    			new int[] { R.id.groupTo },        // ID of each group item.
    			childData,                      // childData describes second-level entries.
    			R.layout.main_child_item,           // Layout for sub-level entries(second level).
    			new String[] { "cateTwoName" },     // Keys in childData maps to display.
    			new int[] { R.id.childTo }     		// IDs of views in the child item layout
    			);
    	
        setListAdapter(mAdapter); 

	   }
    }
    
    @Override
    public boolean onChildClick(
    		ExpandableListView parent, 
    		View v, 
    		int groupPosition,
    		int childPosition, 
    		long id) {
    	// Encodes group and child as one id. For example, group 2, child 0 gives (2+1)*100 + 0 + 1
    	// = 301. Ids stay distinct only while every group has at most 99 children.
    	myapp.setCateId((groupPosition+1)*100 + childPosition + 1);
	   	Intent intent = new Intent(this, SentencesActivity.class);
		// The title is the tapped child row's visible text, read from its childTo view.
		intent.putExtra("title", ((TextView) v.findViewById(R.id.childTo)).getText());
		startActivity(intent);
    	return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }
    
    @Override
    public void onGroupExpand(int groupPosition) {
    	// Keeps a single group open: expanding a different group collapses the previous one.
    	// Re-expanding the same group skips the collapse.
    	if (groupPosition != this.lastSelectedGroup) {
    		getExpandableListView().collapseGroup(this.lastSelectedGroup);
    		this.lastSelectedGroup = groupPosition;
    	}
    	super.onGroupExpand(groupPosition);
    }
      
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean bool = false;  
        switch (keyCode) {  
            // Back finishes this activity and then kills the whole process, ending every activity
            // of the app. Returning true stops the default back handling.
            case KeyEvent.KEYCODE_BACK:
            	this.finish();
            	android.os.Process.killProcess(android.os.Process.myPid());
                bool = true;  
                break;  
            default:  
                bool = super.onKeyDown(keyCode, event);  
                break;  
        }  
          
        return bool;  
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
       	if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
    	   
    	}
       	// The query extra is read whatever the intent's action is. A null query shows a toast
       	// instead of starting a search.
       	String strQuery = intent.getStringExtra(SearchManager.QUERY);
       	if((strQuery != null)){
    	   
		    Intent searchIntent = new Intent(this, SentencesActivity.class);
		    searchIntent.putExtra("title", "Search results");
		    searchIntent.putExtra("search_query_key", true);
		    // Single quotes in the query become '?' before it is passed on as query_keyword,
		    // alongside a flag marking the launch as a search.
		    searchIntent.putExtra("query_keyword", strQuery.replace('\'', '?'));
		    startActivity(searchIntent);
       	} else {
       	    Toast.makeText(this, R.string.no_input, Toast.LENGTH_SHORT).show();
        }
     }
   }
