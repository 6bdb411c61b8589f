/*
 * Builds form and menu widgets at run time and appends each one to a caller-supplied
 * XMWLinearLayout. Most field methods share one pattern: a horizontal row with padding, then a
 * label and an input that both use width 0 and weight 1, so each takes half the row. The input
 * gets a tag so later code can find it, and the row is added to mainLayout. When a field is not
 * optional its label gets a red asterisk, and where a method takes a print mode int, the value 1
 * disables the input. Menu buttons read their text from the MENU_NAME entry of a map, while form
 * buttons hand the form state to XMWButtonClickHandler. The class holds no fields; its only
 * private method broadcasts the text chosen in a search field.
 */
package com.norbetix.xmw.componentDraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.norbetix.selrator.sitisfa.utilsiti.RadioButtonLeadNature;
import com.norbetix.selrator.sitisfa.utilsiti.RadioGroupLeadNature;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWPhoneNoField;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSearchEdit;
import com.norbetix.xmw.customcomponents.XMWSearchField;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.handler.XMWButtonClickHandler;
import com.norbetix.xmw.handler.XmwElementEventHandler;
import com.norbetix.xmw.util.SearchFieldUtils;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * Has no fields, so calls do not depend on each other and one instance can draw any number of
 * widgets; each call needs a live context, because every view is created from it.
 */
public class ComponentDraw {

    /**
     * Draws one full-width menu button followed by a 1-pixel white divider inside a vertical
     * wrapper. children, when not null, must be a HashMap, or the cast throws ClassCastException.
     * labelText becomes the button's tag, not its text, and isSideDrawer is only passed on to
     * XmwElementEventHandler together with children.
     */
    public void addButton(XMWActivity activity, XMWLinearLayout mainLayout, Object children, String labelText,boolean isSideDrawer){

            // Holds a button and a divider
            LinearLayout mainButtonLayout = new LinearLayout(activity);
            mainButtonLayout.setOrientation(LinearLayout.VERTICAL);
            mainButtonLayout.setGravity(Gravity.CENTER);

            // The wrapper spans the parent's width and grows only as tall as the button plus the
            // divider beneath it.
            LinearLayout.LayoutParams buttonWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The button fills the wrapper's width; its minimum height comes from setMinHeight
            // below rather than from these params.
            LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

        // Button function implementation starts here
        // Define the behaviour of button. Main & common property for all buttons is XMWButton
        XMWButton mainButton = new XMWButton(activity);

        mainButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_login_button_background));
        // Gravity.LEFT is 0x03 and the horizontal part of Gravity.CENTER is 0x01, so OR-ing them
        // leaves 0x03 horizontally plus vertical centring: the text sits at the left edge, centred
        // top to bottom.
        mainButton.setGravity(Gravity.LEFT|Gravity.CENTER);
        mainButton.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
        // COMPLEX_UNIT_DIP sizes the text in density-independent pixels, so it scales with screen
        // density but not with the user's font-size setting, as sp units would.
        mainButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        mainButton.setTypeface(Typeface.DEFAULT);
        // The arguments are left, top, right and bottom drawable resources, and 0 means none, so
        // only the arrow appears, at the right end of the button.
        mainButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);

        mainButton.setTextColor(activity.getResources().getColor(R.color.white));
        // Text is set only when the map holds a non-null MENU_NAME; otherwise the button shows no
        // text. The value is cast to String, so a non-String entry throws ClassCastException.
        if (children != null){
            HashMap serviceData = (HashMap) children;
            if (serviceData.get("MENU_NAME") != null){
                mainButton.setText((String) ((HashMap) children).get("MENU_NAME"));
            }
        }

        // Attach Event Handler to the button
        mainButton.setOnClickListener(new XmwElementEventHandler(activity, children,isSideDrawer).clickListener);

        mainButton.setLayoutParams(elementParams);
        // The tag is labelText, so findViewWithTag(labelText) on the layout returns this button
        // even though its visible text comes from MENU_NAME.
        mainButton.setTag(labelText);

        View border = new View(activity);
        // The divider height is 1 raw pixel, not 1 dp, so it stays one physical pixel thick on
        // every screen density.
        border.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        border.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));


        // Adding the button first puts it above the divider in the vertical wrapper; swapping
        // these two calls would draw the line above the button.
        mainButtonLayout.addView(mainButton);
        mainButtonLayout.addView(border);

        // Set Wrapper layout parameters
        mainButtonLayout.setLayoutParams(buttonWrapper);

        // Add the button layout to parent main layout
        mainLayout.addView(mainButtonLayout);
    }

    /**
     * Draws the same menu button and divider as the map-driven addButton, with one difference: the
     * wrapper gets 12 pixels of padding on all four sides, which insets the button and divider
     * from the wrapper's edges. The same rules for children, labelText and isSideDrawer apply.
     */
    public void addButtonOnTop(XMWActivity activity, XMWLinearLayout mainLayout, Object children, String labelText,boolean isSideDrawer){

        // Holds a button and a divider
        LinearLayout mainButtonLayout = new LinearLayout(activity);
        mainButtonLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, so the visible gap gets smaller on denser screens.
        mainButtonLayout.setPadding(12,12,12,12);
        mainButtonLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams buttonWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

        // Button function implementation starts here
        // Define the behaviour of button. Main & common property for all buttons is XMWButton
        XMWButton mainButton = new XMWButton(activity);

        mainButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_login_button_background));
        mainButton.setGravity(Gravity.LEFT|Gravity.CENTER);
        mainButton.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
        mainButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        mainButton.setTypeface(Typeface.DEFAULT);
        mainButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);

        mainButton.setTextColor(activity.getResources().getColor(R.color.white));
        // With children null the button is still drawn and gets a click listener, but it shows no
        // text; the null is passed as it is to the click handler.
        if (children != null){
            HashMap menuData = (HashMap) children;
            if (menuData.get("MENU_NAME") != null){
                mainButton.setText((String) ((HashMap) children).get("MENU_NAME"));
            }
        }

        // Attach Event Handler to the button
        mainButton.setOnClickListener(new XmwElementEventHandler(activity, children,isSideDrawer).clickListener);

        mainButton.setLayoutParams(elementParams);
        mainButton.setTag(labelText);

        View border = new View(activity);
        border.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        border.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));


        mainButtonLayout.addView(mainButton);
        mainButtonLayout.addView(border);

        // Set Wrapper layout parameters
        mainButtonLayout.setLayoutParams(buttonWrapper);

        // Add the button layout to parent main layout
        mainLayout.addView(mainButtonLayout);
    }


    /**
     * Draws a single notification-style menu button with an icon before its text and no divider.
     * The wrapper is never given an orientation, so it keeps LinearLayout's default horizontal
     * one, and only the button goes inside it.
     */
    public void addNotificationButton(XMWActivity activity, XMWLinearLayout mainLayout, Object children, String labelText,boolean isSideDrawer){

        // Holds the notification button
        LinearLayout buttonLayout = new LinearLayout(activity);
        // The 5-pixel left padding exposes a strip of the wrapper's background before the button;
        // because the wrapper and the button get the same colour, the strip blends into the
        // button.
        buttonLayout.setPadding(5,0,0,0);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));

        LinearLayout.LayoutParams buttonWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Define the behaviour of button. Main & common property for all buttons is XMWButton
        XMWButton mainButton = new XMWButton(activity);

        mainButton.setGravity(Gravity.LEFT|Gravity.CENTER);
        mainButton.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
        mainButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        mainButton.setTypeface(Typeface.DEFAULT);
        // Here the drawable goes in the left slot, so the notification icon comes before the text,
        // the mirror of the arrow placement in the other menu buttons.
        mainButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notification, 0, 0, 0);

        mainButton.setBackgroundColor(Color.parseColor("#e5e5e5"));
        mainButton.setTextColor(Color.parseColor("#db3131"));
        if (children != null){
            HashMap serviceData = (HashMap) children;
            if (serviceData.get("MENU_NAME") != null){
                mainButton.setText((String) ((HashMap) children).get("MENU_NAME"));
            }
        }

        // Attach Event Handler to the button
        mainButton.setOnClickListener(new XmwElementEventHandler(activity, children,isSideDrawer).clickListener);

        mainButton.setLayoutParams(elementParams);
        mainButton.setTag(labelText);

        buttonLayout.addView(mainButton);
        buttonLayout.setLayoutParams(buttonWrapper);
        mainLayout.addView(buttonLayout);
    }



    /**
     * Draws a form action button. Only labelText and tag are read here. type, dotForm,
     * dotFormPost, both data maps, formLevel and element go unchanged, together with mainLayout,
     * to XMWButtonClickHandler, which is set directly as the click listener. Unlike the menu
     * buttons there is no divider, no arrow and no text styling.
     */
    public void addButton(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String labelText, String type, DotForm dotForm, DotFormPost dotFormPost,HashMap dataForNextScreenDisplay,HashMap postAdditionalData,int formLevel,DotFormElement element){
        // Holds the button
        LinearLayout mainButtonLayout = new LinearLayout(activity);
        // Padding is 15 left, 10 top, 15 right and 0 bottom, in pixels, so stacked form buttons
        // are separated by their top padding alone.
        mainButtonLayout.setPadding(15, 10, 15, 0);
        mainButtonLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams buttonWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Button function implementation starts here
        // Define the behaviour of button. Main & common property for all buttons is XMWButton
        XMWButton mainButton = new XMWButton(activity);

        mainButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_login_button_background));

        // A null or empty label leaves the button without text rather than setting an empty
        // string.
        if (labelText != null && labelText.length() > 0){
            mainButton.setText(labelText);
        }

        // Attach Event Handler to the button
        mainButton.setOnClickListener(new XMWButtonClickHandler(activity, mainLayout, type, dotForm, dotFormPost,dataForNextScreenDisplay,postAdditionalData,formLevel,element));

        mainButton.setTag(tag);
        // Logged at error level on every call, so each drawn button tag shows in logcat even when
        // only errors are displayed.
        Log.e("Component Draw","button tag = " + tag);

        // Add the button to its layout
        mainButton.setLayoutParams(elementParams);

        mainButtonLayout.addView(mainButton);
        mainButtonLayout.setLayoutParams(buttonWrapper);
        mainLayout.addView(mainButtonLayout);
    }

    /**
     * Draws a single checkbox with its label
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the checkbox
     * @param labelText Label text
     * @param isOptional When false, the label is prefixed with a red asterisk
     * @param isChecked Initial checked state
     * @param printdornonprint 1 disables the checkbox
     */
    public void addSingleCheckBox(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String labelText, boolean isOptional, boolean isChecked,int printdornonprint) {

        // Holds a Text view and a checkbox
        LinearLayout checkBoxLayout = new LinearLayout(activity);
        // 5 pixels of side padding and 10 pixels above and below form the spacing used by every
        // labelled field row in this class.
        checkBoxLayout.setPadding(5, 10, 5, 10);
        checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Set Checkbox & its wrapper view layout parameter
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width 0 with weight 1 lets the LinearLayout split the row's width evenly. The label and
        // the checkbox both receive this one params object, so each takes half the row, and
        // changing the object later would resize both.
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Checkbox function implementation starts here
        XMWCheckBox checkBox = new XMWCheckBox(activity);
        checkBox.setTag(tag);
        Log.e("ComponentDraw", "tag checkbox = " + tag);
        checkBox.setLayoutParams(elementParams);
        // Only a true flag changes the state; false leaves the checkbox in its default unchecked
        // state.
        if (isChecked) {
            checkBox.setChecked(true);
        }
        // Any value other than 1 leaves the checkbox enabled; a disabled checkbox still shows the
        // checked state set above.
        if (printdornonprint == 1){
            checkBox.setEnabled(false);
        }

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the red span from spreading over text appended at its
            // end, so for labelText "Name" the label reads "*Name" with only the asterisk in red.
            // The same asterisk block recurs in each labelled field method below.
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);
        // Adding the label before the checkbox puts the label in the left half of the row and the
        // box in the right half.
        checkBoxLayout.addView(label);

        // Add checkbox
        checkBoxLayout.addView(checkBox);

        // Wrapper view layout parameter
        checkBoxLayout.setLayoutParams(layoutParams);

        // Add wrapper view
        mainLayout.addView(checkBoxLayout);
    }


    /**
     * Draw's a header for window
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param labelText Header text
     */
    public void addHeader(XMWActivity activity, XMWLinearLayout mainLayout, String labelText) {

        // The title goes to the activity's support action bar, not into mainLayout, and the span
        // covers the whole title, from index 0 to its length.
        SpannableString s = new SpannableString(labelText);
        s.setSpan(new TypefaceSpan("RobotoCondensedBold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getSupportActionBar().setTitle(s);

    }

    /**
     * Draws Spinner
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param attachedObject Data attached to the spinner
     * @param tag Tag of the spinner
     * @param labelText Label text
     * @param spinnerData Data for spinner
     * @param listener On spinner item select listener
     */
    public void addSpinner(XMWActivity activity, XMWLinearLayout mainLayout, Object attachedObject, String tag, String labelText, String[] spinnerData, AdapterView.OnItemSelectedListener listener, boolean isOptional, String masterValueRetrieval,int printdornonPrintMode) {

        LinearLayout spinnerLayout = new LinearLayout(activity);
        spinnerLayout.setPadding(5, 10, 5, 10);
        spinnerLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Spinner function implementation starts here
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, spinnerData);

        XMWSpinner component = new XMWSpinner(activity);
        component.setAdapter(dataAdapter);
        component.setTag(tag);
        Log.e("Component Draw","spinner tag = " + tag);
        // attachedObject travels with the spinner. When masterValueRetrieval is given it must be a
        // String[] of keys laid out index for index with spinnerData, because the default position
        // is searched in it and then applied to the displayed list.
        component.setAttachData(attachedObject);
        component.setLayoutParams(elementParams);

        // A null listener leaves the spinner without a selection callback; when a listener is
        // given it is registered before the stored value is selected below.
        if (listener != null) {

            component.setOnItemSelectedListener(listener);
        }

        if (masterValueRetrieval != null){
            String[] spinnerKeysValue = (String[]) attachedObject;
            int positionOfDefaultSpinnerItem = -1;
            // Compares keys ignoring case and stops at the first match. Example: keys {"M","F"}
            // with a stored value of "f" give position 1, so the spinner shows spinnerData[1].
            // With no match the position stays -1 and is passed to setSelection as it is. A null
            // key in the array throws NullPointerException.
            for (int i=0; i<spinnerKeysValue.length; i++){
                if (spinnerKeysValue[i].equalsIgnoreCase(masterValueRetrieval)){
                    positionOfDefaultSpinnerItem = i;
                    break;
                }
            }
            component.setSelection(positionOfDefaultSpinnerItem);
        }

        // Value 1 gives the spinner the disable_text_field colour and blocks input; any other
        // value enables it.
        if (printdornonPrintMode == 1){
            component.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
            component.setEnabled(false);
        } else {
            component.setBackgroundColor(Color.parseColor("#ffffff"));
            component.setEnabled(true);
        }

        // setBackground replaces the colour set just above with the theme_spinner drawable in both
        // modes, while the enabled state from that block is kept.
        component.setBackground(ContextCompat.getDrawable(activity,R.drawable.theme_spinner));

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);
        spinnerLayout.addView(label);

        // Add spinner
        spinnerLayout.addView(component);

        // Wrapper view layout parameter
        spinnerLayout.setLayoutParams(layoutParams);

        // Add wrapper view
        mainLayout.addView(spinnerLayout);

    }


    /**
     * Draw Radio button
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the radio group
     * @param labelText Label text
     * @param radioLabels Text to display
     * @param radioValues Values attached to each radio button
     */
    public void addRadioGroup(Context activity, XMWLinearLayout mainLayout, String tag, String labelText, String[] radioLabels, String[] radioValues,boolean isOptional,String masterValueRetrival) {

        LinearLayout radioButtonLayout = new LinearLayout(activity);
        radioButtonLayout.setPadding(5, 10, 5, 10);
        radioButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Holds radio group
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Radio Group function implementation starts here
        XMWRadioGroup radioGroup = new XMWRadioGroup(activity);
        radioGroup.setGravity(Gravity.LEFT);
        radioGroup.setTag(tag);
        Log.e("ComponentDraw","tag radiogroup = "+ tag);
        radioGroup.setLayoutParams(elementParams);
        radioGroup.setPadding(5, 5, 5, 5);

        // The first radio button is checked by default. A stored value moves the check to the
        // button whose label equals it exactly, case sensitive, and because there is no break the
        // last match wins when labels repeat. Example: labels {"Yes","No"} with a stored "No" give
        // index 1.
        int selectedIndex = 0;

        // Add radio buttons to form
        for (int loop = 0; loop < radioValues.length; loop++) {
            XMWRadioButton radioText = new XMWRadioButton(activity);

            radioText.setText(radioLabels[loop]);

            if (masterValueRetrival != null){
                if (radioLabels[loop].equals(masterValueRetrival)){
                    selectedIndex = loop;
                }
            }

            // The label is what the user sees; the value at the same index in radioValues is what
            // gets attached to the button.
            radioText.setAttachData(radioValues[loop]);

            // Tags run "radiobutton:0", "radiobutton:1" and so on, and they repeat in every group
            // drawn this way, so looking them up from mainLayout would find the first group's
            // buttons.
            radioText.setTag("radiobutton:"+loop);

            // Each button joins the group here, so by the time the loop ends the child at
            // selectedIndex exists and can be checked.
            radioGroup.addView(radioText);
        }
        ((XMWRadioButton)radioGroup.getChildAt(selectedIndex)).setChecked(true);

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);
        radioButtonLayout.addView(label);

        // Add radio group to wrapper
        radioButtonLayout.addView(radioGroup);

        // Wrapper view layout parameter
        radioButtonLayout.setLayoutParams(layoutParams);

        // Add wrapper view
        mainLayout.addView(radioButtonLayout);

    }



    /**
     * Fills a pre-built lead-nature radio group inflated from radio_group_lead_nature instead of
     * creating buttons. radioValues supplies both the text and the attached data of each button,
     * and no label row is drawn, so the group takes the full width of its wrapper.
     */
    public void addRadioGroup_Siti_Lead_Nature(Context activity, XMWLinearLayout mainLayout, String tag, String labelText, String[] radioLabels, String[] radioValues,boolean isOptional,String masterValueRetrival) {

        LinearLayout radioButtonLayout = new LinearLayout(activity);
        radioButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Holds radio group
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Radio Group function implementation starts here
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops any layout params declared on the XML root, which is
        // why params are set on the group right after.
        RadioGroupLeadNature radioGroup = (RadioGroupLeadNature) layoutInflater.inflate(R.layout.radio_group_lead_nature,null);
        radioGroup.setTag(tag);
        Log.e("ComponentDraw","tag radiogroup = "+ tag);
        radioGroup.setLayoutParams(elementParams);
        radioGroup.setPadding(5, 5, 5, 5);

        // The inflated group has fixed cold, warm and hot buttons; later values reuse the last one
        RadioButtonLeadNature radioText = null;
        // Index 0 maps to the cold button, 1 to warm and 2 to hot. Example: values
        // {"Cold","Warm","Hot","Other"} end with the hot button showing "Other" and tagged
        // "radiobutton:3".
        for (int loop = 0; loop < radioValues.length; loop++) {
            if (loop == 0){
                radioText = (RadioButtonLeadNature) radioGroup.findViewById(R.id.radio_button_cold);
            } else if (loop == 1){
                radioText = (RadioButtonLeadNature) radioGroup.findViewById(R.id.radio_button_warm);
            } else if (loop == 2){
                radioText = (RadioButtonLeadNature) radioGroup.findViewById(R.id.radio_button_hot);
            }


            radioText.setText(radioValues[loop]);

            // Unlike addRadioGroup, this code checks no button by default: a button is checked
            // only when its value equals the stored value exactly, case sensitive.
            if (masterValueRetrival != null && radioValues[loop].equals(masterValueRetrival)){
                radioText.setChecked(true);
            }

            radioText.setAttachData(radioValues[loop]);

            radioText.setTag("radiobutton:"+loop);
        }

        radioButtonLayout.addView(radioGroup);

        radioButtonLayout.setLayoutParams(layoutParams);

        mainLayout.addView(radioButtonLayout);

    }


    /**
     * Draw Checkbox group
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the checkbox group
     * @param labelText Label text
     * @param radioLabels Text to display
     * @param radioValues Values attached to each checkbox
     */
    public void addCheckboxGroup(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String labelText, String[] radioLabels, String[] radioValues,boolean isOptional, ArrayList<String> masterValueRetrival) {

        // Draws a group of checkboxes. The container is an XMWRadioGroup, but its children are
        // XMWCheckBox views, each checked on its own below, so several can start ticked.
        LinearLayout radioButtonLayout = new LinearLayout(activity);
        radioButtonLayout.setPadding(5, 10, 5, 10);
        radioButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Holds radio group
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Radio Group function implementation starts here
        XMWRadioGroup radioGroup = new XMWRadioGroup(activity);
        radioGroup.setGravity(Gravity.LEFT);
        radioGroup.setTag(tag);
        radioGroup.setLayoutParams(elementParams);
        radioGroup.setPadding(5, 5, 5, 5);

        // Add radio buttons to form
        for (int loop = 0; loop < radioValues.length; loop++) {
            XMWCheckBox checkboxText = new XMWCheckBox(activity);

            checkboxText.setText(radioLabels[loop]);

            // Stored values are matched against labels with ArrayList.contains, so every label
            // present in the list starts ticked. Example: labels {"Red","Blue","Green"} with a
            // stored list of ["Blue","Green"] tick the second and third boxes; a null list ticks
            // none.
            if (masterValueRetrival != null && (masterValueRetrival.contains(radioLabels[loop]))){
                checkboxText.setChecked(true);
            }

            checkboxText.setAttachData(radioValues[loop]);
            // The tag joins the group tag and the value, so group "COLOURS" with value "2" gives
            // "COLOURS_2" and each box can be found by itself; two equal values would share one
            // tag.
            checkboxText.setTag(tag + "_" + radioValues[loop]);

            radioGroup.addView(checkboxText);
        }

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);
        radioButtonLayout.addView(label);

        // Add radio group to wrapper
        radioButtonLayout.addView(radioGroup);

        // Wrapper view layout parameter
        radioButtonLayout.setLayoutParams(layoutParams);

        // Add wrapper view
        mainLayout.addView(radioButtonLayout);

    }

    /**
     * Date field
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the date field
     * @param labelText Label text
     * @param textWatcher Watch text change
     */
    public void addDateField(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, TextWatcher textWatcher,boolean isOptional, Calendar maxDate,Calendar minDate, Calendar currentDate,boolean isMinified,String masterValueRetrival,int printdornonPrintMode) {

        LinearLayout fieldLayout = new LinearLayout(activity);
        fieldLayout.setPadding(5, 10, 5, 10);
        fieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // The date limits, the current date and isMinified go straight to the XMWDateField
        // constructor and are not read anywhere else in this method.
        XMWDateField component = new XMWDateField(activity, maxDate, minDate, currentDate, isMinified);
        component.setTag(tag);
        Log.e("ComponentDraw","Tag = "+tag);
        if (textWatcher != null) {
            component.addTextChangedListener(textWatcher);
        }
        // A value of 1 disables the date field; the attach data and layout params are set whether
        // or not it is disabled.
        if (printdornonPrintMode == 1){
            component.setEnabled(false);
        }
        component.setAttachData(attachData);
        component.setLayoutParams(elementParams);

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);

        fieldLayout.addView(label);

        fieldLayout.addView(component);

        fieldLayout.setLayoutParams(layoutParams);

        mainLayout.addView(fieldLayout);

    }

    /**
     * Draws a labelled time field row. Unlike addDateField, it applies a stored value: a non-null,
     * non-empty masterValueRetrival becomes the initial text.
     */
    public void addTimeField(XMWActivity activity, XMWLinearLayout mainLayout,Object attachData, String tag, String labelText,TextWatcher textWatcher,boolean isOptional,String masterValueRetrival ,int printdornonPrintMode){

        LinearLayout fieldLayout = new LinearLayout(activity);
        fieldLayout.setPadding(5,10,5,10);
        fieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);

        XMWTimeField component = new XMWTimeField(activity);
        component.setTag(tag);
        Log.e("ComponentDraw","Tag = " + tag);
        if (textWatcher != null){
            component.addTextChangedListener(textWatcher);
        }
        // The watcher is registered just above, so setting this initial text calls it once, as a
        // typed edit would; addEditText sets its text before adding the watcher, which keeps its
        // prefill silent.
        if (masterValueRetrival != null && masterValueRetrival.length() > 0){
            component.setText(masterValueRetrival);
        }
        // Only the value 1 makes the time field read-only.
        if (printdornonPrintMode == 1){
            component.setEnabled(false);
        }
        component.setAttachData(attachData);
        component.setLayoutParams(elementParams);

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional){
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        } else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);
        fieldLayout.addView(label);

        fieldLayout.addView(component);

        fieldLayout.setLayoutParams(layoutParams);
        mainLayout.addView(fieldLayout);
    }

    /**
     * Edit text field
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the edit text
     * @param labelText Label text
     * @param textWatcher Watch text change
     */
    public void addEditText(Context activity, XMWLinearLayout mainLayout, Object attachedObject,String tag,String labelText, TextWatcher textWatcher,boolean isOptional,String fieldType,String masterValueRetrieval,int printdornonPrintMode) {

        // Draws a labelled single-line text input whose keyboard depends on fieldType. activity
        // can be any Context here, since apart from creating views only getResources() is called
        // on it.
        LinearLayout fieldLayout = new LinearLayout(activity);
        fieldLayout.setPadding(5, 10, 5, 10);
        fieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        XMWEditText component = new XMWEditText(activity);
        component.setTag(tag);
        Log.e("Component Draw","edittext tag = " + tag);
        component.setSingleLine(true);
        component.setAttachData(attachedObject);
        // The stored text is set before the watcher is attached, so the watcher does not see the
        // prefill and fires only on later edits.
        if (masterValueRetrieval != null){
            component.setText(masterValueRetrieval);
        }
        if (textWatcher != null) {
            component.addTextChangedListener(textWatcher);
        }
        // Print mode 1 gives the field the disable_text_field colour and blocks input; otherwise
        // it is enabled and keeps its default background.
        if (printdornonPrintMode == 1){
            component.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
            component.setEnabled(false);
        } else {
            component.setEnabled(true);
        }
        component.setLayoutParams(elementParams);

        // equals is called on fieldType, so it must not be null. "NUMERIC" gives digits, "AMOUNT"
        // and "FLOAT" both give digits with a decimal point, "PHONE" gives a phone pad, and any
        // other string leaves the default text input. setRawInputType changes only the content
        // type reported to the keyboard, leaving other state of the text view as it was.
        if (fieldType.equals("NUMERIC")){
            component.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (fieldType.equals("AMOUNT") || fieldType.equals("FLOAT")){
            component.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (fieldType.equals("PHONE")){
            component.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);

        fieldLayout.addView(label);

        fieldLayout.addView(component);

        fieldLayout.setLayoutParams(layoutParams);

        mainLayout.addView(fieldLayout);

    }

    /**
     * Text Area
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the text area
     * @param labelText Label text
     * @param focusListener On focus listener
     */
    public void addTextArea(XMWActivity activity, XMWLinearLayout mainLayout, Object attachedObject, String tag, String labelText, View.OnFocusChangeListener focusListener,boolean isOptional,String masterValueRetrieval,int printdornonPrintMode) {

        LinearLayout fieldLayout = new LinearLayout(activity);
        fieldLayout.setPadding(5, 10, 5, 10);
        fieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        XMWEditText component = new XMWEditText(activity);

        component.setTag(tag);
        Log.e("Componenet Draw","TextArea tag = " + tag);
        // Three minimum lines with single-line mode off give a multi-line box that starts three
        // lines tall and can grow with its text.
        component.setMinLines(3);
        component.setSingleLine(false);
        component.setAttachData(attachedObject);
        if (focusListener != null) {
            component.setOnFocusChangeListener(focusListener);
        }
        // No watcher is attached here, so the prefilled text triggers no callback; the focus
        // listener reacts only to focus changes.
        if (masterValueRetrieval != null){
            component.setText(masterValueRetrieval);
        }
        component.setLayoutParams(elementParams);

        // Print mode 1 applies the disable_text_field colour and disables input; both colours are
        // then replaced by the theme_edittext drawable, and only the enabled state remains from
        // this block.
        if (printdornonPrintMode == 1){
            component.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
            component.setEnabled(false);
        } else {
            component.setBackgroundColor(Color.parseColor("#ffffff"));
            component.setEnabled(true);
        }

        component.setBackground(ContextCompat.getDrawable(activity,R.drawable.theme_edittext));

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        // Only this method tags its label, using labelText, so findViewWithTag(labelText) reaches
        // the text area's label while the text area itself carries tag.
        label.setTag(labelText);
        label.setLayoutParams(elementParams);

        fieldLayout.addView(label);

        fieldLayout.addView(component);

        fieldLayout.setLayoutParams(layoutParams);

        mainLayout.addView(fieldLayout);

    }

    /**
     * Password field
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the password field
     * @param labelText Label text
     * @param textWatcher Watch text change
     */
    public void addPassword(XMWActivity activity, XMWLinearLayout mainLayout, Object attachedObject,String tag,String labelText, TextWatcher textWatcher,boolean isOptional,String masterValueRetrieval) {

        LinearLayout fieldLayout = new LinearLayout(activity);
        fieldLayout.setPadding(5, 10, 5, 10);
        fieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        XMWEditText component = new XMWEditText(activity);
        component.setTag(tag);
        // The password variation applies within TYPE_CLASS_TEXT, so both flags are combined;
        // together they mask the typed characters.
        component.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        component.setAttachData(attachedObject);
        // The watcher goes on before the stored value is set, so a prefilled password reaches the
        // watcher once. There is no print mode parameter, so the field is always left enabled.
        if (textWatcher != null) {
            component.addTextChangedListener(textWatcher);
        }
        if (masterValueRetrieval != null){
            component.setText(masterValueRetrieval);
        }
        component.setLayoutParams(elementParams);

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);

        fieldLayout.addView(label);

        fieldLayout.addView(component);

        fieldLayout.setLayoutParams(layoutParams);

        mainLayout.addView(fieldLayout);

    }

    /**
     * Draws textview field
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the text view
     * @param labelText Label text
     * @param masterValueRetrieval Text shown in the text view
     */
    public void addTextView(XMWActivity activity, XMWLinearLayout mainLayout,Object attachedObject,String tag,String labelText, String masterValueRetrieval,boolean isOptional) {

        LinearLayout fieldLayout = new LinearLayout(activity);
        fieldLayout.setPadding(5, 10, 5, 10);
        fieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        XMWTextView textViewField = new XMWTextView(activity);
        textViewField.setTag(tag);
        textViewField.setAttachData(attachedObject);
        // A null masterValueRetrieval leaves the text view empty, while isOptional still decides
        // whether the label gets the asterisk.
        if (masterValueRetrieval != null){
            textViewField.setText(masterValueRetrieval);
        }
        textViewField.setLayoutParams(elementParams);

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional) {
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);

        fieldLayout.addView(label);

        fieldLayout.addView(textViewField);

        fieldLayout.setLayoutParams(layoutParams);

        mainLayout.addView(fieldLayout);

    }

    /**
     * Draws phone number field
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the phone number field
     * @param labelText Label text
     */
    public void addPhoneNoField(XMWActivity activity, XMWLinearLayout mainLayout,Object attachedObject,String tag,String labelText,boolean isOptional,HashMap<String,String> masterValueMapping,String mobileNumber){

        LinearLayout phoneNoLayout = new LinearLayout(activity);
        phoneNoLayout.setPadding(5,10,5,10);
        phoneNoLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);

        // XMWPhoneNoField receives mainLayout and the masterValueMapping map when it is
        // constructed. The number is set as text on every call, after the tag, attach data and
        // layout params.
        XMWPhoneNoField component = new XMWPhoneNoField(activity,mainLayout,masterValueMapping);
        component.setTag(tag);
        component.setAttachData(attachedObject);
        component.setLayoutParams(elementParams);
        component.setText(mobileNumber);

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional){
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        } else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);
        phoneNoLayout.addView(label);

        phoneNoLayout.addView(component);

        phoneNoLayout.setLayoutParams(layoutParams);
        mainLayout.addView(phoneNoLayout);
    }

    /**
     * Draws a search field backed by previously searched records
     * @param activity Activity reference
     * @param mainLayout Original layout content.
     * @param tag Tag of the search field
     * @param labelText Label text
     * @param isOptional When false, the label is prefixed with a red asterisk
     * @param searchBy Passed to the search dialog
     * @param masterValueMapping Key of the stored search records
     */
    public void addSearchfield(XMWActivity activity, XMWLinearLayout mainLayout,String tag,String labelText,boolean isOptional,String searchBy,String masterValueMapping){

        LinearLayout searchFieldLayout = new LinearLayout(activity);
        searchFieldLayout.setPadding(5,10,5,10);
        searchFieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);

        // component is final because the anonymous listener below reads it, along with the method
        // parameters activity, mainLayout, tag, searchBy and masterValueMapping.
        final XMWSearchField component = new XMWSearchField(activity);
        component.setTag(tag);
        Log.e("ComponentDraw", "search field tag = " + tag);
        // Index 0 holds the adapter, index 1 the attached data
        final ArrayList existingSearchRecordsAdapter = new SearchFieldUtils().getExistingSearchRecordsAdapter(activity, masterValueMapping);
        component.setAdapter((ArrayAdapter) existingSearchRecordsAdapter.get(0));
        component.setAttachData((ArrayList) existingSearchRecordsAdapter.get(1));
        // Position 1 opens the search dialog and then snaps back to position 0. Any other
        // position, 0 included, is treated as a stored record and broadcast. Example: choosing
        // position 3 reselects 3, reads item 3's display text and sends it through
        // fireBroadCastReceiver.
        component.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ComponentDraw","onItemSelected = "+position);
                if (position == 1){
                    new SearchFieldUtils().showSearchDialog(activity, mainLayout, tag, searchBy, masterValueMapping);
                    // Resetting to 0 keeps position 1 from staying shown after the dialog opens.
                    component.setSelection(0);
                } else {
                    component.setSelection(position);

                    ArrayAdapter searchFieldAdapter = (ArrayAdapter) existingSearchRecordsAdapter.get(0);
                    // getSelectedItem is cast to String, so the adapter from SearchFieldUtils must
                    // hold strings.
                    String selectedSpinnerDisplayValue = (String) component.getSelectedItem();
                    Log.e("ComponentDraw","spinnerText = "+selectedSpinnerDisplayValue);

                    fireBroadCastReceiver(activity,selectedSpinnerDisplayValue);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        component.setLayoutParams(elementParams);

        XMWLabel label = new XMWLabel(activity);
        if (!isOptional){
            Spannable requiredString = new SpannableString("*");
            requiredString.setSpan(new ForegroundColorSpan(Color.RED),0,requiredString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(requiredString);
            label.append(labelText);
        } else {
            label.setText(labelText);
        }
        label.setLayoutParams(elementParams);
        searchFieldLayout.addView(label);
        searchFieldLayout.addView(component);
        searchFieldLayout.setLayoutParams(layoutParams);
        mainLayout.addView(searchFieldLayout);
    }

    /**
     * Draws read-only rows from the app's master data: one addTextView row per entry, with the key
     * as label and the value as text. Every row is optional and shares tag. The lookup key is the
     * element's master value mapping when it is non-null and non-empty, else its element id.
     * Example: a null mapping and id "ADDR" read the master data entry "ADDR". A missing entry
     * draws nothing, and values must be Strings.
     */
    public void addSubHeader(XMWActivity activity,XMWLinearLayout mainlayout,String tag,String labelText,boolean isOptional,DotFormElement element){
        String masterKey = element.getElementId();
        HashMap keyValuePair;
        if (element.getMasterValueMapping() != null && !element.getMasterValueMapping().equals("")){
            masterKey = element.getMasterValueMapping();
        }

        // Reads shared state, the ClientVariable instance for the current module context; the
        // entry under masterKey must be a HashMap or the cast throws ClassCastException.
        keyValuePair = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(masterKey);

        if (keyValuePair != null){
            Set<String> keySet = keyValuePair.keySet();
            // Rows follow HashMap iteration order, which is not tied to insertion order, so their
            // order on screen can differ from the order in which the data was stored.
            String[] keys = keySet.toArray(new String[keySet.size()]);

            for (String key : keys){
                addTextView(activity,mainlayout,null,tag,key, (String) keyValuePair.get(key),true);
            }
        }
    }


    /**
     * The XMWSearchEdit takes the role of the row itself: it gets the horizontal orientation,
     * padding and full-width params and goes straight into mainLayout. Label text, the required
     * flag, mainLayout, the connection URL and the URL template are handed to its constructor.
     */
    public void addEditSearch(XMWActivity activity, XMWLinearLayout mainLayout, Object attachedObject,String tag,String labelText, TextWatcher textWatcher,boolean isRequiredFlag,String fieldType,Object extendedControlData,String connectionURL,String urlWithPlaceHolders) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        XMWSearchEdit searchField = new XMWSearchEdit(activity,tag,labelText,isRequiredFlag,mainLayout,connectionURL,urlWithPlaceHolders);
        searchField.setPadding(5,10,5,10);
        searchField.setOrientation(LinearLayout.HORIZONTAL);
        searchField.setLayoutParams(layoutParams);

        mainLayout.addView(searchField);
    }

    /**
     * Same as addEditSearch, but builds an XMWBarcodeEditText, which also receives the fragment.
     */
    public void addBarcodeEditSearch(XMWActivity activity,XMWFragment fragment, XMWLinearLayout mainLayout, Object attachedObject,String tag,String labelText, TextWatcher textWatcher,boolean isRequiredFlag,String fieldType,Object extendedControlData,String connectionURL,String urlWithPlaceHolders) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        XMWBarcodeEditText searchField = new XMWBarcodeEditText(activity,fragment,tag,labelText,isRequiredFlag,mainLayout,connectionURL,urlWithPlaceHolders);
        searchField.setPadding(5,10,5,10);
        searchField.setOrientation(LinearLayout.HORIZONTAL);
        searchField.setLayoutParams(layoutParams);

        mainLayout.addView(searchField);
    }

    /**
     * Inflates and configures a custom dropdown and returns it, so the caller can keep a
     * reference. Inflating with a null root leaves it without layout params, so mainLayout assigns
     * its own default params on addView.
     */
    public XMWDropdown addDropdown(XMWActivity activity, XMWLinearLayout mainLayout, String[] displayText, String elementId, String displayName, String[] childElements, XMWDropdown.OnItemSelectedListener listener, boolean retrieveAppend, int startingSelectedIndex,boolean isDisabled)
    {
        XMWDropdown customDropdown = (XMWDropdown) activity.getLayoutInflater().inflate(R.layout.xmw_custom_dropdown_control,null);
        customDropdown.configure(displayName,displayText, childElements, retrieveAppend);
        customDropdown.setSelectedItemsIndex(startingSelectedIndex);
        customDropdown.configureSelectedItem();
        customDropdown.setDisable(isDisabled);

        // isDisabled drives both setDisable and the colour and enabled state below, using the same
        // two colours the spinner and text area use for print mode.
        if (isDisabled){
            customDropdown.setEnableDisableColor(activity.getResources().getColor(R.color.disable_text_field));
            customDropdown.setEnabled(false);
        } else {
            customDropdown.setEnabled(true);
            customDropdown.setEnableDisableColor(Color.parseColor("#ffffff"));
        }

        customDropdown.setTag(elementId);
        mainLayout.addView(customDropdown);

        // The listener is attached last, after the starting index is applied and the dropdown is
        // added to mainLayout.
        customDropdown.setOnItemSelectedListener(listener);
        return customDropdown;
    }


    /**
     * Sends an implicit broadcast with the action "Fire on search result", carrying the chosen
     * display text under APPENDED_DISPLAY_NAME; any receiver registered for that action string
     * gets it, and nothing comes back to the caller.
     */
    private void fireBroadCastReceiver(XMWActivity activity,String selectedItem){
        Intent searchFieldBroadCastIntent = new Intent();
        searchFieldBroadCastIntent.setAction("Fire on search result");
        searchFieldBroadCastIntent.putExtra("APPENDED_DISPLAY_NAME", selectedItem);
        activity.sendBroadcast(searchFieldBroadCastIntent);
    }
}
