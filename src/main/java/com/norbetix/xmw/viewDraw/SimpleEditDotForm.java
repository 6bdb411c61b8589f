/*
 * Fills an already built form with values taken from a report post response, so an earlier
 * submission can be edited. onCreateView first rebuilds the response from a JSON string in the
 * fragment arguments, falls back to a serialized copy of it, looks up the matching report, then
 * lets the superclass build the view. After the superclass inflates the screen, setFormValues
 * walks the form elements and copies each header value into the widget tagged with that element's
 * id.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTextArea;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SimpleEditDotForm extends SimpleDotForm
{
	/**
	 * Set in onCreateView from the fragment arguments; its header data supplies every value
	 * setFormValues writes, so it must be set before inflateScreen runs.
	 */
	ReportPostResponse reportPostResponse = null;
	/**
	 * Looked up from the module's report map by the response's view report id; stays null when
	 * that lookup throws.
	 */
	DotReport dotReport;
	
	public SimpleEditDotForm()
	{
		super();
	}

	public SimpleEditDotForm(DotFormPost dotFormPost,
			HashMap<String, Object> intentPostData,
			HashMap<String, Object> intentPreProcessData,
			HashMap<String, Object> intentPostProcessData)
	{
		super(dotFormPost, intentPostData, intentPreProcessData,
				intentPostProcessData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Bundle bundle = null;
		try
		{
			bundle = this.getArguments();
			try
			{
			// The JSON-string form of the argument is tried first; a missing or malformed string
			// leaves the field null for the serializable fallback below.
			reportPostResponse = (ReportPostResponse) JSONDataExchange.convertFromJsonObject(new JSONObject(bundle.getString("reportPostResponse")));
			}
			catch(Exception exception)
			{
				// falls back to the serialized response below
			}
		}
		catch(Exception exception)
		{
			
		}
		
		try
		{
			// This lookup runs before the serialized fallback, so it only finds a report when the
			// JSON form parsed; a null response throws here and the exception is swallowed.
			dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
		}
		catch(Exception exception)
		{
			
		}
		
		try
		{
			if(reportPostResponse == null)
			{
				reportPostResponse = (ReportPostResponse)bundle.getSerializable("reportPostResponse");
			}
		}
		catch(Exception exception)
		{
			
		}
		// The superclass builds the view; the values are applied later, in inflateScreen.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void inflateScreen(View rootView)
	{
		// The widgets must exist before values are applied, because setFormValues finds them by
		// tag.
		super.inflateScreen(rootView);
		XMWLinearLayout linLay = (XMWLinearLayout) rootView
				.findViewById(R.id.mainLayout);
		setFormValues(this.getDotForm(), linLay);
	}

	/**
	 * Visits elements in the order returned by DotFormDraw.sortFormComponents. Each element has
	 * its own try, so a missing widget, a non-string value or a null value skips only that
	 * element. A null form or null response ends the whole pass at the outer catch.
	 */
	public void setFormValues(DotForm tempDotForm, XMWLinearLayout linLay)
	{
		try
		{
			HashMap<String, DotFormElement> formElemHM = tempDotForm.getFormElements();
			ArrayList<?> sortedComponents = DotFormDraw.sortFormComponents(formElemHM);
			HashMap<Object, Object> headerHash = this.reportPostResponse.getHeaderData();
			for (Object aComp : sortedComponents)
			{
				try
				{
					DotFormElement dotFormElement = formElemHM.get(aComp);
					String elementId = dotFormElement.getElementId();
					
					// Buttons carry no data to restore.
					if (dotFormElement.getComponentType().equals("BUTTON"))
					{
						continue;
					}
					
					View foundView = linLay.findViewWithTag(elementId);
					if (foundView instanceof XMWEditText)
					{
						XMWEditText viewItem = (XMWEditText) foundView;
						String viewValue = (String) headerHash.get(elementId);
						// A null, empty or "00/00/0000" value leaves whatever text the widget
						// already had.
						if(viewValue != null && viewValue.length() > 0 && !viewValue.equals("00/00/0000"))
						{
							viewItem.setText(viewValue);
						}

					}
					else if (foundView instanceof XMWLabel)
					{
						XMWLabel viewItem = (XMWLabel) foundView;
						String viewValue = (String) headerHash.get(elementId);
						if(viewValue != null && viewValue.length() > 0)
						{
							viewItem.setText(viewValue);
						}
					}
					else if (foundView instanceof XMWTextView)
					{
						XMWTextView viewItem = (XMWTextView) foundView;
						String viewValue = (String) headerHash.get(elementId);
						if(viewValue != null && viewValue.length() > 0)
						{
							viewItem.setText(viewValue);
						}
					}
					else if (foundView instanceof XMWTextArea)
					{
						XMWTextArea viewItem = (XMWTextArea) foundView;
						String viewValue = (String) headerHash.get(elementId);
						if(viewValue != null && viewValue.length() > 0)
						{
							viewItem.setText(viewValue);
						}
					}
					else if (foundView instanceof XMWRadioGroup)
					{
						XMWRadioGroup viewItem = (XMWRadioGroup) foundView;
						String viewValue = (String) headerHash.get(elementId);
						
						// Each radio button's attach data is compared case-insensitively with the
						// value; a null value matches none of them and clears them all.
						for (int radioCtr = 0; radioCtr < viewItem.getChildCount(); radioCtr++)
						{
							View radioView = viewItem.getChildAt(radioCtr);
							if(radioView instanceof XMWRadioButton)
							{
								XMWRadioButton xmwRadioButton = (XMWRadioButton)radioView;
								if(((String)xmwRadioButton.getAttachData()).equalsIgnoreCase(viewValue))
								{
									xmwRadioButton.setChecked(true);
								}
								else
								{
									xmwRadioButton.setChecked(false);
								}
							}
						}

					}
					else if (foundView instanceof XMWSpinner)
					{
						XMWSpinner viewItem = (XMWSpinner) foundView;
						String viewValue = (String) headerHash.get(elementId);
						
						if(viewValue != null && viewValue.length() > 0 && viewItem.getAttachData() != null)
						{
							String[] spinVals = (String[])viewItem.getAttachData();
							if(spinVals.length > 0)
							{
								// The loop does not break, so the last match wins: with {"A","a"}
								// and the value "A", index 1 is selected.
								for(int ctr = 0; ctr < spinVals.length; ctr++)
								{
									if(spinVals[ctr].equalsIgnoreCase(viewValue))
									{
										viewItem.setSelection(ctr);
									}
								}
							}
						}
					}
					else if (foundView instanceof XMWCheckBox)
					{
						XMWCheckBox viewItem = (XMWCheckBox) foundView;
						String viewValue = (String) headerHash.get(elementId);
						// Only YES, TRUE or 1, in any case, checks the box; a missing value throws
						// here, is caught below, and leaves the box as it was.
						if(viewValue.equalsIgnoreCase("YES")||viewValue.equalsIgnoreCase("TRUE")||viewValue.equalsIgnoreCase("1"))
						{
							viewItem.setChecked(true);
						}
						else
						{
							viewItem.setChecked(false);
						}
					}
				}
				catch(Exception ee)
				{
					
				}
			}
		}
		catch(Exception mainException)
		{
			mainException.printStackTrace();
		}
	}
}
