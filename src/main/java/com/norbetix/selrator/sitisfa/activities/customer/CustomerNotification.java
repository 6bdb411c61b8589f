/*
 * Shows a plain screen from the customer notification layout and sets the action bar title; it
 * reads no data and handles no input.
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.os.Bundle;

import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selrator.mysiti.R;

public class CustomerNotification extends XMWActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_notification);
        getSupportActionBar().setTitle("Customer Notification");
    }
}
