package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selrator.mysiti.R;

/*
 * XMWScrollView class draws a scroll view with the background color
 * 
 */
public class XMWScrollView
    extends ScrollView
{
    /*
     * Constructor for a scroll view with the background color
     */
    public XMWScrollView( Context context, AttributeSet attrs )
    {
        super( context,attrs );
        
        this.setBackgroundResource( R.color.bg_color );
    }
}
