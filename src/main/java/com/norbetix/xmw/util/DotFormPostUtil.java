/*
 * Gathers the values entered in a dynamically drawn form, checks its required fields, and then
 * either sends the result to the server or opens a follow-on form. checkTypeOfFormAndSubmit stores
 * the form, post container, activity and triggering element in fields and hands off to
 * submitSimpleForm. submitSimpleForm runs mandatoryCheck, bumps the per-module document counter,
 * fills the DotFormPost header and reads every widget through getFormComponentData and
 * getDotFormElementData. It then sends the post with a Handler that shows result dialogs, records
 * recent requests or opens a report fragment. Table rows are kept in the post data under keys of
 * the form "ELEMENT:n", with the row count under the table name. The DotFormPost sits in a static
 * field shared by all instances and by getJsonForDraft, and storeRecentRequest sets it to null
 * once the request is saved.
 */
package com.norbetix.xmw.util;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.RadioButtonLeadNature;
import com.norbetix.selrator.sitisfa.utilsiti.RadioGroupLeadNature;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.xmw.customcomponents.XMWMultiSelectSearch;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSearchField;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormPostUtil {
    /**
     * Element that triggered the submission; when no request is sent, its dependent component
     * value names the form to open next.
     */
    private DotFormElement dotFormElement;
    /**
     * Static, so one post object is shared by every instance and by getJsonForDraft. Each
     * checkTypeOfFormAndSubmit call replaces it, and storeRecentRequest sets it to null after
     * saving.
     */
    public static DotFormPost dotFormPost;
    public XMWActivity activity;
    /**
     * Created anew each time submitSimpleForm sends a request; the popup's "Yes" button resends
     * through the same handler so the reply is processed the same way.
     */
    private Handler responseHandler;
    public DotForm dotForm;
    /**
     * Rebuilt by getSameFormRowData from the row values held in the post data; it is filled only
     * when the table count is above one.
     */
    ArrayList<OrderDetails> createdOrder;

    /**
     * Checks one required element by finding its view through the element id tag. On an empty
     * value it logs, sets an error on the view where the widget supports it, and returns false.
     * Component types not handled here, and view types not matched inside a branch, fall through
     * to the final true.
     */
    private boolean mandatoryCheckOfDotFormElement(
            DotFormElement dotFormElement, XMWActivity activity,
            XMWLinearLayout rootLayout) {
        String componentType = dotFormElement.getComponentType();
        String elementId = dotFormElement.getElementId();
        String descritionText = dotFormElement.getDisplayText();
        String mandatoryField = activity.getResources().getString(
                R.string.mandatory_error1);
        // The three text types are all drawn as XMWEditText, so they share one check.
        if (componentType.equals("TEXTFIELD") || componentType.equals("TEXTFIELD_PASSWORD")|| componentType.equals("TEXTAREA")) {
            XMWEditText editText = (XMWEditText) rootLayout
                    .findViewWithTag(elementId);
            // Only an exactly empty string fails; text made of spaces passes.
            if (editText.getText().toString().equals("")) {
                Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "
                        + mandatoryField + " " + descritionText);
                editText.setError(mandatoryField + " " + descritionText);
                return false;
            } else {
                return true;
            }
        } else if (componentType.equals("DATE_FIELD")) {
            XMWDateField dateField = (XMWDateField) rootLayout
                    .findViewWithTag(elementId);
            if (dateField.getText().toString().equals("")) {
                Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "
                        + mandatoryField + " " + descritionText);
                dateField.setError(mandatoryField + " " + descritionText);
                return false;
            } else {
                return true;
            }
        } else if (componentType.equals("TIME_FIELD")) {
            XMWTimeField timeField = (XMWTimeField) rootLayout
                    .findViewWithTag(elementId);
            if (timeField.getText().toString().equals("")) {
                Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "
                        + mandatoryField + " " + descritionText);
                timeField.setError(mandatoryField + " " + descritionText);
                return false;
            } else {
                return true;
            }
        } else if (componentType.equals("SEARCH_FIELD")) {
            // A SEARCH_FIELD can be drawn as a spinner, an edit text or a search field. The view
            // is fetched once and its class picks the rule.
            View v = rootLayout.findViewWithTag(elementId);
            if (v instanceof XMWSpinner) {
                XMWSpinner spinner = (XMWSpinner) rootLayout
                        .findViewWithTag(elementId);
                int selectedIndex = spinner.getSelectedItemPosition();
                // For this spinner, positions 0 and 1 both count as nothing chosen. A DROPDOWN
                // spinner, further down, rejects only position 0.
                if (selectedIndex == 0 || selectedIndex == 1) {
                    Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "
                            + mandatoryField + " " + descritionText);
                    spinner.setError(mandatoryField + " " + descritionText);
                    return false;
                } else {
                    return true;
                }
            } else if (v instanceof XMWEditText) {
                // An empty edit text makes the check fail without setting an error on the field,
                // so the user sees no message on it.
                XMWEditText edittext = (XMWEditText) v;
                String mtrhCode = edittext.getText().toString();
                if (mtrhCode != null) {
                    return mtrhCode.length() == 0 ? false : true;
                }
            } else if (v instanceof XMWSearchField) {
                // The shown text of the selected item is the fallback. If the attach-data lookup
                // throws, for example position 5 with only 3 entries, the check falls back to the
                // length of the display text.
                XMWSearchField xmwsearch = (XMWSearchField) v;
                int searchIndex = xmwsearch.getSelectedItemPosition();
                String displayText = xmwsearch.getSelectedItem().toString();
                ArrayList attachData = (ArrayList) xmwsearch.getAttachData();
                try {
                    displayText = (String) attachData.get(searchIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return displayText.length() == 0 ? false : true;
            }

        } else if (componentType.equals("EDIT_SEARCH_FIELD")) {
            XMWEditText editText = (XMWEditText) rootLayout
                    .findViewWithTag(elementId);
            if (editText.getText().toString().equals("")) {
                Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "
                        + mandatoryField + " " + descritionText);
                editText.setError(mandatoryField + " " + descritionText);
                return false;
            } else {
                return true;
            }
        } else if (componentType.equals("DROPDOWN")) {
            View v = rootLayout.findViewWithTag(elementId);
            if (v instanceof XMWDropdown) {
                XMWDropdown dropdown = (XMWDropdown) v;
                // Both -1 (nothing chosen) and 0 (the first entry) are treated as missing.
                if (dropdown.getSelectedIndex() <= 0) {
                    Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "
                            + mandatoryField + " " + descritionText);
                    dropdown.setError(mandatoryField + " " + descritionText);
                    return false;
                } else {
                    return true;
                }
            } else if (v instanceof XMWSpinner) {
                XMWSpinner spinner = (XMWSpinner) v;
                if (spinner.getSelectedItemPosition() == 0) {
                    Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "
                            + mandatoryField + " " + descritionText);
                    spinner.setError(mandatoryField + " " + descritionText);
                    return false;
                } else {
                    return true;
                }
            } else if (v instanceof XMWEditText) {
                XMWEditText editText = (XMWEditText) v;
                if (editText.getText().toString().equals("")) {
                    Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "
                            + mandatoryField + " " + descritionText);
                    editText.setError(mandatoryField + " " + descritionText);
                    return false;
                } else {
                    return true;
                }
            }
        } else if (componentType.equals("MULTI_SELECT")) {
            // Multi-select passes once at least one value is chosen; failure sets no error on the
            // view.
            XMWMultiSelect multiSelect = (XMWMultiSelect) rootLayout
                    .findViewWithTag(elementId);
            String[] valueItems = multiSelect.getSelectedValueItems();
            return (valueItems != null && valueItems.length > 0);
        }else if (componentType.equals("MULTI_SELECT_SEARCH")) {
            XMWMultiSelectSearch multiSelect = (XMWMultiSelectSearch) rootLayout
                    .findViewWithTag(elementId);
            String[] valueItems = multiSelect.getSelectedValueItems();
            return (valueItems != null && valueItems.length > 0);
        }
        else if (componentType.equals("BARCODE_SCAN_FIELD")) {
            // If no barcode view carries this tag, the check falls through to the final true.
            XMWBarcodeEditText edittext = (XMWBarcodeEditText) rootLayout
                    .findViewWithTag(elementId);
            if (edittext != null) {
                return edittext.getBarcodeText().length() > 0;
            }
        }
        return true;
    }

    /**
     * Compares the text of the views tagged NEW_PASSWORD and CONFIRM_PASSWORD exactly. On a
     * mismatch it puts the error on the confirm field.
     */
    private boolean checkForPasswordConfirm(DotForm dotForm2,
            XMWActivity activity, XMWLinearLayout rootLayout) {

        XMWEditText newPassword = (XMWEditText) rootLayout
                .findViewWithTag("NEW_PASSWORD");
        XMWEditText confirmPassword = (XMWEditText) rootLayout
                .findViewWithTag("CONFIRM_PASSWORD");
        if (!newPassword.getText().toString()
                .equals(confirmPassword.getText().toString())) {
            confirmPassword.setError(activity.getResources().getString(
                    R.string.mandatory_error2));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks the form elements in drawn order and checks each element that is not optional and not
     * an add-row field. It stops at the first failure, so only one field shows an error at a time.
     * After that it runs the table-row checks on the static dotFormPost, then the password
     * confirmation for CHANGE_PASSWORD forms. It returns true only when every step passes.
     */
    public boolean mandatoryCheck(DotForm dotForm, XMWActivity activity,
            XMWLinearLayout rootLayout) {
        HashMap<String, DotFormElement> map = dotForm.getFormElements();

        String addRowIds = dotForm.getAddRowField();
        ArrayList addRowList = null;
        if (addRowIds != null) {
            // Row fields are named in the addRowField string with "$" between ids. They are
            // checked per row elsewhere, so they are left out here.
            addRowList = XmwUtils.breakStringTokenAsArrayList(addRowIds, "$");
        }
        // The sorted entries serve as keys into map, giving the order in which the form was drawn.
        ArrayList<Object> sortedList = DotFormDraw.sortFormComponents(map);
        for (int j = 0; j < sortedList.size(); j++) {
            DotFormElement dotFormElement = (DotFormElement) map
                    .get(sortedList.get(j));
            String elementId = dotFormElement.getElementId();
            if (addRowIds != null) {
                if (!dotFormElement.isOptional()) {
                    if (!addRowList.contains(elementId)) {
                        boolean isCorrect = mandatoryCheckOfDotFormElement(dotFormElement,
                                activity, rootLayout);
                        if (!isCorrect) {
                            return false;
                        }
                    }
                }
            } else {
                if (!dotFormElement.isOptional()) {
                    boolean isCorrect = mandatoryCheckOfDotFormElement(dotFormElement,
                            activity, rootLayout);
                    if (!isCorrect) {
                        return false;
                    }
                }
            }
        }
        //Check for itemList
        if (dotForm.getTableName() != null && dotForm.getTableName().length() > 0) {
            // If there is no count key under the table name, no row has been added. DOT_FORM_31
            // then shows a toast and fails; any other form passes.
            if (!dotFormPost.getPostData().containsKey(dotForm.getTableName())) {
                if (dotForm.getFormId().equals("DOT_FORM_31")) {
                    new XmwUtils().showToast(activity, "Please add atleast one item");
                    return false;
                }
                return true;
            } else {
                // The count key must hold an Integer, or this cast throws. Rows can be removed, so
                // the loop scans 0..count for any surviving "TABLE:n" marker. Example: count 3,
                // with only "TABLE:2" left, still counts as having an item.
                int tOrderTotalItem = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());
                boolean order_Item = false;
                for (int n = 0; n <= tOrderTotalItem; n++) {
                    if (dotFormPost.getPostData().containsKey(dotForm.getTableName() + ":" + n)) {
                        order_Item = true;
                    }
                }
                if (!order_Item && dotForm.getFormId().equals("DOT_FORM_31")) {
                    new XmwUtils().showToast(activity, "Please add atleast one item");
                    return false;
                }
                if("sitibroadband".equals("xhavellsdealer")){
                    boolean quanity_check = false;
                    for (int m = 0; m <= tOrderTotalItem; m++) {
                        if (dotFormPost.getPostData().containsKey(dotForm.getTableName() + ":" + m)) {
                            if (dotFormPost.getPostData().containsKey("QUANT:" + m)) {
                                String tOrderItemQuant = (String) dotFormPost.getPostData().get("QUANT:" + m);
                                if (tOrderItemQuant.length() == 0 && quanity_check == false) {
                                    quanity_check = true;
                                }
                            }
                        }
                    }
                    if (quanity_check && dotForm.getFormId().equals("DOT_FORM_31")) {
                        new XmwUtils().showToast(activity, "Please enter quantity");
                        return false;
                    }
                }
            }
        }

        // The password confirmation runs only after every field and table check has passed.
        if (dotForm.getFormSubType().equals("CHANGE_PASSWORD")) {
            return checkForPasswordConfirm(dotForm, activity, rootLayout);
        }
        return true;
    }

    /**
     * Stores the form, post, activity and triggering element in fields, which later steps and the
     * response handler read, and then submits according to the form subtype. It returns the filled
     * post, or null when the required-field check fails or when an ADD_ROW form already has rows.
     */
    public DotFormPost checkTypeOfFormAndSubmit(DotForm dotForm,
            XMWActivity activity, XMWLinearLayout formLayout,
            DotFormPost dotFormPost, HashMap forwardedDataDisplay,
            HashMap forwardedDataPost, boolean sendRequest,DotFormElement dotFormElement) {
        this.dotForm = dotForm;
        DotFormPostUtil.dotFormPost = dotFormPost;
        this.activity = activity;
        this.dotFormElement = dotFormElement;
        Log.e("DotFormPostUtil", "checkTypeOfFormAndSubmit, dotForm.getFormSubType()= " + dotForm.getFormSubType());
        if (dotForm.getFormSubType().equals("ADD_ROW")) {
            // With existing rows the form is submitted without the mandatory check
            try {
                // For ADD_ROW, existing rows in the table view mean submitSimpleForm runs with
                // delayform false. That skips both the required-field check and the reading of
                // widget values, and null is returned. If the table has no rows, or the lookup or
                // cast throws, the full checked submit runs instead.
                XMWTableLayout linearLayout = (XMWTableLayout) formLayout.findViewById(R.id.tableLayout);
                if (linearLayout.getChildCount() > 0) {
                    submitSimpleForm(formLayout,
                            forwardedDataDisplay,
                            forwardedDataPost,
                            false, sendRequest);
                    return null;
                } else {
                    return submitSimpleForm(formLayout,
                            forwardedDataDisplay,
                            forwardedDataPost,
                            true, sendRequest);
                }
            } catch (Exception e){
                return submitSimpleForm(formLayout,
                        forwardedDataDisplay,
                        forwardedDataPost,
                        true, sendRequest);
            }
        } else if (dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
            // Copies the values from each row's widgets into the post data before the normal
            // checked submit, so the row values are sent with the form.
            getSameFormRowData(formLayout);
            Log.v("Debug", "getSameFormRowData  dotFormPost.getDisplayData(): "
                    + DotFormPostUtil.dotFormPost.getDisplayData());
            Log.v("Debug", "getSameFormRowData  dotFormPost.getPostData(): "
                    + DotFormPostUtil.dotFormPost.getPostData());
            return submitSimpleForm(formLayout, forwardedDataDisplay, forwardedDataPost, true, sendRequest);
        } else {
            return submitSimpleForm(formLayout, forwardedDataDisplay, forwardedDataPost, true, sendRequest);
        }

    }

    /**
     * For rows 1..count that still have a "TABLE:n" marker, reads each add-row element's widget,
     * tagged "ID:n", into both post maps under the same key. It then rebuilds createdOrder from
     * the UNIT, PRODUCT, QUANT and MTNR_DESC values of those rows. Each block catches its own
     * exceptions, so a failure in the first still lets the second run.
     */
    private void getSameFormRowData(XMWLinearLayout rootLayout) {
        try {
            HashMap<String, DotFormElement> map = dotForm.getFormElements();
            ArrayList<Object> sortedList = DotFormDraw
                    .sortFormComponents(map);
            String addRowIds = dotForm.getAddRowField();
            ArrayList addRowList = XmwUtils.breakStringTokenAsArrayList(
                    addRowIds, "$");
            ArrayList<DotFormElement> addRowDotFormElementList = new ArrayList();
            createdOrder = new ArrayList<>();
            for (int j = 0; j < sortedList.size(); j++) {
                DotFormElement dotFormElement = (DotFormElement) map
                        .get(sortedList.get(j));
                String elementId = dotFormElement.getElementId();
                if (addRowList.contains(elementId)) {
                    addRowDotFormElementList.add(dotFormElement);
                }
            }
            // A missing count key throws here. The catch then stops the copy, but createdOrder has
            // already been set to an empty list.
            int tOrderTotalItem = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());
            // Rows are counted from 1 here, while mandatoryCheck also scans index 0.
            for (int n = 1; n <= tOrderTotalItem; n++) {
                for (DotFormElement p : addRowDotFormElementList) {
                    if (dotFormPost.getPostData().containsKey(dotForm.getTableName() + ":" + n))
                        getSameFormElementData(p, p.getElementId() + ":" + n, rootLayout);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }


        // Starts a fresh list so the order details built below are not added on top of earlier
        // entries.
        if(createdOrder.size() > 0){
            createdOrder = new ArrayList<>();
        }

        try{
            int tOrderTotalItem = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());
            HashMap orderData = dotFormPost.getPostData();
            // Order details are built only when the count is above one. With a count of 1 the list
            // stays empty, even though that row exists.
            if (tOrderTotalItem > 1) {
                for (int n = 1; n <= tOrderTotalItem; n++) {
                    if (dotFormPost.getPostData().containsKey(dotForm.getTableName() + ":" + n)) {

                        OrderDetails createdOrderDetails = new OrderDetails();
                        // Missing keys leave the matching OrderDetails field null; the casts throw
                        // if a stored value is not a String.
                        String unitArray = (String) orderData.get("UNIT:" + n);
                        String productArray = (String) orderData.get("PRODUCT:" + n);
                        String quantityArray = (String) orderData.get("QUANT:" + n);
                        String SKOArray = (String) orderData.get("MTNR_DESC:" + n);  //MTNR_DESC - SKO
                        createdOrderDetails.setUnit(unitArray);
                        createdOrderDetails.setProduct(productArray);
                        createdOrderDetails.setQuantity(quantityArray);
                        createdOrderDetails.setSKU(SKOArray);
                        createdOrder.add(createdOrderDetails);
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the text of one row widget, found by its "ID:n" tag, and writes it to both the post
     * and display maps under that key. Only TEXTFIELD, LABEL and SEARCH_FIELD are read; any other
     * type stores an empty string. A missing TEXTFIELD or LABEL view throws to the caller's catch,
     * which stops the remaining rows. A missing SEARCH_FIELD view is tolerated and stores "".
     */
    private void getSameFormElementData(DotFormElement element, String key,
            XMWLinearLayout rootLayout) {
        String displyValue = "";
        String componentType = element.getComponentType().toString();
        Log.v("Debug", "getSameFormElementData componentType:  "
                + componentType);
        System.out.println(rootLayout.getTag());
        if (componentType.equals("TEXTFIELD")) {
            XMWEditText mText = (XMWEditText) rootLayout.findViewWithTag(key);
            displyValue = mText.getText().toString();
        }  else if (componentType.equals("LABEL")) {
            XMWLabel label = (XMWLabel) rootLayout.findViewWithTag(key);
            displyValue = label.getText().toString();
        } else if (componentType.equals("SEARCH_FIELD")) {
            XMWTextView searchField = (XMWTextView) rootLayout.findViewWithTag(key);
            if (searchField != null) {
                displyValue = searchField.getText().toString();
            }
        }
        Log.v("Debug", "getSameFormElementData key:  " + key);
        Log.v("Debug", "getSameFormElementData value:  " + displyValue);
        dotFormPost.getPostData().put(key, displyValue);

        dotFormPost.getDisplayData().put(key, displyValue);
    }

    /**
     * Runs the shared submit sequence: required check, counter increment, post header, widget
     * values, then a network send or follow-on form. delayform controls both the required check
     * and the reading of widget data. sendRequest decides between sending to the server and
     * opening the next form. It returns null only when the required check fails.
     */
    public DotFormPost submitSimpleForm(XMWLinearLayout rootLayout,
            HashMap forwardedDataDisplay, HashMap forwardedDataPost,
            boolean delayform, boolean sendRequest) {
        Log.v("Debug", "(ClientVariable.currentModuleContext():  "
                + ClientVariable.currentModuleContext());
        Log.v("Debug", "dotForm.getFormId():  " + dotForm.getFormId());
        boolean mandatoryCheckBoolean = true;
        if (delayform) {
            mandatoryCheckBoolean = mandatoryCheck(dotForm, activity, rootLayout);
        }
        if (mandatoryCheckBoolean) {
            Log.v("Debug", "DotFormPostUtil::  submitSimpleForm:  mandatoryCheck is True");
            Log.v("Debug", "DotFormPostUtil::  dotForm.getTableName():  " + dotForm.getTableName());
            Log.v("Debug", "DotFormPostUtil::  dotFormPost.getPostData():  " + dotFormPost.getPostData());
            Log.v("Debug", "DotFormPostUtil::  dotFormPost.getDisplayData():  " + dotFormPost.getDisplayData());
            Log.v("Debug", "DotFormPostUtil::  (dotFormPost.getPostData().get(dotForm.getTableName()):  "
                    + dotFormPost.getPostData().get(dotForm.getTableName()));
            // The counter rises on every submit that passes the check, including view-only
            // subtypes and sends that later fail. The incremented value is copied into the post's
            // max doc id a few lines below.
            incrementMaxDocId();
            if (dotFormPost == null)
                dotFormPost = new DotFormPost();
            Log.v("Debug", "2DotFormPostUtil::  dotFormPost.getPostData():  " + dotFormPost.getPostData());
            Log.v("Debug", "2DotFormPostUtil::  dotFormPost.getDisplayData():  " + dotFormPost.getDisplayData());

            dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
            if ("sitibroadband".equals("xhavellsdealer")) {
                if (dotFormPost.getAdapterId().equals("ADT_SAP_FORM_3")) {
                    dotFormPost.setAdapterId("ADT_SAP_FORM_31");
                }
            }
            dotFormPost.setDocId(dotForm.getFormId());
            dotFormPost.setDocDesc(dotForm.getFormHeader());
            dotFormPost.setAdapterType(dotForm.getAdapterType());
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost.setMaxDocId(ClientVariable.getInstance(
                    ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
            // A table form that has no count yet gets a single "row added" marker at row 1 and a
            // count of 1, in both maps.
            if (dotForm.getTableName() != null
                    && dotForm.getTableName().length() > 0
                    && dotFormPost.getPostData().get(dotForm.getTableName()) == null) {
                dotFormPost.getPostData().put(dotForm.getTableName() + ":1", "row added");
                dotFormPost.getPostData().put(dotForm.getTableName(), new Integer(1));
                dotFormPost.getDisplayData().put(dotForm.getTableName() + ":1", "row added");
                dotFormPost.getDisplayData().put(dotForm.getTableName(), new Integer(1));
            }
            // View subtypes return once the header and row marker are set. No widget values are
            // read and nothing is sent; the caller uses the returned post.
            if (dotForm.getFormSubType().equals("VIEW_DIRECT")) {
                return dotFormPost;
            } else if (dotForm.getFormSubType().equals("VIEW_DIRECT_EDIT")) {
                return dotFormPost;
            }
            // toClean is false, so the widgets keep their values after they are read.
            if (delayform) {
                getFormComponentData("", dotForm, activity, rootLayout,
                        dotFormPost, forwardedDataDisplay, forwardedDataPost, false);
            }
            if (sendRequest) {

                /**
                 * Network Response
                 */
                responseHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            Log.v("Debug", "responseHandler::  msg.what:  "
                                    + msg.what);
                            if (msg.what == 0) {
                                if ("sitibroadband".equals("xhavellsdealer")) {
                                    if (dotFormPost.getAdapterId().equals("ADT_SAP_FORM_31")) {
                                    } else {
                                        storeRecentRequest(null, false);
                                    }
                                } else {
                                    storeRecentRequest(null, false);
                                }
                            } else if (msg.what == 1) {
                                NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                                // A "$" in the message splits it into numbered lines, and tokens
                                // equal to "null" in any case are dropped. Example:
                                // "Saved$null$Synced" becomes "1. Saved\n2. Synced\n". Without a
                                // "$", the message is used as it is.
                                if (networkHelper.getResponseData() instanceof DocPostResponse) {
                                    DocPostResponse postResponse = (DocPostResponse) networkHelper
                                            .getResponseData();
                                    Log.v("Debug", "postResponse:  "
                                            + postResponse.toJSON().toString());
                                    String alertMessage = "";
                                    String trackingMessage = "";
                                    StringBuffer alertStrMsg = new StringBuffer();
                                    try {
                                        alertMessage = postResponse
                                                .getSubmittedMessage();
                                        if (alertMessage.indexOf("$") != -1) {
                                            Log.v("Debug", "Message recd: " + alertMessage);
                                            StringTokenizer st = new StringTokenizer(alertMessage, "$");
                                            int cnt = 1;
                                            while (st.hasMoreTokens()) {
                                                String _st = st.nextToken();
                                                if (!_st.equalsIgnoreCase("null")) {
                                                    alertStrMsg.append(cnt + ". "
                                                            + _st + "\n");
                                                    cnt++;
                                                }
                                            }
                                        } else {
                                            alertStrMsg.append(alertMessage);
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if ("sitibroadband".equals("xhavellsdealer")
                                            && dotFormPost.getAdapterId().equals("ADT_SAP_FORM_31")) {
                                        if (postResponse.getSubmitStatus().equalsIgnoreCase("e")) {
                                            showPopup(alertMessage, postResponse.getSubmittedData(), "Back", "Cancel Order");
                                        } else if (postResponse.getSubmitStatus().equalsIgnoreCase("s")) {
                                            showPopup(alertMessage, postResponse.getSubmittedData(), "Yes", "No");
                                        }
                                    } else {
                                        // A status of "1" or "s", in any case, gives the tracking
                                        // text "Doc Number : X" when a tracker number exists. Any
                                        // other status passes a null tracking message to the
                                        // dialog.
                                        if (postResponse.getSubmitStatus().equalsIgnoreCase("1") || postResponse.getSubmitStatus().equalsIgnoreCase("s")) {
                                            if ("sitibroadband".equals("xhavellsdealer")
                                                    && dotFormPost.getAdapterId().equals("ADT_SAP_FORM_3")) {
                                                trackingMessage = "Order Number : " + postResponse.getTrackerNumber();
                                                SharedPreferences mPrefs = activity.getSharedPreferences("CreatedOrder", 0);
                                                String productName = mPrefs.getString("PRODUCT", "");

                                                SharedPreferences.Editor editor = mPrefs.edit();
                                                editor.putString(productName + "_Order", "");
                                                editor.putString(productName + "_Status", "Complete");
                                                editor.commit();
                                            } else {
                                                trackingMessage = (postResponse.getTrackerNumber() != null) ? "Doc Number : " + postResponse.getTrackerNumber() : "";
                                            }
                                        } else {
                                            trackingMessage = null;
                                        }
                                        // The request is stored before the dialog is shown.
                                        // storeRecentRequest sets the static dotFormPost to null,
                                        // so nothing after this call may rely on it.
                                        storeRecentRequest(postResponse, false);
                                        // DOT_FORM_1 uses the change-password dialog. Its success
                                        // flag is true only for status "1", so an "s" status is
                                        // shown as a failure there.
                                        if (dotForm.getFormId().equals("DOT_FORM_1")) {
                                            if (postResponse.getSubmitStatus().equalsIgnoreCase("1"))
                                                ClientConstants.XMW_UTIL.showChangePasswordConfirmationDialog(DotFormPostUtil.this.activity, alertStrMsg.toString(), "Change Password", true);
                                            else
                                                ClientConstants.XMW_UTIL.showChangePasswordConfirmationDialog(DotFormPostUtil.this.activity, alertStrMsg.toString(), "Change Password", false);
                                        } else {
                                            ClientConstants.XMW_UTIL.showDialog(DotFormPostUtil.this.activity, alertStrMsg.toString(), true, true, trackingMessage);
                                        }
                                    }
                                } else if (networkHelper.getResponseData() instanceof ReportPostResponse) {
                                    ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper
                                            .getResponseData();
                                    // The report view is chosen through ClientConstants from the
                                    // adapter id. The back-stack name is the current time in
                                    // milliseconds, so each report opened gets its own entry.
                                    XMWFragment view = ClientConstants
                                            .getClassNameForReport(dotFormPost.getAdapterId(),
                                                    dotFormPost,
                                                    forwardedDataDisplay,
                                                    forwardedDataPost,
                                                    reportPostResponse, activity);
                                    activity.getSupportFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                            .add(R.id.menu_detail_container,
                                            view).addToBackStack(""+System.currentTimeMillis())
                                            .commit();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // A form of type SUBMIT is sent as FOR_CHANGE_PASSWORD or FOR_SUBMIT. Any other
                // form type is treated as a report and gets its cache policy set first.
                if (dotForm.getFormType().equals("SUBMIT")) {
                    if (dotForm.getFormSubType().equals("CHANGE_PASSWORD")) {
                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                                "FOR_CHANGE_PASSWORD", dotFormPost,
                                activity, XmwcsConstant.SERVICE_URL,
                                responseHandler);
                    } else {
                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                                "FOR_SUBMIT", dotFormPost, activity,
                                XmwcsConstant.SERVICE_URL, responseHandler);
                    }
                } else {
                    addCachePolicy(dotFormPost, dotForm);
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                            "FOR_REPORT",
                            dotFormPost, activity,
                            XmwcsConstant.SERVICE_URL, responseHandler);
                }
            } else {
                // With no request to send, the form named by the element's dependent value opens
                // next, taking the post and forwarded maps with it. Three listed ids, along with
                // null or empty values, open nothing. commitAllowingStateLoss lets the transaction
                // go through even after the activity state has been saved.
                HashMap<String, Object> formMap = new HashMap();
                Log.e("DotFormPostUtil", "dotFormElement.getDependedCompValue() = " + dotFormElement.getDependedCompValue());
                if(dotFormElement.getDependedCompValue() != null
                        && dotFormElement.getDependedCompValue().length() > 0
                        && !dotFormElement.getDependedCompValue().equals("DOT_FORM_2_FSE_ATT_CHECKOUT")
                        && !dotFormElement.getDependedCompValue().equals("DOT_FORM_2_FSE_ATT_WEEKLY_OFF")
                        && !dotFormElement.getDependedCompValue().equals("DOT_FORM_2_FSE_ATT_LEAVE")){
                    formMap.put("FORM_ID".toString(),dotFormElement.getDependedCompValue());
                    SimpleDotForm view = new SimpleDotForm(dotFormPost, forwardedDataDisplay, forwardedDataPost, formMap);
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up,
                            R.anim.slide_out_up)
                            .add(R.id.menu_detail_container, view, dotFormElement.getDependedCompValue()).addToBackStack(dotFormElement.getDependedCompValue()).commitAllowingStateLoss();
                }
            }
            // The returned post is the same object held in the static field.
            Log.e("DotFormPostUtil", "dotFormPost = " + dotFormPost.toJSON());
            return dotFormPost;
        } else {
            Log.v("Debug", "DotFormPostUtil::  submitSimpleForm:  mandatoryCheck is False");
            return null;
        }
    }

    /**
     * Reads every form element except buttons and add-row fields and stores the values under
     * elementId plus appendStr in both post maps. A null submit value, such as a dropdown with
     * nothing chosen, skips the element entirely, so any earlier value under that key stays.
     * Elements marked for forwarding are also copied, under the bare element id, into both
     * forwarded maps when both are non-null.
     */
    public void getFormComponentData(String appendStr, DotForm dotForm,
            XMWActivity activity, XMWLinearLayout rootLayout,
            DotFormPost dotFormPost, HashMap forwardedDataDisplay,
            HashMap forwardedDataPost, boolean toClean) {
        HashMap<String, DotFormElement> formElementMap = dotForm
                .getFormElements();
        ArrayList<Object> sortedMap = DotFormDraw
                .sortFormComponents(formElementMap);

        String addRowIds = dotForm.getAddRowField();
        ArrayList addRowList = null;
        if (addRowIds != null) {
            addRowList = XmwUtils.breakStringTokenAsArrayList(addRowIds, "$");
        }
        for (int i = 0; i < sortedMap.size(); i++) {
            DotFormElement dotFormElement = formElementMap.get(sortedMap.get(i));
            String elementId = dotFormElement.getElementId();
            if (addRowIds != null) {
                if (!addRowList.contains(elementId)&&!dotFormElement.getComponentType().equals(
                        "BUTTON")) {
                    String[] data = getDotFormElementData(activity,
                            dotFormElement, rootLayout, toClean);
                    String postValue = data[0];
                    String valueToDisplay = data[1];
                    if (postValue != null) {
                        Log.v("Debug",
                                "DotFormPostUtil:: getFormComponentData:  dotFormPost.getDisplayData():  "
                                        + dotFormPost.getDisplayData());
                        Log.v("Debug",
                                "DotFormPostUtil:: getFormComponentData:  dotFormElement.getElementId():  "
                                        + dotFormElement.getElementId());
                        Log.v("Debug",
                                "DotFormPostUtil:: getFormComponentData:  appendStr:  "
                                        + appendStr);
                        Log.v("Debug",
                                "DotFormPostUtil:: getFormComponentData:  valueToDisplay:  "
                                        + valueToDisplay);
                        // The two puts are wrapped so that a failing map write is printed and the
                        // loop goes on to the next element.
                        try {
                            dotFormPost.getPostData().put(
                                    dotFormElement.getElementId() + appendStr,
                                    postValue);
                            dotFormPost.getDisplayData().put(
                                    dotFormElement.getElementId() + appendStr,
                                    valueToDisplay);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                        if (dotFormElement.isUseForward()
                                && forwardedDataDisplay != null
                                && forwardedDataPost != null) {
                            forwardedDataDisplay.put(
                                    dotFormElement.getElementId(),
                                    valueToDisplay);
                            forwardedDataPost.put(
                                    dotFormElement.getElementId(), postValue);
                        }
                    }
                }
            } else {
                // Same handling as the add-row branch above, without the row-field filter, because
                // this form has no addRowField.
                if(!dotFormElement.getComponentType().equals("BUTTON") ){
                String[] data = getDotFormElementData(activity,
                        dotFormElement, rootLayout, toClean);
                String postValue = data[0];
                String valueToDisplay = data[1];
                if (postValue != null) {
                    Log.v("Debug",
                            "DotFormPostUtil:: getFormComponentData:  dotFormPost.getDisplayData():  "
                                    + dotFormPost.getDisplayData());
                    Log.v("Debug",
                            "DotFormPostUtil:: getFormComponentData:  dotFormElement.getElementId():  "
                                    + dotFormElement.getElementId());
                    Log.v("Debug",
                            "DotFormPostUtil:: getFormComponentData:  appendStr:  "
                                    + appendStr);
                    Log.v("Debug",
                            "DotFormPostUtil:: getFormComponentData:  valueToDisplay:  "
                                    + valueToDisplay);
                    try {
                        dotFormPost.getPostData().put(
                                dotFormElement.getElementId() + appendStr,
                                postValue);
                        dotFormPost.getDisplayData().put(
                                dotFormElement.getElementId() + appendStr,
                                valueToDisplay);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if (dotFormElement.isUseForward()
                            && forwardedDataDisplay != null
                            && forwardedDataPost != null) {
                        forwardedDataDisplay
                                .put(dotFormElement.getElementId(),
                                        valueToDisplay);
                        forwardedDataPost.put(dotFormElement.getElementId(),
                                postValue);
                    }
                }
                }
            }
        }
    }

    /**
     * Returns a pair: index 0 is the value to submit and index 1 the value to show. The extended
     * property USE defaults to PARAMCODE. When USE is PARAMNAME, dropdowns and multi-selects
     * submit their display text instead of the value code. With toClean, text, date, time,
     * dropdown, spinner, search and edit-search widgets are reset after reading; other types keep
     * their state.
     */
    public String[] getDotFormElementData(XMWActivity activity,
            DotFormElement dotFormElement, XMWLinearLayout rootLayout,
            boolean toClean) {
        String componentType = dotFormElement.getComponentType();
        String elementId = dotFormElement.getElementId();
        String valueToDisplay = "";
        String valueToSubmit = "";
        String[] str = new String[2];
        String use = "PARAMCODE";
        if(dotFormElement.getExtendedPropertyMap()!= null && dotFormElement.getExtendedPropertyMap().get("USE")!= null) {
            use = (String) dotFormElement.getExtendedPropertyMap().get("USE");
        }

        if (componentType.equals("TEXTFIELD") || componentType.equals("TEXTFIELD_PASSWORD")|| componentType.equals("TEXTAREA")) {

            XMWEditText mText = (XMWEditText) rootLayout
                    .findViewWithTag(elementId);
            valueToSubmit = mText.getText().toString();
            if (toClean)
                mText.setText("");
                // This assignment runs whether or not toClean is set, and it uses the text
                // captured before any clearing.
                valueToDisplay = valueToSubmit;

        }else if (componentType.equals("DATE_FIELD")) {
            XMWDateField dateField = (XMWDateField) rootLayout
                    .findViewWithTag(elementId);
            valueToSubmit = dateField.getText().toString();
            if (toClean)
                dateField.setText("");
                valueToDisplay = valueToSubmit;
        } else if (componentType.equals("TIME_FIELD")) {
            XMWTimeField timeField = (XMWTimeField) rootLayout
                    .findViewWithTag(elementId);
            valueToDisplay = timeField.getText().toString();
            // A time field submits its attach data when present, otherwise the shown text. The
            // display value always comes from the shown text.
            if (timeField.getAttachData() != null) {
                valueToSubmit = (String) timeField.getAttachData();
            } else {
                valueToSubmit = valueToDisplay;
            }
            if (toClean)
                timeField.setText("");
        } else if (componentType.equals("DROPDOWN")) {
            View v = rootLayout.findViewWithTag(elementId);
            if (v instanceof XMWDropdown) {
                XMWDropdown dropdown = (XMWDropdown) v;
               // A negative index yields a null pair, which getFormComponentData skips. Index 0 is
               // read like any other here, even though mandatoryCheck rejects it.
               if (dropdown.getSelectedIndex() < 0) {
                    valueToSubmit = null;
                    valueToDisplay = null;

                } else {
                   if(use.equals("PARAMNAME")) {
                       valueToDisplay = dropdown
                               .getSelectedDisplayText().trim();
                       valueToSubmit = dropdown
                               .getSelectedDisplayText().trim();
                   }else{
                       valueToDisplay = dropdown
                               .getSelectedDisplayText().trim();
                       valueToSubmit = dropdown
                               .getSelectedValue().trim();
                   }
                }
                if (toClean)
                    dropdown.unsetSelectedItemsIndex();

            } else if (v instanceof XMWSpinner) {
                XMWSpinner spinner = (XMWSpinner) v;
                int position = spinner.getSelectedItemPosition();
                // Attach data is a String array parallel to the spinner items, so the position
                // indexes both. Example: position 2 submits attachData[2] and shows item 2.
                if (position == 0) {
                    valueToSubmit = null;
                    valueToDisplay = null;
                } else {
                    valueToDisplay = spinner.getSelectedItem().toString();
                    valueToSubmit = ((String[]) spinner.getAttachData())[position];
                    // On DOT_FORM_3 the chosen product's display text is also handed to
                    // DotFormDraw.storeProduct.
                    if (dotForm != null
                            && dotForm.getFormId().equals("DOT_FORM_3")) {
                        DotFormDraw.storeProduct(activity, valueToDisplay);
                    }
                }
                if (toClean)
                    spinner.setSelection(0);
            } else if (v instanceof XMWEditText) {
                XMWEditText edittext = (XMWEditText) v;
                valueToSubmit = edittext.getText().toString();
                if (toClean)
                    edittext.setText("");
                valueToDisplay = valueToSubmit;
            }
        } else if (componentType.equals("CHECKBOX")) {
            XMWCheckBox checkbox = (XMWCheckBox) rootLayout
                    .findViewWithTag(elementId);
            // Submits "true" or "false" and shows the checkbox label.
            valueToSubmit = String.valueOf(checkbox.isChecked());
            valueToDisplay =  checkbox.getText().toString();
        } else if (componentType.equals("CHECKBOX_GROUP")) {
            // Each master value has its own checkbox, tagged elementId_value, and the result is a
            // JSON object of value to checked state. Example: {"A":true,"B":false}. An exception
            // stops the loop, but the entries already added are still submitted.
            ArrayList map = DotFormDraw.getMasterValueForComponent(
                    dotFormElement.getElementId(), dotFormElement.getMasterValueMapping());
            String masterValues[] = (String[]) map.get(0);
            JSONObject json = new JSONObject();
            try {
                for (int i = 0; i < masterValues.length; i++) {
                    XMWCheckBox checkbox = (XMWCheckBox) rootLayout.findViewWithTag(elementId + "_" + masterValues[i]);
                    json.put(masterValues[i], checkbox.isChecked());
                }
            } catch (Exception e) {
                System.out.println("Error: " + e.getMessage());
            }
            valueToSubmit = json.toString();
            valueToDisplay = valueToSubmit ;
        } else if (componentType.equals("LABEL")) {
            // For a label, attach data, when set, replaces the submitted value while the shown
            // text stays the display value. Any other view type leaves both values empty.
            View v = rootLayout.findViewWithTag(elementId);
            if (v instanceof XMWTextView) {
                XMWTextView textView = (XMWTextView) rootLayout
                        .findViewWithTag(elementId);
                valueToDisplay = textView.getText().toString();
                if(textView.getAttachData()!= null){
                    valueToSubmit  = (String) textView.getAttachData();
                }else{
                    valueToSubmit = valueToDisplay;
                }
            }else if (v instanceof XMWEditText) {
                XMWEditText textView = (XMWEditText) rootLayout
                        .findViewWithTag(elementId);
                valueToSubmit = textView.getText().toString();
                if(textView.getAttachData()!= null){
                    valueToDisplay = valueToSubmit;
                    valueToSubmit  = (String) textView.getAttachData();
                }else{
                    valueToDisplay = valueToSubmit;
                }

            }
        } else if (componentType.equals("RADIO_GROUP")) {
            XMWRadioGroup radioGroup = (XMWRadioGroup) rootLayout
                    .findViewWithTag(elementId);
            int radioButtonIndex = radioGroup.getCheckedRadioButtonId();
            // getCheckedRadioButtonId gives -1 when nothing is checked, which yields empty strings
            // for both values.
            if (radioButtonIndex > -1) {
                XMWRadioButton radioButton = (XMWRadioButton) radioGroup
                        .findViewById(radioButtonIndex);
                valueToDisplay = radioButton.getText().toString();
                valueToSubmit = (String) radioButton.getAttachData();
            } else {
                valueToDisplay = "";
                valueToSubmit = "";
            }
        } else if (componentType.equals("RADIO_GROUP_LEAD_NATURE")) {
            RadioGroupLeadNature radioGroup = (RadioGroupLeadNature) rootLayout
                    .findViewWithTag(elementId);
            int radioButtonIndex = radioGroup.getCheckedRadioButtonId();
            if (radioButtonIndex > -1) {
                RadioButtonLeadNature radioButton = (RadioButtonLeadNature) radioGroup
                        .findViewById(radioButtonIndex);
                valueToDisplay = radioButton.getText().toString();
                valueToSubmit = (String) radioButton.getAttachData();
            } else {
                valueToDisplay = "";
                valueToSubmit = "";
            }
        } else if (componentType.equals("SEARCH_FIELD")) {
            // Shows the selected item and submits the attach-data entry at the same position. If
            // that lookup throws, the submitted value stays "".
            XMWSearchField searchField = (XMWSearchField) rootLayout
                    .findViewWithTag(elementId);
            int position = searchField.getSelectedItemPosition();
            valueToDisplay = searchField.getSelectedItem().toString();
            ArrayList attachData = (ArrayList) searchField.getAttachData();
            try {
                valueToSubmit = (String) attachData.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (toClean)
                searchField.setSelection(0);
        } else if (componentType.equals("MULTI_SELECT")) {
            XMWMultiSelect multiSelect = (XMWMultiSelect) rootLayout.findViewWithTag(elementId);
            String displayItems[] = multiSelect.getSelectedDisplayItems();
            String valueItems[] = multiSelect.getSelectedValueItems();
            // Both arrays are sent as JSON array strings; PARAMNAME submits the display items in
            // place of the value items.
            if(use.equals("PARAMNAME")) {
                valueToDisplay = XmwUtils
                        .convertStringArrayToJSONArray(displayItems)
                        .toString();
                valueToSubmit = XmwUtils
                        .convertStringArrayToJSONArray(displayItems)
                        .toString();

            }else {
                valueToDisplay = XmwUtils
                        .convertStringArrayToJSONArray(displayItems)
                        .toString();
                valueToSubmit = XmwUtils
                        .convertStringArrayToJSONArray(valueItems)
                        .toString();

            }
        } else if (componentType.equals("MULTI_SELECT_SEARCH")) {
            XMWMultiSelectSearch multiSelect = (XMWMultiSelectSearch) rootLayout.findViewWithTag(elementId);
            String displayItems[] = multiSelect.getSelectedDisplayItems();
            String valueItems[] = multiSelect.getSelectedValueItems();
            if(use.equals("PARAMNAME")) {
                valueToDisplay = XmwUtils
                        .convertStringArrayToJSONArray(displayItems)
                        .toString();
                valueToSubmit = XmwUtils
                        .convertStringArrayToJSONArray(displayItems)
                        .toString();

            }else {
                valueToDisplay = XmwUtils
                        .convertStringArrayToJSONArray(displayItems)
                        .toString();
                valueToSubmit = XmwUtils
                        .convertStringArrayToJSONArray(valueItems)
                        .toString();

            }
        } else if (componentType.equals("EDIT_SEARCH_FIELD")) {
            XMWEditText mText = (XMWEditText) rootLayout
                    .findViewWithTag(elementId);
            valueToSubmit = mText.getText().toString();
            if (toClean)
                mText.setText("");
            valueToDisplay = valueToSubmit;
        } else if (componentType.equals("BARCODE_SCAN_FIELD")) {
            XMWBarcodeEditText mText = (XMWBarcodeEditText) rootLayout
                    .findViewWithTag(elementId);
            // With no barcode view under this tag, both values stay as empty strings.
            if (mText != null) {
                valueToSubmit = mText.getBarcodeText();
                valueToDisplay = valueToSubmit;
            }
        }
        Log.v("Debug", "Field:==>" + dotFormElement.getElementId());
        Log.v("Debug", " valueToSubmit:===>" + valueToSubmit
                + " valueToDisplay:===>" + valueToDisplay);
        str[0] = valueToSubmit;
        str[1] = valueToDisplay;
        return str;
    }

    /**
     * Adds one to the current module's max doc id and saves the new value under the logged-in
     * user's name through MaxDocNoUtils. Example: 41 becomes 42, both in memory and in what
     * MaxDocNoUtils stores.
     */
    private void incrementMaxDocId() {
        Log.v("Debug", "docFormSubmit:  current ClientVariable.MAX_DOC_ID=  "
                + ClientVariable.getInstance(
                        ClientVariable.currentModuleContext())
                        .getMAX_DOC_ID_CREATED());
        ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .setMAX_DOC_ID_CREATED(
                        ClientVariable
                                .getInstance(
                                        ClientVariable
                                                .currentModuleContext())
                                .getMAX_DOC_ID_CREATED() + 1);
        new MaxDocNoUtils(activity).setMaxDocNo(ClientVariable
                .getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_USER_LOGIN().getUserName(),
                new Integer(ClientVariable.getInstance(
                        ClientVariable.currentModuleContext())
                        .getMAX_DOC_ID_CREATED()));
        Log.v("Debug", "docFormSubmit:  changed ClientVariable.MAX_DOC_ID=  "
                + ClientVariable.getInstance(
                        ClientVariable.currentModuleContext())
                        .getMAX_DOC_ID_CREATED());
    }

    /**
     * Saves the current post in RecentRequestDB, keyed by user name, module id and the post's max
     * doc id. With contentChanged, the existing entry for that key is deleted first. A response
     * supplies the tracker, status and message; without one, empty strings are stored. The static
     * dotFormPost is cleared only when saving succeeds, because any Throwable skips that line and
     * is just printed.
     */
    public void storeRecentRequest(DocPostResponse postResponse,
            boolean contentChanged) {
        try {
            Log.v("Debug",
                    "storeRecentRequest:  dotFormPost.getMaxDocId()=  "
                            + dotFormPost.getMaxDocId());
            if (contentChanged)
                RecentRequestDB.getInstance(activity).deleteData(
                        ClientVariable
                                .getInstance(
                                        ClientVariable
                                                .currentModuleContext())
                                .getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable
                                .getInstance(
                                        ClientVariable
                                                .currentModuleContext())
                                .getCLIENT_USER_LOGIN().getModuleId(),
                        dotFormPost.getMaxDocId());
            if (postResponse != null)
                RecentRequestDB
                        .getInstance(activity)
                        .putRecentRequestData(
                                ClientVariable
                                        .getInstance(
                                                ClientVariable
                                                        .currentModuleContext())
                                        .getCLIENT_USER_LOGIN().getUserName(),
                                ClientVariable
                                        .getInstance(
                                                ClientVariable
                                                        .currentModuleContext())
                                        .getCLIENT_USER_LOGIN().getModuleId(),
                                dotFormPost.getMaxDocId(),
                                postResponse.getTrackerNumber(),
                                postResponse.getSubmitStatus(),
                                postResponse.getSubmittedMessage(),
                                dotForm.getFormType(),
                                dotForm.getFormId(), dotFormPost,
                                dotForm.getScreenHeader());
            else
                RecentRequestDB
                        .getInstance(activity)
                        .putRecentRequestData(
                                ClientVariable
                                        .getInstance(
                                                ClientVariable
                                                        .currentModuleContext())
                                        .getCLIENT_USER_LOGIN().getUserName(),
                                ClientVariable
                                        .getInstance(
                                                ClientVariable
                                                        .currentModuleContext())
                                        .getCLIENT_USER_LOGIN()
                                        .getModuleId(), dotFormPost
                                        .getMaxDocId(), "", "", "",
                                dotForm.getFormType(), (String) dotForm
                                        .getFormId(), dotFormPost, dotForm.getScreenHeader());

            dotFormPost = null;

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shows a modal popup sized to the screen less 100 px in width and 150 px in height. Example:
     * 1080x1920 gives 980x1770. Each JSON object in the response's "T_DISPLAY" list becomes a
     * table row; entries that fail to cast or draw are skipped silently. The two button actions
     * depend on the label text passed in.
     */
    void showPopup(final String stringMessage, HashMap<String, ArrayList<Object>> tableData, String msgOneTxt, String msgTwoTxt) {
        PopupWindow pwindo = null;
        final PopupWindow popup;
        final String one = msgOneTxt;
        final String second = msgTwoTxt;

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.xmw_product_avalibility_layout,
                (ViewGroup) activity.findViewById(R.id.parent_Layout));


        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        pwindo = new PopupWindow(popupView, width - 100, height - 150, true);
        pwindo.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        popup = pwindo;

        LinearLayout itemListTable = (LinearLayout) popupView.findViewById(R.id.stockAvability);
        if (tableData != null) {
            if (tableData.get("T_DISPLAY") != null) {
                ArrayList<Object> data = tableData.get("T_DISPLAY");
                boolean mayOffer = anyOffersAvailable(data);
                addPopupTableHeader(itemListTable, mayOffer);
                for (int h = 0; h < data.size(); h++) {
                    try {
                        JSONObject mapObjectData = (JSONObject) data.get(h);
                        addPopupTableRow(itemListTable, mapObjectData, mayOffer);
                    } catch (Exception e) {
                    }

                }
            }
        }
        TextView responseMsgTextView = (TextView) popupView.
                findViewById(R.id.responseMsg);
        responseMsgTextView.setText(stringMessage);
        final Button orderButton = (Button) popupView.findViewById(R.id.order);
        orderButton.setText(one);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "Yes" label switches the adapter to ADT_SAP_FORM_3 and resends the same
                // static post through the existing handler before closing. Any other label only
                // closes the popup.
                if (orderButton.getText().equals("Yes")) {
                    dotFormPost.setAdapterId("ADT_SAP_FORM_3");
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                            "FOR_SUBMIT", dotFormPost, activity,
                            XmwcsConstant.SERVICE_URL, responseHandler);
                    popup.dismiss();
                } else {
                    popup.dismiss();
                }

            }

        });

        final Button closeButton = (Button) popupView.findViewById(R.id.close);
        closeButton.setText(second);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeButton.getText().equals("No")) {
                    popup.dismiss();
                } else {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Returns true when at least one row's freeGoodQuantity parses to more than zero. Rows with
     * the key missing or a value that is not a number are skipped. Example: "0" and "2.5" give
     * true.
     */
    boolean anyOffersAvailable(ArrayList<Object> data) {
        boolean anyFreeOrderAvailable = false;
        for (int h = 0; h < data.size(); h++) {
            try {
                JSONObject mapObjectData = (JSONObject) data.get(h);
                String freeGoodItem = mapObjectData.getString("freeGoodQuantity");
                if (Float.valueOf(freeGoodItem) > 0) {
                    anyFreeOrderAvailable = true;
                }
            } catch (Exception e) {
            }
        }
        return anyFreeOrderAvailable;
    }

    /**
     * Builds the header from the same row layout as the data rows, so the columns line up. The
     * offer columns are hidden under the same flag used for the rows.
     */
    void addPopupTableHeader(LinearLayout container, boolean anyOffer) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View tableRow = inflater.inflate(R.layout.xmw_product_avilibility_row, null);
        TableLayout tableLayout = (TableLayout) tableRow.findViewById(R.id.productTabel);
        TableRow productRow = (TableRow) tableRow.findViewById(R.id.productRow);
        productRow.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView materialCode = (TextView) tableRow.findViewById(R.id.materialCode);
        TextView materialDesc = (TextView) tableRow.findViewById(R.id.materialDesc);
        TextView stockQuantity = (TextView) tableRow.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView) tableRow.findViewById(R.id.userQuantity);
        TextView offerMessage = (TextView) tableRow.findViewById(R.id.offerMessage);
        TextView freeGoodQuantity = (TextView) tableRow.findViewById(R.id.freeGoodQuantity);
        materialCode.setText("Material Code");
        materialCode.setTextColor(Color.parseColor("#000000"));    //black

        materialDesc.setText("Material Desc.");
        stockQuantity.setText("Stock Qty");
        userQuantity.setText("Order Qty");
        offerMessage.setText("Remark");
        freeGoodQuantity.setText("Free Goods");
        materialDesc.setTextColor(Color.parseColor("#000000"));    //black
        stockQuantity.setTextColor(Color.parseColor("#000000"));    //black
        userQuantity.setTextColor(Color.parseColor("#000000"));    //black
        offerMessage.setTextColor(Color.parseColor("#000000"));    //black
        freeGoodQuantity.setTextColor(Color.parseColor("#000000"));    //black
        if (!anyOffer) {
            offerMessage.setVisibility(View.GONE);
            freeGoodQuantity.setVisibility(View.GONE);
        }
        container.addView(tableRow);
    }

    /**
     * Fields are set in order, and a missing JSON key stops at that field. Earlier columns keep
     * their values, and later ones keep the layout's defaults.
     */
    void addPopupTableRow(LinearLayout container, JSONObject mapObjectData, boolean anyOffer) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View tableRow = inflater.inflate(R.layout.xmw_product_avilibility_row, null);
        TableLayout tableLayout = (TableLayout) tableRow.findViewById(R.id.productTabel);
        TableRow productRow = (TableRow) tableRow.findViewById(R.id.productRow);
        productRow.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView materialCode = (TextView) tableRow.findViewById(R.id.materialCode);
        TextView materialDesc = (TextView) tableRow.findViewById(R.id.materialDesc);
        TextView stockQuantity = (TextView) tableRow.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView) tableRow.findViewById(R.id.userQuantity);
        TextView freeGoodQuantity = (TextView) tableRow.findViewById(R.id.freeGoodQuantity);
        TextView offerMessage = (TextView) tableRow.findViewById(R.id.offerMessage);
        try {
            materialCode.setText(mapObjectData.getString("materialCode"));
            materialDesc.setText(mapObjectData.getString("materialDesc"));
            stockQuantity.setText(mapObjectData.getString("stockAvailable"));
            userQuantity.setText(mapObjectData.getString("userQuantity"));
            offerMessage.setText(mapObjectData.getString("offerMessage"));
            freeGoodQuantity.setText(mapObjectData.getString("freeGoodQuantity"));

        } catch (JSONException e) {
        }
        if (!anyOffer) {
            offerMessage.setVisibility(View.GONE);
            freeGoodQuantity.setVisibility(View.GONE);
        }
        container.addView(tableRow);
    }

    /**
     * DOT_FORM_33, or a SERVER_CACHE property of "false" in any case, requests a cache refresh.
     * Nothing here sets it back, so otherwise the post keeps its existing value.
     */
    void addCachePolicy(DotFormPost post, DotForm form) {
        if (form.getFormId().equals("DOT_FORM_33")) {
            post.setReportCacheRefresh("true");
        }
        if (form.getExtendedPropertyMap() != null) {
            String myServerCache = (String) form.getExtendedPropertyMap().get("SERVER_CACHE");
            if (myServerCache != null && myServerCache.equalsIgnoreCase("false")) {
                post.setReportCacheRefresh("true");
            }
        }
    }


    /**
     * Builds a draft JSON of the DOT_FORM_31 row values, using the form definition from the
     * current module and the row count from the static dotFormPost. For row n, the widget tagged
     * "ID:(n+1)" is read and stored under key "ID:n". Example: row 1 stores the text of the view
     * tagged "ID:2". TotalOrder is written on every row and is absent when the count is 0. An
     * exception returns whatever was collected so far.
     */
    public static JSONObject getJsonForDraft(XMWLinearLayout rootLayout) {
        JSONObject tableJson = new JSONObject();
        DotForm dotform = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL().getDotClientXmlMeta().getDotForms().get("DOT_FORM_31");
        try {
            HashMap<String, DotFormElement> map = dotform.getFormElements();
            ArrayList<Object> sortedList = DotFormDraw.sortFormComponents(map);
            String addRowIds = dotform.getAddRowField();
            ArrayList addRowList = XmwUtils.breakStringTokenAsArrayList(addRowIds, "$");
            ArrayList<DotFormElement> addRowDotFormElementList = new ArrayList();
            for (int j = 0; j < sortedList.size(); j++) {
                DotFormElement dotFormElement = (DotFormElement) map.get(sortedList.get(j));
                String elementId = dotFormElement.getElementId();
                if (addRowList.contains(elementId)) {
                    addRowDotFormElementList.add(dotFormElement);
                }
            }
            int tOrderTotalItem = (Integer) dotFormPost.getPostData().get(dotform.getTableName());
            for (int n = 1; n <= tOrderTotalItem; n++) {
                for (DotFormElement p : addRowDotFormElementList) {
                    String key = p.getElementId() + ":" + n;
                    String newKey = p.getElementId() + ":" + (n + 1);
                    String displyValue = "";
                    String componentType = p.getComponentType().toString();
                    Log.v("Debug", "getSameFormElementData componentType:  " + componentType);
                    if (componentType.equals("TEXTFIELD")) {
                        XMWEditText mText = (XMWEditText) rootLayout.findViewWithTag(newKey);
                        displyValue = mText.getText().toString();
                    } else if (componentType.equals("LABEL")) {
                        XMWLabel label = (XMWLabel) rootLayout.findViewWithTag(newKey);
                        displyValue = label.getText().toString();
                    } else if (componentType.equals("SEARCH_FIELD")) {
                        XMWTextView searchField = (XMWTextView) rootLayout.findViewWithTag(newKey);
                        displyValue = searchField.getText().toString();
                    }
                    Log.v("Debug", "getSameFormElementData key:  " + key);
                    Log.v("Debug", "getSameFormElementData value:  " + displyValue);
                    tableJson.put(key, displyValue);
                }
                tableJson.put("TotalOrder", tOrderTotalItem);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return tableJson;
    }






    /**
     * Holds one table row's product, quantity, SKU and unit strings as read from post data. It is
     * an inner class, so each instance needs an enclosing DotFormPostUtil.
     */
    public class OrderDetails{

        String product;
        String quantity;
        String SKU;
        String Unit;

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantityArray) {
            this.quantity = quantityArray;
        }

        public String getSKU() {
            return SKU;
        }

        public void setSKU(String SKO) {
            this.SKU = SKO;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String unit) {
            this.Unit = unit;
        }
    }

}
