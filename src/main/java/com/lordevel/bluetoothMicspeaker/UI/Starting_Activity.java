/*
 * Start screen that animates its large image into view and then waits for a tap. A tap on the
 * layout opens MainActivity, and a tap on the image opens a web page.
 */
package com.lordevel.bluetoothMicspeaker.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lordevel.bluetoothMicspeaker.R;

public class Starting_Activity extends AppCompatActivity {

    RelativeLayout start_activity;
    ImageView bigad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_starting);

        bigad = findViewById(R.id.bigad);
        // Scales and fades the image to full size and full opacity over 800 ms, starting from the
        // values the layout gives it.
        bigad.animate().scaleY(1f).scaleX(1f).setDuration(800).alpha(1f).start();
        start_activity = findViewById(R.id.start_activity);
        start_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Starting_Activity.this, MainActivity.class));
                // Finishing removes this screen from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        });

        // The image handles its own taps, so tapping it opens the web page rather than
        // MainActivity.
        bigad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://277.game.qureka.com"));
                startActivity(browserIntent);

            }
        });
    }
}
