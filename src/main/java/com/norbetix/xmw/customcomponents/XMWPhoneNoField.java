/*
 * Phone-number EditText that draws a contacts icon on its right edge and, when the icon is tapped,
 * lets the user pick a device contact to fill the field. onTouchEvent detects the tap. getContacts
 * shows a progress dialog and starts a worker thread with its own Looper, which builds a
 * searchable list through readContacts. The shared handler then swaps the progress dialog for the
 * list dialog. Picking a row runs handleContactData, which reads the contact's numbers and emails
 * and fills this field and the dependent fields found by tag in mainLayout. Where a contact has
 * several values, handleMultipleValues offers a radio-button chooser.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * XMWPhoneNoField will display a edit box and a phone field image at right of the edittext box.
 * When the image is clicked, contact list are displayed and corresponding number of the selected contact will be set into edittext box
 * 
 */
public class XMWPhoneNoField
    extends EditText
{
    /**
     * Right-hand compound drawable (the contacts icon); its bounds give the tappable width, and
     * when it is null taps never open the contact list.
     */
    private Drawable dRight;
    private Rect rBounds;
    private View mainLayout;
    private Activity context;
    /**
     * Keys FIRST_NAME, LAST_NAME and EMAIL map to view tags looked up in mainLayout; when null, no
     * other field is filled.
     */
    private HashMap<String, String> dependentFields;
    private XMWDialog dialog;
    private XMWProgressDialog prog;
    /**
     * Cursor over all contacts from the latest readContacts call, closed in finalize if it was
     * opened.
     */
    private Cursor contactsCursor;
    private SimpleCursorAdapter contactsListViewAdapter;
    /**
     * Id of the most recently picked contact, or "" until a row has been picked.
     */
    String contactId = "";
    /**
     * Opaque value set and read by callers; this class never uses it itself.
     */
    Object attachData;
    
    /*
     * Constructor for a phone number field with a contacts icon; dependentFields maps
     * FIRST_NAME, LAST_NAME and EMAIL to the tags of the fields filled from the chosen contact
     */
    public XMWPhoneNoField(Activity context, View mainLayout, HashMap<String, String> dependentFields )
    {
        super( context );
        this.setMinHeight(ClientConstants.COMPONENT_HEIGHT);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        this.setTypeface(XmwUtils.getFont(context, 2));
        this.context = context;
        this.mainLayout = mainLayout;
        this.dependentFields = dependentFields;
        this.setInputType(InputType.TYPE_CLASS_PHONE);
        
        dRight = getResources().getDrawable(R.drawable.xmw_phonenofield);
        // Intrinsic bounds give the drawable its natural size, which onTouchEvent later reads back
        // as the width of the hit area.
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, dRight, null);
        this.setBackgroundResource( R.drawable.theme_edittext);
    }
    
    /**
     * Sets only text size, background and font; it leaves dRight, context, mainLayout and
     * dependentFields unset, so no contact picker opens from this instance.
     */
    public XMWPhoneNoField(Context context)
    {
        super( context );
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        this.setBackgroundResource( R.drawable.theme_edittext);
        this.setTypeface(XmwUtils.getFont(context, 2));
    }
    
    @Override
    public void setError( CharSequence error )
    {
        // Clearing and then requesting focus moves focus back onto this field even if it already
        // had it; the error is then shown as a shake plus a toast rather than the built-in error
        // popup.
        this.clearFocus();    
        this.requestFocus();
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake) );
        XmwUtils xmwUtils = new XmwUtils();
        xmwUtils.showToast(this.context, error.toString());
        
    }
    
    
    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        if ( event.getAction() == MotionEvent.ACTION_UP )
        {
            if ( dRight != null )
            {
                // The hit area is measured from the view's right edge: with width 400, an icon 48
                // wide and right padding 10, a release at x from 352 to 390 opens the contacts.
                rBounds = dRight.getBounds();
                final int x = (int) event.getX();
                if ( x >= ( this.getWidth() - rBounds.width() )
                    && x <= ( this.getWidth() - this.getPaddingRight() ) )
                {
                    getContacts();
                    // The action is rewritten before the superclass sees the event, so the
                    // EditText handles it as a cancelled gesture rather than a tap on the text.
                    event.setAction( MotionEvent.ACTION_CANCEL );
                
                }
            }
        }
        return super.onTouchEvent( event );
    }
    
    /**
     * Every time the phone icon is tapped, contacts are read and displayed in a dialog
     */
    private void getContacts()
    {
       //Try block: to read contact details through contacts content provider and display into a list 
        prog = new XMWProgressDialog(this.context);
        // The progress dialog stays up until the handler receives message 0 from the worker
        // thread.
        prog.show();
        
        try
        {
            // Only exceptions raised while creating or starting the thread reach the catch below;
            // anything thrown inside run() is not caught there.
            new Thread(new Runnable()    
            {  
                public void run()  
                {  
                    // Gives the worker thread a message queue, which the dialog and list built on
                    // it need, and which Looper.loop later drives.
                    Looper.prepare(); 
                    
                    //Contact Dialog creation and read contacts into list view
                    final XMWLinearLayout layout = new XMWLinearLayout( XMWPhoneNoField.this.context );
                    layout.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
                    layout.setOrientation( LinearLayout.VERTICAL );
                    
                    final XMWEditText text = new XMWEditText( XMWPhoneNoField.this.context );
                    
                    final ListView contactsListView = new ListView( XMWPhoneNoField.this.context );
                    contactsListView.setCacheColorHint(Color.TRANSPARENT);
                    
                    // The list and search box are filled and wired before they are added to the
                    // layout and the dialog.
                    readContacts( contactsListView, text );
                    layout.addView(text);
                    layout.addView( contactsListView );
                    
                    dialog = new XMWDialog( context );
                    
                    dialog.setView( layout );
                    // The looper is captured so the dismiss listener can stop this thread's loop;
                    // quitting it lets Looper.loop return and the thread finish.
                    final Looper looper = Looper.myLooper();
                    dialog.setOnDismissListener( new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss( DialogInterface d )
                        {
                            looper.quit();
                        }
                    } );
                    // Message 0 tells the field's handler to cancel the progress dialog and show
                    // the contact dialog.
                    handler.sendEmptyMessage(0);
                    // Blocks this thread and processes its messages until the dismiss listener
                    // quits the looper.
                    Looper.loop();  
                }
            }).start(); 
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    // Read contacts flow
    //    ContentResolver cr --> ContentProvider(Contacts.CONTENT_URI) -->manageQuery-->contactsCursor
    //   String[] cElement --> Column information in the table
    //    SimpleCursorAdapter listItemAdapter to apply contactsCursor and cElement into list item
    //    ListView.setAdapter( listItemAdapter )
    
    /*
     * Read contacts displays in dialog and populate into listitem
     */
    void readContacts(final ListView contactsListView, XMWEditText text ) 
    {
        final Uri uri = Contacts.CONTENT_URI;
        
        // Queries every contact with all columns and no sort order; managedQuery ties the cursor's
        // lifecycle to the activity.
        contactsCursor = context.managedQuery(uri, null, //read all the contacts from all the columns
            null, null, null);
        // With no contacts, a progress dialog carrying the error text is shown and no adapter,
        // filter, click handler or text watcher is set.
        if(contactsCursor.getCount()==0)
        {
            XMWProgressDialog dig = new XMWProgressDialog(this.context);
            dig.setMessage(getResources().getString( R.string.phoneno_error2));
            dig.show();
         }
        
        else
        {
            // Each row shows only the contact's display name, bound into the view with id
            // contact_list_item in the row layout.
            String[] cElement = new String[] {Contacts.DISPLAY_NAME};
            contactsListViewAdapter = new SimpleCursorAdapter(context,
                R.layout.contact_list_item ,
                contactsCursor,
                cElement,
                new int[] { R.id.contact_list_item } 
                );
            
            contactsListViewAdapter.setFilterQueryProvider( new FilterQueryProvider()
            {
                // Filters the contacts whose display name contains the typed text
                public Cursor runQuery( CharSequence pszConstraint )
                {
                    // Runs a new query for names containing the typed text anywhere: typing "an"
                    // matches both "Ann Lee" and "Dan".
                    Cursor localContactsCursor = context.managedQuery( uri,
                        null,
                        Contacts.DISPLAY_NAME + " LIKE ?",
                        new String[] { "%" + pszConstraint + "%" },
                        null );
                    return ( localContactsCursor );
                }
            } );
            
            contactsListView.setAdapter( contactsListViewAdapter); //Set adapter
            contactsListView.setOnItemClickListener( new OnItemClickListener()
            {
                @SuppressWarnings( "unchecked" )
                @Override
                public void onItemClick( AdapterView<?> parent, View arg1, int pos, long id )
                {
                    // The position is resolved through the list's adapter, so it refers to the
                    // currently filtered cursor.
                    handleContactData( pos, (AdapterView<ListAdapter> )contactsListView);
                }
            } );
            
            text.addTextChangedListener( new TextWatcher()
            {
                @Override
                public void onTextChanged( CharSequence s, int arg1, int arg2, int arg3 )
                {
                    if (contactsListViewAdapter != null) 
                    {
                        // Filter.filter runs the FilterQueryProvider query off the UI thread and
                        // swaps the adapter's cursor when the query is done.
                        contactsListViewAdapter.getFilter().filter( s );
                        // Assign the adapter back to the list so it shows the filtered contacts
                        contactsListView.setAdapter(contactsListViewAdapter);  
                    }
                }
                
                @Override
                public void beforeTextChanged( CharSequence arg0, int arg1, int arg2, int arg3 )
                {
                }
                
                @Override
                public void afterTextChanged( Editable arg0 )
                {
                }
            } );
        }
    }
    
    /**
     * get the phone number when particular listivew row has been clicked and transfer contact details into edittext field
     * @param pos
     * @param contactsListView
     */
    protected void handleContactData(int pos, AdapterView<ListAdapter> contactsListView)
    {   
        // The adapter item is the cursor moved to the clicked row, so name and id are read from
        // that row.
        Cursor cursor = (Cursor) contactsListView.getItemAtPosition( pos );
        String phoneno = "";
        String name = cursor.getString( cursor.getColumnIndexOrThrow( Contacts.DISPLAY_NAME) );
        contactId  =  cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID)); 
        // Fetches every phone row whose CONTACT_ID equals the picked contact's id.
        Cursor phones = context.getContentResolver().query(
            CommonDataKinds.Phone.CONTENT_URI,
            null,
            CommonDataKinds.Phone.CONTACT_ID
                + " = " + contactId, null, null );
        ArrayList<String> phoneList = new ArrayList<String>();
        while (phones.moveToNext()) 
        {
            phoneno   = phones.getString( phones.getColumnIndex(CommonDataKinds.Phone.NUMBER) );
            // Hyphens are stripped before a number is stored: "555-123-4567" becomes "5551234567";
            // spaces and other characters are kept.
            phoneno   = phoneno.replaceAll("-", "");
            phoneList.add(phoneno);
        }
  
        phones.close();
        
       
        
        Cursor emails = context.getContentResolver().query(
            CommonDataKinds.Email.CONTENT_URI,                                                                         null,
            CommonDataKinds.Email.CONTACT_ID
                + " = " + contactId, null, null );
        ArrayList<String> emailList = new ArrayList<String>();
        
        while ( emails.moveToNext() )
        {
            // Email rows are read the same way, by CONTACT_ID, taking the DATA column as the
            // address.
            emailList.add( emails.getString( emails.getColumnIndex( CommonDataKinds.Email.DATA ) ) );
        }
        emails.close();
        
        String firstName = name;
        String lastName = "";
        // The name is split at its first space and the last name keeps that space: "Mary Ann
        // Smith" gives firstName "Mary" and lastName " Ann Smith"; a name with no space becomes
        // the first name and leaves the last name empty.
        if( name.indexOf( " " ) != - 1 )
        {
            firstName = name.substring( 0,name.indexOf(" ") );
            lastName  = name.substring( name.indexOf(" ")); 
        }
        
        // No numbers shows an error on this field, one number is set directly, and more than one
        // opens a chooser that writes into this field.
        if( phoneList.size() == 0 )
        {
            this.requestFocus();
            this.setError( getResources().getString( R.string.phoneno_error1 ) );
            
        } else if( phoneList.size() == 1 )
        {
            this.setText( phoneList.get( 0 ) );
            this.requestFocus();

        } else
        {
            handleMultipleValues( phoneList, this );      
        }
        
        // Each dependent view is looked up by its tag in mainLayout and cast to XMWEditText, so
        // every mapped tag has to belong to an XMWEditText in that layout.
        if( dependentFields != null )
        {
            if( dependentFields.containsKey( "FIRST_NAME" ) )
            {
                ( (XMWEditText) mainLayout.findViewWithTag( dependentFields.get( "FIRST_NAME"
                    .toString() ) ) )
                    .setText( firstName );
            }
            
            if( dependentFields.containsKey( "LAST_NAME" ) )
            {
                ( (XMWEditText) mainLayout.findViewWithTag( dependentFields.get( "LAST_NAME"
                    .toString() ) ) )
                    .setText( lastName );
            }
            
            if( dependentFields.containsKey( "EMAIL" ) )
            {
                // The email field is left unchanged when the contact has no email; several emails
                // open a chooser that targets that field.
                if( emailList.size() != 0 )
                {
                    if( emailList.size() == 1 )
                    {
                        ( (XMWEditText) mainLayout.findViewWithTag( dependentFields.get( "EMAIL"
                            .toString() ) ) )
                            .setText( emailList.get( 0 ) );
                    } else
                    {
                        handleMultipleValues( emailList, (XMWEditText) mainLayout
                            .findViewWithTag( dependentFields.get( "EMAIL".toString() ) ) );
                    }
                }
            }
        }
        // Closes the contact picker once the field and dependent fields have been handled or a
        // chooser has been opened.
        dialog.cancel();
    }
    
    /**
     * Builds a dialog with one radio button per value; tapping a button copies its text into the
     * target view and closes the dialog.
     */
    private void handleMultipleValues( ArrayList<String> phoneList, final View view )
    {
        final XMWDialog multiValueDialog = new XMWDialog( context );
        
        final XMWLinearLayout layout = new XMWLinearLayout( context );
        layout.setOrientation( LinearLayout.VERTICAL );
        
        XMWRadioButton radioButton = null;
        for( int i = 0; i < phoneList.size(); i++ )
        {
            radioButton = new XMWRadioButton( context );
            radioButton.setText( phoneList.get( i ) );
            radioButton.setOnClickListener( new OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // XMWPhoneNoField is tested first because it extends EditText directly; any
                    // other XMWEditText only receives the text.
                    if( view instanceof XMWPhoneNoField )
                    {
                        ( (XMWPhoneNoField) view ).setText( ( (XMWRadioButton) v ).getText()
                            .toString() );
                        // Focus always returns to this phone field, even when the chooser was
                        // opened for another field.
                        XMWPhoneNoField.this.requestFocus();
                    }
                    else if( view instanceof XMWEditText )
                    {
                        ( (XMWEditText) view ).setText( ( (XMWRadioButton) v ).getText()
                            .toString() );
                    }                        
                    // Tapping any button closes the chooser, so at most one value is written per
                    // chooser.
                    multiValueDialog.dismiss();
                }
            } );
            layout.addView( radioButton );
        }
        multiValueDialog.setView(layout);
        multiValueDialog.show();
    }
    
    
    /**
     * Drops the drawable references and closes the contacts cursor if readContacts ever opened
     * one.
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        dRight = null;
        rBounds = null;
        if( contactsCursor != null )
        {
        contactsCursor.close(); 
        }
        super.finalize();
       
    }    
    

    
    public void setAttachData( Object attachData )
    {
       this.attachData = attachData;
    }
    
    public Object getAttachData()
    {
       return this.attachData;
    }
    
    /**
     * Returns the id of the last picked contact, or "" if none has been picked.
     */
    public String getContactID()
    {
        return contactId;
    }
    
    /**
     * Created when the field is constructed, so it handles messages on that thread's looper while
     * the worker thread builds the dialog.
     */
    Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            try
            {
                  // Message 0 is the only code handled: it hides the progress dialog and shows the
                  // contact dialog built by the worker.
                  if (msg.what == 0)
                  {
                      prog.cancel();
                      dialog.show();
                  }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }      
    }; 
    
}
