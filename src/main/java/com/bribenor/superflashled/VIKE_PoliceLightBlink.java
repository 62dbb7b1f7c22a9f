/*
 * Shows a full-screen layout whose look is driven by the policelight animator as soon as the
 * activity is created.
 */
package com.bribenor.superflashled;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class VIKE_PoliceLightBlink extends AppCompatActivity {
    AnimatorSet set;
    RelativeLayout led_main3;
    boolean blinking = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vike_activity_police_light_blink);
        led_main3=findViewById(R.id.led_main3);
        if(blinking) {
            blinking = false;
            led_main3.clearAnimation();
            set.cancel();
            led_main3.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else{
            blinking=true;
            startBlinkingAnimation(led_main3);
        }
    }
    /**
     * Loads the policelight animator each time it is called and stores it in set. The 200 ms
     * duration is applied to each child animation, replacing the durations in the resource, and
     * the animation targets the led_main3 layout rather than the view passed in.
     */
    public void startBlinkingAnimation(View v) {

        led_main3=findViewById(R.id.led_main3);
        set= (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.policelight);
        set.setDuration(200);
        set.setTarget(led_main3);
        set.start();

    }

}
