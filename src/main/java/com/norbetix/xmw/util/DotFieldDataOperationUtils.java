/*
 * Evaluates simple arithmetic, comparison and concatenation on string operands taken from form
 * fields or literals, and writes results back to text fields. operationLostFocus folds a list of
 * operands left to right through calculateData. calculateData dispatches to the numeric helpers,
 * and those helpers switch between long and double arithmetic depending on whether either operand
 * contains a decimal point.
 */
package com.norbetix.xmw.util;

import android.util.Log;
import android.view.View;

import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWTimeField;

import java.util.ArrayList;

public class DotFieldDataOperationUtils {
	/**
	 * Empty operands become "0" for every operation except STRCONCAT. An unknown operation, or any
	 * exception such as a number that will not parse, yields "". For example, ("", "4", "ADD")
	 * gives "4", and ("2", "3.5", "ADD") gives "5.5".
	 */
	public String calculateData(String firstNumber,String secondNumber, String operationType){
		String result="";
		try {
			if(firstNumber.equals("") && !operationType.equals("STRCONCAT"))
				firstNumber="0";
			if(secondNumber.equals("") && !operationType.equals("STRCONCAT"))
				secondNumber="0";
			if(operationType.equals("GT") || operationType.equals("MUL") || operationType.equals("ADD") || operationType.equals("SUB")){
				String helperResult="";
				if(operationType.equals("GT"))
					helperResult = greaterEqualCheck(firstNumber, secondNumber);
				else if(operationType.equals("MUL"))
					helperResult = multiply(firstNumber, secondNumber);
				else if(operationType.equals("ADD"))
					helperResult = addition(firstNumber, secondNumber);
				else if(operationType.equals("SUB"))
					helperResult = substract(firstNumber, secondNumber);
				result = helperResult;
			}else if(operationType.equals("STRCONCAT")){
				result = firstNumber+""+secondNumber;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Despite the GT operation name, this is greater-or-equal: ("5", "5") compares as EQ and
	 * returns "TRUE".
	 */
	public String greaterEqualCheck(String firstNumber,String secondNumber){
		
		String result = compareNumber(firstNumber, secondNumber);
		
		if(result.equals("GT") || result.equals("EQ"))
			return "TRUE";
		else
			return "FALSE";
	}
	
	public String compareNumber(String firstNumber,String secondNumber){
		System.out.println("firstNumber:==>"+firstNumber+"  secondNumber:==>"+secondNumber);
		// A "." in either operand makes both be parsed as doubles; otherwise both must parse as
		// longs.
		if(firstNumber.indexOf(".")>=0||secondNumber.indexOf(".")>=0){
			double first = Double.parseDouble(firstNumber);
			double second= Double.parseDouble(secondNumber);
			if(first>second)
				return "GT";
			else if(first==second)
				return "EQ";
			else
				return "LESS";
		}else{
			long first = Long.parseLong(firstNumber);
			long second= Long.parseLong(secondNumber);
			if(first>second)
				return "GT";
			else if(first==second)
				return "EQ";
			else
				return "LESS";
		}
	
	}

	public String multiply(String firstNumber,String secondNumber){
		String result = "";
		if(firstNumber.indexOf(".")>=0||secondNumber.indexOf(".")>=0){
			// Appending to "" turns the number into text; for example, "2" and "1.5" give "3.0",
			// while "2" and "3" give "6".
			result+= Double.parseDouble(firstNumber)*Double.parseDouble(secondNumber);
		}else{
			result+=Long.parseLong(firstNumber)*Long.parseLong(secondNumber);
		}
		return result;
	}
	
	public String addition(String firstNumber,String secondNumber){
		String result = "";
		if(firstNumber.indexOf(".")>=0||secondNumber.indexOf(".")>=0){
			result+= Double.parseDouble(firstNumber)+Double.parseDouble(secondNumber);
		}else{
			result+=Long.parseLong(firstNumber)+Long.parseLong(secondNumber);
		}
		return result;
	}
	
	public String substract(String firstNumber,String secondNumber){
		String result = "";
		if(firstNumber.indexOf(".")>=0||secondNumber.indexOf(".")>=0){
			result+= Double.parseDouble(firstNumber)-Double.parseDouble(secondNumber);
		}else{
			result+=Long.parseLong(firstNumber)-Long.parseLong(secondNumber);
		}
		return result;
	}
	
	/**
	 * Evaluates the operand/operator triples of a lost-focus action, reading
	 * form field values or literal strings, and returns the result.
	 */
	@SuppressWarnings("rawtypes")
	public String operationLostFocus(ArrayList arrayList, XMWLinearLayout mainLayout){
		
		// Expects triples of operand type, operand value and operator. Each type is DOT_FORM_FIELD
		// (value read from the view with that tag) or STRING (literal); any other type gives "".
		for(int i=0;i<arrayList.size();i++)
			System.out.println("Value of ArrayList"+arrayList.get(i));
		ArrayList<String> resultArrayList=new ArrayList<String>();
		String datatypeConfig="";
		String valueOfText=null;
		for(int i=0;i<arrayList.size();i++){
			String data=(String) arrayList.get(i);
			// i%3 is 0 at a type entry. That case also consumes the value entry through i++, so
			// case 1 is never reached and case 2 reads the operator that follows the operand.
			switch (i%3) {
			case 0:
				valueOfText="";
				if(data.equals("DOT_FORM_FIELD")){
					valueOfText=valueOfComponent((String)arrayList.get(i+1),mainLayout);
				}else if(data.equals("STRING")){
					valueOfText=(String)arrayList.get(i+1);
				}
				i++;
				resultArrayList.add(valueOfText);
				System.out.println("Value Of Text "+valueOfText+"resultArrayList size"+resultArrayList.size());
				break;
			case 1:
				break;
			case 2:
				datatypeConfig=data;
				break;
			}
			// When a second operand arrives, it is combined with the running result using the
			// operator read after the previous operand. For example,
			// [STRING,"5",ADD,STRING,"3",MUL,STRING,"2"] gives ADD("5","3") = "8", then
			// MUL("8","2") = "16".
			if(resultArrayList.size()==2){
				String resultData=calculateData(resultArrayList.get(0), resultArrayList.get(1), datatypeConfig);
				resultArrayList.clear();
				resultArrayList.add(resultData);
			}
		}
		System.out.println("Result --> "+resultArrayList.size());
		System.out.println("Result --> "+resultArrayList.get(0).toString());
		// An empty input list leaves resultArrayList empty, so get(0) throws
		// IndexOutOfBoundsException.
		return resultArrayList.get(0).toString();
	}
	
	/**
	 * This method is called for getting value of component by passing component id 
	 */
	public String valueOfComponent(String componentId,XMWLinearLayout mainLayout){
		// Stays "" when no view has this tag or the view is not one of the listed types.
		String result="";
		View view = mainLayout.findViewWithTag(componentId);
		
		if(view instanceof XMWSpinner)
			result = (String)((XMWSpinner)view).getSelectedItem();
		else if(view instanceof XMWTextView)
			result = ((XMWTextView)view).getText().toString();
		else if(view instanceof XMWEditText)
			result = ((XMWEditText)view).getText().toString();
		else if(view instanceof XMWDateField)
			result = ((XMWDateField)view).getText().toString();
		else if(view instanceof XMWTimeField)
			result = ((XMWTimeField)view).getText().toString();
		return result;
	}
	/**
	 * Sets the value of the text component with the given id
	 */
	public void setComponentValue(String componentId,XMWLinearLayout mainLayout, String value){
		Log.v("Debug", "id:: "+componentId);
		Log.v("Debug", "value:: "+value);
		// Views with this tag that are neither XMWTextView nor XMWEditText are left unchanged.
		View view = mainLayout.findViewWithTag(componentId);
		if(view instanceof XMWTextView)
			((XMWTextView)view).setText(value);
		else if(view instanceof XMWEditText)
			((XMWEditText)view).setText(value);
	}
}
