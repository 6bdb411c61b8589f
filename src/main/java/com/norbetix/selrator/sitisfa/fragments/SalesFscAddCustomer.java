/*
 * A fragment that only inflates the add-customer layout, with no listeners or data. onCreate keeps
 * the host activity cast to MainFragmentActivity, so hosting it in another activity type throws
 * there.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.viewDraw.MainFragmentActivity;
import com.selrator.mysiti.R;

public class SalesFscAddCustomer extends XMWFragment {
    XMWActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainFragmentActivity) getActivity();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmw_fragment_sales_fsc_add_customer, container, false);
        return view;
    }
}
