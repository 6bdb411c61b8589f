package com.norbetix.selrator.sitisfa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbetix.selrator.sitisfa.activities.customer.CustomerHomeActivity;
import com.norbetix.selrator.sitisfa.activities.customer.CustomerLoginActivity;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.viewDraw.LoginScreen;
import com.selrator.mysiti.R;

/**
 * Launcher and home screen: employee sign-in through the portal (LoginScreenWebView) or with user
 * id and password (LoginScreen, for "L" user ids, as the logout chooses), and customer sign-in
 * (CustomerLoginActivity, or CustomerHomeActivity when a customer is signed in already).
 */
public class SplashScreen extends XMWActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        findViewById(R.id.bt_employee_login_portal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashScreen.this, LoginScreenWebView.class));
                finish();
            }
        });
        findViewById(R.id.bt_employee_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashScreen.this, LoginScreen.class));
                finish();
            }
        });
        findViewById(R.id.bt_customer_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UtilsSitiBroadband.getLoginStatus(SplashScreen.this).equals("")) {
                    startActivity(new Intent(SplashScreen.this, CustomerLoginActivity.class));
                } else {
                    startActivity(new Intent(SplashScreen.this, CustomerHomeActivity.class));
                }
                finish();
            }
        });
    }
}
