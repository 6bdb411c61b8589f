/*
 * Encrypts and decrypts strings with AES/CBC/PKCS7Padding, returning or taking Base64 text without
 * line wraps and UTF-8 plain text. The IV is kept in the LoginDetail preferences under IV_SPECS.
 * The first encrypt with no stored IV lets the cipher pick one and saves it; later encrypt calls
 * and every decrypt call reuse that stored IV. decrypt therefore needs an IV stored by an earlier
 * encrypt call with the same preferences.
 */
package com.norbetix.xmw.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norbetix.xmw.app.AppController;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class Crypto {
	
	static String pref_Name = "LoginDetail";
	public static String encrypt(String value, Key key) throws Exception {
		  Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		  //Storing the IV into SharedPreferences if none is stored yet
		  SharedPreferences sharedpreferences;		  
		   sharedpreferences = AppController.getContext().getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = sharedpreferences.edit();
		  String params_STR = sharedpreferences.getString("IV_SPECS","");
		  if(params_STR==null || params_STR.length()==0)
			  cipher.init(Cipher.ENCRYPT_MODE, key);
		  else
			  cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(Base64.decode(params_STR, Base64.NO_WRAP)));
		  // Reads the IV the cipher is actually using, whether it was generated or loaded from
		  // preferences.
		  byte[] params = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
		  if(params_STR==null || params_STR.length()==0)
		  {
			  editor.putString("IV_SPECS", Base64.encodeToString(params, Base64.NO_WRAP));
			  // commit writes the preferences synchronously, so the IV is stored before the
			  // ciphertext is returned.
			  editor.commit();
		  }
		  byte[] byteEncryptedValue = cipher.doFinal(value.getBytes("UTF-8"));
		  String encodedValue = new String(Base64.encode(byteEncryptedValue, Base64.NO_WRAP),"UTF-8");
		  return encodedValue;		
		 }
	
	public static String decrypt(String value, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		String params = "";	
		SharedPreferences sharedpreferences = AppController.getContext().getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
		params = sharedpreferences.getString("IV_SPECS","");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(params, Base64.NO_WRAP)));
		byte[] byteEncodedValue = Base64.decode(value, Base64.NO_WRAP);
		byte[] byteDecodedValue = cipher.doFinal(byteEncodedValue);
		String decodedValue = new String(byteDecodedValue, "UTF-8");
		return decodedValue;
		}
	
}
