/*
 * Edits the admin user profile by drawing the form DF_ADMIN_USER_PROFILE on the inherited
 * edit-form screen and filling it with the current values.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.viewDraw.SimpleEditDotForm;
import com.selrator.mysiti.R;

import java.util.HashMap;

public class UpdateBasicProfile extends SimpleEditDotForm {

    DotFormDraw dotFormDraw;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Logs each post value passed from the previous screen, makes sure dotFormPost has a display
     * map, draws the form into mainLayout under headerLayout and then fills its fields. Any
     * exception, including one from the String cast in the log line, is printed and swallowed,
     * which leaves the screen as far as it was drawn.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void inflateScreen(View view) {
        try {
            XMWLinearLayout headerLayout = (XMWLinearLayout) view
                    .findViewById(R.id.headerLayout);
            mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);

            if (null != dataForNextScreenPost) {
                for (Object key : dataForNextScreenPost.keySet()) {
                    Log.v("Debug", "dataForNextScreenPost:  key = " + key + "  value = " + (String) dataForNextScreenPost.get(key));
                }
            }

            // Makes sure drawDotForm always receives a non-null display map.
            if (this.dotFormPost.getDisplayData() == null) {
                this.dotFormPost.setDisplayData(new HashMap<String, String>());
            }

            dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get("DF_ADMIN_USER_PROFILE");
            dotFormDraw = new DotFormDraw(activity, this, mainLayout);
            dotFormDraw.drawDotForm(headerLayout, mainLayout, activity, dotForm, this.dotFormPost,
                    dataForNextScreenDisplay, dataForNextScreenPost, 0);

            setFormValues(getDotForm(), mainLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
