/*
 * Search dialog that stacks a search text box and a group of radio options into one view. The
 * options come from '$'-separated tags that are looked up in the SEARCH_GROUP master data.
 * Pressing the positive button reads the typed text and the key of the checked option, then passes
 * both to the registered OnSearchClickListener. Cancelling only closes the dialog.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * XMWSearchDialog shows a search text field and a group of search-by options,
 * and passes the chosen option and text to the OnSearchClickListener.
 *
 */ 
public class XMWSearchDialog extends XMWDialog
{    
    /**
     * The tag by which the OK handler finds the search text box inside the dialog layout.
     */
    public final String  SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
    public static final String SEARCH_TEXT = "SEARCH_TEXT";
    /**
     * Also used as the tag of the radio group, which the OK handler looks up by it.
     */
    public static final String SEARCH_BY = "SEARCH_BY";
    /**
     * With no listener set, pressing the search button only closes the dialog.
     */
    OnSearchClickListener onSearchClickListener = null;

    public XMWSearchDialog(Activity context, int theme) 
    {
        super(context, theme);
    }

    public XMWSearchDialog(Context context) 
    {
        super(context);
    }
    
    /**
     * The theme is passed to XMWDialog as is.
     */
    protected XMWSearchDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    public void setOnSearchClickListener( OnSearchClickListener onSearchClickListener )
    {
        this.onSearchClickListener = onSearchClickListener;
    }
    
    /**
     * Builds the dialog content on every call and then shows it; serachFields is the '$'-separated
     * list of search-by tags.
     */
    public void showSearchDialog( String serachFields )
    {
        final XMWLinearLayout  linearLayout = new XMWLinearLayout( this.getContext() );
        linearLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
        linearLayout.setOrientation( LinearLayout.VERTICAL );
         
        ClientConstants.COMPONET_DRAW.addEditText( getContext(), linearLayout, null, SEARCH_TEXT_FIELD_ID, getContext()
            .getResources().getString( R.string.search ), null, true, "", "", 0 );
        
        // Index 0 holds the option tags and index 1 holds their labels, in the same order.
        Object[] getRadioGroup = getRadioGroup( serachFields );
        
        String[] radioButtons = (String[]) getRadioGroup[ 0 ];
        String[] LABLE = (String[]) getRadioGroup[ 1];

        ClientConstants.COMPONET_DRAW.addRadioGroup( getContext(), linearLayout, SEARCH_BY, "", LABLE, radioButtons, true,"" );        
        

        this.setView( linearLayout );
        
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if( onSearchClickListener != null )
                {
                    // Both views are found by tag, so addEditText and addRadioGroup must tag them
                    // SEARCH_TEXT_FIELD_ID and SEARCH_BY.
                    XMWEditText text = (XMWEditText)linearLayout.findViewWithTag( SEARCH_TEXT_FIELD_ID );
                    XMWRadioGroup radioGroup = (XMWRadioGroup)linearLayout.findViewWithTag( SEARCH_BY );
                    // "SBC" is the key used when no option is checked.
                    String searchKey = "SBC";
                    
                    for( int i = 0; i < radioGroup.getChildCount(); i++ )
                    {
                        XMWRadioButton radioButton = (XMWRadioButton)radioGroup.getChildAt( i );
                        if( radioButton.isChecked() )
                        {
                            // The key comes from the checked button's attach data, not from its
                            // label.
                            searchKey = (String)radioButton.getAttachData();
                        }
                    }
                    
                    // The first argument is the chosen option key and the second is the typed
                    // text.
                    onSearchClickListener.onSearchClick( searchKey, text.getText().toString());
                }
            }
        };
        
        DialogInterface.OnCancelListener cancelListener = new  DialogInterface.OnCancelListener()
        {
            
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        };
        
        // A back press or cancel runs the empty cancel listener and never calls onSearchClick.
        this.setCancelable( true );
        
        this.setButton( DialogInterface.BUTTON_POSITIVE, getContext().getResources().getString( R.string.search ),
            okListener );
        
        this.setOnCancelListener( cancelListener );
        
        this.show();
    }
    
    /**
     * Builds the radio button tags and labels for the '$'-separated search fields.
     * The SEARCH_GROUP master data maps each TAG to its Label.
     */
    public Object[] getRadioGroup( String serachBy )
    {
        // Both arrays are sized to the full token count, so slots stay aligned with the input
        // order.
        Object[] arrayObj = new Object[ 2 ];
        HashMap<String, String> serachGroup = (HashMap<String, String>) ClientVariable
            .getInstance( ClientVariable.currentModuleContext() )
            .getCLIENT_APP_MASTER_DATA().get( "SEARCH_GROUP" );

        ArrayList<Object> serachBys = XmwUtils.breakStringTokenAsArrayList( serachBy, "$" );
       
        String[] RADIO_BTN = new String[ serachBys.size() ];
        String[] LABLE = new String[ serachBys.size() ];
        
        for( int i = 0; i < serachBys.size(); i++ )
        {
            // Example: "NAME$CODE" with SEARCH_GROUP holding only NAME→"Name" gives tags ["NAME",
            // null] and labels ["Name", null]; a token with no entry leaves null at its position.
            if( serachGroup.get( serachBys.get( i ).toString() ) != null )
            {
                RADIO_BTN[ i ] = (String) serachBys.get( i );
                LABLE[ i ] = (String) serachGroup.get( serachBys.get( i ) );
            }           
        }
      
        arrayObj[ 0 ] = RADIO_BTN;
        arrayObj[ 1 ] = LABLE;
        return arrayObj;
    }
    
    public interface OnSearchClickListener
    {
        public void onSearchClick( String searchBy, String searchkey );
    }
    
}
