/*
 * Lists audio files found on external storage in a RecyclerView. Two fields filter the list: Ext,
 * the ending the file names must have, and scanRoot, which picks the scan root (1 for the whole
 * storage root, 2 for the app's "Bluetooth Mic Speaker" folder). Each button sets those two fields
 * and calls showList, which walks the folder tree off the main thread through get_Files and hands
 * the result to Adapter_Show_Audio_File. An interstitial ad can appear before the opus list and
 * before leaving the screen. Its hidden callback starts the opus scan, and it finishes the screen
 * when state is "back". A banner ad is shown once it loads.
 */
package com.lordevel.bluetoothMicspeaker.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lordevel.bluetoothMicspeaker.Adapter.Adapter_Show_Audio_File;
import com.lordevel.bluetoothMicspeaker.R;

import java.io.File;
import java.util.ArrayList;

public class Show_All_Music_Activity extends AppCompatActivity implements MaxAdViewAdListener {


    ImageView btn_mp3, btn_wav, btn_recoded, btn_opus;
    MaxAdView adView;
    RecyclerView recyclerView;
    /**
     * Root of the most recent scan, chosen inside the background task from scanRoot.
     */
    File scanFolder;

    MaxInterstitialAd interstitialAd;
    /**
     * Filled by get_Files during a scan; doInBackground replaces it with a new list at the start
     * of each scan and returns that list to onPostExecute.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    private Adapter_Show_Audio_File adapter;


    /**
     * Suffix matched against file names with no dot and case-sensitively: with "mp3", "song.mp3"
     * matches and "SONG.MP3" does not.
     */
    private String Ext = "mp3";
    private ProgressDialog progressDialog;
    /**
     * 1 scans the whole external storage root, 2 only the Bluetooth Mic Speaker folder.
     */
    int scanRoot=1;

    /**
     * Set to "back" by onBackPressed so the interstitial's hidden callback finishes the screen;
     * nothing sets it back.
     */
    String state="";

    ImageView banner_ad;

    /**
     * Opens the opus list. When the interstitial is ready, the scan waits for onAdHidden;
     * otherwise it starts here, provided scanRoot is 1, which the opus button sets just before
     * calling this.
     */
    public void showAds() {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            if(scanRoot==1)
            {
                Ext="opus";
                showList();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_all_music_activity);
        // Hides the status bar for this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        banner_ad = findViewById(R.id.banner_ad);
        // Tapping this image opens a fixed web page in whatever app handles ACTION_VIEW.
        banner_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://277.game.qureka.com"));
                startActivity(browserIntent);
            }
        });
        
        adView = findViewById(R.id.bannerads);
        // This activity's onAdLoaded makes the banner visible once an ad arrives.
        adView.setListener(this);
        adView.loadAd();

        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();

        // Of these interstitial callbacks only onAdHidden acts, so the opus scan and the
        // back-press exit both happen after the user closes the ad.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Forcing 1 here makes the opus scan cover the whole storage root even when the
                // recorded list was the last one shown.
                scanRoot=1;
                if(scanRoot==1)
                {
                    Ext="opus";
                    showList();
                }
                if(state.equals("back"))
                {
                    finish();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });


        recyclerView = findViewById(R.id.recyclerView);

        btn_mp3 = findViewById(R.id.btn_mp3);
        btn_wav = findViewById(R.id.btn_wav);
        btn_opus = findViewById(R.id.btn_opus);
        btn_recoded = findViewById(R.id.btn_recoded);

        // Each button sets scanRoot before Ext because the background scan reads both fields when it
        // runs, not when it is started.
        btn_mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                scanRoot=1;
                Ext = "mp3";
                showList();
            }
        });

        btn_wav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                scanRoot=1;
                Ext = "wav";
                showList();
            }
        });

        btn_opus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanRoot=1;
                showAds();
            }
        });
        // The recorded list reuses the mp3 extension and narrows the scan by folder instead, with
        // scanRoot set to 2.
        btn_recoded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanRoot=2;
                Ext = "mp3";
                showList();
            }
        });


        // First scan with the defaults, mp3 under the storage root; it also creates
        // progressDialog, which onDestroy dismisses.
        showList();
    }

    /**
     * Fills a new list off-thread and shows it when the scan ends. Scans run one at a time, so two
     * started close together never write the same list, and the list on screen never changes.
     */
    @SuppressLint("StaticFieldLeak")
    private void showList() {

        // AsyncTask runs onPreExecute on the calling thread inside execute, doInBackground on a
        // worker thread, then onPostExecute on the main thread with the returned list.
        new AsyncTask<Void, Void, ArrayList<String>>() {

            @Override
            protected ArrayList<String> doInBackground(Void... voids) {

                arrayList = new ArrayList<>();

                // If scanRoot is neither 1 nor 2, scanFolder keeps the previous root, or is null on the first
                // run.
                if(scanRoot==1) {
                    scanFolder = new File(Environment.getExternalStorageDirectory() + "/");
                }
                if(scanRoot==2)
                {
                    scanFolder=new File(Environment.getExternalStorageDirectory()+"/Bluetooth Mic Speaker");
                }
                // Fills the new arrayList by recursion before it is returned to onPostExecute.
                get_Files(scanFolder);

                return arrayList;
            }

            @Override
            protected void onPreExecute() {

                progressDialog = new ProgressDialog(Show_All_Music_Activity.this);
                // Cancel only closes the dialog; the background scan keeps running and still
                // delivers its list to onPostExecute.
                progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog.dismiss();
                            }
                        });

                // The back key and outside taps do not close the dialog, so only Cancel or the end
                // of the scan does.
                progressDialog.setCancelable(false);
                progressDialog.setTitle("Processing");
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<String> found) {

                super.onPostExecute(found);
                // onDestroy has already closed the progress dialog of a screen that is gone.
                if (isDestroyed())
                    return;

                progressDialog.dismiss();


                // When no file matches, the adapter is left unchanged, so the previous list stays
                // on screen, and the "File not found" dialog offers a retry.
                if (found.size() != 0) {
                    // The layout manager and a new adapter are set on every non-empty result,
                    // replacing whatever list was shown before.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(Show_All_Music_Activity.this));
                    adapter = new Adapter_Show_Audio_File(found, Show_All_Music_Activity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    show_Dialog();
                }

            }

        }.execute();

    }

    // Recursively collects the paths of all files ending with the current extension
    public void get_Files(File file)
    {
        // listFiles returns null for a path that is not a readable directory, for example when the
        // Bluetooth Mic Speaker folder does not exist, so the scan then adds nothing.
        File[] files = file.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Depth-first: a subfolder's matches are added before the remaining entries of
                // this folder, in the order listFiles returns them.
                if (files[i].isDirectory()) {
                    get_Files(files[i]);
                } else {
                    // With Ext "opus", "voice.opus" is added and "voice.ogg" is skipped.
                    if (files[i].getName().endsWith(Ext)) {
                        arrayList.add(files[i].getPath());
                    }
                }
            }
        }
    }

    /**
     * Retry reruns the scan with the current Ext and scanRoot.
     */
    private void show_Dialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Show_All_Music_Activity.this);
        builder.setTitle("Error!");
        builder.setMessage("File not found");

        // Back or an outside tap closes the dialog without a rescan, the same as Cancel.
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showList();

                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
        // The dialog has a window once it is shown, so the background is set after show.
        alert11.getWindow().setBackgroundDrawableResource(android.R.color.white);

    }


    /**
     * Rescans with the current Ext and scanRoot; it does the same as showList but is public.
     */
    public void Refresh() {
        showList();
    }

    @Override
    public void onBackPressed() {
        // The screen finishes here with no ad ready, or in onAdHidden once the ad is closed.
        if (interstitialAd.isReady()) {
            state="back";
            interstitialAd.showAd();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // progressDialog is already set here because the showList call in onCreate runs
        // onPreExecute synchronously inside execute.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

        // Shows the banner view once an ad has loaded into it.
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * The remaining banner callbacks need no action.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }
}
