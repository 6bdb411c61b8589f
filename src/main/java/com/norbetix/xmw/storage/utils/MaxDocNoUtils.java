/*
 * Empty class with only a public no-argument constructor and no state.
 */
package com.norbetix.xmw.storage.utils;

@SuppressWarnings("unchecked")
public class MaxDocNoUtils {
	 public MaxDocNoUtils(){
	  }
}
