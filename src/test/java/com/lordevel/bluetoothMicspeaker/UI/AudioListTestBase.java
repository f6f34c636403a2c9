/*
 * Shared setup for Robolectric tests of Show_All_Music_Activity. Files are written under the
 * emulated external storage and the activity is built and started. Background AsyncTask work is
 * routed to a paused executor, so each test decides when scans run. Helpers then read list rows
 * back by their title text.
 */
package com.lordevel.bluetoothMicspeaker.UI;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordevel.bluetoothMicspeaker.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Opens the audio list as the app does, over files made in Robolectric's external storage. */
public abstract class AudioListTestBase {

    protected final PausedExecutorService executor = new PausedExecutorService();
    protected Show_All_Music_Activity activity;

    @Before
    public void useTestExecutor() {
        // Queued AsyncTasks go to this executor and wait there until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopExecutor() {
        executor.shutdownNow();
    }

    protected static File file(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates any missing folders in the path, so nested paths like Music/deep/b.mp3 work.
        file.getParentFile().mkdirs();
        // Each file holds the given number of zero bytes; only its size is used by the tests.
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    protected void open() {
        activity = Robolectric.buildActivity(Show_All_Music_Activity.class).setup().get();
        runScans();
    }

    /** Runs the pending scans and their results on the main thread. */
    protected void runScans() {
        // Idling the main looper lets started tasks reach the executor and delivers finished
        // results. Running the executor can queue more work, so the loop ends only when runAll
        // finds nothing to run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        runScans();
    }

    protected View row(String title) {
        for (View row : rows()) {
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    protected List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows()) titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        Collections.sort(titles);
        return titles;
    }

    private List<View> rows() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without a real window the RecyclerView has to be measured and laid out by hand, here at
        // 1080x1920, before it has child rows. Only the rows that fit in that area are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }
}
