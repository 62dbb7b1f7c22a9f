/*
 * Shows a full-screen layout animated by the yelloblink animator, started in onCreate.
 */
package com.bribenor.superflashled;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class VIKE_Warning extends AppCompatActivity {
    AnimatorSet set;
    RelativeLayout led_main2;
    boolean blinking = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vike_activity_warning);
        led_main2=findViewById(R.id.led_main2);
        if(blinking) {
            blinking = false;
            led_main2.clearAnimation();
            set.cancel();
            led_main2.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else{
            blinking=true;
            startBlinkingAnimation(led_main2);
        }

    }
    /**
     * Loads yelloblink into set, which stays reachable for cancel. It forces every child animation
     * to 100 ms, half the police screen's step, and targets led_main2 instead of the view
     * argument.
     */
    public void startBlinkingAnimation(View v) {

        led_main2=findViewById(R.id.led_main2);
        set= (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.yelloblink);
        set.setDuration(100);
        set.setTarget(led_main2);
        set.start();

    }
}
