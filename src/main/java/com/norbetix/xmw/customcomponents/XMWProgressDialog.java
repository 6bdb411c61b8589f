/*
 * AlertDialog showing a spinner layout with a title and a "Please wait, loading." message. It
 * shows itself as soon as it is constructed. A Timer thread resets the message every 15 seconds
 * and posts to a Handler, which writes messageStr into the TextView. dismiss stops the timer, and
 * the constructor tries to hide a superclass progress-number view through reflection.
 */
package com.norbetix.xmw.customcomponents;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/*
 * XMWProgressDialog displays a progress dialog with a default message.
 * 
 */
public class XMWProgressDialog
    extends AlertDialog
{
	/**
	 * Shared between the timer thread, which writes it, and the handler, which copies it into the
	 * message view.
	 */
	String messageStr;
	private Timer messageResetTimer;

	@Override
	public void dismiss()
	{
	    if ( messageResetTimer != null )
	    {
	        // Cancelling the timer stops further resets being posted once the dialog is closed.
	        messageResetTimer.cancel();
	    }
	    super.dismiss();
	}
    public XMWProgressDialog( Context context )
    {
        super( context );
        final View view = getLayoutInflater().inflate( R.layout.custom_progress_bar, null );
        final TextView title = (TextView) view.findViewById( R.id.title );
        final TextView message = (TextView) view.findViewById( R.id.message );
   
        messageStr = "Please wait, loading." ;
        message.setText(messageStr);
        
        title.setTypeface( XmwUtils.getFont( context, 1 ) );
        message.setTypeface( XmwUtils.getFont( context, 2 ) );
        
        // The dialog is already showing when setContentView replaces its content with the inflated
        // layout.
        show();
        this.setContentView( view );
        try
        {
             Handler handler = new Handler() 
        	    {
        	        @Override
        	        public void handleMessage(Message msg) 
        	        {
        	            // The handler updates the view on the thread that created it, because the
        	            // TimerTask runs on the Timer's own thread.
        	            if(message != null )
        	            {
        	              message.setText(messageStr);	
        	            }
        	        }
        	    };
                  
        	    // Resets the message every 15 seconds
        	    messageResetTimer = new Timer();
        	    // The first reset runs immediately, then every 15000 ms until dismiss cancels the
        	    // timer.
        	    messageResetTimer.scheduleAtFixedRate( new TimerTask() 
        	    {
        	      @Override
        	      public void run() 
        	      {
        	        messageStr = "Please wait, loading.";
        	        handler.sendEmptyMessage(0);
        	      }
        	    }, 0, 15000 );
        	   
        } catch ( Exception e ) 
        {
            e.printStackTrace();
        }
        
        this.setCanceledOnTouchOutside( false );
        
        // Hide the progress number text view of the dialog
        try
        {
            // Hides the superclass's mProgressNumber view through reflection. If
            // no such field exists nothing changes, and any failure is ignored.
            Method pSetVisibility = TextView.class.getMethod( "setVisibility",
            new Class[] { int.class } );
            
            // The superclass is taken from the runtime class, so for a subclass this inspects the
            // fields of that subclass's parent.
            for( Field field : getClass().getSuperclass().getDeclaredFields() )
            {
                if( field.getName().equalsIgnoreCase( "mProgressNumber" ) )
                {
                    // Makes the private field readable so its view can be fetched and hidden.
                    field.setAccessible( true );
                    pSetVisibility.invoke( field.get( this ), new Object[] { View.GONE } );
                }
            }
        }catch ( Exception e )
        {
        }
    
    }
}
