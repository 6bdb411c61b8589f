/*
 * Shows one banner image whose URL arrives in the fragment arguments under "URL". When the view is
 * created, the image is first downloaded and decoded directly so the view can be sized to the
 * screen width with the image's aspect ratio. It is then loaded again through Universal Image
 * Loader, which caches it in memory and on disc and sets it on the ImageView.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoadingListener;
import com.selrator.mysiti.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Banner extends Fragment
{
	String imageUrl;
	ImageView bannerImageView;
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			imageUrl = getArguments().getString("URL");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.banner, container, false);
		bannerImageView = (ImageView) view.findViewById(R.id.banner_image);

		setAspectRatio();
		
		imageCaching();

		return view;
	}

	public void setAspectRatio()
	{
		// This fetch only serves to measure the bitmap; an IOException while reading is printed
		// and the view keeps its layout size.
		URL url = null;
		try
		{
			url = new URL(imageUrl);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		try
		{
			Bitmap bitmap = BitmapFactory
					.decodeStream(url.openConnection().getInputStream());
			UtilsSitiBroadband.setBanerImagesWidthEqualToScreenWidthMaintainAspectRatioLinear(getActivity(), bitmap, bannerImageView);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void imageCaching()
	{
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		// The shared loader is given a default configuration on each call before display; the
		// listener only logs progress.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		imageLoader.displayImage(imageUrl, bannerImageView, options, new ImageLoadingListener()
		{
			
			@Override
			public void onLoadingStarted()
			{
				Log.d("Banner", "onLoadingStarted");
			}
			
			@Override
			public void onLoadingFailed()
			{
				Log.e("Banner", "onLoadingFailed");				
			}
			
			@Override
			public void onLoadingComplete()
			{
				Log.d("Banner", "onLoadingComplete");
			}
		});
	}
}
