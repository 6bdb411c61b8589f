/*
 * Collects free-text feedback and posts it to the server as a form submission, then shows the
 * server's reply in a dialog. The submit button rejects empty text with a toast; otherwise
 * postFeedback raises the stored maximum document id in memory and on disk, builds the post with
 * that id and the text, and sends it. A handler created per post routes the reply to
 * handleResponse.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

public class Feedback extends SimpleDotForm{

    EditText feedbackText;
    private Handler responseHandler;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        rootView = inflater.inflate(R.layout.menu_feedback, container, false);
        inflateScreen(rootView);
        Button submitFeedback = (Button) rootView.findViewById(R.id.submit);
        feedbackText = (EditText) rootView.findViewById(R.id.edittext_feedback);
        // Hides the inherited main layout so only this feedback layout shows.
        mainLayout.setVisibility(View.GONE);

        submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Feedback", "click Feedback submit");
                // Only exactly empty text is rejected; whitespace-only feedback is still posted.
                if(feedbackText.getText().toString().equals("")){
                    XMWToast.makeText(activity,"Enter feedback", Toast.LENGTH_LONG).show();
                }else{
                    postFeedback();
                }
            }
        });

        return rootView;
    }

    /**
     * Adds one to the module's max document id and saves it under the logged-in user name, e.g. 41
     * becomes 42 both in memory and in storage.
     */
    private void incrementMaxDocId() {
        // Increase Max DocId
        Log.v("Debug", "docFormSubmit:  current ClientVariable.MAX_DOC_ID=  "
                + ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        ClientVariable.getInstance(ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED() + 1);
        // UPDATE Max Doc ID persistently
        MaxDocNoUtils maxDocNoUtils=new MaxDocNoUtils(activity);
        maxDocNoUtils.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()));
        Log.v("Debug", "docFormSubmit:  changed ClientVariable.MAX_DOC_ID=  "
                + ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
    }

    public void postFeedback() {

        // A new handler is made for each post and replaces the field, so only the latest one is
        // kept there.
        responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg);
            }
        };

        DotFormPost dotFormPost = new DotFormPost();
        // Must run before setMaxDocId below so the post carries the new id, not the previous one.
        incrementMaxDocId();

        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setAdapterId("ADT_JDBC_ADD_FEEDBACK");
        // The module id is fixed here, while the max document id is read from the current module
        // context.
        dotFormPost.setModuleId("sitibroadband");
        dotFormPost.setDocId("DF_ADMIN_HR_FEEDBACK");
        dotFormPost.setDocDesc("Add Employee feedback");
        dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        dotFormPost.getPostData().put("FEEDBACK_TEXT", feedbackText.getText().toString());
        Log.e("Feedback", "dotFormPost submit = " + dotFormPost.toJSON());

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
    }

    /**
     * Acts only on what == 1 with a DocPostResponse; any other reply is ignored, and exceptions
     * are printed and swallowed, so the user sees nothing.
     */
    public void handleResponse(Message msg) {
        try {
            Log.v("Debug", "responseHandler::  msg.what:  " + msg.what);
            if (msg.what == 1) {
                NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                if (networkHelperImpl.getResponseData() instanceof DocPostResponse) {
                    DocPostResponse ds = (DocPostResponse) networkHelperImpl.getResponseData();
                    Log.v("Debug", "postResponse:  " + ds.toJSON().toString());
                    String submittedMessage = ds.getSubmittedMessage();
                    // The dialog text is the server's submitted message as returned, without any
                    // local wording.
                    ClientConstants.XMW_UTIL.showDialog(activity, submittedMessage, true, true, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
