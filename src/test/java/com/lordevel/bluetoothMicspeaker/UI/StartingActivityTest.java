/*
 * Checks navigation on the splash and main screens. The splash's start view opens MainActivity and
 * finishes the splash, while its bigad image opens a web Uri and leaves the splash in place.
 * MainActivity asks for storage access, and its button opens the audio list.
 */
package com.lordevel.bluetoothMicspeaker.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.lordevel.bluetoothMicspeaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    @Test
    public void tappingTheSplashOpensMainActivityAndFinishes() {
        Starting_Activity splash = Robolectric.buildActivity(Starting_Activity.class).setup().get();
        splash.findViewById(R.id.start_activity).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingTheImageOpensItsWebPageAndKeepsTheSplash() {
        Starting_Activity splash = Robolectric.buildActivity(Starting_Activity.class).setup().get();
        splash.findViewById(R.id.bigad).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only checks that the VIEW intent has data set; the Uri itself is not compared.
        assertNotNull(intent.getData());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void mainActivityAsksForStorageAndOpensTheAudioList() {
        // setup() runs onCreate, which makes the permission request before any click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the first requested permission is checked, though the request holds both read and
        // write.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.findViewById(R.id.btn_my_audio).performClick();
        assertEquals(Show_All_Music_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
