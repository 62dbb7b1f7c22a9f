/*
 * Runs the flashlight screen: it asks for the camera permission, turns the first camera's torch on
 * or off from a toggle button, plays on/off blink and SOS patterns on background threads, and maps
 * a seek bar to the system screen brightness. Whether the torch is meant to be on is never stored
 * in a field. Every handler reads it back from the toggle's text instead, so the "FLASHLIGHT ON" /
 * "FLASHLIGHT OFF" strings act as shared state. The warning and police buttons only open their own
 * activities. setLayout runs last in onCreate because it needs the views already looked up.
 */
package com.bribenor.superflashled;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class VIKE_FlashLight extends AppCompatActivity {

    ImageView back,led_war,led_police,led_SOS;
    ToggleButton led_onoff;
    Button led_blink;
    /**
     * Reports whether the device has a camera flash. It is set in onCreate and set again when the
     * camera permission is granted. Only the toggle handler reads it; the blink and SOS handlers
     * check the button text instead.
     */
    boolean led_camflash = false;
    private Context mContext;

    /**
     * Tags the camera permission request so onRequestPermissionsResult can tell its answer apart
     * from others.
     */
    private static final int CAMERA_REQUEST = 123;
    SeekBar led_screen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vike_activity_flash_light);

        mContext = getApplicationContext();

        // The user's answer is handled later in onRequestPermissionsResult, which can disable the
        // toggle and blink buttons.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.CAMERA},
                CAMERA_REQUEST);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getting the information if camera led is available or not
        led_camflash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // mapping our xml views to the respective java objects

        led_onoff = findViewById(R.id.led_onoff);
        led_blink = findViewById(R.id.led_blink);
        led_SOS = findViewById(R.id.led_SOS);
        led_screen = findViewById(R.id.led_screen);
        led_police = findViewById(R.id.led_police);
        led_war = findViewById(R.id.led_war);

        // set the progress of screen to the current screen brightness
        int brightness = getScreenBrightness();
        // The seek bar uses the 0-100 scale returned by getScreenBrightness. Its listener is
        // attached only after this call, so this initial setProgress writes nothing back to the
        // settings.
        led_screen.setProgress(brightness);

        // setting the torch button text to turn off
        led_onoff.setText("FLASHLIGHT OFF");


        // set on click listener on Toggle button
        led_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Without a flash the torch is never touched; the user only gets a toast.
                if(led_camflash){
                    // the toggle button's text reflects its new state after the click:
                    // if it contains off then turn off the light, otherwise turn it on
                    if(led_onoff.getText().toString().contains("OFF")){
                        led_onoff.setText("FLASHLIGHT OFF");
                        flashLightOff();
                    }
                    else{
                        led_onoff.setText("FLASHLIGHT ON");
                        flashLightOn();
                    }
                }
                else
                    Toast.makeText(VIKE_FlashLight.this,"No flash available on your device",Toast.LENGTH_SHORT).show();
                // Makes the activity finish when the user touches outside its window, which only
                // matters if the activity is shown as a floating window.
                setFinishOnTouchOutside(true);
            }
        });

        // set on click listener to Blink button
        led_blink.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // "FLASHLIGHT ON" contains "ON", so blinking only starts after the torch was
                // switched on through the toggle.
                if(led_onoff.getText().toString().contains("ON"))
                    new Thread(() -> blinkFlash()).start();
                else
                    Toast.makeText(VIKE_FlashLight.this, "TURN ON Your FLASHLIGHT First.....",Toast.LENGTH_SHORT).show();
            }
        });

        led_SOS.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // SOS follows the same "ON" text check and threading as blink. Because it locks
                // the same activity instance, it also queues behind a running blink.
                if(led_onoff.getText().toString().contains("ON"))
                    new Thread(() -> sosflash()).start();
                else
                    Toast.makeText(VIKE_FlashLight.this, "TURN ON Your FLASHLIGHT First.....",Toast.LENGTH_SHORT).show();
            }
        });
        // setting up the change listener for seek bar screen brightness
        led_screen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser is not checked, so any progress change is written. setScreenBrightness
                // scales 0-100 to 0-255 (for example 40 becomes 102) and writes only when the app
                // is allowed to change system settings.
                setScreenBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // setting up the on click listener for the warning light button
        led_war.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(VIKE_FlashLight.this, VIKE_Warning.class);
                startActivity(i);
            }
        });

        led_police.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(VIKE_FlashLight.this, VIKE_PoliceLightBlink.class);
                startActivity(i);
            }
        });

        setLayout();
    }

    // function to set the screen brightness
    public void setScreenBrightness(int brightness){
        // check the brightness wouldn't exceed 100 or would go less than zero.
        if(brightness>=0 && brightness<=100 && Settings.System.canWrite(mContext))
            Settings.System.putInt(mContext.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, Math.round(brightness * 2.55f)); /*higher brightness, brighter the screen*/

    }

    // function to get the current brightness of the screen
    protected int getScreenBrightness(){
        ContentResolver cResolver = mContext.getContentResolver();
        // Falls back to 0 when the setting cannot be read.
        int sBrightness=Settings.System.getInt(cResolver,Settings.System.SCREEN_BRIGHTNESS, 0);
        // Converts the system 0-255 value to the seek bar's 0-100 scale. For example, 255 / 2.55
        // rounds to 100 and 128 rounds to 50.
        return Math.round(sBrightness / 2.55f);
    }


    // function to turn on the torch of LED
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void flashLightOn() {
        CameraManager camera = (CameraManager) getSystemService(Context.CAMERA_SERVICE); //Get camera service
        try {

            // Always uses the first camera id the system reports as the torch.
            String cameraId = camera.getCameraIdList()[0]; //Get camera id list
            camera.setTorchMode(cameraId, true);  //Turn ON

        } catch (CameraAccessException e) {

        }
    }

    // function to turn off the torch of led
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void flashLightOff(){
        CameraManager camera = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Turns off the same first camera that flashLightOn uses.
            String cameraId = camera.getCameraIdList()[0]; //Get camera id list
            camera.setTorchMode(cameraId, false);  //Turn Off
        } catch (CameraAccessException e) {

        }
    }

    // function to blink the led flash
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private synchronized void blinkFlash() {
        CameraManager camera = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        // Each '0' turns the torch on and every other character turns it off, one step every 300
        // ms. The 20 characters take about 6 s, and because the last one is '1', the torch ends
        // off.
        String blinkPattern = "01010101010101010101";
        for (int i = 0; i < blinkPattern.length(); i++) {
            // The camera service is queried again on every step, so each step is an independent
            // on/off call.
            char letter = blinkPattern.charAt(i);
            switch (letter) {
                case '0':
                    try {
                        String cameraId = camera.getCameraIdList()[0]; //Get camera id list
                        camera.setTorchMode(cameraId, true);  //Turn ON
                    } catch (CameraAccessException e) {

                    }
                    break;
                default:
                    try {
                        String cameraId = camera.getCameraIdList()[0]; //Get camera id list
                        camera.setTorchMode(cameraId, false);  //Turn Off
                    } catch (CameraAccessException e) {

                    }
                    break;
            }

            try {
                // This delay sets the blink rate and keeps the activity lock held for the whole
                // pattern.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // function to blink the flash of led in SOS pattern
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private synchronized void sosflash() {
        CameraManager camera = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        // The spaces fall through to the default branch and act as extra off steps between groups.
        // The 37 characters at 100 ms each take about 3.7 s, ending on '1' with the torch off.
        String blinkPattern = "01010101  01010101  01010101 01010101";
        for (int i = 0; i < blinkPattern.length(); i++) {
            char letter = blinkPattern.charAt(i);
            switch (letter) {
                case '0':
                    try {
                        String cameraId = camera.getCameraIdList()[0]; //Get camera id list
                        camera.setTorchMode(cameraId, true);  //Turn ON
                    } catch (CameraAccessException e) {

                    }
                    break;
                default:
                    try {
                        String cameraId = camera.getCameraIdList()[0]; //Get camera id list
                        camera.setTorchMode(cameraId, false);  //Turn Off
                    } catch (CameraAccessException e) {

                    }
                    break;
            }

            try {
                // The shorter 100 ms step makes SOS faster than blink.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call comes first. The torch is then switched off only if the text shows
        // it was on, and both buttons are reset to their off labels.
        super.onBackPressed();
        if(led_onoff.getText().toString().contains("ON")){
            led_onoff.setText("FLASHLIGHT OFF");
            led_blink.setText("BLINK FLASHLIGHT OFF");
            flashLightOff();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST: {
                // If the request was cancelled, the results array is empty and this falls to the
                // denied branch.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // Now user should be able to use camera
                    led_camflash  = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                }
                else {
                    // On denial, only the toggle and blink buttons are disabled; the SOS, warning
                    // and police views stay active.
                    led_onoff.setEnabled(false);
                    led_blink.setEnabled(false);
                    Toast.makeText(VIKE_FlashLight.this,
                            "Permission Denied for the Camera",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }
    void setLayout()
    {


        // Sizes are scaled from a 1080x1920 reference screen, and the multiplication happens
        // before the integer division. On a 720x1280 screen this gives 720*767/1080 = 511 by
        // 1280*207/1920 = 138 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*767/1080), (getResources().getDisplayMetrics().heightPixels*207/1920));
        layoutParams.gravity = Gravity.CENTER;
        led_onoff.setLayoutParams(layoutParams);

        // One params object is shared by four views, so they all get the same size, 671/1080 of
        // the width by 187/1920 of the height.
        LinearLayout.LayoutParams buttons = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*671/1080), (getResources().getDisplayMetrics().heightPixels*187/1920));
        buttons.gravity = Gravity.CENTER;

        led_police.setLayoutParams(buttons);

        led_SOS.setLayoutParams(buttons);

        led_war.setLayoutParams(buttons);

        led_blink.setLayoutParams(buttons);


    }

}
