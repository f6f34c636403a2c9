/*
 * Shows the main layout, requests read and write access to external storage on every creation, and
 * opens Show_All_Music_Activity when btn_my_audio is tapped.
 */
package com.lordevel.bluetoothMicspeaker.UI;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lordevel.bluetoothMicspeaker.R;

/**
 * The main screen: asks for the storage permissions and opens the list of audio files.
 */
public class MainActivity extends AppCompatActivity {

    Button btn_my_audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Uses request code 1. The button below is wired without waiting for the user's answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        btn_my_audio = findViewById(R.id.btn_my_audio);
        btn_my_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No finish() is called, so MainActivity stays beneath the list.
                startActivity(new Intent(MainActivity.this, Show_All_Music_Activity.class));
            }
        });
    }
}
