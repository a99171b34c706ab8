// Stand-in for the Guohead ad SDK, which no registry serves: ads are not rebuilt here.
// It keeps the calls the screens make and shows no ads.
package com.guohead.sdk;

import android.content.Context;

public class GuoheAdManager {
	public static void init(String appKey) {
	}

	public static void finish(Context context) {
	}
}
