/*
 * Sends a form post as a report request and delivers either the decoded ReportPostResponse or an
 * error text to a listener, together with the stored post and context id. The two entry points
 * differ only in the network call: execute uses onlineRequestWithoutProgressBar, while
 * withProgressDialogExecute uses sendObjectOverNetwork, and both are tagged "FOR_REPORT".
 * Package-level setters let code in this package point the same instance at another post, context
 * id or listener before the next call.
 */
package com.norbetix.xmw.jsonNetwork;

import android.os.Handler;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;

public class XmwReportService
{
	DotFormPost formPost = null;
	String contextId = "";
	XmwReportServiceListener serviceListener = null;
	
	public XmwReportService(DotFormPost dotFormPost, String contextId, XmwReportServiceListener xmwServiceListener)
	{
		this.formPost = dotFormPost;
		this.contextId = contextId;
		this.serviceListener = xmwServiceListener;
	}
	
	public void execute(XMWActivity activity)
	{
		// Binds to the calling thread's Looper, so the reply is handled on the thread that called
		// execute.
		final Handler h = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				try
				{
					// Success is a what value of 1; a decoded reply that is not a
					// ReportPostResponse ends silently. Any other what value is reported through
					// postFailed using Message.toString().
					if(msg.what==1)
					{
						NetworkHelperImpl obj = null;
						obj = (NetworkHelperImpl)msg.obj;
						
						if(obj.getResponseData() instanceof ReportPostResponse)
						{
							ReportPostResponse postResponse = (ReportPostResponse)obj.getResponseData();
							if(serviceListener!=null)
							{
								serviceListener.postSuccess(formPost, contextId, postResponse);
							}
						}
					}
					else
					{
						if(serviceListener!=null)
						{
							serviceListener.postFailed(formPost, contextId, msg.toString());
						}
					}
				}catch(Exception e)
				{
					// Errors from the cast or from the listener's postSuccess land here, and
					// e.getMessage() may be null.
					if(serviceListener!=null) serviceListener.postFailed(formPost, contextId, e.getMessage());
				}
			}
		};
		
		ClientConstants.NETWORK_UTIL.onlineRequestWithoutProgressBar("FOR_REPORT", formPost, activity, XmwcsConstant.SERVICE_URL, h);
	}
	
	/**
	 * The handler body matches execute; only the network routine it calls differs.
	 */
	public void withProgressDialogExecute(XMWActivity activity)
	{
		final Handler h = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				try
				{
					if(msg.what==1)
					{
						NetworkHelperImpl obj = null;
						obj = (NetworkHelperImpl)msg.obj;
						
						if(obj.getResponseData() instanceof ReportPostResponse)
						{
							ReportPostResponse postResponse = (ReportPostResponse)obj.getResponseData();
							if(serviceListener!=null)
							{
								serviceListener.postSuccess(formPost, contextId, postResponse);
							}
						}
					}
					else
					{
						if(serviceListener!=null)
						{
							serviceListener.postFailed(formPost, contextId, msg.toString());
						}
					}
				}catch(Exception e)
				{
					if(serviceListener!=null) serviceListener.postFailed(formPost, contextId, e.getMessage());
				}
			}
		};
		
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", formPost, activity, XmwcsConstant.SERVICE_URL, h);
	}

	void setDotFormPost(DotFormPost dotFormPost) 
	{
		this.formPost = dotFormPost;
	}

	void setContextId(String contextId) 
	{
		this.contextId = contextId;
	}

	void setServiceListener(XmwReportServiceListener xmwReportServiceListener) 
	{
		this.serviceListener = xmwReportServiceListener;
	}

	DotFormPost getDotFormPost() 
	{
		return formPost;
	}

	String getContextId() 
	{
		return contextId;
	}
}
