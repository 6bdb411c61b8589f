package com.norbetix.xmw.customcomponents;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Shows a label above an edit box with a scan button beside it (the layout of XMWSearchEdit). The
 * button starts a barcode scan through the fragment, whose onActivityResult receives it and
 * writes the content into the edit box tagged getCurrentBarcodeScanContext(). The component itself
 * carries the element tag; the edit box carries tag + "_BARCODE".
 */
public class XMWBarcodeEditText
    extends LinearLayout
{
    /**
     * Tag of the edit box whose scan is running, or null before the first scan.
     */
    private static String currentBarcodeScanContext = null;

    String tag;
    String labelText;
    XMWActivity context;
    XMWFragment fragment;
    boolean optional;
    XMWLinearLayout mainLayout;
    XMWEditText editText;

    /**
     * The view is built at once. connectionURL and urlWithPlaceHolders are accepted like
     * XMWSearchEdit's search settings; the scan does not use them.
     */
    public XMWBarcodeEditText( XMWActivity context, XMWFragment fragment, String tag, String labelText,
        boolean isOptional, XMWLinearLayout mainLayout, String connectionURL, String urlWithPlaceHolders )
    {
        super( context );
        this.context = context;
        this.fragment = fragment;
        this.tag = tag;
        this.labelText = labelText;
        this.optional = isOptional;
        this.mainLayout = mainLayout;
        // DotFormPostUtil finds the component by the element's tag
        setTag( tag );
        drawComponent();
    }

    public static String getCurrentBarcodeScanContext()
    {
        return currentBarcodeScanContext;
    }

    /**
     * The text of the edit box: the scanned or typed barcode, "" when empty.
     */
    public String getBarcodeText()
    {
        return editText.getText().toString();
    }

    void drawComponent()
    {
        XMWLabel label = new XMWLabel( context );
        if( optional == false )
        {
            // A leading "*" marks a required field.
            label.setText( "*" + labelText );
        } else
        {
            label.setText( labelText );
        }
        label.setLayoutParams( new LinearLayout.LayoutParams( 0,
            LayoutParams.WRAP_CONTENT, 1.0f ) );

        LinearLayout horixontalLayout = new LinearLayout( context );
        horixontalLayout.setLayoutParams( new LinearLayout.LayoutParams( 0,
            LayoutParams.WRAP_CONTENT,
            1.0f ) );
        horixontalLayout.setOrientation( LinearLayout.HORIZONTAL );
        horixontalLayout.setGravity( Gravity.BOTTOM );

        editText = new XMWEditText( context );
        editText.setSingleLine( true );
        editText.setLayoutParams( new LinearLayout.LayoutParams( 0,
            LayoutParams.WRAP_CONTENT,
            3.0f ) );
        // A tag of its own, so findViewWithTag(tag) finds this component and not the edit box.
        editText.setTag( tag + "_BARCODE" );

        XMWButton button = new XMWButton( context );
        button.setText( "Scan" );
        button.setLayoutParams( new LinearLayout.LayoutParams( 0,
            LayoutParams.WRAP_CONTENT,
            2.0f ) );
        button.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Recorded first, so the result is written into this component's edit box.
                currentBarcodeScanContext = (String) editText.getTag();
                IntentIntegrator.forSupportFragment( fragment ).initiateScan();
            }
        } );

        horixontalLayout.addView( editText );
        horixontalLayout.addView( button );

        this.addView( label );
        this.addView( horixontalLayout );
    }
}
