/*
 * Shows a splash layout, alternating between two layouts on each launch through a "splash" flag in
 * the "MyPref" preferences, then routes the user after three seconds. The delayed task opens
 * FAF_MainActivity when a remembered email login or a Facebook login flag is stored through
 * FAFApplication, and LoginActivity otherwise. It then finishes, so the splash is not left on the
 * back stack.
 */
package com.obrivio.faf2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obrivio.faf2.R;
import com.obrivio.faf2.application.FAFApplication;

/**
 * SplashScreen
 */
public class SplashScreen extends Activity {
    private SharedPreferences pref;
    private Context context;
    boolean splash;
    public FAFApplication fafApplication;
    private SharedPreferences.Editor editor;

    public FAFApplication getFafApplication() {
        return fafApplication;
    }

    //    Time For Splash Screen = 3s.
    private static int SPLASH_TIME_OUT = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fafApplication = new FAFApplication();
        context = SplashScreen.this;
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Defaults to false, so the very first launch shows activity_splash.
        splash = pref.getBoolean("splash", false);
        dynamicSplash();
        // The Handler is created on the main thread inside onCreate, so run executes there once
        // the delay ends.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // An email login counts only when remember-me is also set; with remember-me
                    // off, control falls through to the Facebook flag and then to LoginActivity.
                    if (getFafApplication().getBoolean("isEmailLogin") && checkAlreadyLogIn()) {
                        boolean isAlreadyLogIn = checkAlreadyLogIn();
                        if (isAlreadyLogIn) {
                            Intent emailIntent = new Intent(SplashScreen.this, FAF_MainActivity.class);
                            startActivity(emailIntent);
                        }
                    } else if (getFafApplication().getBoolean("isFacebookLogin")) {
                        Intent fbIntent = new Intent(SplashScreen.this, FAF_MainActivity.class);
                        startActivity(fbIntent);
                    } else {
                        Intent loginIntent = new Intent(SplashScreen.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                    finish();
                } catch (Exception e) {
                    // On an exception finish is skipped, so the splash stays open after the toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Exception", Toast.LENGTH_SHORT).show();

                }

            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * check Already Login
     */
    private boolean checkAlreadyLogIn() {
        if (getFafApplication().getBoolean("loginRememberMe")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Application Dynamic Splash Screen
     */

    public void dynamicSplash() {
        // Flips the stored flag on each launch: false shows activity_splash and saves true, true
        // shows activity_splash_1 and saves false; commit writes synchronously before the layout
        // is set.
        if (!splash) {
            pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            editor = pref.edit();
            editor.putBoolean("splash", true);
            editor.commit();
            setContentView(R.layout.activity_splash);

        } else if (splash) {
            pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            editor = pref.edit();
            editor.putBoolean("splash", false);
            editor.commit();
            setContentView(R.layout.activity_splash_1);
        }
    }
}
