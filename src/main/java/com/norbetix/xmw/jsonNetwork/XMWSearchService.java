/*
 * Sends one form post as a search request and reports the outcome to a listener. The constructor
 * stores the post, a caller-supplied context id and the listener. Each execute variant builds a
 * Handler and passes it with the post to ClientConstants.NETWORK_UTIL under the "FOR_SEARCH" tag.
 * The handler later turns the reply message into postSuccess or postFailed, passing back the
 * stored post and context id so the listener can match the result to its request.
 */
package com.norbetix.xmw.jsonNetwork;

import android.os.Handler;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;

public class XMWSearchService
{
	DotFormPost formPost = null;
	String contextId = "";
	XMWSearchServiceListener serviceListener = null;
	
	public XMWSearchService(DotFormPost dotFormPost, String contextId, XMWSearchServiceListener xmwSearchServiceListener)
	{
		this.formPost = dotFormPost;
		this.contextId = contextId;
		this.serviceListener = xmwSearchServiceListener;
	}
	
	public void execute(XMWActivity activity)
	{
		// Uses the no-argument Handler constructor, so it binds to the Looper of the calling
		// thread; execute must run on a thread that has one, and the callbacks arrive on that
		// thread.
		final Handler h = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				try
				{
					// A what value of 1 marks success, with the helper that decoded the reply in
					// obj; a reply that decodes to anything other than SearchResponse produces
					// neither callback. Any other what value goes to postFailed with the message's
					// text form.
					if(msg.what==1)
					{
						NetworkHelperImpl obj = null;
						obj = (NetworkHelperImpl)msg.obj;
						if(obj.getResponseData() instanceof SearchResponse)
						{
							SearchResponse searchResponse = (SearchResponse)obj.getResponseData();
							if(serviceListener!=null)
							{
								serviceListener.postSuccess(formPost, contextId, searchResponse);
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
					// Reached, for example, when obj is not a NetworkHelperImpl; the exception
					// message, which may be null, becomes the error text.
					if(serviceListener!=null) serviceListener.postFailed(formPost, contextId, e.getMessage());
				}
			}
		};
		
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", formPost, activity, XmwcsConstant.SERVICE_URL, h);
	}
	
	/**
	 * Same handler logic and the same network call as execute; it differs only in also printing
	 * the exception message to standard output when a listener is set.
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
						if(obj.getResponseData() instanceof SearchResponse)
						{
							SearchResponse searchResponse = (SearchResponse)obj.getResponseData();
							if(serviceListener!=null)
							{
								serviceListener.postSuccess(formPost, contextId, searchResponse);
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
					if(serviceListener!=null)
					{
						serviceListener.postFailed(formPost, contextId, e.getMessage());
						System.out.println("Errop: "+e.getMessage());
					}
				}
			}
		};
		
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", formPost, activity, XmwcsConstant.SERVICE_URL, h);
	}

	void setDotFormPost(DotFormPost dotFormPost) 
	{
		this.formPost = dotFormPost;
	}

	void setContextId(String contextId) 
	{
		this.contextId = contextId;
	}

	void setServiceListener(XMWSearchServiceListener xmwSearchServiceListener) 
	{
		this.serviceListener = xmwSearchServiceListener;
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
