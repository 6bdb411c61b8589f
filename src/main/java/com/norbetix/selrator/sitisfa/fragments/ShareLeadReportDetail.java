/*
 * A lead-detail variant that builds its own update post from the form on screen.
 * createUpdateDotFormPost reads LEAD_TYPE, LEAD_STATUS and LEAD_SELECT_FSE through
 * DotFormPostUtil. It adds the lead's LEADREFID from the report reply's header data and records
 * whether a reminder is set. The reminder date and time are added only when the reminder box is
 * checked and the form defines those elements.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.util.Log;

import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.util.DotFormPostUtil;

import java.util.HashMap;

public class ShareLeadReportDetail extends LeadReportDetail {


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ShareLeadReportDetail() {

    }

    public ShareLeadReportDetail(DotFormPost formPost, HashMap<String, Object> displayData, HashMap<String, Object> postData, HashMap<String, Object> extraData) {
        super(formPost, displayData, postData, extraData);
        Log.e("LeadReportDetail", "onCreate");


    }

    @Override
    DotFormPost createUpdateDotFormPost() {
        DotFormPostUtil formPostUtil = new DotFormPostUtil();
        DotFormElement dot_formElement = (DotFormElement) dotForm.getFormElements().get("LEAD_TYPE");
        // For each element only the first entry of the returned array is posted.
        String value = formPostUtil.getDotFormElementData(activity, dot_formElement, mainLayout, false)[0];

        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setDocId(dotForm.getFormId());
        dotFormPost.setDocDesc(dotForm.getFormHeader());
        dotFormPost.setAdapterType(dotForm.getAdapterType());
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
        // LEADREFID comes from the report reply, not the form, which ties the update to the lead
        // that was loaded.
        dotFormPost.getPostData().put("LEADREFID", reportPostResponse.getHeaderData().get("LEADREFID"));
        dotFormPost.getPostData().put("LEAD_TYPE", value);

        dot_formElement = (DotFormElement) dotForm.getFormElements().get("LEAD_STATUS");
        value = formPostUtil.getDotFormElementData(activity, dot_formElement, mainLayout, false)[0];
        dotFormPost.getPostData().put("LEAD_STATUS", value);

        dot_formElement = (DotFormElement) dotForm.getFormElements().get("LEAD_SELECT_FSE");
        value = formPostUtil.getDotFormElementData(activity, dot_formElement, mainLayout, false)[0];
        dotFormPost.getPostData().put("LEAD_SELECT_FSE", value);

        // LEAD_SET_REMINDER is always posted, as YES or NO. The date and time keys are left out
        // when the box is unchecked or the form lacks the element.
        if (checkBoxReminder.isChecked()) {
            dotFormPost.getPostData().put("LEAD_SET_REMINDER", "YES");


            dot_formElement = (DotFormElement) dotForm.getFormElements().get("LEAD_NEXT_REMINDER_DATE");
            if (dot_formElement != null) {
                value = formPostUtil.getDotFormElementData(activity, dot_formElement, mainLayout, false)[0];
                dotFormPost.getPostData().put("LEAD_NEXT_REMINDER_DATE", value);
            }
            dot_formElement = (DotFormElement) dotForm.getFormElements().get("LEAD_NEXT_REMINDER_TIME");
            if (dot_formElement != null) {
                value = formPostUtil.getDotFormElementData(activity, dot_formElement, mainLayout, false)[0];
                dotFormPost.getPostData().put("LEAD_NEXT_REMINDER_TIME", value);
            }
        } else {
            dotFormPost.getPostData().put("LEAD_SET_REMINDER", "NO");
        }
        return dotFormPost;
    }
}
