/*
 * Adds rows of form data to an on-screen table and removes them again. addDocDetailAsRow runs the
 * mandatory check, copies the form's values into the post under keys suffixed with ":" and the row
 * number, draws a header row if the table is empty, then calls drawRowForTable. drawRowForTable
 * builds the data row and records marker keys for that row. A long click on a data row opens a
 * confirmation dialog through deleteRowsHandling. Confirming removes the row view and, through
 * deleteRow, every post entry for that row suffix. Row views and post entries are matched only by
 * the row-number string, used both as the view tag and as the key suffix.
 */
package com.norbetix.xmw.util;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class AddRowFormUtils {
	
	/**
	 * Tag set on the header row. Data rows are tagged with their row number instead, so a delete
	 * lookup by row number cannot match the header.
	 */
	private static final String HEADER_TAG = "header";

	/**
	 * Returns false and leaves the table unchanged when the mandatory check fails; otherwise it
	 * returns true after the row is drawn. Every name in the form's add-row column list must exist
	 * in its form elements, because a missing name gives a null element that is then dereferenced.
	 */
	public boolean addDocDetailAsRow(String formId, int rowNoOfTable, DotFormPost postData, XMWActivity context, XMWLinearLayout mainLayout) {
		DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formId);
	    Log.v("Debug", "addDocDetailAsRow:: rowNoOfTable: "+rowNoOfTable);
	    DotFormPostUtil dotFormPostUtils = new DotFormPostUtil();
	    // The shared static post on DotFormPostUtil is assigned before any DotFormPostUtil call
	    // made here.
	    DotFormPostUtil.dotFormPost = postData;
	    boolean status = dotFormPostUtils.mandatoryCheck(dotForm, context ,mainLayout);
	    if(!status){//check mandatary check
	    	return false;
	    }
    	// The ":" plus row-number suffix must match the keys drawRowForTable reads and deleteRow
    	// removes.
    	dotFormPostUtils.getFormComponentData(":"+rowNoOfTable, dotForm, context, mainLayout,postData,null,null,true);
    	//Fetching table layout from mainLayout
    	XMWTableLayout tableLayout = (XMWTableLayout)mainLayout.findViewById(R.id.tableLayout);
    	//if child count of table layout is zero then draw a header row with the column display texts
	    if (tableLayout!=null&& tableLayout.getChildCount()==0){
	    	HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
	    	// Splits the $-separated column list; each entry is an element name used as a key into
	    	// formElements.
	    	ArrayList<Object> columns = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowColumn(), "$");
	    	String displayName[] = new String[columns.size()];
	    	// Despite its name, this array holds one layout weight per column, not mandatory
	    	// flags.
	    	float mandatoryFields[] = new float[columns.size()];
	    	for (int i = 0; i < columns.size(); i++) {
				DotFormElement dotFormFld = formElements.get(columns.get(i).toString());
				displayName[i] = dotFormFld.getDisplayText();
				float width=1;
				try {
					int length = Integer.parseInt(dotFormFld.getLength());
					// The weight is four times the field length over 100; for example, length 50
					// gives 50/100.0*4 = 2.0. An unparsable length leaves the weight at 1.
					width = (float) (length/100.0 * 4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mandatoryFields[i] = width;
			}
	        insertRow(context, tableLayout, displayName, true, "", null, null, mainLayout,mandatoryFields);
	    }
	    //make a new row into table layout
	    drawRowForTable(context, mainLayout, dotForm, rowNoOfTable, postData);
		return true;
	}

	/**
	 * Reads each displayed column's value for this row from the post's display data, then appends
	 * the row to the table. It records two kinds of entry in both maps: a per-row marker under the
	 * table name plus ":" and the row number, and the latest row number under the plain table
	 * name.
	 */
	public void drawRowForTable(XMWActivity context, XMWLinearLayout mainLayout, DotForm dotForm, int rowNoOfTable, DotFormPost postData) {
		ArrayList idList=new ArrayList();
		idList.add(new Integer(rowNoOfTable));
		idList.add(dotForm.getFormId());
		ArrayList<Object> columns = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowColumn(), "$");
		
		HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
		String displayName[] = new String[columns.size()];
		float mandatoryFields[] = new float[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			String columnName = columns.get(i).toString();
			DotFormElement dotFormFld = formElements.get(columnName);
			// A column that is not displayed keeps null text and the default weight 0.0f, so its
			// cell takes no width.
			if(dotFormFld.isComponentDisplay()){
				// These keys were filled by getFormComponentData in addDocDetailAsRow, so this
				// method relies on that call having run for the same row number.
				displayName[i] = (String)postData.getDisplayData().get(dotFormFld.getElementId()+":"+rowNoOfTable);
				float width=1;
				try {
					int length = Integer.parseInt(dotFormFld.getLength());
					width = (float) (length/100.0 * 4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mandatoryFields[i] = width;
			}
		}
        // The row-number string becomes the row's tag, which deleteRowsHandling later uses to find
        // this view.
        insertRow(context, (XMWTableLayout)mainLayout.findViewById(R.id.tableLayout), displayName, false, rowNoOfTable+"", dotForm, postData, mainLayout,mandatoryFields);   
        mainLayout.invalidate();
        postData.getPostData().put(dotForm.getTableName()+":"+rowNoOfTable, "row added");
        postData.getDisplayData().put(dotForm.getTableName()+":"+rowNoOfTable, "row added For Display");
        // The plain table-name key is overwritten on each add, so it holds the row number of the
        // most recent row. deleteRow does not remove it.
        postData.getPostData().put(dotForm.getTableName(), new Integer(rowNoOfTable));
        postData.getDisplayData().put(dotForm.getTableName(), new Integer(rowNoOfTable));
	}

	/**
	 * Builds one table row with one text cell per display name and adds it to the table. Header
	 * rows use labels with the header colours and HEADER_TAG. Data rows use text views, the given
	 * tag and a long-click delete handler. When mandatoryFields is null every cell gets weight 1;
	 * otherwise it needs at least as many entries as displayName.
	 */
	public static void insertRow(final XMWActivity context, final XMWTableLayout tableLayout, String displayName[], boolean isHeaderRow, final String tag, final DotForm dotForm, final DotFormPost postData, final XMWLinearLayout mainLayout, float mandatoryFields[]){
		TextView textView;
		final XMWTableRow tblRow = new XMWTableRow(context);
	    for (int i = 0; i < displayName.length; i++) {
	    	if(isHeaderRow){
	    		textView =  new XMWLabel(context);
	    		textView.setTextColor(context.getResources().getColor(R.color.header_body_color));
	    		tblRow.setBackgroundResource(R.color.header_bg_color);
	    		tblRow.setTag(HEADER_TAG);
	    	}else{
	    		textView = new XMWTextView(context);
	    		tblRow.setTag(tag);
	    		tblRow.setOnLongClickListener(new View.OnLongClickListener() {
	    			@Override
	    			public boolean onLongClick(View v) {
	    				tblRow.setError(null);
	    				deleteRowsHandling(context, tableLayout, postData,dotForm,tag,mainLayout);
	    				// Returning false leaves the long click unconsumed after the dialog is
	    				// shown.
	    				return false;
	    			}
	    		});
	    	}
	    	textView.setMaxLines(3);
	    	textView.setText(displayName[i]);
	    	TableRow.LayoutParams lp;
	    	if(mandatoryFields==null){
	    		lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
	    	}else{
	    		// Width 0 with a weight splits the row by ratio; for example, weights 2.0 and 1.0
	    		// give two thirds and one third of the width.
	    		lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, mandatoryFields[i]);
	    	}
	    	lp.bottomMargin=1;
	    	textView.setLayoutParams(lp);
	    	tblRow.addView(textView);
	    }
	    tableLayout.addView(tblRow);
	}
	
	/**
	 * Shows a confirmation dialog with the delete message. Cancel only dismisses it, while OK
	 * removes the tagged row view and its post entries.
	 */
	protected static void deleteRowsHandling(final XMWActivity context, final XMWTableLayout tableLayout, final DotFormPost dotFormPost, final DotForm dotForm, final String appendToId, final XMWLinearLayout mainLayout) {
		   XMWDialog alertDialog = new XMWDialog(context);
		   alertDialog.setMessage(context.getResources().getString(R.string.delete_row_msg));
		   DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
				   dialog.dismiss();
				   
			   }
		   };
		   alertDialog.setButton(context.getResources().getString(R.string.cancel),onClickListener);
		   onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //remove the row and its entries from the post data
         	   tableLayout.removeView(tableLayout.findViewWithTag(appendToId));
         	   deleteRow(dotForm,dotFormPost,appendToId,mainLayout);
         	   // A count of 1 means only the header row is left, so the table is emptied
         	   // completely.
         	   if(tableLayout.getChildCount()==1)
         		   tableLayout.removeAllViews();
            }
         };
		 alertDialog.setButton(context.getResources().getString(R.string.ok), onClickListener);
		 onClickListener = new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	            }
	         };
		 alertDialog.setButton2(context.getResources().getString(R.string.cancel), onClickListener);
		   alertDialog.show();
	}

	/**
	 * Removes, from both post maps, each form element's entry keyed with ":" and the given row id,
	 * then removes the row's marker entry. Entries for other rows and the plain table-name key
	 * stay in place.
	 */
	public static void deleteRow(DotForm dotForm, DotFormPost postData, String appendToId, XMWLinearLayout mainLayout) {
		Iterator<String> iterator = dotForm.getFormElements().keySet().iterator(); 
		while (iterator.hasNext()) {
			DotFormElement dotFormElement = dotForm.getFormElements().get(iterator.next());
				postData.getDisplayData().remove(dotFormElement.getElementId()+":"+appendToId);
				postData.getPostData().remove(dotFormElement.getElementId()+":"+appendToId);
		}
        for(int j=0; j<dotForm.getFormElements().size();j++){
        }	
        postData.getPostData().remove(dotForm.getTableName()+":"+appendToId);
        postData.getDisplayData().remove(dotForm.getTableName()+":"+appendToId);
	}

}
