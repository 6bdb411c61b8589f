/*
 * Shows a report as a list and turns a tapped row into a drill-down request to the server.
 * onCreate reads the form post, the forwarded display and post maps and an earlier report response
 * from the fragment arguments. handleDrillDown reads the tapped row, copies its forwardable cells
 * into the forwarded maps and its network cells into a new DotFormPost, then sends that post with
 * a Handler callback. The callback either shows the server's submit message or opens the next
 * report fragment, passing the same forwarded maps on.
 */
package com.norbetix.xmw.view_edit_classes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class OrderList extends SimpleDotReportListView {
    
    DotFormPost requestFormPost;
    HashMap<String, Object> forwardedDataDisplay;
    HashMap<String, Object> forwardedDataPost;
    ReportPostResponse reportPostResponse = null;
    
    XMWActivity activity;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) this.getActivity();
        
        this.setHasOptionsMenu(true);
        
        // Without arguments these four fields stay null, and reportPostResponse keeps its null
        // default.
        if (this.getArguments() != null) {
            requestFormPost = (DotFormPost) this.getArguments().getSerializable("dotFormPost");
            forwardedDataDisplay = (HashMap<String, Object>) this.getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap<String, Object>) this.getArguments().getSerializable("forwardedDataPost");
            reportPostResponse = (ReportPostResponse) this.getArguments().getSerializable("reportPostResponse");
        }
        
    }
    
    //Drilldown action
    @Override
    protected void handleDrillDown(int position, HashMap forwardedDataDisplay, HashMap forwardedDataPost) {
        
        DotFormPost dotFormPost = new DotFormPost();
        @SuppressWarnings("unchecked")
        ArrayList<String> resultSetTableElementsNamesList = sortReportComponents(getDotReport().getReportElements(),
                "TABLE");
        // The row at the tapped position; cell x must line up with the x-th name of the sorted
        // TABLE element list.
        ArrayList<String> resultSetData = (ArrayList<String>) getReportPostResponse().getTableData().get(position);
        for (int x = 0; x < resultSetTableElementsNamesList.size(); x++) {
            String elementName = resultSetTableElementsNamesList.get(x);
            DotReportElement element = (DotReportElement) getDotReport().getReportElements().get(elementName);
            // A cell can land in the forwarded maps, the post data, both or neither, each chosen
            // per element.
            if (element.isUseForward()) {
                forwardedDataDisplay.put(element.getElementId(), resultSetData.get(x));
                forwardedDataPost.put(element.getElementId(), resultSetData.get(x));
            }
            // Only elements named in the drill-down network field list are sent to the server.
            if (getDotReport().getDdNetworkFieldOfTable().indexOf(elementName) >= 0) {
                // the data that will be send to server
                dotFormPost.getPostData().put(element.getElementId(), resultSetData.get(x));
            }
            
        }
        dotFormPost.setAdapterId(getDotReport().getDdAdapterId());
        dotFormPost.setAdapterType(getDotReport().getDdAdapterType());
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setDocId(getDotReport().getDdAdapterType());
        dotFormPost.setReportCacheRefresh("true");
        
        // These entries are copied after the row cells, so a forwarded value replaces a row cell
        // with the same element id; a value that is not a String throws ClassCastException here.
        Set<String> keyOfMapSet = (Set<String>) forwardedDataPost.keySet();
        for (String keyOfMap : keyOfMapSet) {
            dotFormPost.getPostData().put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));
            Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) forwardedDataPost.get(keyOfMap));
        }
        
        // The no-argument Handler runs handleMessage on the looper of the thread that calls
        // handleDrillDown.
        Handler getDataPostCallBackHandler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // Any other message code is ignored.
                        case 1 :
                            NetworkHelperImpl helper = ((NetworkHelperImpl) msg.obj);
                            if (helper.getResponseData() instanceof DocPostResponse) {
                                DocPostResponse response = (DocPostResponse) helper.getResponseData();
                                ClientConstants.XMW_UTIL.showDialog(getActivity(), response.getSubmittedMessage(), true, false, null);
                                
                            }
                            else if (helper.getResponseData() instanceof ReportPostResponse) {
                                ReportPostResponse response = (ReportPostResponse) helper.getResponseData();
                                dotFormPost.getAdapterId();
                                // The new fragment gets the maps this method filled in, so
                                // forwarded values build up across drill-down levels.
                                XMWFragment fm = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, forwardedDataDisplay, forwardedDataPost, response, (XMWActivity) getActivity());
                                // The timestamp gives each back stack entry its own name, so Back
                                // returns to this list.
                                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fm).addToBackStack("" + System.currentTimeMillis()).commit();
                                break;
                            }
                            
                    }
                    
                }
                catch (Exception e) {
                    // A failure while handling the response is only printed, so the screen simply
                    // stays as it is.
                    e.printStackTrace();
                }
            }
        };
        
        // The response reaches the user only through getDataPostCallBackHandler.
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, (XMWActivity) this.getActivity(), XmwcsConstant.SERVICE_URL, getDataPostCallBackHandler);
        
    }
    
}
