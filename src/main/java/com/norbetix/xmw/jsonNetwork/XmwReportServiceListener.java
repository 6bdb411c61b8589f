/*
 * Receives a report outcome with the original post and context id: the decoded ReportPostResponse
 * or an error text.
 */
package com.norbetix.xmw.jsonNetwork;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;

public interface XmwReportServiceListener 
{
	public void postSuccess(DotFormPost formPost, String contextId, ReportPostResponse postResponse);
	public void postFailed(DotFormPost formPost, String contextId, String errorMessage);
}
