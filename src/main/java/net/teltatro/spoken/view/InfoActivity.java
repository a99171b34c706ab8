/*
 * Shows learning statistics and app actions on one screen. onCreate first binds the views through
 * findAllTextView and then fills them from the shared SentenceDataHelper through setLevelValue and
 * setFavoritesValue. The fill methods write into those bound fields, so they must run after the
 * binding. The buttons open confirmation dialogs, the store page, an about dialog or a share
 * chooser. The dialog handler classes reset data in the helper and then update the bound views
 * directly instead of refilling the whole screen.
 */
package net.teltatro.spoken.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import net.teltatro.spoken.R;
import net.teltatro.spoken.data.SentenceDataHelper;

public class InfoActivity extends Activity {

	/**
	 * Single helper obtained in onCreate. Every count shown here and both reset actions go through
	 * it.
	 */
	private SentenceDataHelper mDbHelper;
	private TextView tv_star_5;
	private TextView tv_star_4;
	private TextView tv_star_3;
	private TextView tv_star_less_3;
	private TextView tv_total_favorites;
	private RatingBar rblevel;

	private static final String MARKET_SEARCH_SPOKENCHINESE_APP = "market://details?id=net.teltatro.spoken";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);

		this.mDbHelper = SentenceDataHelper.getInstance(this);

		// Order matters here: setLevelValue and setFavoritesValue dereference the fields that this
		// call assigns.
		findAllTextView();
		setLevelValue();
		setFavoritesValue();

		Button clearlevelbtn = (Button) findViewById(R.id.clearlevel);
		clearlevelbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showClearLevelDialog();
			}
		});

		Button clearfavoritesbtn = (Button) findViewById(R.id.clearfavorites);
		clearfavoritesbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showClearFavoritesDialog();
			}
		});

		Button ratingbtn = (Button) findViewById(R.id.ratingme);
		ratingbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// startActivity throws ActivityNotFoundException when no installed app handles the
				// store URI. The catch turns that into a short toast.
				try {
					Uri uri = Uri.parse(MARKET_SEARCH_SPOKENCHINESE_APP);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(InfoActivity.this, R.string.no_market,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button aboutbtn = (Button) findViewById(R.id.about);
		aboutbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAboutDialog();
			}
		});

		Button sharebtn = (Button) findViewById(R.id.share);
		sharebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sendIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sendIntent
						.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								"Spoken Chinese: A good app for learning and practicing your Mandarin Chinese!");
				sendIntent
						.putExtra(
								android.content.Intent.EXTRA_TEXT,
								"Spoken Chinese: A good app for learning and practicing your Mandarin Chinese!\n\nhttp://market.android.com/details?id=net.teltatro.spoken");
				sendIntent.setType("text/plain");
				// createChooser lets the user pick any app that accepts plain text, with the
				// subject and body taken from the extras above.
				startActivity(Intent.createChooser(sendIntent, "Share App"));
			}
		});
	}

	private void findAllTextView() {
		this.tv_star_5 = (TextView) findViewById(R.id.star_5);
		this.tv_star_4 = (TextView) findViewById(R.id.star_4);
		this.tv_star_3 = (TextView) findViewById(R.id.star_3);
		this.tv_star_less_3 = (TextView) findViewById(R.id.star_less_3);
		this.tv_total_favorites = (TextView) findViewById(R.id.total_favorites);
		this.rblevel = (RatingBar) findViewById(R.id.rb_total_level);
	}

	/**
	 * Reads four counts from the helper, shows each one as text and passes them to calcTotalLevel
	 * for the rating bar. The "less than 3" view shows the count for level 0, and levels 1 and 2
	 * are never queried.
	 */
	private void setLevelValue() {
		int level5 = this.mDbHelper.getLevelNum(5);
		int level4 = this.mDbHelper.getLevelNum(4);
		int level3 = this.mDbHelper.getLevelNum(3);
		int level0 = this.mDbHelper.getLevelNum(0);
		this.tv_star_5.setText("" + level5);
		this.tv_star_4.setText("" + level4);
		this.tv_star_3.setText("" + level3);
		this.tv_star_less_3.setText("" + level0);
		this.rblevel.setRating(calcTotalLevel(level0, level3, level4, level5));
	}

	/**
	 * Weighted mean in which level-0 items add to the total count but nothing to the sum. Example:
	 * level0=0, level3=1, level4=1, level5=2 gives (3+4+10)/4 = 4.25. Adding 0.0f makes the
	 * division floating-point so the fraction is kept.
	 */
	private float calcTotalLevel(int level0, int level3, int level4, int level5) {
		return (level3 * 3 + level4 * 4 + level5 * 5)
				/ (level0 + level3 + level4 + level5 + 0.0f);
	}

	private void setFavoritesValue() {
		this.tv_total_favorites.setText(this.mDbHelper.getFavoriteNum() + "");
	}

	private void showClearLevelDialog() {
		// Both buttons get their own instance of the same handler class, which tells them apart by
		// the clicked button code. Only the positive button clears anything.
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.clear_level)
				.setMessage(R.string.clear_level_tips)
				.setPositiveButton(R.string.clear,
						new ClearLevelButtonClickHandler())
				.setNegativeButton(R.string.cancel,
						new ClearLevelButtonClickHandler()).create();
		alertDialog.show();
	}

	private void showClearFavoritesDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.clear_favorites)
				.setMessage(R.string.clear_favorites_tips)
				.setPositiveButton(R.string.clear,
						new ClearFavoritesButtonClickHandler())
				.setNegativeButton(R.string.cancel,
						new ClearFavoritesButtonClickHandler()).create();
		alertDialog.show();
	}

	private void showAboutDialog() {
		// Contact text placed under the dialog message. Linkify.ALL turns recognised addresses and
		// URLs in it into links, and LinkMovementMethod makes those links respond to taps.
		TextView tv = new TextView(this);
		tv.setText(R.string.email);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setAutoLinkMask(Linkify.ALL);
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("About")
				.setMessage(R.string.aboutMessage)
				.setView(tv)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	/**
	 * Handler for the clear-favorites dialog. BUTTON1 is the positive button code. The negative
	 * button and any other code fall through to a no-op, and the dialog closes on its own.
	 */
	public class ClearFavoritesButtonClickHandler implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int clicked) {
			switch (clicked) {
			case DialogInterface.BUTTON1:
				InfoActivity.this.mDbHelper.resetFavorite();
				// Writes 0 directly instead of calling setFavoritesValue again. The display
				// therefore relies on resetFavorite leaving no favorites.
				InfoActivity.this.tv_total_favorites.setText("0");
				Toast.makeText(InfoActivity.this,
						R.string.clear_favorites_success, Toast.LENGTH_SHORT)
						.show();
				break;
			case DialogInterface.BUTTON2:
			default:
				break;
			}
		}
	}

	/**
	 * Handler for the clear-level dialog. It follows the same button-code rule as the favorites
	 * handler: only BUTTON1 acts.
	 */
	public class ClearLevelButtonClickHandler implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int clicked) {
			switch (clicked) {
			case DialogInterface.BUTTON1:
				InfoActivity.this.mDbHelper.resetLevel();
				InfoActivity.this.tv_star_5.setText("0");
				InfoActivity.this.tv_star_4.setText("0");
				InfoActivity.this.tv_star_3.setText("0");
				// Only this count is read again after the reset, so the view shows however many
				// items resetLevel leaves at level 0. The three higher counts are simply written
				// as 0.
				InfoActivity.this.tv_star_less_3.setText(InfoActivity.this.mDbHelper
						.getLevelNum(0) + "");
				// The rating is forced to 0 here rather than recomputed through calcTotalLevel.
				InfoActivity.this.rblevel.setRating(0.0f);
				Toast.makeText(InfoActivity.this, R.string.clear_level_success,
						Toast.LENGTH_SHORT).show();
				break;
			case DialogInterface.BUTTON2:
			default:
				break;
			}
		}
	}
}
