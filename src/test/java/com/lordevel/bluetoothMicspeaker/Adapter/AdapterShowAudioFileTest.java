/*
 * Exercises the audio list's per-row actions through Robolectric. Tapping a row opens a player
 * dialog, and each row's menu offers delete, rename and share. Every test first writes files to
 * external storage and calls open() from AudioListTestBase, then drives rows, the popup menu and
 * dialogs by their view ids. Playback is faked by setting the shadow VideoView's duration and
 * firing its prepared listener, so no media is decoded.
 */
package com.lordevel.bluetoothMicspeaker.Adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lordevel.bluetoothMicspeaker.R;
import com.lordevel.bluetoothMicspeaker.UI.AudioListTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdapterShowAudioFileTest extends AudioListTestBase {

    /**
     * Opens the player for the row with this title. It then gives the shadow VideoView a 65000 ms
     * duration and fires its prepared listener by hand, since Robolectric never prepares media on
     * its own.
     */
    private AlertDialog play(String title) {
        row(title).performClick();
        AlertDialog player = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        video.setDuration(65000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        return player;
    }

    /**
     * Returns the resource id that the play/pause button's current drawable was created from, so
     * tests can tell the play icon from the pause icon.
     */
    private int icon(AlertDialog player) {
        return shadowOf(((ImageView) player.findViewById(R.id.play_pauseButton)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the row's menu button, fires the popup's item listener with the chosen item as a tap
     * would, and returns the newest dialog. The share test ignores this result.
     */
    private Dialog menu(String title, int item) {
        row(title).findViewById(R.id.menu_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks one of the dialog's buttons, then runs any queued scans so the list read afterwards
     * reflects a delete or rename.
     */
    private void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        runScans();
    }

    @Test
    public void tappingARowPlaysTheFileInTheDialog() throws Exception {
        file("song.mp3", 1);
        open();
        AlertDialog player = play("song.mp3");
        VideoView video = player.findViewById(R.id.videoView);
        SeekBar seekBar = player.findViewById(R.id.mp3seekBar);
        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.titleName)).getText().toString());
        // 65000 ms is 65 s, which is shown as 01:05 minutes and seconds with no hour field.
        assertEquals("01:05", ((TextView) player.findViewById(R.id.total)).getText().toString());
        assertEquals(65000, seekBar.getMax());
        assertTrue(video.isPlaying());

        player.findViewById(R.id.play_pauseButton).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.white_play, icon(player));
        player.findViewById(R.id.play_pauseButton).performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.white_pause, icon(player));

        // Seeking is driven by the stop-tracking callback, which is fired here by hand after
        // moving the bar to 30000 ms.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30000, video.getCurrentPosition());

        // Finishing playback resets the button to the play icon.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(R.drawable.white_play, icon(player));
        player.findViewById(R.id.btnClose).performClick();
        assertFalse(player.isShowing());
        // The closed dialog's progress poll stops after the tick already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView current = player.findViewById(R.id.current);
        // Blanking the text makes any later tick's write show up in the check below.
        current.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", current.getText().toString());

        // A new dialog plays by itself, so its first press pauses.
        player = play("song.mp3");
        player.findViewById(R.id.play_pauseButton).performClick();
        assertFalse(((VideoView) player.findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void deleteAsksAndRemovesTheFileOnYes() throws Exception {
        File song = file("song.mp3", 1);
        file("keep.mp3", 1);
        open();
        Dialog dialog = menu("song.mp3", R.id.delete);
        // The first Delete press only asks; pressing No must leave the file on disk.
        assertEquals(activity.getString(R.string.areYouSureDelete),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(song.exists());

        // Yes deletes the file and shows a toast, and after the rescan only keep.mp3 remains.
        press(menu("song.mp3", R.id.delete), DialogInterface.BUTTON_POSITIVE);
        assertFalse(song.exists());
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("keep.mp3"), titles());
    }

    @Test
    public void renameKeepsTheExtensionAndFolder() throws Exception {
        File song = file("Music/song.mp3", 1);
        open();
        Dialog dialog = menu("song.mp3", R.id.rename);
        // The rename field is the first child of the AlertDialog's custom view panel and is
        // prefilled with the name minus its .mp3 extension.
        EditText name = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("song", name.getText().toString());
        // Surrounding spaces are trimmed and the old extension and folder are kept, so " live "
        // becomes Music/live.mp3.
        name.setText(" live ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(song.getParentFile(), "live.mp3").exists());
        assertEquals(activity.getString(R.string.nameUpdated), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("live.mp3"), titles());

        // A name that another file has leaves both files as they were.
        File other = file("Music/other.mp3", 2);
        // Rescans so that the new file gets a row before its menu is used.
        runScans();
        dialog = menu("live.mp3", R.id.rename);
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("other");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // other.mp3 was written with 2 bytes and live.mp3 with 1, so an overwrite would change
        // this length.
        assertEquals(2, other.length());
        assertEquals(asList("live.mp3", "other.mp3"), titles());
    }

    @Test
    public void shareSendsTheFileInAChooserAsAReadableAudioUri() throws Exception {
        file("song.mp3", 3);
        open();
        menu("song.mp3", R.id.share);
        // The share item starts a chooser wrapping the ACTION_SEND intent, which carries the
        // stream Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Querying the Uri through the content resolver shows that it resolves to the file, with
        // its display name and its size of 3 bytes.
        try (Cursor found = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(found.moveToFirst());
            assertEquals("song.mp3", found.getString(found.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void timeConversionShowsHoursFromOneHour() throws Exception {
        file("song.mp3", 1);
        open();
        Adapter_Show_Audio_File adapter = (Adapter_Show_Audio_File) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, so from one hour up an
        // hours field is added.
        assertEquals("01:02:05", adapter.timeConversion(3725000));
    }
}
