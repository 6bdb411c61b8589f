/*
 * Loads a login response into the ClientVariable instance for the current module context and then
 * derives the next document number. setClientVariables stores the response and master detail,
 * copies the form and report maps when XML meta is present, and merges master data when present.
 * It then calls setMaxDocNumber, which reconciles the server's document number with a locally
 * stored one, and setClientMasterDetailFromStorage.
 */
package com.norbetix.xmw.util;

import android.app.Activity;
import android.util.Log;

import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.utils.MaxDocNoUtils;

import java.util.HashMap;
import java.util.Iterator;

public class LoginRequestProcessUtil
{

	/**
	 * Returns true whenever it returns at all; the calls after the null check run even when no
	 * ClientVariable instance is found.
	 */
	public boolean setClientVariables(ClientLoginResponse clientResponse, Activity activity, String password) 
	{
		ClientVariable clientVariables = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		if(clientVariables!= null)
		{
			clientVariables.setCLIENT_LOGIN_RESPONSE(clientResponse);
			clientVariables.setCLIENT_MASTERDETAIL(clientResponse.getClientMasterDetail());
			// Without XML meta the form and report maps keep whatever they held before.
			if(clientVariables.getCLIENT_MASTERDETAIL().getDotClientXmlMeta() != null){
				clientVariables.setDOT_FORM_MAP(clientVariables.getCLIENT_MASTERDETAIL().getDotClientXmlMeta().getDotForms());
				clientVariables.setDOT_REPORT_MAP(clientVariables.getCLIENT_MASTERDETAIL().getDotClientXmlMeta().getDotReports());
			}
			if(clientVariables.getCLIENT_MASTERDETAIL().getMasterData() != null){
				clientVariables.setCLIENT_APP_MASTER_DATA(makeMasterMap(password));   
			}
		}
		setMaxDocNumber(activity);
		setClientMasterDetailFromStorage();
		return true;
	}
	/**
	 * Adds entries to the map returned by getMasterData and returns that same map. The argument
	 * goes under USER_ID first and refresh entries are put after, so a refresh key wins: master
	 * {A:1} with refresh {A:2, B:3} gives {A:2, B:3, USER_ID:argument}. The refresh map must not
	 * be null.
	 */
	public static HashMap makeMasterMap(String password) 
	{
		ClientVariable clientVariables = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		HashMap masterMap = clientVariables.getCLIENT_MASTERDETAIL().getMasterData();
		HashMap masterMap2 = clientVariables.getCLIENT_MASTERDETAIL().getMasterDataRefresh();
		masterMap.put("USER_ID", password);
		 Iterator <String>it = masterMap2.keySet().iterator();
	      while (it.hasNext()) 
	      {
	           String key = (String) it.next();
	           masterMap.put(key, masterMap2.get(key));
	      }
		return masterMap;
	}
	// This method will manages the document autonumber generation.
	public void setMaxDocNumber(Activity activity)
	{
		ClientVariable clientVariables = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		// The server's value is stored first so the local comparison below has a baseline.
		clientVariables.setMAX_DOC_ID_CREATED(clientVariables.getCLIENT_LOGIN_RESPONSE().getMaxUserDocNumber());

		Log.v("Debug", "clientVariables.getCLIENT_USER_LOGIN().getUserName(): "+clientVariables.getCLIENT_USER_LOGIN().getUserName());
		// -1 means no locally stored document number
		MaxDocNoUtils maxDocNoUtils = new MaxDocNoUtils(activity);
		int maxDocLocal = maxDocNoUtils.getMaxDocNo(clientVariables.getCLIENT_USER_LOGIN().getUserName());
		System.out.println("maxDocLocal:===> "+maxDocLocal);
		if(maxDocLocal != -1)
		{
			if(maxDocLocal > clientVariables.getMAX_DOC_ID_CREATED()) // keep the larger of the local and the server number
				clientVariables.setMAX_DOC_ID_CREATED(maxDocLocal);
		}
		else
		{
			// Worked cases: with server 40, a local 55 gives 55, a local 30 keeps 40, and no local
			// value gives 41; only the no-local case adds 1.
			clientVariables.setMAX_DOC_ID_CREATED(clientVariables.getMAX_DOC_ID_CREATED()+1);
		}
		System.out.println("maxDocLocal Number:===> "+clientVariables.getMAX_DOC_ID_CREATED());
	}
	
	/**
	 * Builds a postfix from the fixed server type and "_en" and only prints it; the constant has
	 * no dollar sign, so the branch runs on every call.
	 */
	public static void setClientMasterDetailFromStorage() {
		String serverType = "sitibroadband";
		System.out.println("In the client Login Respose for getting Module Storage Data 0000000000: ===> "+serverType);

		if(serverType.indexOf("$")<0)
		{ 
			String namePostFix = serverType+"_"+ "en";
			System.out.println("namePostFix  for getting Storage Data"+namePostFix);
		}
	}

}
