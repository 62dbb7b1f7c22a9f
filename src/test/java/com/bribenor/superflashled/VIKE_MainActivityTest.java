/*
 * Checks the main screen under Robolectric: what each of its buttons starts, plus a launch test
 * that starts the app the way the launcher does. main is rebuilt for every test. click presses a
 * view and returns the intent the shadow recorded, so each test reads what a fresh screen started.
 * The privacy test follows the round trip into the policy screen and back.
 */
package com.bribenor.superflashled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VIKE_MainActivityTest {

    /**
     * A new instance per test means every test starts from a screen that has just run through
     * create, start and resume.
     */
    private final VIKE_MainActivity main = Robolectric.buildActivity(VIKE_MainActivity.class).setup().get();

    private Intent click(int id) {
        main.findViewById(id).performClick();
        // Returns null if the click started nothing, and the calling test then fails on that null
        // intent.
        return shadowOf(main).getNextStartedActivity();
    }

    // the README's start command: the app as the launcher starts it
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denies WRITE_SETTINGS before launch, so the screen is expected to send the user to the
        // system write-settings page, which is checked at the end.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Read from the manifest's launcher entry rather than named directly, so the test also
        // proves which screen the launcher opens.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(screen, launcher).setup().get();

        assertEquals(VIKE_MainActivity.class, started.getClass());
        StringBuilder labels = new StringBuilder();
        // All five buttons must be visible, and their labels are collected for the printed line.
        for (int id : new int[]{R.id.led_start, R.id.led_share, R.id.led_rate, R.id.led_more, R.id.led_privacy}) {
            Button button = started.findViewById(id);
            assertTrue(button.isShown());
            labels.append(" [").append(button.getText()).append(']');
        }
        System.out.println("Started " + screen.getSimpleName() + " with buttons" + labels);
        ShadowActivity.PermissionsRequest request = shadowOf(started).getLastRequestedPermission();
        // The main screen asks with request code 1 for exactly its own PERMISSIONS array.
        assertEquals(1, request.requestCode);
        assertArrayEquals(VIKE_MainActivity.PERMISSIONS, request.requestedPermissions);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(started).getNextStartedActivity().getAction());
    }

    @Test
    public void startOpensFlashLight() {
        assertEquals(VIKE_FlashLight.class.getName(), click(R.id.led_start).getComponent().getClassName());
    }

    @Test
    public void shareOffersTheStoreLink() {
        Intent chooser = click(R.id.led_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser carries the actual send intent as its extra, and the share text is checked
        // on that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Super Flash LED .click the link to download now"
                        + " http://play.google.com/store/apps/details?id=com.bribenor.superflashled",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePage() {
        Intent rate = click(R.id.led_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.bribenor.superflashled", rate.getDataString());
    }

    @Test
    public void moreOpensTheMakersApps() {
        Intent more = click(R.id.led_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The address comes from the more string resource, so the test follows whatever that
        // resource holds.
        assertEquals(main.getString(R.string.more), more.getDataString());
    }

    @Test
    public void privacyShowsThePolicyAndBackReturnsToMain() {
        Intent privacy = click(R.id.led_privacy);
        // Opening the policy finishes the main screen, which is why back on the policy screen has
        // to start it again.
        assertTrue(main.isFinishing());
        // Built from the captured intent, because the click itself only records the start.
        VIKE_PrivacyPolicyActivity policy = Robolectric.buildActivity(VIKE_PrivacyPolicyActivity.class, privacy)
                .setup().get();
        TextView text = policy.findViewById(R.id.privacy_text);
        assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());

        // Back must both finish the policy screen and start the main screen, read through the next
        // started intent.
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
        assertEquals(VIKE_MainActivity.class.getName(),
                shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
    }
}
