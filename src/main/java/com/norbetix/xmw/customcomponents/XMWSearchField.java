/*
 * Themed Spinner with a minimum height that reports errors by shake and toast. setSelection also
 * calls an extra listener with the chosen position, even when the position has not changed. That
 * listener is kept separate from the standard OnItemSelectedListener.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.Spinner;

import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

/*
 * XMWSearchField class draws a themed spinner that also notifies its listener when the same item is selected again
 * 
 */
public class XMWSearchField
    extends Spinner
{
    Context context;
    Object attachData;
    /**
     * The listener that setSelection calls on every call, whether or not the selection changed.
     */
    OnItemSelectedListener listener;
    /*
     * Constructor for a themed spinner
     */
    public XMWSearchField(Context context )
    {
        super( context );
        this.context = context;
        
        // setMinimumHeight takes pixels, so this is 35 px regardless of screen density.
        this.setMinimumHeight( 35 );
        this.setBackgroundResource( R.drawable.theme_spinner );
    }
   
    public void setError( CharSequence pszError )
    {
        this.clearFocus();
        this.requestFocus();
        startAnimation( AnimationUtils.loadAnimation( context, R.anim.shake ) );
        if( pszError != null && pszError.length() > 0 )
        {
            XmwUtils xmwUtils = new XmwUtils();
            xmwUtils.showToast(context, pszError.toString());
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
    
    @Override
    public void setSelection( int position )
    {
        super.setSelection( position );
        if (listener != null)
        {
            // The listener gets null for both parent and view and 0 for the row id, so it may use
            // only the position.
            listener.onItemSelected(null, null, position, 0L);
        }
    }
    
    public void setOnItemSelectedEvenIfUnchangedListener(OnItemSelectedListener listener)
    {
        this.listener = listener;
    }
}
