/*
 * Checks how Show_All_Music_Activity fills its list: mp3 files from all folders on open, and other
 * file kinds or the app folder from its buttons. The tests also cover overlapping scans, leaving
 * during a scan, the empty-result dialog, the text in each row, and the banner and back button
 * when no interstitial is ready.
 */
package com.lordevel.bluetoothMicspeaker.UI;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lordevel.bluetoothMicspeaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShowAllMusicActivityTest extends AudioListTestBase {

    @Test
    public void listsEveryMp3OnOpenAndWithTheMp3ButtonAndWavWithTheWavButton() throws Exception {
        file("a.mp3", 1);
        file("Music/deep/b.mp3", 1);
        file("notes.txt", 1);
        file("x/c.wav", 1);
        open();
        // notes.txt is left out, and b.mp3 is found two folders deep.
        assertEquals(asList("a.mp3", "b.mp3"), titles());
        click(R.id.btn_wav);
        assertEquals(Collections.singletonList("c.wav"), titles());
        click(R.id.btn_mp3);
        assertEquals(asList("a.mp3", "b.mp3"), titles());
    }

    @Test
    public void twoQuickScansListEachFileOnceAndLeaveTheShownListAloneMeanwhile() throws Exception {
        file("a.mp3", 1);
        file("c.wav", 1);
        open();
        // Both clicks only queue scans, and nothing runs until runScans, so the list from open()
        // is still shown.
        activity.findViewById(R.id.btn_mp3).performClick();
        activity.findViewById(R.id.btn_wav).performClick();
        assertEquals(Collections.singletonList("a.mp3"), titles());
        runScans();
        // Only the later WAV scan's result is shown, with each file listed once.
        assertEquals(Collections.singletonList("c.wav"), titles());
    }

    @Test
    public void leavingDuringAScanClosesItsDialogAndShowsNoneAfterwards() throws Exception {
        // setup() without runScans leaves the first scan queued with its progress dialog showing.
        ActivityController<Show_All_Music_Activity> controller = Robolectric.buildActivity(Show_All_Music_Activity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        runScans();
        // Running the leftover scan after destroy opens no further dialog.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void opusButtonListsOpusFilesWhenNoInterstitialIsReady() throws Exception {
        file("a.mp3", 1);
        file("v.opus", 1);
        open();
        click(R.id.btn_opus);
        assertEquals(Collections.singletonList("v.opus"), titles());
    }

    @Test
    public void recordedButtonListsOnlyTheAppFolder() throws Exception {
        file("a.mp3", 1);
        file("Bluetooth Mic Speaker/rec.mp3", 1);
        open();
        // Only files in the Bluetooth Mic Speaker folder under external storage are listed, so
        // a.mp3 at the top level is left out.
        click(R.id.btn_recoded);
        assertEquals(Collections.singletonList("rec.mp3"), titles());
    }

    @Test
    public void rowsShowNameExtensionDateAndSize() throws Exception {
        file("one.mp3", 1500).setLastModified(1710504000000L); // 15 March 2024, 12:00 UTC
        file("two.mp3", 2097152);
        open();
        assertEquals("MP3", ((TextView) row("one.mp3").findViewById(R.id.ext)).getText().toString());
        assertEquals("15-Mar-2024", ((TextView) row("one.mp3").findViewById(R.id.date)).getText().toString());
        // 1500 bytes is about 1.46 KB and is shown as 1 KB.
        assertEquals("1 KB", ((TextView) row("one.mp3").findViewById(R.id.size)).getText().toString());
        // 2097152 is 2 × 1024 × 1024 bytes, shown as 2 MB.
        assertEquals("2 MB", ((TextView) row("two.mp3").findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void emptyScanShowsFileNotFoundAndRetryScansAgain() throws Exception {
        open();
        // With no files, the scan ends in an alert whose positive button starts a new scan.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("File not found", shadowOf(dialog).getMessage().toString());
        file("late.mp3", 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runScans();
        assertEquals(Collections.singletonList("late.mp3"), titles());
    }

    @Test
    public void bannerImageOpensItsWebPage() throws Exception {
        file("a.mp3", 1);
        open();
        click(R.id.banner_ad);
        // Tapping the banner_ad view starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backWithNoInterstitialClosesTheScreen() throws Exception {
        file("a.mp3", 1);
        open();
        // With no interstitial ready, back finishes the activity directly.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
