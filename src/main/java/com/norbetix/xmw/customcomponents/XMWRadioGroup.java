/*
 * Themed RadioGroup that paints a light background in both constructors and reports validation
 * errors by moving focus, shaking and showing a toast.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

/*
 * XMWRadioGroup class draws a radio group with a light background
 * 
 */
public class XMWRadioGroup
    extends RadioGroup
{
    Context context;
    /*
     * Constructor for a radio group with a light background
     */
    public XMWRadioGroup(Context context )
    {
        super( context );
        this.context = context;
        
        this.setBackgroundResource( R.color.lite_bg_color );
    }
    
    public XMWRadioGroup( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.context = context;
        
        this.setBackgroundResource( R.color.lite_bg_color );
    }
    
    public void setError( CharSequence pszError )
    {
        // Clearing focus first means requestFocus moves focus back here even if the group already
        // had it.
        this.clearFocus();
        this.requestFocus();
        startAnimation( AnimationUtils.loadAnimation( context, R.anim.shake ) );
        XmwUtils xmwUtils = new XmwUtils();
        // The error text appears as a toast, not as a popup on the view.
        xmwUtils.showToast(context, pszError.toString());
    }
}
