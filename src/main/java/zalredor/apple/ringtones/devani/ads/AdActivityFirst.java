/*
 * Entry screen shown between the splash and the main screen. Its start button opens MainActivity,
 * back opens the exit screen, and each move plays a Bungee transition.
 */
package zalredor.apple.ringtones.devani.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import spencerstudios.com.bungeelib.Bungee;
import zalredor.apple.ringtones.devani.MainActivity;
import zalredor.apple.ringtones.devani.R;

/**
 * Start screen. Its button opens the main screen; back opens the exit screen.
 */
public class AdActivityFirst extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_first);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdActivityFirst.this, MainActivity.class));
                // The transition is applied right after startActivity so that it animates that
                // launch; this screen is not finished, so it stays on the back stack.
                Bungee.split(AdActivityFirst.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes this screen by itself and the
        // exit screen decides what follows.
        startActivity(new Intent(this, AdActivityLast.class));
        Bungee.diagonal(this);
    }
}
