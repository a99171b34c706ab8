// Stand-in for the Guohead ad SDK's listener: the stand-in layout never calls it.
package com.guohead.sdk;

public interface GuoheAdStateListener {
	void onReceiveAd();

	void onRefreshAd();

	void onFail();

	void onClick();
}
