/*
 * Compound form field made of a label, an edit text and a search button. A "*" is put before the
 * label when the field is required. The edit text carries the component's tag. Tapping the button
 * opens the search dialog of SearchFieldUtils with mainLayout, that tag, searchBy and
 * masterValueMapping, so the dialog can find the field and the master data to search. Errors shake
 * the component and show a toast.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.norbetix.xmw.util.SearchFieldUtils;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

public class XMWSearchEdit
    extends LinearLayout
{
    String tag;
    String labelText;
    Context context;
    boolean optional;
    /**
     * The form layout passed to the search dialog along with the tag, so the result can be placed
     * into this field's edit text.
     */
    XMWLinearLayout mainLayout;
    String searchBy;
    String masterValueMapping;
    Object attachData;
    
    public XMWSearchEdit( Context context, String tag, String labelText, boolean isOptional,
        XMWLinearLayout mainLayout, String searchBy, String masterValueMapping )
    {
        super( context );
        this.context = context;
        this.tag = tag;
        this.labelText = labelText;
        this.optional = isOptional;
        this.mainLayout = mainLayout;
        this.searchBy = searchBy;         
        this.masterValueMapping = masterValueMapping;
        // Children are built in the constructor, so every field it reads must already be set here.
        drawComponent();
    }
    
    public void setError( CharSequence pszError )
    {
        this.clearFocus();
        this.requestFocus();
        startAnimation( AnimationUtils.loadAnimation( context, R.anim.shake ) );
        // An empty or null message still shakes the component but shows no toast.
        if( pszError != null && pszError.length() > 0 )
        {
            XmwUtils xmwUtils = new XmwUtils();
            xmwUtils.showToast( context, pszError.toString() );
        }
    }
    
    public void setAttachData( Object attachData )
    {
        this.attachData = attachData;
    }
    
    public Object getAttachData()
    {
        return this.attachData;
    }

    public void drawComponent()
    {
        try
        {
            XMWLabel label = new XMWLabel( context );
            if( optional == false )
            {
                // A required field's label gets a leading "*"; an optional one shows the label as
                // given.
                label.setText( "*" + labelText );
            } else
            {
                label.setText( labelText );
            }        
            // No orientation is set on this LinearLayout, so it stays horizontal: with weights 1
            // and 1, the label and the input row each take half the width.
            label.setLayoutParams( new LinearLayout.LayoutParams( 0,
                LayoutParams.WRAP_CONTENT, 1.0f ) );
                
            LinearLayout horixontalLayout = new LinearLayout( context );
            horixontalLayout.setLayoutParams( new LinearLayout.LayoutParams( 0,
                LayoutParams.WRAP_CONTENT,
                1.0f ) );
            horixontalLayout.setOrientation( LinearLayout.HORIZONTAL );
            horixontalLayout.setGravity( Gravity.BOTTOM );    
            
            XMWEditText editText = new XMWEditText( context );       
            // With zero widths inside the row, space is split by weight: the edit text gets 5 of 6
            // parts and the button 1.
            editText.setLayoutParams( new LinearLayout.LayoutParams( 0,
                LayoutParams.WRAP_CONTENT,
                5.0f ) );
            // The tag makes the edit text findable under this component's tag, which the search
            // dialog also receives.
            editText.setTag( tag );
            
            XMWButton button = new XMWButton( context );
            button.setBackgroundResource( R.drawable.xmw_search1 );    
            int px = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
                10, getResources()
                        .getDisplayMetrics() );
            button.setLayoutParams( new LinearLayout.LayoutParams( 0,
                LayoutParams.WRAP_CONTENT,
                1.0f ) );
            button.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
            button.setOnClickListener( new OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // The context is cast to XMWActivity, so the component must be created with an
                    // XMWActivity context for the click to work.
                    new SearchFieldUtils().showDialogForSearchEdit( (XMWActivity)context,
                        mainLayout, tag, searchBy, masterValueMapping );
                }
            } );
            
            horixontalLayout.addView( editText );
            horixontalLayout.addView( button );
           
            this.addView( label );
            
            this.addView( horixontalLayout );
        }catch( Exception e )
        {
            // A failure while building leaves the component holding whichever children were added
            // before it.
            e.printStackTrace();
        }
    }

}
