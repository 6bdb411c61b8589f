// Stand-in for Universal Image Loader's ImageLoadingListener, pre-1.8 API (the served versions
// changed it): told on the main thread when an image load starts, fails or completes.
package com.nostra13.universalimageloader.core;

public interface ImageLoadingListener {

	void onLoadingStarted();

	void onLoadingFailed();

	void onLoadingComplete();
}
