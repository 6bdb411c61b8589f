package com.norbetix.selrator.sitisfa.activities.customer;

import android.os.Bundle;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selrator.mysiti.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in subscriber's account details, read from the stored GetUserDetails reply.
 */
public class CustomerSubscriberCorner extends XMWActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_subscriber_corner);
        UtilsSitiBroadband.setActionBarIcon(getSupportActionBar(), "Subscriber Corner");
        try {
            JSONObject responseData = new JSONObject(SharedPrefMedi.getInstance().getCustomerProfileData(this)).getJSONObject("responseData");
            ((TextView) findViewById(R.id.tv_vc_num)).setText(responseData.optString("S_VCNO"));
            ((TextView) findViewById(R.id.tv_name)).setText(responseData.optString("S_Name"));
            ((TextView) findViewById(R.id.tv_phone)).setText(responseData.optString("S_MobileNo"));
            ((TextView) findViewById(R.id.tv_email_id)).setText(responseData.optString("S_EmailID"));
            ((TextView) findViewById(R.id.tv_address)).setText((responseData.optString("Address1") + " "
                    + responseData.optString("Address2") + " " + responseData.optString("pincode")).trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
