/*
 * Shows the generic form screen for sharing a lead and attaches phone-number validation to its
 * LEAD_PHONENUMBER field after the form is built.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

public class TL_ShareLead extends SimpleDotForm {


    private XMWEditText editTextPhoneNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xmw_simple_form_screen,container, false);
        Log.e("TL_ShareLead","onCreateView");
        inflateScreen(rootView);
        // The field is found by tag only after inflateScreen has built mainLayout; without a
        // matching tag, null is passed to the validator.
        editTextPhoneNum = (XMWEditText) mainLayout.findViewWithTag("LEAD_PHONENUMBER");
        UtilsSitiBroadband.setPhoneNumberValidation(editTextPhoneNum);
        return rootView;
    }


}
