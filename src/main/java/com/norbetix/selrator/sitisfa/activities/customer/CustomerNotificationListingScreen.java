/*
 * Lists stored notifications as tappable rows, highest key first, and tracks which ones are
 * unread. Notification JSON lives in one private preferences file under string keys, while a
 * second file holds the same keys only for unread items, plus an overall "count" entry. onCreate
 * resets the static counter and calls inflateScreen, which finds the container and builds the rows
 * through loadNotificationList and addItem. Tapping a row deletes its unread marker, repaints it
 * as read, opens the intent built for that key and stores the new unread total under "count".
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CustomerNotificationListingScreen extends XMWActivity {

    XMWLinearLayout mainLayout;
    XMWActivity activity;

    SharedPreferences countPref;
    SharedPreferences.Editor countEdit;

    /**
     * Number of unread rows added since the last onCreate. It is static, so every instance shares
     * it and only onCreate resets it; it is only printed.
     */
    static int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmw_menu_screen);
        activity=this;
        UtilsSitiBroadband.setActionBarIcon(getSupportActionBar(), "Notification Inbox");
        count=0;

        // These fields open the same unread-marker file that loadNotificationList opens again into
        // locals, and the click listeners use those locals.
        countPref = activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);
        countEdit = countPref.edit();

        inflateScreen();

    }

    private void inflateScreen() {
        try {
            mainLayout = (XMWLinearLayout) findViewById(R.id.mainLayout);

            loadNotificationList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one row, puts mItemName in its text view and styles the row as read or unread. It
     * appends the row to lLayout with a 10 px top margin and returns it so the caller can attach a
     * click listener.
     */
    private LinearLayout addItem( String mItemName, LinearLayout lLayout, boolean isUnread) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.notifications_list_item, null);

        TextView eT = (TextView) view.findViewById(R.id.text1);
        eT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        eT.setText(mItemName);
        eT.setTypeface(XmwUtils.getFont(activity, 0));

        ImageView mimageView = (ImageView) view.findViewById(R.id.imageView1);
        // The icon is a square one eighth of the component width per side, e.g. 100 by 100 px when
        // COMPONENT_WIDTH is 800, pinned to the right and centred vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH / 8, ClientConstants.COMPONENT_WIDTH / 8);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mimageView.setLayoutParams(layoutParams);
        mimageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        llayout.setClickable(true);
        // Each unread row bumps the static count, so three unread rows give count 3 after loading.
        if(isUnread){
           llayout.setBackgroundResource(R.drawable.notifications_item_bg_unread);
            count++;
        }

        else {
            llayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
        }

        llayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ((LinearLayout.LayoutParams) llayout.getLayoutParams()).setMargins(0, 10, 0, 0);
        lLayout.addView(llayout);

        System.out.println("Value of count:"+count);
        return llayout;
    }


    /**
     * getAll returns keys in no set order, so they are copied into a TreeMap, which sorts them as
     * strings before they are walked in descending order.
     */
    void loadNotificationList()
    {
        final SharedPreferences notifyPref = activity.getSharedPreferences("XmwNotificationsPref", Context.MODE_PRIVATE);
        notifyPref.edit();

        final SharedPreferences countPref = activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor countEdit = countPref.edit();


        Map all = notifyPref.getAll();
        TreeMap<String, String> map = new TreeMap<String, String>(all);

        // newest notifications first, at most 30 of them
        int maxCount = 1;
        for (final String ke : map.descendingKeySet()) {
            Log.e("@@@@@@@@@@@@@@@@@@@@", "value of " + ke + " is " + map.get(ke));
            // The loop still visits every key, but rows are only added while maxCount is at most
            // 30. maxCount rises only after a row is added, so the catch below skips an entry
            // whose JSON fails to parse or lacks NOTIFY_CONTENT_TITLE, and that entry does not use
            // up one of the 30 slots.
            if(maxCount<=30) {
                try {
                    String notificationJson = map.get(ke);
                    JSONObject mJsonObject = new JSONObject(notificationJson);
                    String message = mJsonObject.getString("NOTIFY_CONTENT_TITLE");
                    Log.e("CustomerNotificationListingScreen", "message = " + message);
                    // A notification is unread exactly when its key is also present in the count
                    // preferences file.
                    boolean isUnread = countPref.contains(ke);
                    final LinearLayout clickLayout = addItem(message, mainLayout, isUnread );
                    maxCount++;

                    clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            try {

                                // The unread marker is removed and committed before the recount
                                // below, so the tapped row is no longer counted.
                                countEdit.remove(ke);
                                countEdit.commit();
                                clickLayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
                                Intent mIntent= NotificationHandlingUtils.handleNotification(activity, ke);
                                // Counts the keys of the notification file that still have an
                                // unread marker; e.g. five stored notifications with two unread
                                // give 1 after one of them is tapped.
                                Map<String, ?> countAll =  notifyPref.getAll();
                                int countValue=0;
                                for (String key : countAll.keySet()) {
                                    if(countPref.contains(key)){
                                        countValue++;
                                    }
                                }
                                activity.startActivity(mIntent);
                                // If anything earlier throws, the marker removal already committed
                                // stays, but no activity starts and count is not updated.
                                countEdit.putInt("count", countValue);
                                countEdit.commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
