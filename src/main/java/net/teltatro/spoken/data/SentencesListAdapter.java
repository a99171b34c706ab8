/*
 * Shows sentence cards as list rows. Each row shows the English text, a favourite mark that is
 * visible only for favourites, and a speaker icon that plays the row's sound through the
 * application's music player. Inflated rows are reused, with their child views cached in a
 * ViewHolder stored as the row's tag.
 */
package net.teltatro.spoken.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.teltatro.spoken.R;
import net.teltatro.spoken.entity.SentenceFlashCard;
import net.teltatro.spoken.util.MyApplication;

public class SentencesListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<SentenceFlashCard> mSentenceList;
	public MyApplication myapp = null;

	/**
	 * mSentenceList must not be null, because getCount and getView dereference it directly.
	 */
	public SentencesListAdapter(Context context, ArrayList<SentenceFlashCard> sentences) {
		mInflater = LayoutInflater.from(context);
		mSentenceList = sentences;
		myapp = (MyApplication) context.getApplicationContext();
	}

	public int getCount() {
		return mSentenceList.size();
	}

	public Object getItem(int position) {
		return mSentenceList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The click listener is attached only when a row is first inflated. It reads the icon's tag at
	 * click time, so a reused row plays the sound of the card it currently shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sentence_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.sentence);
			holder.mark = (ImageView) convertView.findViewById(R.id.favorite_mark);
			holder.icon =(ImageView) convertView.findViewById(R.id.ivspeaker);
			// This position tag is replaced on every bind by the card's voiceName, so a click
			// builds "sounds/" + voiceName + ".mp3". For example, voiceName "12" gives
			// "sounds/12.mp3".
			holder.icon.setTag(position);
            holder.icon.setOnClickListener(new View.OnClickListener() {      
                @Override
                public void onClick(View v) {
                	// v is the icon itself, and findViewById returns the view itself when its id
                	// matches, so iv is v.
                	ImageView iv = (ImageView) v.findViewById(R.id.ivspeaker);
                	myapp.getMusicplayer().playSoundInAssets("sounds/"+iv.getTag()+".mp3");
                }
            });
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	    holder.text.setText(mSentenceList.get(position).getEnText());
	    holder.icon.setTag(mSentenceList.get(position).getVoiceName());
	    if (mSentenceList.get(position).isFavorite()) {
	    	holder.mark.setVisibility(View.VISIBLE);
		} else {
	    	holder.mark.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void release() {
	}

	static class ViewHolder {
		TextView text;
		ImageView icon;
		ImageView mark;
	}
}
