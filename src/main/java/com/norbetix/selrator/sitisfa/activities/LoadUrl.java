/*
 * Shows one remote image scaled to the screen width. onCreate takes a URL from the launching
 * intent's "URL" extra and turns a ".pdf" link into the matching ".png" path. loadImageUrl then
 * downloads and decodes that image, sizes the banner view through a shared utility, and puts the
 * bitmap into the view. The window is marked secure, so it stays out of screenshots.
 */
package com.norbetix.selrator.sitisfa.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selrator.mysiti.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadUrl extends XMWActivity {

    Activity activity;
    ImageView imageViewAppreciationBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window's content out of screenshots and the recent-apps
        // thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_load_url);

        // Must run before loadImageUrl, which uses both the activity and the banner view that this
        // call sets.
        initialisevariables();

        String url = getIntent().getExtras().getString("URL");
        // replace changes every occurrence, so "docs/banner.pdf" is requested as
        // "docs/banner.png".
        url=url.replace(".pdf",".png");
        loadImageUrl(imageViewAppreciationBanner,url);
    }

    public void initialisevariables() {
        activity = this;
        imageViewAppreciationBanner = (ImageView) findViewById(R.id.imageview_appreciation_banner);
    }

    /**
     * The stream is opened and decoded on the calling thread. If reading throws an IOException,
     * the trace is printed and img receives a null bitmap, which clears it.
     */
    public void loadImageUrl(ImageView img,String url){
        URL bitmapURL = null;
        Bitmap bitmap = null;
        try {
            bitmapURL = new URL(url);
        }catch(MalformedURLException me){
            me.printStackTrace();
        }
        try {
            InputStream is = bitmapURL.openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // Sizing is applied to the banner field rather than to img; when called from onCreate
            // the two are the same view.
            UtilsSitiBroadband.setBanerImagesWidthEqualToScreenWidthMaintainAspectRatio(activity,bitmap,imageViewAppreciationBanner);
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        img.setImageBitmap(bitmap);
    }
}
