// Stand-in for Universal Image Loader's ImageLoaderConfiguration, pre-1.8 API (the served
// versions changed the loader's API): the loader's settings; only the defaults exist here.
package com.nostra13.universalimageloader.core;

import android.content.Context;

public class ImageLoaderConfiguration {

	private ImageLoaderConfiguration() {
	}

	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration();
	}
}
