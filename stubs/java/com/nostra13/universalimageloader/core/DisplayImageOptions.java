// Stand-in for Universal Image Loader's DisplayImageOptions, pre-1.8 API (the served versions
// changed the loader's API): per-display options; cacheInMemory keeps the decoded image for the
// next display of the same URL, cacheOnDisc is only stored.
package com.nostra13.universalimageloader.core;

public class DisplayImageOptions {

	final boolean cacheInMemory;
	final boolean cacheOnDisc;

	private DisplayImageOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
	}

	public static class Builder {

		private boolean cacheInMemory;
		private boolean cacheOnDisc;

		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
