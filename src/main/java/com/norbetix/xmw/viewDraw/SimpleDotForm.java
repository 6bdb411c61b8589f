/*
 * Shows a form screen: it picks a DotForm by the FORM_ID in the button's attached data and hands
 * drawing to DotFormDraw, using either the add-row-same-form path or the plain form path. The post
 * object and the three data maps come from the constructor or, when the fragment has arguments,
 * from the argument bundle, which replaces them. Barcode scans started here return to
 * onActivityResult and fill the edit text tagged with the current scan context. For form
 * DOT_FORM_31 the current field values are saved as a pending draft in shared preferences each
 * time the fragment stops.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selrator.mysiti.R;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleDotForm extends XMWFragment 
{
	public XMWActivity activity;	

	public DotFormPost dotFormPost;
	public HashMap<String, Object> dataForNextScreenDisplay;
	public HashMap<String, Object> dataForNextScreenPost;
	public HashMap<String, Object> buttonAttachData;
	public XMWLinearLayout mainLayout;	
	/**
	 * Set from FORM_ID in inflateScreen; before that it stays empty, so onStop's equals check
	 * still has a string to compare.
	 */
	String dotFormId  = "";
	public DotForm dotForm  = null;
	
	
	DotFormDraw dotFormDraw = null;
	
	public SimpleDotForm() {
		//empty constructor required for fragment recreation
	}	
	public SimpleDotForm(DotFormPost dotFormPost,
			HashMap<String, Object> dataForNextScreenDisplay,
			HashMap<String, Object> dataForNextScreenPost,
			HashMap<String, Object> buttonAttachData) {
		super();
		this.dotFormPost = dotFormPost;
		this.dataForNextScreenDisplay = dataForNextScreenDisplay;
		this.dataForNextScreenPost = dataForNextScreenPost;
		this.buttonAttachData = buttonAttachData;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The cast requires the host to be a MainFragmentActivity.
		this.activity = (MainFragmentActivity) getActivity();
        	
		// Bundle arguments take precedence: when present they replace all four values given to the
		// constructor.
		if(getArguments() !=null){
			try{
				Bundle bundle = getArguments();
				// dotFormPost may arrive either as a Serializable or as a JSON string under the
				// same key; a malformed JSON string is ignored and the earlier dotFormPost stays.
				Serializable serial = bundle.getSerializable("dotFormPost");
				if (serial instanceof DotFormPost) {
					dotFormPost = (DotFormPost)serial;	 
			} else {
						String object = bundle.getString("dotFormPost");
						if(object !=null && object.length()>0){
							dotFormPost = (DotFormPost)JSONDataExchange.convertFromJsonObject(new JSONObject(object));
						}
					} 
			}catch (JSONException e) {
			}
			// Each map is replaced even when its key is missing from the bundle, in which case it
			// becomes null.
			dataForNextScreenDisplay =(HashMap<String, Object>) getArguments().getSerializable("dataForNextScreenDisplay");
			dataForNextScreenPost =(HashMap<String, Object>) getArguments().getSerializable("dataForNextScreenPost"); 				
			buttonAttachData =(HashMap<String, Object>) getArguments().getSerializable("buttonAttachData");								
		}			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView  = inflater.inflate(R.layout.xmw_simple_form_screen, 
				container, false);
		inflateScreen(rootView);
		return rootView;
	}

	public void inflateScreen(View rootView) {
		try {				
			XMWLinearLayout topViewLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayout);	
			
			
			if(dataForNextScreenPost!=null){ 					
				for(String key: dataForNextScreenPost.keySet()){ 
						Log.v("Debug","dataForNextScreenPost:  key = "+key+"  value = "+dataForNextScreenPost.get(key));
				} 					
			}
			// Gives the draw code a non-null display map even when the post carried none.
			if(dotFormPost.getDisplayData()==null){
				dotFormPost.setDisplayData(new HashMap<String, Object>());
			}	 
			
			
			// FORM_ID selects the form definition from the module's form map; a missing id leaves
			// dotForm null and the catch below ends drawing.
			dotFormId = (String) buttonAttachData.get("FORM_ID"); 
			Log.v("SimpledotForm","dotFormId = "+dotFormId);
			
			ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());						
            dotForm = (DotForm) clientVariable.getDOT_FORM_MAP().get(dotFormId);	
			dotFormDraw  = new DotFormDraw(activity,this,mainLayout); 
			
			// SIMPLEADDROW_SAMEFORM forms take the add-row drawing path; every other subtype is
			// drawn as a regular form.
			if(dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM"))  {
				dotFormDraw.drawDotAddRowSameForm(topViewLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);				 
			}else{
				//drawing a form screen components.
				dotFormDraw.drawDotForm(topViewLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);
			}
								
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	
	private void startScanning(){
		// forSupportFragment routes the scanner's result back to this fragment's onActivityResult.
		IntentIntegrator scanIntegrator = IntentIntegrator.forSupportFragment(this);
		scanIntegrator.initiateScan();
	}
	
	//when we get scan info
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		Log.e("SimpleDotForm","@@@@@@@@@@@scan data received...");
		// parseActivityResult yields null for results that did not come from a scan, and null
		// contents means the scan ended with no data.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanningResult != null) {
			if(scanningResult.getContents() == null){
				Log.v("SimpleDotForm", "No scan data received");
				Toast toast = Toast.makeText(activity, "No scan data received!", Toast.LENGTH_SHORT);
				toast.show();
		    }
			
			else{
				Log.v("SimpleDotForm", "Scan data received");
				String scanContent = scanningResult.getContents();
		        String scanFormat = scanningResult.getFormatName();
		        Log.v("SimpleDotForm", "scanContent = "+scanContent);
		        Log.v("SimpleDotForm", "scanFormat = "+scanFormat);
		        
		        // The scan context tag names the barcode field that started the scan, so the
		        // result goes into that field only, and nothing changes if no view in mainLayout
		        // carries the tag.
		        String tag = XMWBarcodeEditText.getCurrentBarcodeScanContext();
                XMWEditText txt = (XMWEditText)mainLayout.findViewWithTag(tag);
                
                if(txt != null){
                	txt.setText("");
                	txt.setText(scanContent);
                } 
			}
		}
	}

	@Override 
	public void onStop() {
		super.onStop();
		
		// Runs on every stop, so the saved draft is overwritten with the latest field values each
		// time.
		if(dotFormId.equals("DOT_FORM_31")){
			SharedPreferences sp = activity.getSharedPreferences("CreatedOrder", 0);
			// Keys are built from the PRODUCT preference; with no PRODUCT stored they become
			// "_Order" and "_Status".
			String OrderId = sp.getString("PRODUCT", "");
			
			JSONObject jsonForDraft =  DotFormPostUtil.getJsonForDraft(mainLayout);					
			SharedPreferences.Editor editor = sp.edit(); 				
			editor.putString(OrderId+"_Order",jsonForDraft.toString());
			editor.putString(OrderId+"_Status", "pending");
			// commit writes the preferences synchronously before onStop returns.
			editor.commit(); 			
		}
	}	
	
	/**
	 * Null until inflateScreen has looked the form up.
	 */
	public DotForm getDotForm() {
		return dotForm;
	}
	public String getDotFormId() {
		return dotFormId;
	}
	public XMWLinearLayout getMainLayout() {
		return mainLayout;
	}	
}
