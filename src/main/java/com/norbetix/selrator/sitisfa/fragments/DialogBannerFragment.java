package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.customcomponents.XMWActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Dialog paging the user's appreciation banners, one Banner fragment per {"banner_image": url}
 * item of the array.
 */
public class DialogBannerFragment extends DialogFragment
{
	JSONArray bannerList;

	public DialogBannerFragment()
	{
	}

	public DialogBannerFragment(JSONArray bannerList, XMWActivity activity)
	{
		this.bannerList = bannerList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (bannerList == null && savedInstanceState != null && savedInstanceState.getString("bannerList") != null)
		{
			try
			{
				bannerList = new JSONArray(savedInstanceState.getString("bannerList"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		ViewPager viewPager = new ViewPager(getActivity());
		// The pager adds its pages to the view with its id, so it needs one
		viewPager.setId(ViewCompat.generateViewId());
		viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager())
		{
			@Override
			public Fragment getItem(int position)
			{
				Bundle bundle = new Bundle();
				bundle.putString("URL", bannerList.optJSONObject(position).optString("banner_image"));
				Banner banner = new Banner();
				banner.setArguments(bundle);
				return banner;
			}

			@Override
			public int getCount()
			{
				return bannerList == null ? 0 : bannerList.length();
			}
		});
		return viewPager;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (bannerList != null)
		{
			outState.putString("bannerList", bannerList.toString());
		}
	}
}
