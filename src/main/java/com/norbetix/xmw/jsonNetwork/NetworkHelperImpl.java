/*
 * Binds the JSON exchange layer to this client's message types. A static routine pairs numeric ids
 * with a fresh instance of each request, response, form, report, version and notification
 * structure through JSONDataExchange, and the instance override of registerJSONStructures forwards
 * to it. Incoming streams go to the inherited getJSONNetworkRequestObject. The search and report
 * services cast the object carried in their handler messages to this class to read the decoded
 * response.
 */
package com.norbetix.xmw.jsonNetwork;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.CategoryResponse;
import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.clientStruct.ClientMasterDetail;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.CommonRequestStruct;
import com.norbetix.xmw.clientStruct.DocFormPostOfflineProcessing;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotClientXmlMeta;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.DotNotificationSend;
import com.norbetix.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.xmw.clientStruct.ProductResponse;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.clientStruct.UpdateAppVersion;

import java.io.InputStream;

public class NetworkHelperImpl extends NetworkHelper
{

	/**
	 * The stream is handed straight to the inherited parser, so getJSONNetworkRequestObject
	 * decides how it is read and where the result is kept.
	 */
	@Override
	public void getNetworkResponse (InputStream instr)
	{
		getJSONNetworkRequestObject(instr);
	}

	/**
	 * Static so registration needs no helper instance; each call builds new objects for every id.
	 * The ids fall in the groups 0–10, 102–106, 200 and 300–303, and 101 and 104 are not used
	 * here.
	 */
	public static void registerJsonStructures ()
	{
		JSONDataExchange.registerJsonStructures(0, new JSONNetworkRequestData());
		JSONDataExchange.registerJsonStructures(1, new ClientUserLogin());
		JSONDataExchange.registerJsonStructures(2, new ClientLoginResponse());
		JSONDataExchange.registerJsonStructures(3, new ClientMasterDetail());
		JSONDataExchange.registerJsonStructures(4, new DotFormPost());
		JSONDataExchange.registerJsonStructures(5, new ReportPostResponse());
		JSONDataExchange.registerJsonStructures(6, new DocPostResponse());
		JSONDataExchange.registerJsonStructures(7, new DocFormPostOfflineProcessing());
		JSONDataExchange.registerJsonStructures(8, new DotClientXmlMeta());
		JSONDataExchange.registerJsonStructures(9, new SearchResponse());
		JSONDataExchange.registerJsonStructures(10, new CommonRequestStruct());
		
		JSONDataExchange.registerJsonStructures(102, new DotForm());
		JSONDataExchange.registerJsonStructures(103, new DotFormElement());
		JSONDataExchange.registerJsonStructures(105, new DotReport());
		JSONDataExchange.registerJsonStructures(106, new DotReportElement());
		
		JSONDataExchange.registerJsonStructures(200, new UpdateAppVersion());
		
		JSONDataExchange.registerJsonStructures(300, new NotificationDeviceRegister());
		JSONDataExchange.registerJsonStructures(301, new DotNotificationSend());
		JSONDataExchange.registerJsonStructures(302, new CategoryResponse());
		JSONDataExchange.registerJsonStructures(303, new ProductResponse());
	}

	/**
	 * Hook required by NetworkHelper; it delegates to the static method so both entry points
	 * register the same id table.
	 */
	@Override
	public void registerJSONStructures ()
	{
		registerJsonStructures();
	}

}
