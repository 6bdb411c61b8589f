/*
 * Receives a search outcome with the original post and context id: the decoded SearchResponse or
 * an error text.
 */
package com.norbetix.xmw.jsonNetwork;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;

public interface XMWSearchServiceListener 
{
	public void postSuccess(DotFormPost formPost, String contextId, SearchResponse response);
	public void postFailed(DotFormPost formPost, String contextId, String errorMessage);
}
