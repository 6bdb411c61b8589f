/*
 * Builds Android views for a server-described form: each `DotForm`'s visible `DotFormElement`s are
 * ordered by their numeric position, and each element is drawn by its component type through the
 * shared `ClientConstants.COMPONET_DRAW` helper into the given layouts. For forms with add-row
 * fields, the first such field in the sequence is replaced by a table. The table has a header row
 * with a plus button, body rows with minus buttons, and cells tagged "fieldId:rowNo". Table row
 * markers are written into the `DotFormPost` post and display maps. The instance fields
 * `addRowSameFormRowNo`, `isTableAdded`, `tableLayout`, `mainLayout` and `textWatcher` carry state
 * between calls, so one instance should draw one form. Static helpers turn client master data into
 * sorted key/display arrays and turn button forms into menu entries. A pending order saved in
 * shared preferences can be redrawn as table rows.
 */
package com.norbetix.xmw.componentDraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.util.DotFieldDataOperationUtils;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generates form widgets for use in an activity.
 */
public class DotFormDraw {

    XMWActivity activity;
    /**
     * Layout the form body is drawn into. `drawDotAddRowSameForm` replaces it, and
     * `getItemValueInMainLayout` searches it for the values of depended components.
     */
    XMWLinearLayout mainLayout;
    /**
     * Watcher handed to text, password, date and search fields as they are drawn. It stays null
     * unless `setTextChangeListener` has built one for the current element.
     */
    public TextWatcher textWatcher = null;
    /**
     * Set once the add-row table has been created, so later add-row elements of the same form do
     * not create a second table.
     */
    boolean isTableAdded = false;
    int addRowSameFormRowNo = 1;
    /**
     * Re-entrancy guard for the text watcher. It stays true while the watcher writes into fields
     * or clears the edited text, so those writes do not run the event again.
     */
    boolean mEditing = false;
    /**
     * Table holding the add-row rows. It is created lazily in `drawDotAddRowSameForm` and is null
     * until an add-row element is reached.
     */
    XMWTableLayout tableLayout;
    /**
     * Preferences file "CreatedOrder", opened only when the pending-order form is drawn.
     */
    SharedPreferences pref;
    /**
     * Fragment passed to the barcode scan field so the scanner can be started from it.
     */
    XMWFragment xmwFragment;

    /**
     * Leaves every field null. Callers must use the draw methods that take layouts explicitly
     * before anything reads `mainLayout` or `xmwFragment`.
     */
    public DotFormDraw() {
        super();
    }

    /**
     * Keeps the hosting activity, fragment and body layout. `mainLayout` is the layout later
     * searched for depended values.
     */
    public DotFormDraw(XMWActivity activity, XMWFragment xmwFragment, XMWLinearLayout linearLayout) {
        super();
        this.activity = activity;
        this.xmwFragment = xmwFragment;
        this.mainLayout = linearLayout;

    }

    /**
     * Draws a form in which the fields listed in the form's add-row field string become columns of
     * a repeatable table, and every other element is drawn one after another. Elements are visited
     * in position order. The table is inserted where the first add-row element falls, so its place
     * among the other fields follows that element's position.
     */
    public void drawDotAddRowSameForm(XMWLinearLayout headerLayout, XMWLinearLayout linearLayout, XMWActivity context, DotForm dotForm,
                                      DotFormPost dotFormPost, HashMap currentDotFormScreen, HashMap previousDotFormScreen, int noOfColumn) {

        // `mainLayout` must point at this body so search dialogs in table rows can read depended
        // values from it.
        this.mainLayout = linearLayout;
        TextView titleText = (TextView) context.findViewById(R.id.txt_header);

        titleText.setText(dotForm.getFormHeader());

        ClientConstants.COMPONET_DRAW.addHeader(context, headerLayout, dotForm.getFormHeader());
        HashMap<String, DotFormElement> hasmElements = dotForm.getFormElements();
        ArrayList<Object> sortedArray = DotFormDraw.sortFormComponents(hasmElements);

        String addRowField = dotForm.getAddRowField();
        // The add-row field string is a "$"-separated list of element ids. For example
        // "PRODUCT$QUANT" gives two table columns.
        ArrayList addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(addRowField, "$");
        ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<DotFormElement>();

        // The first pass collects the add-row elements in position order. Header labels and row
        // cells therefore follow component positions, not the order of ids in the add-row string.
        Iterator<Object> sortedIter = sortedArray.iterator();
        while (sortedIter.hasNext()) {

            String tag = sortedIter.next().toString();
            DotFormElement dotFormElement = hasmElements.get(tag);
            if (addRowFieldArray.contains(dotFormElement.getElementId())) {
                addRowDotFormElementArray.add(dotFormElement);
            }
        }

        // The second pass draws the form. Non-table elements go straight into the body, and the
        // table is built once when the first add-row id is met.
        sortedIter = sortedArray.iterator();
        while (sortedIter.hasNext()) {

            String tag = sortedIter.next().toString();
            DotFormElement dotFormElement = hasmElements.get(tag);
            String elementId = dotFormElement.getElementId();
            Log.v("Debug", "addRowField:  " + addRowField + "   tag==  " + elementId);
            if (!addRowFieldArray.contains(elementId)) {
                drawElementsLinearly(tag, hasmElements, context, linearLayout, dotForm, dotFormPost, currentDotFormScreen,
                        previousDotFormScreen, noOfColumn);
            } else {

                // Later add-row elements fall into this branch too, but the flag stops them from
                // drawing anything more, because their columns already exist in the table.
                if (!isTableAdded) {
                    isTableAdded = true;
                    tableLayout = new XMWTableLayout(context);
                    linearLayout.addView(tableLayout);
                    insertRow(context, tableLayout, addRowFieldArray, addRowDotFormElementArray, true, dotForm, null, false, dotFormPost);
                }
            }
        }

        // Restore a pending order for this form from the shared preferences
        if (dotForm.getFormId().equals("DOT_FORM_31")) {
            // The same preferences file is written by `storeProduct`. Its "PRODUCT" entry names
            // the product whose "_Status" and "_Order" entries are read next.
            pref = context.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
            String product = pref.getString("PRODUCT", "");
            String status = pref.getString(product + "_Status", "");
            // Only the status "pending" restores a table. A missing entry reads as "", so nothing
            // is redrawn.
            if (status.equals("pending")) {
                String orderJsonString = pref.getString(product + "_Order", "");
                JSONObject pendingOrrderJsonObject = null;
                try {
                    // A stored order that is not a JSON object throws `JSONException` here. It is
                    // printed and the form stays without restored rows.
                    pendingOrrderJsonObject = (JSONObject) JSONDataExchange.convertFromJsonObject(new JSONObject(orderJsonString));
                    darwTableFromPreviousOrder(pendingOrrderJsonObject, context, dotForm, dotFormPost,
                            this.mainLayout, tableLayout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * <p/>
     * This method will create layout,tables & widgets for fields using DotForm & DotFormElement java beans
     * They must be in sorted order & to be stored like this.
     * And all type of UI which are having no further screen popup to be display in same screen.
     *
     * @param headerLayout         will show only header & title of the form
     * @param linearLayout         will show all body component & button below header
     * @param mContext             activity hosting the form
     * @param dotForm              which dotform instance
     */
    public void drawDotForm(XMWLinearLayout headerLayout, XMWLinearLayout linearLayout, XMWActivity mContext, DotForm dotForm,
                            DotFormPost dotFormPost, HashMap currentDotFormScreen, HashMap previousDotFormScreen, int noOfColumn) {

        ClientConstants.COMPONET_DRAW.addHeader(mContext, headerLayout, dotForm.getFormHeader());
        // Do it only when the headerText is not null and two pane is not available.
        if (!mContext.getResources().getBoolean(R.bool.has_two_panes)) {
            TextView titleText = (TextView) mContext.findViewById(R.id.txt_header);
            if (titleText != null) {
                if (dotForm.getFormHeader() != null) {
                    titleText.setText(dotForm.getFormHeader());
                }
            }
        }
        // Element map keyed by element id. `sortFormComponents` returns the ids of displayed
        // elements only, in ascending position.
        HashMap<String, DotFormElement> hasmElements = dotForm.getFormElements();

        ArrayList<Object> sortedArray = DotFormDraw.sortFormComponents(hasmElements);

        Iterator<Object> sortedIter = sortedArray.iterator();
        while (sortedIter.hasNext()) {
            String tag = sortedIter.next().toString();

            // Every displayed element is drawn into the same body layout. This method never builds
            // an add-row table, even when the form lists add-row fields.
            drawElementsLinearly(tag, hasmElements, mContext, linearLayout, dotForm, dotFormPost, currentDotFormScreen,
                    previousDotFormScreen, noOfColumn);

        }

    }

    /**
     * Draws one element by comparing its component type name with fixed strings. A type that
     * matches none of the branches adds no view. The editable flag is mapped so that "0" gives 0
     * (read-only) and any other value gives 1.
     */
    private void drawElementsLinearly(String tag, HashMap<String, DotFormElement> hasmElements, XMWActivity mContext, XMWLinearLayout linearLayout,
                                      DotForm dotForm, DotFormPost dotFormPost, HashMap currentDotFormScreen,
                                      HashMap previousDotFormScreen, int noOfColumn2) {

        DotFormElement dotFormElement = hasmElements.get(tag);

        String elementId = dotFormElement.getElementId();
        String displayText = dotFormElement.getDisplayText();
        boolean isMandatory = dotFormElement.isOptional();

        Log.v("Debug", "dotFormElement.getComponentType().:  " + dotFormElement.getComponentType().toString()
                + "   ismandatory==  " + isMandatory + "    dotFormElement.getDataType():  " + dotFormElement.getDataType());

        String strCompoentType = dotFormElement.getComponentType().toString();
        Log.e("DotFormDraw" , "componentType = " + strCompoentType);
        // Buttons receive both screen maps and the column count so the helper can pass them on to
        // the next screen.
        if (strCompoentType.equals("BUTTON")) {
            ClientConstants.COMPONET_DRAW.addButton(mContext, linearLayout, elementId, displayText, dotFormElement.getDataType(),
                    dotForm, dotFormPost, currentDotFormScreen, previousDotFormScreen, noOfColumn2, dotFormElement);
        } else if (strCompoentType.equals("TEXTFIELD")) {
            // Clearing the shared watcher first means a text field without event detail gets null,
            // rather than the watcher built for an earlier field.
            textWatcher = null;
            if (dotFormElement.getEventDetail() != null && !dotFormElement.getEventDetail().equals("")) {
                setTextChangeListener(mContext, dotForm, linearLayout, elementId);
            }
            ClientConstants.COMPONET_DRAW.addEditText(mContext, linearLayout, null, elementId, displayText, textWatcher,
                    isMandatory, dotFormElement.getDataType(), null, dotFormElement.getIsEditable().equals("0") ? 0 : 1);
        } else if (strCompoentType.equals("TEXTAREA")) {
            ClientConstants.COMPONET_DRAW.addTextArea(mContext, linearLayout, null, elementId, displayText, null, isMandatory, null,
                    dotFormElement.getIsEditable().equals("0") ? 0 : 1);
        } else if (strCompoentType.equals("TEXTFIELD_PASSWORD")) {
            if (dotFormElement.getEventDetail() != null && !dotFormElement.getEventDetail().equals("")) {
                setTextChangeListener(mContext, dotForm, linearLayout, elementId);
            }
            // Unlike the text field branch, the watcher is not cleared first.
            ClientConstants.COMPONET_DRAW.addPassword(mContext, linearLayout, null, elementId, displayText, textWatcher, isMandatory, null);
        } else if (strCompoentType.equals("DATE_FIELD")) {
            // Date fields may also build a watcher, inside `addDateFieldComponent`, before the
            // field is drawn.
            addDateFieldComponent(dotFormElement, mContext, dotForm, linearLayout, elementId,
                    displayText, isMandatory);
        } else if (strCompoentType.equals("DROPDOWN")) {
            addDropDownField(dotFormElement, mContext, linearLayout, dotForm, elementId, displayText, isMandatory);
        } else if (strCompoentType.equals("CHECKBOX_GROUP")) {
            // `getMasterValueForComponent` puts keys at index 0 and display texts at index 1. The
            // helper takes display texts first, hence the order of `get(1)` and `get(0)`.
            ArrayList<Object> arrayList = getMasterValueForComponent(dotFormElement.getElementId(),
                    dotFormElement.getMasterValueMapping());
            ClientConstants.COMPONET_DRAW.addCheckboxGroup(mContext, linearLayout, elementId, displayText,
                    (String[]) arrayList.get(1), (String[]) arrayList.get(0), isMandatory, null);
        } else if (strCompoentType.equals("CHECKBOX")) {
            ClientConstants.COMPONET_DRAW.addSingleCheckBox(mContext, linearLayout, elementId, displayText,
                    isMandatory, false, 0);
        } else if (strCompoentType.equals("LABEL")) {
            // Label values may come from master data, a default, or the previous screen's maps, as
            // resolved in `addLabelFieldComponent`.
            addLabelFieldComponent(dotFormElement, currentDotFormScreen, previousDotFormScreen, mContext,
                    linearLayout, elementId, displayText, isMandatory);
        } else if (strCompoentType.equals("TIME_FIELD")) {
            addTimeFieldComponent(dotFormElement, mContext, linearLayout, elementId, displayText, isMandatory);
        } else if (strCompoentType.equals("RADIO_GROUP")) {
            ArrayList<Object> arrayList = getMasterValueForComponent(dotFormElement.getElementId(),
                    dotFormElement.getMasterValueMapping());
            ClientConstants.COMPONET_DRAW.addRadioGroup(mContext, linearLayout, elementId, displayText,
                    (String[]) arrayList.get(1), (String[]) arrayList.get(0), isMandatory, null);
        } else if (strCompoentType.equals("RADIO_GROUP_LEAD_NATURE")) {
            ArrayList<Object> arrayList = getMasterValueForComponent(dotFormElement.getElementId(),
                    dotFormElement.getMasterValueMapping());
            ClientConstants.COMPONET_DRAW.addRadioGroup_Siti_Lead_Nature(mContext, linearLayout, elementId, displayText,
                    (String[]) arrayList.get(1), (String[]) arrayList.get(0), isMandatory, null);
        } else if (strCompoentType.equals("SEARCH_FIELD")) {
            // The search field gets the depended component names and the master data key, so its
            // lookup can be filtered by other fields.
            ClientConstants.COMPONET_DRAW.addSearchfield(mContext, linearLayout, elementId, displayText, isMandatory,
                    dotFormElement.getDependedCompName(), dotFormElement.getMasterValueMapping());
        } else if (strCompoentType.equals("SUB_HEADER")) {
            ClientConstants.COMPONET_DRAW.addSubHeader(mContext, linearLayout, elementId, displayText, isMandatory, dotFormElement);
        } else if (strCompoentType.equals("EDIT_SEARCH_FIELD")) {
            ClientConstants.COMPONET_DRAW.addEditSearch(mContext, linearLayout, null, elementId, displayText, textWatcher,
                    isMandatory, dotFormElement.getDataType(), null, dotFormElement.getDependedCompName(), dotFormElement.getMasterValueMapping());
        } else if (strCompoentType.equals("BARCODE_SCAN_FIELD")) {
            Log.e("DotFormDraw" , "BARCODE_SCAN_FIELD");
            Log.e("taDotFormDrawg" , "Tag = " + elementId);

            // The barcode variant differs from the edit-search branch only by also receiving the
            // fragment, which it needs for scanning.
            ClientConstants.COMPONET_DRAW.addBarcodeEditSearch(mContext, this.xmwFragment, linearLayout, null, elementId, displayText, textWatcher,
                    isMandatory, dotFormElement.getDataType(), null, dotFormElement.getDependedCompName(), dotFormElement.getMasterValueMapping());

        }
    }

    /**
     * Adds one row to the add-row table. A header row holds one label per add-row field and a plus
     * button. A body row holds one input cell per field and a minus button. Each body cell is
     * tagged "fieldId:rowNo", which is the key that deletion later removes from the post data.
     */
    public void insertRow(final XMWActivity mContext, final XMWTableLayout tableLayout,
                          final ArrayList<String> addRowFieldArray, final ArrayList<DotFormElement> addRowDotFormElementArray,
                          boolean isHeader, final DotForm dotForm, final HashMap<String, String> keyValueMap, boolean isAutoGenerated,
                          final DotFormPost dotFormPost) {

        final XMWTableRow row = new XMWTableRow(mContext);
        if (isAutoGenerated) {
            addRowSameFormRowNo++;
        }

        // The number is copied into a final local so the minus button's listener deletes the data
        // of this row, not of whatever the counter holds later.
        final int rowNo = addRowSameFormRowNo;

        if (isAutoGenerated) {
            // Marks the row as present under "tableName:rowNo" and stores the highest row number
            // under the bare table name, in both the post and display maps.
            dotFormPost.getPostData().put(dotForm.getTableName() + ":" + addRowSameFormRowNo, "row added");
            dotFormPost.getDisplayData().put(dotForm.getTableName() + ":" + addRowSameFormRowNo, "row added For Display");
            dotFormPost.getPostData().put(dotForm.getTableName(), Integer.valueOf(addRowSameFormRowNo));
            dotFormPost.getDisplayData().put(dotForm.getTableName(), Integer.valueOf(addRowSameFormRowNo));
            row.setTag(addRowSameFormRowNo + "");
        }
        // Field cells get weight 2 and the button weight 1. With three fields, each cell takes 2/7
        // of the row width and the button 1/7.
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0f);
        params.bottomMargin = 1;
        TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
        params1.bottomMargin = 1;

        for (int i = 0; i < addRowFieldArray.size(); i++) {
            if (isHeader) {
                XMWLabel xmwLabel = new XMWLabel(mContext);
                xmwLabel.setTextColor(mContext.getResources().getColor(R.color.header_body_color));
                xmwLabel.setMaxLines(3);
                xmwLabel.setGravity(Gravity.CENTER);
                xmwLabel.setText(addRowDotFormElementArray.get(i).getDisplayText());
                row.setBackgroundResource(R.color.header_bg_color);
                xmwLabel.setLayoutParams(params);
                row.addView(xmwLabel);
            } else {
                String value = "";
                try {
                    if (keyValueMap != null) {
                        // Prefills the cell from a supplied value map. A search field shows the
                        // map's search text entry instead of its own id's value. A lookup failure
                        // is printed and leaves the value as far as it was read.
                        value = keyValueMap.get(addRowFieldArray.get(i));
                        value = addRowDotFormElementArray.get(i).getComponentType().toString().equals("SEARCH_FIELD") ?
                                keyValueMap.get(SearchFieldUtilsRowElements.SEARCH_TEXT_FIELD_KEY) : value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cell's tag, for example "QUANT:3", links what the user enters to field
                // "QUANT" of row 3.
                addRowElement(row, addRowDotFormElementArray.get(i), mContext, params, addRowDotFormElementArray, dotForm,
                        addRowFieldArray.get(i) + ":" + rowNo, addRowFieldArray,
                        value, dotFormPost);
            }
        }

        if (isHeader) {
            Button button = new Button(mContext);
            button.setBackgroundResource(R.drawable.button_plus);
            button.setLayoutParams(params1);
            row.addView(button);

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each plus press appends a body row with no prefilled values to the same
                    // table.
                    insertRow(mContext, tableLayout, addRowFieldArray, addRowDotFormElementArray, false, dotForm, null,
                            false, dotFormPost);

                }
            });
        } else {
            Button button = new Button(mContext);
            button.setBackgroundResource(R.drawable.button_minus);
            button.setLayoutParams(params1);
            row.addView(button);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The view is removed first, so a failure while clearing the post data
                        // still takes the row off the screen. Any exception is only printed.
                        tableLayout.removeView(row);
                        deleteDataFromDotFormPostOnRowDeletion(dotFormPost, keyValueMap, dotForm, rowNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
        // Rows are appended at the end of the table, so the header added first stays on top.
        tableLayout.addView(row);
    }

    /**
     * This method will remove the associated data of view from dotFormPost object.
     */
    protected void deleteDataFromDotFormPostOnRowDeletion(DotFormPost dotFormPost, HashMap<String, String> keyValueMap,
                                                          DotForm dotForm, int position) {
        // Removes the row marker "tableName:position" from both maps. The count stored under the
        // bare table name is left as it is, so it keeps the highest row number issued.
        dotFormPost.getPostData().remove(dotForm.getTableName() + ":" + position);
        dotFormPost.getDisplayData().remove(dotForm.getTableName() + ":" + position);
        HashMap<String, DotFormElement> hasmElements = dotForm.getFormElements();
        // The add-row elements are worked out again from the form, in the same way as when
        // drawing, so every column's "elementId:position" entry can be removed.
        ArrayList<Object> sortedArray = DotFormDraw.sortFormComponents(hasmElements);

        String addRowField = dotForm.getAddRowField();
        ArrayList<Object> addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(addRowField, "$");
        ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<DotFormElement>();

        Iterator<Object> sortedIter = sortedArray.iterator();
        while (sortedIter.hasNext()) {

            String tag = sortedIter.next().toString();
            DotFormElement dotFormElement = hasmElements.get(tag);
            if (addRowFieldArray.contains(dotFormElement.getElementId())) {
                addRowDotFormElementArray.add(dotFormElement);
            }
        }

        // For example, position 3 with columns PRODUCT and QUANT removes "PRODUCT:3" and "QUANT:3"
        // from both maps. Keys that are absent are simply not found.
        for (DotFormElement dotFormElement : addRowDotFormElementArray) {
            dotFormPost.getDisplayData().remove(dotFormElement.getElementId() + ":" + position);
            dotFormPost.getPostData().remove(dotFormElement.getElementId() + ":" + position);
        }


    }

    /**
     * This method will add the cell of one add-row element to the given TableRow.
     */
    private void addRowElement(final XMWTableRow row, final DotFormElement dotFormElement, final XMWActivity mContext,
                               TableRow.LayoutParams params1, ArrayList<DotFormElement> addRowElementArray, final DotForm dotForm,
                               final String data, final ArrayList<String> position, String value, final DotFormPost dotFormPost) {

        // Builds the cell for one column. Only text field, label and search field types produce a
        // cell, and any other type adds nothing to the row.
        String componentType = dotFormElement.getComponentType().toString();
        Log.v("Debug", "addRowElement componentType:  " + componentType);
        if (componentType.equals("TEXTFIELD")) {
            XMWEditText editText = new XMWEditText(mContext);
            editText.setLayoutParams(params1);
            editText.setTag(data);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            // The data type picks the keyboard. NUMERIC allows digits only. FLOAT and AMOUNT also
            // allow a decimal point. Other or null types keep the default input type.
            if (dotFormElement.getDataType() != null) {
                if (dotFormElement.getDataType().equals("NUMERIC")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (dotFormElement.getDataType().equals("FLOAT")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if (dotFormElement.getDataType().equals("AMOUNT")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            }
            editText.setMaxLines(3);
            row.addView(editText);

        } else if (componentType.equals("LABEL")) {
            XMWLabel xmwLabel = new XMWLabel(mContext);
            xmwLabel.setLayoutParams(params1);
            xmwLabel.setGravity(Gravity.CENTER);
            xmwLabel.setTag(data);
            // A label shows a prefilled value only when one is non-empty. Otherwise it stays
            // blank.
            if (value != null && value.length() > 0)
                xmwLabel.setText(value);

            xmwLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            xmwLabel.setMaxLines(3);
            row.addView(xmwLabel);
        } else if (componentType.equals("SEARCH_FIELD")) {
            XMWTextView textView = new XMWTextView(mContext);
            textView.setGravity(Gravity.CENTER);
            // The search cell first shows the element's display text as a prompt, and a non-empty
            // prefilled value replaces it.
            textView.setText(dotFormElement.getDisplayText());
            textView.setTag(data);
            if (value != null && value.length() > 0)
                textView.setText(value);

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the element depends on other fields, their current values are read from
                    // the body layout and passed to the dialog so the search can be filtered by
                    // them.
                    HashMap<String, String> valueSetItems = null;
                    if (dotFormElement.getDependedCompValue() != null
                            && !dotFormElement.getDependedCompValue().equals("")) {
                        final String dependedIds = dotFormElement.getDependedCompValue();
                        valueSetItems = getItemValueInMainLayout(mContext, dependedIds, dotForm);
                    }
                    // The dialog receives this drawer, the row, the cell tag and the current row
                    // counter, so it can fill the row's cells and add further rows.
                    new SearchFieldUtilsRowElements()
                            .showProductSearchDialog(mContext, row, data,
                                    dotFormElement.getDependedCompName(), dotFormElement.getMasterValueMapping(), addRowElementArray,
                                    valueSetItems, DotFormDraw.this, dotForm, position, dotFormElement, addRowSameFormRowNo, dotFormPost);

                }
            });

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            textView.setMaxLines(5);
            textView.setLayoutParams(params1);
            row.addView(textView);
        }

    }

    /**
     * Reads the current values of the given depended components from the main layout.
     */
    private HashMap<String, String> getItemValueInMainLayout(XMWActivity mContext, String dependedIds, DotForm dotForm) {

        // Splits the "$"-separated depended ids. Each id must be a key of the form's element map,
        // because its element is passed to `DotFormPostUtil`.
        ArrayList<Object> dependedCompIdArray = XmwUtils
                .breakStringTokenAsArrayList(dependedIds, "$");
        HashMap<String, DotFormElement> tempFormElements = dotForm.getFormElements();
        DotFormElement tempDotFormElement = null;
        HashMap<String, String> map = new HashMap<String, String>();

        for (String dependedCompId : (ArrayList<String>) (Object) dependedCompIdArray) {
            tempDotFormElement = tempFormElements.get(dependedCompId);
            DotFormPostUtil dotFormPostUtil = new DotFormPostUtil();
            // Reads each component's value from `mainLayout`, not from the activity, and keeps
            // only the first entry of the returned array.
            String[] componentData = dotFormPostUtil.getDotFormElementData(
                    mContext, tempDotFormElement, mainLayout, false);

            map.put(dependedCompId, componentData[0]);

        }

        return map;
    }

    /**
     * Resolves a default time and draws a time field. Master data under the element's mapping wins
     * over the element's own default. "CURRENT" becomes the device's present time as "HH:mm:ss". A
     * time ending in AM/PM in either case is passed on unchanged. Otherwise hours and minutes are
     * reformatted by `XMWTimeField.getFormattedTime`.
     */
    public void addTimeFieldComponent(DotFormElement dotFormElement, XMWActivity mContext, XMWLinearLayout linearLayout,
                                      String tag, String displayText, boolean isMandatory) {

        String defaultTime = null;
        if (dotFormElement.getMasterValueMapping() != null && dotFormElement.getMasterValueMapping().length() > 0
                && ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().containsKey(dotFormElement.getMasterValueMapping())) {
            defaultTime = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotFormElement.getMasterValueMapping());
        } else {

            defaultTime = dotFormElement.getDefaultVal();
        }
        if (defaultTime != null) {
            if (defaultTime.equals("CURRENT")) {
                Date now = new Date();

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                defaultTime = sdf.format(now);
            } else {
                boolean hasAM_PM = false;
                if (defaultTime.endsWith("AM") || defaultTime.endsWith("PM") || defaultTime.endsWith("am") || defaultTime.endsWith("pm")) {
                    hasAM_PM = true;
                }
                if (!hasAM_PM) {
                    // Only strings with at least one ":" are reformatted. For "14:30:00", hours 14
                    // and minutes 30 are parsed and the seconds are dropped. Non-numeric parts
                    // throw `NumberFormatException`.
                    if (defaultTime.split(":").length > 1) {
                        String hours = defaultTime.split(":")[0];
                        String min = defaultTime.split(":")[1];
                        if (hours != null && hours.length() > 0 && min != null && min.length() > 0) {
                            defaultTime = XMWTimeField.getFormattedTime(Integer.parseInt(hours), Integer.parseInt(min));
                        }

                    }
                }
            }
        }

        ClientConstants.COMPONET_DRAW.addTimeField(mContext, linearLayout, null,
                tag, displayText, null, isMandatory, defaultTime, dotFormElement.getIsEditable().equals("0") ? 0 : 1);

    }


    /**
     * Resolves a label's value in order: master data under the mapping if present, else the
     * element's default. When the depended component name is "PREVIOUS_SCREEN", the value comes
     * from the current screen map and the title from the previous screen map, both keyed by the
     * element's tag.
     */
    public void addLabelFieldComponent(DotFormElement dotFormElement, HashMap currentDotFormScreen, HashMap previousDotFormScreen,
                                       XMWActivity mContext, XMWLinearLayout linearLayout, String tag, String displayText, boolean isMandatory) {
        String value = "";

        if (dotFormElement.getMasterValueMapping() != null && !dotFormElement.getMasterValueMapping().equals("")) {
            if (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(
                    dotFormElement.getMasterValueMapping()) != null) {
                value = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(
                        dotFormElement.getMasterValueMapping());
            }

        }
        // The default is used only when master data gave nothing, so an empty master entry also
        // falls back to it.
        if (value.equals("") && dotFormElement.getDefaultVal() != null && !dotFormElement.getDefaultVal().equals("")) {
            value = dotFormElement.getDefaultVal();
        }
        String titleText = "";
        if (dotFormElement.getDependedCompName() != null) {
            if (dotFormElement.getDependedCompName().equals("PREVIOUS_SCREEN")) {
                titleText = (String) previousDotFormScreen.get(tag);
                value = (String) currentDotFormScreen.get(tag);
            }
        }

        // An empty or missing title is passed as null, so the helper draws the label without a
        // title.
        if (titleText != null && titleText.length() > 0)
            ClientConstants.COMPONET_DRAW.addTextView(mContext, linearLayout, titleText, tag, displayText, value, isMandatory);
        else
            ClientConstants.COMPONET_DRAW.addTextView(mContext, linearLayout, null, tag, displayText, value, isMandatory);
    }

    /**
     * Draws a spinner from master data. Slot 0 of both the key and display arrays holds a "select
     * one" prompt followed by the field's display text, and the master entries follow from slot 1.
     * For example, two master entries give arrays of length 3.
     */
    public void addDropDownField(DotFormElement dotFormElement, XMWActivity mContext, XMWLinearLayout linearLayout,
                                 DotForm dotForm, String tag, String displayText, boolean isMandatory) {
        ArrayList<Object> arrayList = getMasterValueForComponent(dotFormElement.getElementId(), dotFormElement.getMasterValueMapping());

        String defaultValue = null;
        String[] displayValues, keyValues;
        if (arrayList != null) {
            displayValues = (String[]) arrayList.get(1);
            keyValues = (String[]) arrayList.get(0);
            String[] displayPlusValues = new String[displayValues.length + 1];
            String[] keyPlusValues = new String[keyValues.length + 1];
            displayPlusValues[0] = mContext.getResources().getString(R.string.select_one) + " " + displayText;
            keyPlusValues[0] = mContext.getResources().getString(R.string.select_one) + " " + displayText;
            for (int i = 0; i < displayValues.length; i++) {
                displayPlusValues[i + 1] = displayValues[i];
                keyPlusValues[i + 1] = keyValues[i];
            }

            // For the DIVISION mapping, slots 1 to n are rewritten with the keys in the order
            // returned by `sortHashtableKey`, and the display texts are looked up from the same
            // master map. The offset of one keeps the prompt at slot 0.
            if (dotFormElement.getMasterValueMapping() != null && dotFormElement.getMasterValueMapping().equalsIgnoreCase("DIVISION")) {

                // reorder the division entries using the sorted keys of the master data
                String mappedValue = dotFormElement.getMasterValueMapping();


                HashMap map_ = (HashMap) ClientVariable.getInstance(
                        ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(mappedValue);

                ArrayList arrayList1 = null;
                arrayList1 = ClientConstants.XMW_UTIL.sortHashtableKey(map_, 2);

                for (int i = 1; i <= arrayList1.size(); i++) {


                    keyPlusValues[i] = (String) arrayList1.get(i - 1);
                    displayPlusValues[i] = (String) map_.get(keyPlusValues[i]);
                }

            }


            // MONTH and YEAR take a computed default, and others take KEY from the extended default
            // property.
            if ("MONTH".equalsIgnoreCase(dotFormElement.getMasterValueMapping())) {
                defaultValue = XmwUtils.getDefaultMonth();
            } else if ("YEAR".equalsIgnoreCase(dotFormElement.getMasterValueMapping())) {
                defaultValue = XmwUtils.getDefaultYear();

            } else {
                // Other mappings read their default key from the "KEY" entry of the element's
                // extended default property. An empty default leaves no preselection.
                String defaultProperty = dotFormElement.getDefaultVal();
                if (defaultProperty != null && defaultProperty.trim().length() > 0) {
                    HashMap extendedProperty = XmwUtils.getExtendedPropertyMap(defaultProperty.trim());
                    defaultValue = (String) extendedProperty.get("KEY");
                }


            }


            // The key array is passed where the helper takes its values and the display array as
            // the labels, both including the prompt at slot 0.
            ClientConstants.COMPONET_DRAW.addSpinner(mContext, linearLayout, keyPlusValues,
                    tag, displayText, displayPlusValues, null, isMandatory, defaultValue, dotFormElement.getIsEditable().equals("0") ? 0 : 1);
        } else {
            ClientConstants.COMPONET_DRAW.addEditText(mContext, linearLayout, null, tag, displayText,
                    null, isMandatory, "", null, dotFormElement.getIsEditable().equals("0") ? 0 : 1);
        }

    }

    /**
     * Draws a date field whose default and limits are day/month/year offsets written in the
     * element's default property. The default is measured from the server's date. The lower and
     * upper limits are measured from the device's current date.
     */
    public void addDateFieldComponent(DotFormElement dotFormElement, XMWActivity mContext, DotForm dotForm,
                                      XMWLinearLayout linearLayout, String tag, String displayText, boolean isMandatory) {
        if (dotFormElement.getEventDetail() != null && !dotFormElement.getEventDetail().equals("")) {
            setTextChangeListener(mContext, dotForm, linearLayout, tag);
        }

        // Default date and the lower and upper date limits.

        Calendar currentDate = GregorianCalendar.getInstance();

        // Both limits start from the device clock, not from the server date applied to
        // `currentDate` below.
        Calendar initialMinDate = GregorianCalendar.getInstance();

        Calendar initialMaxDate = GregorianCalendar.getInstance();

        // The login response must hold at least three integers, or `get` throws
        // `IndexOutOfBoundsException`.
        ArrayList<Integer> serverDateTime = ClientVariable.getInstance(
                ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();

        Log.v("Debug", "serverDate :  " + serverDateTime);
        // The list is read as year, month, day. The server's month is 1-based and Calendar.MONTH is
        // zero-based.
        currentDate.set(Calendar.YEAR, serverDateTime.get(0));
        currentDate.set(Calendar.MONTH, serverDateTime.get(1) - 1);
        currentDate.set(Calendar.DAY_OF_MONTH, serverDateTime.get(2));

        // The default property is a property string with DEFAULT, LOWER_LIMIT and UPPER_LIMIT
        // parts, each in the form "day/month/year".
        String defaultVal = dotFormElement.getDefaultVal();
        String defDate = "";

        String lowerDateLimit = "";
        String upperDateLimit = "";


        if (defaultVal != null && defaultVal.length() > 0) {

            defDate = XmwUtils.getPropertyValue(dotFormElement.getDefaultVal(), "DEFAULT");
            Log.v("Debug", "defDate :  " + defDate);
            lowerDateLimit = XmwUtils.getPropertyValue(dotFormElement.getDefaultVal(), "LOWER_LIMIT");
            upperDateLimit = XmwUtils.getPropertyValue(dotFormElement.getDefaultVal(), "UPPER_LIMIT");
        }


        boolean defaultNotDefined = true;


        // Offsets are added in the order month, then year, then day. A day of "99" sets the first
        // day of the resulting month instead. For example, a server date of day 15, month 3 with
        // DEFAULT "99/-1/0" becomes day 1 of month 2. A part that splits into fewer than three
        // pieces throws `ArrayIndexOutOfBoundsException`.
        if (defDate.length() > 0) {

            String[] defDateValues = defDate.split("/");

            String day = defDateValues[0];
            String month = defDateValues[1];
            String year = defDateValues[2];

            currentDate.add(Calendar.MONTH, Integer.parseInt(month));
            currentDate.add(Calendar.YEAR, Integer.parseInt(year));

            if (day.equals("99")) {
                currentDate.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                currentDate.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            }
            // Tells the helper a default was given. With no DEFAULT part, the flag stays true and
            // the server date is still passed.
            defaultNotDefined = false;
        }


        // The same offset rules apply to the lower limit. With no LOWER_LIMIT part, the minimum
        // stays at the device's current date and time.
        if (lowerDateLimit.length() > 0) {

            String[] defDateValues = lowerDateLimit.split("/");

            String day = defDateValues[0];
            String month = defDateValues[1];
            String year = defDateValues[2];

            initialMinDate.add(Calendar.MONTH, Integer.parseInt(month));
            initialMinDate.add(Calendar.YEAR, Integer.parseInt(year));

            if (day.equals("99")) {
                initialMinDate.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                initialMinDate.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            }


        }

        // The same offset rules apply to the upper limit. With no UPPER_LIMIT part, the maximum is
        // also the device's current date and time.
        if (upperDateLimit.length() > 0) {

            String[] defDateValues = upperDateLimit.split("/");

            String day = defDateValues[0];
            String month = defDateValues[1];
            String year = defDateValues[2];

            initialMaxDate.add(Calendar.MONTH, Integer.parseInt(month));
            initialMaxDate.add(Calendar.YEAR, Integer.parseInt(year));

            if (day.equals("99")) {
                initialMaxDate.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                initialMaxDate.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            }


        }


        ClientConstants.COMPONET_DRAW.addDateField(mContext, linearLayout, null, tag, displayText, textWatcher, isMandatory,
                initialMaxDate, initialMinDate, currentDate, defaultNotDefined, "", dotFormElement.getIsEditable().equals("0") ? 0 : 1);

    }

    /**
     * The below method will return keys and values of drop down as ArrayList that are dependent on the value of the perviously changed drop down's values and keys.
     */
    public ArrayList<String[]> getDependedDropDownValue(XMWActivity mContext, String dependedDDTagStr,

                                                        String masterValueMapping, String refersedDDMasterValueMapping) {


        Log.v("Debug", "valueSetElementName:  " + masterValueMapping);
        Log.v("Debug", "refersedDDMasterValueMapping:  " + refersedDDMasterValueMapping);


        ArrayList<Object> dependedDDTagArray = XmwUtils.breakStringTokenAsArrayList(dependedDDTagStr, "$");

        ArrayList<ArrayList<String>> keyValueOfDependedTag = (ArrayList<ArrayList<String>>) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_APP_MASTER_DATA().get(masterValueMapping);

        ArrayList<String> referedDDValue = new ArrayList<String>();

        boolean isFilerFound;

        for (int index = 0; index < keyValueOfDependedTag.size(); index++) {

            ArrayList<String> tempdependedValue = keyValueOfDependedTag.get(index);

            isFilerFound = true;
            // Only entries before the last are compared, so a row of one entry has nothing to
            // compare and always matches. Fewer selected values than compared entries throws
            // `IndexOutOfBoundsException`.
            for (int tempIndex = 0; tempIndex < tempdependedValue.size() - 1; tempIndex++) {

                if (!tempdependedValue.get(tempIndex).equals((String) dependedDDTagArray.get(tempIndex))) {
                    isFilerFound = false;
                    break;
                }
            }
            if (isFilerFound) {
                referedDDValue.add((String) (tempdependedValue.get(tempdependedValue.size() - 1)));

            }
        }

        HashMap<String, String> matchValue = (HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_APP_MASTER_DATA().get(refersedDDMasterValueMapping);

        // added default none key and value.
        String[] displayValues = new String[referedDDValue.size() + 1],
                keyValues = new String[referedDDValue.size() + 1];
        // Slot 0 of both arrays is the "none" choice, so matching keys start at slot 1.
        keyValues[0] = mContext.getResources().getString(R.string.none);
        displayValues[0] = mContext.getResources().getString(R.string.none);

        for (int index = 0; index < referedDDValue.size(); index++) {
            // A key missing from the display map gives a null display text at its slot.
            String display = matchValue.get((String) referedDDValue.get(index));
            keyValues[index + 1] = ((String) referedDDValue.get(index)).toString();
            displayValues[index + 1] = display;
        }

        // Returns the keys at index 0 and the display texts at index 1, the same order as
        // `getMasterValueForComponent`.
        ArrayList<String[]> keyValueList = new ArrayList<String[]>();
        keyValueList.add(keyValues);
        keyValueList.add(displayValues);
        return keyValueList;
    }


    /**
     * This method will make the total amount editable and hide the distance, rate and parking rows.
     */
    protected void changeToEditableTotalAmount(XMWActivity mContext, XMWLinearLayout headerLayout) {

        // Each tag must already exist under `headerLayout` with a `RelativeLayout` parent. A
        // missing tag throws `NullPointerException` when `getParent` is called.
        RelativeLayout distLRL = (RelativeLayout) headerLayout.findViewWithTag("RM_DIST")
                .getParent();
        distLRL.setVisibility(View.GONE);
        RelativeLayout rateLRL = (RelativeLayout) headerLayout.findViewWithTag(
                "RM_RATE").getParent();
        rateLRL.setVisibility(View.GONE);
        RelativeLayout parkingLRL = (RelativeLayout) headerLayout.findViewWithTag(
                "PARKING").getParent();
        parkingLRL.setVisibility(View.GONE);

        // The amount row is found before the new field gets the same tag. Because the new field is
        // not yet attached, the later `findViewWithTag` on the row returns the old view.
        RelativeLayout amtLRL = (RelativeLayout) headerLayout.findViewWithTag(
                "RM_AMT").getParent();
        XMWEditText amtEditText = new XMWEditText(mContext);
        amtEditText.setTag("RM_AMT");
        amtEditText.setSingleLine(true);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        amtEditText.setLayoutParams(lp1);
        // The old amount view is removed and an edit text with the same tag is added. Later
        // lookups by "RM_AMT" then find the editable field, aligned to the right at the standard
        // component width.
        amtLRL.removeView(amtLRL.findViewWithTag("RM_AMT"));
        amtLRL.addView(amtEditText);

    }

    /**
     * This method will make the total amount uneditable and show the distance, rate and parking rows.
     */
    protected void changeToUneditableTotalAmount(XMWActivity mContext, XMWLinearLayout headerLayout) {
        // Reverses `changeToEditableTotalAmount`: it shows the three rows again and puts back a
        // non-editable text view under the same tag. The same tags must exist here too.
        RelativeLayout distLRL = (RelativeLayout) headerLayout.findViewWithTag("RM_DIST")
                .getParent();
        distLRL.setVisibility(View.VISIBLE);
        RelativeLayout rateLRL = (RelativeLayout) headerLayout.findViewWithTag(
                "RM_RATE").getParent();
        rateLRL.setVisibility(View.VISIBLE);
        RelativeLayout parkingLRL = (RelativeLayout) headerLayout.findViewWithTag(
                "PARKING").getParent();
        parkingLRL.setVisibility(View.VISIBLE);

        RelativeLayout amtLRL = (RelativeLayout) headerLayout.findViewWithTag(
                "RM_AMT").getParent();
        XMWTextView amtTextView = new XMWTextView(mContext);
        amtTextView.setTag("RM_AMT");
        amtTextView.setSingleLine(true);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        amtTextView.setLayoutParams(lp1);
        amtLRL.removeView(amtLRL.findViewWithTag("RM_AMT"));
        amtLRL.addView(amtTextView);

    }

    /**
     * Builds a watcher that, after each change, runs the element's EVENT_ACTION operations over
     * the layout. If the result is "FALSE", it shows the alert text from REFRESH_FIELD and clears
     * the input. Otherwise it writes the result into the fields named by REFRESH_FIELD.
     */
    public void setTextChangeListener(final XMWActivity mContext, final DotForm dotForm, final XMWLinearLayout linearLayout, final String elementId) {
        // Each call replaces the single textWatcher field, which text fields reset before drawing.
        // Other fields drawn afterwards receive whatever watcher is current, including fields with
        // no event detail of their own.
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                if (!mEditing) {
                    mEditing = true;
                    DotFieldDataOperationUtils dotFieldDataOperationUtils = new DotFieldDataOperationUtils();

                    // The element's event detail is read again on every change, so the watcher
                    // always uses the form's current definition for that element.
                    String eventDetailStr = dotForm.getFormElements().get(elementId).getEventDetail();
                    ArrayList actionArray = XmwUtils.breakStringTokenAsArrayList(XmwUtils.getPropertyValue(
                            eventDetailStr, "EVENT_ACTION"), "$");
                    String refreshFieldStr = XmwUtils.getPropertyValue(eventDetailStr,
                            "REFRESH_FIELD");
                    String tempResult = dotFieldDataOperationUtils
                            .operationLostFocus(actionArray, linearLayout);

                    if (tempResult.equals("FALSE")) {
                        // Skips the 12-character marker "ALERT_WINODW" and one following separator
                        // character, keeping the message after it. Without the marker, `indexOf`
                        // gives -1 and the text from index 12 onward is shown.
                        String errorMessage = refreshFieldStr.substring(refreshFieldStr
                                .indexOf("ALERT_WINODW") + 13);
                        ClientConstants.XMW_UTIL.showDialog(mContext,
                                errorMessage, false, false, null);
                        // Clearing the text fires the watcher again, and the still-set `mEditing`
                        // flag keeps that call from running the event a second time.
                        s.clear();
                    } else {
                        dotFieldDataOperationUtils.setComponentValue(refreshFieldStr,
                                linearLayout, tempResult);
                    }

                    // Reset only after the writes above, so only changes made by the user trigger
                    // the event.
                    mEditing = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
    }

    /**
     * Same as the three-argument form without the leading "All" entry.
     */
    public static ArrayList<Object> getMasterValueForComponent(String valueSetElementName, String mappedValueToAlternate) {
        return getMasterValueForComponent(valueSetElementName, mappedValueToAlternate, false);
    }


    /**
     * This method will return drop down values and keys
     *
     * @param valueSetElementName
     * @return
     */
    public static ArrayList<Object> getMasterValueForComponent(String valueSetElementName, String mappedValueToAlternate, boolean withSelectAllItem) {
        // use the master value mapping as the lookup key when it is set.
        if (mappedValueToAlternate != null && !mappedValueToAlternate.equals("")) {
            // A non-empty mapping overrides the element id, so several elements can share one
            // master data entry.
            valueSetElementName = mappedValueToAlternate;
        }

        Log.v("Debug", "elementId: " + valueSetElementName + "  masterValueMapping: " + mappedValueToAlternate);

        ArrayList<Object> tempKey = new ArrayList<Object>();
        ArrayList<Object> tempDisplay = new ArrayList<Object>();

        if (withSelectAllItem) {
            // The "All" entry is placed first with an empty key. The leading space in " All" is
            // part of its display text.
            tempDisplay.add(" All");
            tempKey.add("");
        }
        HashMap<String, String> tempMapValues = (HashMap<String, String>) ClientVariable.getInstance(
                ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                .get(valueSetElementName);
        Map<String, Object> sortedMap = null;
        if (tempMapValues != null) {
            // MONTH entries are sorted by key and all others by display value.
            if (!"MONTH".equals(mappedValueToAlternate)) {
                sortedMap = sortByValue(tempMapValues);
            } else {
                sortedMap = sortByKey(tempMapValues);
            }
        }

        if (sortedMap != null) {
            Set<String> keys = sortedMap.keySet();
            Iterator<String> iterator = keys.iterator();
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                String key = iterator.next();
                tempKey.add(key);
                tempDisplay.add(sortedMap.get(key));
            }

        }


        ArrayList<Object> list = new ArrayList<Object>();

        // The arrays stay index-aligned: `keys[i]` belongs to `displays[i]`.
        list.add((String[]) tempKey.toArray(new String[0]));
        list.add((String[]) tempDisplay.toArray(new String[0]));
        return list;


    }


    /**
     * Orders entries by display text with case-sensitive `String.compareTo`, so capitals sort
     * before lower case. The `LinkedHashMap` keeps that order for iteration.
     */
    private static Map<String, Object> sortByValue(HashMap<String, String> map) {
        List<Map.Entry<String, Object>> list = new LinkedList(map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return ((String) o1.getValue()).compareTo((String) o2.getValue());
            }
        });


        Map<String, Object> sortedHashMap = new LinkedHashMap();
        for (Map.Entry<String, Object> entry : list) {

            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Orders entries by key. The comparator never returns 0, which works here because the keys of
     * one `HashMap` are all distinct.
     */
    private static Map<String, Object> sortByKey(HashMap<String, String> map) {
        List<Map.Entry<String, Object>> list = new LinkedList(map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                if (((String) o1.getKey()).compareTo((String) o2.getKey()) >= 0) {
                    return 1;

                } else {
                    return -1;
                }

            }
        });


        Map<String, Object> sortedHashMap = new LinkedHashMap();
        for (Map.Entry<String, Object> entry : list) {

            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }


    /**
     * This method will return components tags that are to be display in screen.
     *
     * @param dotFormElementsHashMap
     * @return
     */
    public static ArrayList<Object> sortFormComponents(HashMap<String, DotFormElement> dotFormElementsHashMap) {
        Iterator<String> iter = dotFormElementsHashMap.keySet().iterator();

        ArrayList<Object> sortedArray = new ArrayList<Object>();
        ArrayList<String> comparisionArray = new ArrayList<String>();

        while (iter.hasNext()) {
            DotFormElement dotFormElement = dotFormElementsHashMap.get(iter.next().toString());
            if (dotFormElement.isComponentDisplay()) {
                sortedArray.add(dotFormElement.getElementId());
                comparisionArray.add(dotFormElement.getComponentPosition());

            }
        }
        sortListOnPosition(sortedArray, comparisionArray);
        return sortedArray;

    }

    /**
     * Bubble sort on the positions, parsed as integers, that swaps the id list in step with them.
     * For positions ["3","1","2"] and ids [A,B,C], the result is [B,C,A]. Equal positions are
     * never swapped, so their relative order is kept. A non-numeric position throws
     * `NumberFormatException`.
     */
    public static void sortListOnPosition(ArrayList<Object> sortedArray, ArrayList<String> comparisionArray) {
        String temp;
        String tempPosition;
        for (int i = 0; i < comparisionArray.size(); i++) {
            for (int j = 0; j < comparisionArray.size() - i - 1; j++) {
                if (Integer.parseInt(comparisionArray.get(j)) > Integer.parseInt(comparisionArray
                        .get(j + 1))) {
                    temp = (String) sortedArray.get(j);
                    sortedArray.set(j, sortedArray.get(j + 1));
                    sortedArray.set(j + 1, temp);

                    tempPosition = comparisionArray.get(j);
                    comparisionArray.set(j, comparisionArray.get(j + 1));
                    comparisionArray.set(j + 1, tempPosition);
                }

            }

        }

    }

    /**
     * Maps each button of a button form to its target. The key is the position re-rendered as an
     * integer, so "03" becomes "3". Buttons sharing a position overwrite each other. The form id
     * must exist in the form map, or `getFormElements` throws `NullPointerException`.
     */
    public static HashMap makeMenuForButtonScreen(String formId) {
        DotForm buttonDotForm = (DotForm) ClientVariable.getInstance(
                ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formId);
        HashMap<String, DotFormElement> dotFormElementMap = buttonDotForm.getFormElements();


        ArrayList<Object> sortedArray = DotFormDraw.sortFormComponents(dotFormElementMap);

        DotFormElement dotFormElement;

        HashMap buttonMap = new HashMap();
        for (int i = 0; i < sortedArray.size(); i++) {
            dotFormElement = (DotFormElement) dotFormElementMap.get(sortedArray.get(i));

            HashMap dotFormMap = new HashMap();
            dotFormMap.put("FORM_TYPE", dotFormElement.getDependedCompName());
            dotFormMap.put("FORM_ID", dotFormElement.getDependedCompValue());

            dotFormMap.put("MENU_NAME", dotFormElement.getDisplayText());
            buttonMap.put("" + Integer.parseInt(dotFormElement.getComponentPosition()), dotFormMap);


        }
        return buttonMap;
    }

    /**
     * Builds menu entries, in position order, from a form whose sub-type is "BUTTON". It returns
     * an empty list for an unknown form id or any other sub-type. Each entry carries its target
     * form's type and id, both as fields and as the attached map, under a fixed module name.
     */
    public static ArrayList<MenuObject> makeChildMenus(String formId) {
        ArrayList<MenuObject> buttonMap = new ArrayList<MenuObject>();
        DotForm buttonDotForm = (DotForm) ClientVariable.getInstance(
                ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formId);

        if (buttonDotForm != null && buttonDotForm.getFormSubType().equals("BUTTON")) {

            HashMap<String, DotFormElement> dotFormElementMap = buttonDotForm.getFormElements();

            ArrayList<Object> sortedArray = DotFormDraw.sortFormComponents(dotFormElementMap);

            DotFormElement dotFormElement;

            for (int i = 0; i < sortedArray.size(); i++) {
                dotFormElement = (DotFormElement) dotFormElementMap.get(sortedArray.get(i));

                MenuObject menuObject = new MenuObject();
                menuObject.setFormType(dotFormElement
                        .getDependedCompName());
                menuObject
                        .setForm_Id(dotFormElement.getDependedCompValue());
                menuObject.setMenuName(dotFormElement.getDisplayText());
                menuObject.setModule("sitibroadband");


                HashMap dotFormMap = new HashMap();
                dotFormMap.put("FORM_TYPE", dotFormElement.getDependedCompName());
                dotFormMap.put("FORM_ID", dotFormElement.getDependedCompValue());
                dotFormMap.put("MENU_NAME", dotFormElement.getDisplayText());
                menuObject.setAttachedData(dotFormMap);
                buttonMap.add(menuObject);

            }
        }
        return buttonMap;
    }


    /**
     * Records which product the pending-order lookup in `drawDotAddRowSameForm` should use.
     * `commit` writes synchronously before returning.
     */
    public static void storeProduct(XMWActivity context, final String product) {
        SharedPreferences pref = context.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("PRODUCT", product);
        editor.commit();

    }


    public void darwTableFromPreviousOrder(JSONObject pendingOrrderJsonObject, final XMWActivity context,
                                           final DotForm dotForm, final DotFormPost dotFormPost,
                                           final XMWLinearLayout linearLayout, final XMWTableLayout tableLayout) {

        try {
            // A missing key throws `JSONException`, which is caught at the end. Rows already added
            // stay, and the rest of the order is not drawn.
            int size = pendingOrrderJsonObject.getInt("TotalOrder");
            String[] labels = new String[]{"PRODUCT", "QUANT", "MTNR_DESC", "UNIT"};
            for (int j = 1; j <= size; j++) {
                final XMWTableRow row = new XMWTableRow(context);
                TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0f);
                params.bottomMargin = 1;
                final TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
                params1.bottomMargin = 1;

                for (int i = 0; i < labels.length; i++) {
                    if (i == 0) {

                        final XMWTextView textView = new XMWTextView(context);
                        String value = "";
                        textView.setGravity(Gravity.CENTER);
                        value = pendingOrrderJsonObject.getString(labels[i] + ":" + j);
                        // Tags use j+1. The header leaves the counter at 1, so the row read as j=1
                        // becomes row 2, matching the number the counter gives it below.
                        String tag = labels[i] + ":" + (j + 1);
                        textView.setTag(tag);
                        if (value != null && value.length() > 0) {
                            textView.setText(value);
                        }
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        textView.setMaxLines(5);
                        textView.setLayoutParams(params);
                        row.addView(textView);
                    }

                    if (i == 1) {
                        String strTag = "QUANT";
                        String value = "";
                        value = pendingOrrderJsonObject.getString(labels[i] + ":" + j);
                        String tag = strTag + ":" + (j + 1);
                        XMWEditText editText = new XMWEditText(context);
                        editText.setLayoutParams(params);
                        editText.setTag(tag);
                        if (value != null) {
                            editText.setText(value);
                        }
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER
                                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        editText.setMaxLines(3);
                        row.addView(editText);
                    }
                    if (i == 2) {
                        String value = "";
                        value = pendingOrrderJsonObject.getString(labels[i] + ":" + j);
                        String tag = labels[i] + ":" + (j + 1);
                        XMWLabel xmwLabel = new XMWLabel(context);
                        xmwLabel.setLayoutParams(params);
                        xmwLabel.setGravity(Gravity.CENTER);
                        xmwLabel.setTag(tag);
                        if (value != null && value.length() > 0) {
                            xmwLabel.setText(value);
                        }
                        xmwLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        xmwLabel.setMaxLines(3);
                        row.addView(xmwLabel);
                    }
                    if (i == 3) {
                        String value = "";
                        value = pendingOrrderJsonObject.getString(labels[i] + ":" + j);
                        String tag = labels[i] + ":" + (j + 1);
                        XMWLabel xmwLabel = new XMWLabel(context);
                        xmwLabel.setLayoutParams(params);
                        xmwLabel.setGravity(Gravity.CENTER);
                        xmwLabel.setTag(tag);
                        if (value != null && value.length() > 0) {
                            xmwLabel.setText(value);
                        }
                        xmwLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        xmwLabel.setMaxLines(3);
                        row.addView(xmwLabel);
                    }
                }

                addRowSameFormRowNo++;
                final int rowNo = addRowSameFormRowNo;
                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.button_minus);
                button.setLayoutParams(params1);
                row.addView(button);
                // This minus button removes the view and the post data written for the row below.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tableLayout.removeView(row);
                            deleteDataFromDotFormPostOnRowDeletion(dotFormPost, null, dotForm, rowNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dotForm.getTableName();
                // Registers the row as "tableName:rowNo" and stores the latest row number under
                // the bare table name, in both maps.
                dotFormPost.getPostData().put(dotForm.getTableName() + ":" + addRowSameFormRowNo, "row added");
                dotFormPost.getDisplayData().put(dotForm.getTableName() + ":" + addRowSameFormRowNo, "row added For Display");
                dotFormPost.getPostData().put(dotForm.getTableName(), Integer.valueOf(addRowSameFormRowNo));
                dotFormPost.getDisplayData().put(dotForm.getTableName(), Integer.valueOf(addRowSameFormRowNo));
                row.setTag(addRowSameFormRowNo + "");
                tableLayout.addView(row);
            }
            linearLayout.addView(tableLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Non-static inner holder pairing a component's value with its data type. Creating one needs
     * an enclosing `DotFormDraw` instance.
     */
    public class CompomantTypeValue {
        String compValue;
        String compDataType;

        public String getCompDataType() {
            return compDataType;
        }

        public void setCompDataType(String compDataType) {
            this.compDataType = compDataType;
        }

        public String getCompValue() {
            return compValue;
        }

        public void setCompValue(String compValue) {
            this.compValue = compValue;
        }
    }
}
