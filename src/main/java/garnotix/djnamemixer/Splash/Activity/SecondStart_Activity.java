/*
 * Entry screen with one button, which opens Home_activity and keeps this screen on the back stack.
 * Pressing back opens BackActivity and then finishes this screen.
 */
package garnotix.djnamemixer.Splash.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.djnamemixer.Appdata.Activity.Home_activity;
import garnotix.djnamemixer.R;

/**
 * The launcher screen. Start opens the home screen; back opens the more-apps screen.
 */
public class SecondStart_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_start);
        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondStart_Activity.this, Home_activity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this route replaces the default close.
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }
}
