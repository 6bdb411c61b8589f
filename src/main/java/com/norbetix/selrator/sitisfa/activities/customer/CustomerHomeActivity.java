/*
 * Customer home menu. Each tile starts its screen: profile, subscriber corner, contact,
 * queries/feedback or notifications. The package button hands a web address to an external
 * browser. Logout clears the stored login status and customer profile, then starts SplashScreen
 * and finishes this activity. A static helper sizes an ImageView to the full screen width and
 * scales its height to keep the source bitmap's proportions.
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbetix.selrator.sitisfa.activities.SplashScreen;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.selrator.mysiti.R;

public class CustomerHomeActivity extends AppCompatActivity {
    /**
     * Both banners are looked up in onCreate; only bottomBanner is sized, by setBannerImages.
     */
    ImageView topBanner, bottomBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_home);
        topBanner = (ImageView) findViewById(R.id.image_top_banner);
        bottomBanner = (ImageView) findViewById(R.id.image_bottom_banner);

        findViewById(R.id.layout_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerHomeActivity.this, CustomerProfile.class));
            }
        });
        findViewById(R.id.layout_subscriber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerHomeActivity.this, CustomerSubscriberCorner.class));
            }
        });
        findViewById(R.id.layout_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerHomeActivity.this, ContactUs.class));
            }
        });
        findViewById(R.id.layout_queries_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerHomeActivity.this, QueriesFeedback.class));
            }
        });
        findViewById(R.id.bt_select_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with an http Uri lets the system choose an app that handles web
                // links, so the page opens outside this app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.company.example/SubscriberLogin.php"));
                startActivity(intent);
            }
        });
        findViewById(R.id.bt_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are cleared with empty strings. CustomerLoginActivity prefills saved
                // credentials only when the login status is non-empty, so after logout its fields
                // start blank.
                UtilsSitiBroadband.setLoginStatus(CustomerHomeActivity.this, "");
                SharedPrefMedi.getInstance().saveCustomerProfileData(CustomerHomeActivity.this,"");
                startActivity(new Intent(CustomerHomeActivity.this, SplashScreen.class));
                // Finishing means Back from the splash screen cannot return to this logged-out
                // home screen.
                finish();
            }
        });
        findViewById(R.id.layout_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerHomeActivity.this,CustomerNotificationListingScreen.class));
            }
        });
    }

    /**
     * Sizes the bottom banner from the decoded bitmap's proportions, then sets the same resource
     * as its drawable.
     */
    private void setBannerImages() {
        setImageMaintainAspectRatio(this,
                BitmapFactory.decodeResource(getResources(), R.drawable.bottom_banner_customer),
                bottomBanner);
        bottomBanner.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bottom_banner_customer));
    }

    /**
     * Sets the target view's width to the display width and its height to width × bitmap height /
     * bitmap width. For example, a 1080-pixel-wide display and a 600×200 bitmap give 1080 × 200 /
     * 600 = 360. Integer division drops any fraction.
     */
    public static void setImageMaintainAspectRatio(Activity context,
                                                   Bitmap sourceImage, ImageView targetImage) {

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = (width * sourceImage.getHeight()) / sourceImage.getWidth();

        // The new LinearLayout.LayoutParams replace the view's existing ones, so this matches a
        // view whose parent is a LinearLayout.
        targetImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }
}
