// Stand-in for the Guohead ad SDK's banner view: an empty view in the screen's footer that shows
// no ads.
package com.guohead.sdk;

import android.content.Context;
import android.widget.LinearLayout;

public class GuoheAdLayout extends LinearLayout {
	public GuoheAdLayout(Context context) {
		super(context);
	}

	public void setTextColor(int color) {
	}

	public void setbackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setListener(GuoheAdStateListener listener) {
	}
}
