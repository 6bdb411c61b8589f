/*
 * Handles clicks on form buttons by branching on a data type string fixed at construction. ADD_ROW
 * adds a document-detail row to the layout and advances a row counter. FORM_SUBMIT, VIEW_REPORT
 * and NEXT all go through DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit and differ in the post
 * object passed and the boolean flag. SEARCH and SUBFORM do nothing, and any other type is only
 * logged.
 */
package com.norbetix.xmw.handler;

import android.util.Log;
import android.view.View;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.util.AddRowFormUtils;

import java.util.HashMap;

public class XMWButtonClickHandler implements View.OnClickListener {
    XMWActivity activity;
    XMWLinearLayout mainLayout;
    String dataType;
    DotFormPost dotFormPost;
    HashMap<String, Object> dataForNextScreenDisplay;
    HashMap<String, Object> dataForNextScreenPost;
    DotForm dotForm;
    /**
     * Row number for the next added row; it lives in this handler, so each button keeps its own
     * count.
     */
    int rowNo = 1;
    DotFormElement dotFormElement;


    public XMWButtonClickHandler(XMWActivity activity, XMWLinearLayout mainLayout, String dataType, DotForm dotForm, DotFormPost dotFormPost, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int rowNo, DotFormElement dotFormElement) {
        this.activity = activity;
        this.mainLayout = mainLayout;
        this.dataType = dataType;
        this.dotFormPost = dotFormPost;
        this.dataForNextScreenDisplay = dataForNextScreenDisplay;
        this.dataForNextScreenPost = dataForNextScreenPost;
        this.dotForm = dotForm;
        this.rowNo = rowNo;
        this.dotFormElement = dotFormElement;
    }

    @Override
    public void onClick(View view) {
        Log.v("Debug", "XMWButtonClickHandler dataType onClick:  " + dataType);

        if (dataType.equals("ADD_ROW")) {
                AddRowFormUtils addRowFormUtils = new AddRowFormUtils();
            if(addRowFormUtils.addDocDetailAsRow(dotForm.getFormId(), rowNo, dotFormPost,activity,mainLayout)) {
                // The counter advances only when the row was actually added, so a failed add
                // reuses the same number on the next click.
                rowNo++;
            }
        } else if (dataType.equals("FORM_SUBMIT") || dataType.equals("VIEW_REPORT")) {
            // The post is converted to JSON and back, and the result is submitted instead of
            // dotFormPost itself; the flag passed is true, whereas NEXT passes false.
            DotFormPost newDotFormPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(JSONDataExchange.convertDSToJSONObject(dotFormPost));
            ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, newDotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, true, dotFormElement);
        } else if (dataType.equals("SEARCH") || dataType.equals("SUBFORM")) {
            // Search and subform buttons need no action here
        } else if (dataType.equals("NEXT")) {
            ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, false, dotFormElement);
        } else {
            Log.v("Debug", "XMWButtonClickHandler dataType not handled:  " + dataType);
        }
    }

}
