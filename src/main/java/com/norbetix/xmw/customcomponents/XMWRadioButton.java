package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

/*
 * XMWRadioButton class draws a radio button with values passed. On click of radiobutton, it performs some action depends on click listener set during the instance has been craeted
 * 
 */
public class XMWRadioButton
    extends RadioButton
{
    /**
     * Kept for loading the shake animation in setError.
     */
    Context context;
    /**
     * Free payload. XMWSearchDialog reads it as the search key string of the checked button.
     */
    Object attachData;
    /*
     * Constructor for a themed radio button
     */
    public XMWRadioButton( Context context )
    {
        super( context );
        this.context = context;
        this.setTextSize( TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT );
        this.setTextColor(getResources().getColor(R.color.body_color)); 
        this.setButtonDrawable( R.drawable.theme_radiobutton );
        this.setTypeface(XmwUtils.getFont(context, 2));
    }
    
    @Override
    public void setError( CharSequence pszError )
    {
        // Clearing focus first makes requestFocus take effect even when the button already has
        // focus.
        this.clearFocus();
        this.requestFocus();
        startAnimation( AnimationUtils.loadAnimation( context, R.anim.shake ) );
        XmwUtils xmwUtils = new XmwUtils();
        // A null error throws here.
        xmwUtils.showToast(context, pszError.toString());
    }
    
    public void setAttachData( Object attachData )
    {
       this.attachData = attachData;
    }
    
    public Object getAttachData()
    {
       return this.attachData;
    }
}
