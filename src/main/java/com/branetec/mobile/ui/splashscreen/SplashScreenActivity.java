package com.branetec.mobile.ui.splashscreen;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.branetec.mobile.MainActivity;

/**
 * The launcher. It opens MainActivity with the intent it was started with (action, data, extras),
 * so that a deep link given to the launcher reaches the home screen, and then finishes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainActivity.class);
        intent.setFlags(0);
        startActivity(intent);
        finish();
    }
}
