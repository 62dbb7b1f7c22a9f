/*
 * Drives the flashlight screen, and the two screens it opens, under Robolectric and checks torch
 * changes, toasts, button texts and screen brightness. setUp fakes a device with a flash and one
 * camera, "0". It also registers a torch callback so every torch change lands in torch as a digit,
 * and most tests compare that string with an expected sequence. open builds a fresh, resumed
 * screen, and openOn also switches the torch on, so its "1" heads every pattern string. Each test
 * gets a new instance and therefore an empty buffer.
 */
package com.bribenor.superflashled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VIKE_FlashLightTest {

    /**
     * Shared by setUp and the tests that change this application's package manager, settings or
     * app-ops state directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    // each torch change of camera "0": 1 on, 0 off
    private final StringBuffer torch = new StringBuffer();

    @Before
    public void setUp() {
        // Declares a camera flash; withoutFlashTheTorchIsLeftAlone turns it off again after setUp
        // to reach the no-flash branch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Adds camera "0" with default characteristics, so there is exactly one camera for the
        // screen to switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The callback runs on the main looper, and each call appends one digit, so "10" reads as
        // on, then off.
        camera.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.append(enabled ? '1' : '0');
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private VIKE_FlashLight open() {
        // setup() takes the screen through create, start and resume, so its buttons can be clicked
        // and any start-up permission request is already recorded.
        return Robolectric.buildActivity(VIKE_FlashLight.class).setup().get();
    }

    // clicks a pattern button, checks that the click returns while the pattern still plays
    // (the screen is not frozen), then waits for the pattern's torch changes
    private String patternOf(View button, int changes) throws InterruptedException {
        button.performClick();
        // Finding fewer changes than expected right after the click shows that the pattern keeps
        // running after performClick returns.
        assertTrue(torch.length() < changes);
        // Polls up to 100 times at 100 ms, about 10 s; if the pattern stays short, the caller's
        // equality check fails and shows the partial string.
        for (int wait = 0; wait < 100 && torch.length() < changes; wait++)
            Thread.sleep(100);
        return torch.toString();
    }

    private VIKE_FlashLight openOn() {
        VIKE_FlashLight flash = open();
        // Switching the torch on first records the leading "1" that every pattern expectation
        // starts with.
        flash.led_onoff.performClick();
        return flash;
    }

    // opens the screen that a button of the flashlight screen starts, then the colours that its
    // background shows, frame by frame, over 300 ms
    private Set<Integer> coloursOfScreenOpenedBy(int buttonId, Class<? extends Activity> screen, int backgroundId) {
        VIKE_FlashLight flash = open();
        flash.findViewById(buttonId).performClick();
        // The click only records the intent in the shadow, so the target screen is built by hand
        // from that intent below.
        Intent opened = shadowOf(flash).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // While paused, the choreographer runs frame callbacks only as the clock is advanced, so
        // each idle step below moves the animation on by a known 20 ms.
        ShadowChoreographer.setPaused(true);
        View background = Robolectric.buildActivity(screen, opened).setup().get().findViewById(backgroundId);
        Set<Integer> colours = new HashSet<>();
        // 15 frames of 20 ms give 300 ms; a set keeps only which colours appeared, not their order
        // or count.
        for (int frame = 0; frame < 15; frame++) {
            colours.add(((ColorDrawable) background.getBackground()).getColor());
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return colours;
    }

    @Test
    public void onOffSwitchesTheTorch() {
        VIKE_FlashLight flash = openOn();
        assertEquals("FLASHLIGHT ON", flash.led_onoff.getText().toString());
        flash.led_onoff.performClick();
        assertEquals("FLASHLIGHT OFF", flash.led_onoff.getText().toString());
        // One "1" from openOn, then one "0" from this second click.
        assertEquals("10", torch.toString());
    }

    @Test
    public void withoutFlashTheTorchIsLeftAlone() {
        // Overrides setUp's flash feature before the screen is opened, so the screen sees a device
        // without a flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        open().led_onoff.performClick();
        assertEquals("No flash available on your device", ShadowToast.getTextOfLatestToast());
        assertEquals("", torch.toString());
    }

    @Test
    public void blinkPlaysItsPattern() throws InterruptedException {
        // The leading "1" comes from openOn, then 20 changes follow, ten on-off pairs, for 21 in
        // all.
        assertEquals("1" + "10101010101010101010", patternOf(openOn().led_blink, 21));
    }

    @Test
    public void sosPlaysItsPattern() throws InterruptedException {
        // The 1 from openOn plus 8+2+8+2+8+1+8 = 37 pattern changes gives the 38 waited for; where
        // two 0s follow each other, the torch was reported off twice in a row.
        assertEquals("1" + "10101010" + "00" + "10101010" + "00" + "10101010" + "0" + "10101010",
                patternOf(openOn().led_SOS, 38));
    }

    @Test
    public void blinkAndSosWaitForTheFlashlight() {
        VIKE_FlashLight flash = open();
        flash.led_blink.performClick();
        assertEquals("TURN ON Your FLASHLIGHT First.....", ShadowToast.getTextOfLatestToast());
        // Clears the blink toast so the next check sees the toast from the SOS click itself.
        ShadowToast.reset();
        flash.led_SOS.performClick();
        assertEquals("TURN ON Your FLASHLIGHT First.....", ShadowToast.getTextOfLatestToast());
        assertEquals("", torch.toString());
    }

    @Test
    public void seekBarSetsTheScreenBrightness() {
        // the system setting runs from 0 to 255, the seek bar from 0 to 100
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // 128 of 255 maps to 128*100/255 = 50.2, shown as 50; a progress of 100 then maps back to
        // the full 255.
        SeekBar seekBar = open().led_screen;
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(100);
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void brightnessOutsideZeroToHundredOrWithoutWriteSettingsIsRefused() {
        VIKE_FlashLight flash = open();
        // Both values lie outside 0..100, so neither may be written.
        flash.setScreenBrightness(101);
        flash.setScreenBrightness(-1);
        // With WRITE_SETTINGS denied, even the in-range 70 must be refused.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        flash.led_screen.setProgress(70);
        // The default 0 comes back only if none of the three attempts stored a brightness.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void warningLightBlinksYellow() {
        // containsAll rather than equals, so any further colours seen in the 300 ms do not fail
        // the test.
        assertTrue(coloursOfScreenOpenedBy(R.id.led_war, VIKE_Warning.class, R.id.led_main2)
                .containsAll(Set.of(Color.YELLOW, Color.BLACK)));
    }

    @Test
    public void policeLightAlternatesRedAndBlue() {
        assertTrue(coloursOfScreenOpenedBy(R.id.led_police, VIKE_PoliceLightBlink.class, R.id.led_main3)
                .containsAll(Set.of(Color.RED, Color.BLUE)));
    }

    @Test
    public void backClosesTheScreenAndTurnsTheTorchOff() {
        VIKE_FlashLight flash = openOn();
        flash.back.performClick();
        assertTrue(flash.isFinishing());
        assertEquals("FLASHLIGHT OFF", flash.led_onoff.getText().toString());
        assertEquals("BLINK FLASHLIGHT OFF", flash.led_blink.getText().toString());
        // On from openOn, off from back; the blink label check shows that back also resets the
        // blink button.
        assertEquals("10", torch.toString());
    }

    @Test
    public void refusedCameraDisablesTheFlashButtons() {
        VIKE_FlashLight flash = open();
        // The flashlight screen asks for its permission with request code 123 at start-up; the
        // denied result is then fed back by hand.
        assertEquals(123, shadowOf(flash).getLastRequestedPermission().requestCode);
        flash.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(flash.led_onoff.isEnabled());
        assertFalse(flash.led_blink.isEnabled());
        assertEquals("Permission Denied for the Camera", ShadowToast.getTextOfLatestToast());
    }
}
