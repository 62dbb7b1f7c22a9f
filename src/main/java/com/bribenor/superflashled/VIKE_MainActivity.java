/*
 * Serves as the entry screen. It asks for the camera and settings-write permissions, then routes
 * its buttons to the flashlight screen, a share sheet, the store page, a link stored in resources,
 * and the privacy policy. The two permissions are requested on two paths: the runtime dialog runs
 * when either is missing, and the system screen for modifying settings opens separately whenever
 * writing is not yet allowed. Button sizes come from setLayout, which scales against the screen
 * size.
 */
package com.bribenor.superflashled;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class VIKE_MainActivity extends AppCompatActivity {

    Button led_start,led_share,led_more,led_rate,led_privacy;
    /**
     * Passed as a whole to hasPermissions and requestPermissions, so a single missing entry
     * triggers a request for both.
     */
    public static String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vike_activity_main);
        if(!hasPermissions(this,PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS,1);
        }
        // Writing settings is granted through this system screen rather than the runtime dialog.
        // The flashlight screen's brightness slider relies on it.
        if (!Settings.System.canWrite(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
        }
        led_start=findViewById(R.id.led_start);
        led_share=findViewById(R.id.led_share);
        led_rate=findViewById(R.id.led_rate);
        led_more=findViewById(R.id.led_more);
        led_privacy=findViewById(R.id.led_privacy);
        // Must run after the findViewById calls above, since it sets layout params on those
        // buttons.
        setLayout();
        led_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(VIKE_MainActivity.this, VIKE_FlashLight.class);
                startActivity(intent);
            }
        });

        led_share.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Joins the app name, a fixed sentence, and a store link built from the package
                // name into one plain-text message for the chooser.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " " + ".click the link to download now"+" http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share using"));
            }
        });
        led_rate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market: URI opens the store listing of this package.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        led_more.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getResources().getString(R.string.more));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        led_privacy.setOnClickListener(new android.view.View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent privacy = new Intent(VIKE_MainActivity.this,VIKE_PrivacyPolicyActivity.class);
                startActivity(privacy);
                // Finishing here means pressing back on the privacy screen does not return to this
                // menu.
                finish();
            }
        });
    }

    /**
     * Returns false at the first permission not granted. It returns true below Android M, when
     * context or permissions is null, or when the list is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions)
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null)
        {
            for (String permission : permissions)
            {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }
    void setLayout()
    {


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*767/1080), (getResources().getDisplayMetrics().heightPixels*207/1920));
        layoutParams.gravity = Gravity.CENTER;
        // The 30-pixel top margin is in raw pixels, not dp.
        layoutParams.setMargins(0, 30, 0, 0);
        led_start.setLayoutParams(layoutParams);

        // One params object serves all four small buttons. On a 1080x1920 screen each is 229 by
        // 236 pixels with 10 pixels of side margin and 30 below.
        LinearLayout.LayoutParams buttons = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*229/1080), (getResources().getDisplayMetrics().heightPixels*236/1920));
        buttons.gravity = Gravity.CENTER;
        buttons.setMargins(10, 0, 10, 30);
        led_share.setLayoutParams(buttons);

        led_more.setLayoutParams(buttons);
        led_privacy.setLayoutParams(buttons);
        led_rate.setLayoutParams(buttons);


    }
}
