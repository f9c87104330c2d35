/*
 * Shows a splash screen of three fading logos, in the language stored in the default shared
 * preferences. After five seconds it opens MainActivity and closes itself. The delayed start is
 * posted to a Handler in onCreate and removed in onDestroy.
 */
package hr.calrero.fer.ictaac.matematika;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import java.util.Locale;

public class SplashActivity extends Activity {

    private static final long SPLASH_TIME_OUT = 5000;

    /**
     * Created with the current thread's looper, the main one here, so the posted Runnable runs on
     * the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The five-second count starts here, before the layout is loaded, so time spent setting up
        // the screen is part of it.
        setUpHandler();
        Resources res = getResources(); //resource handle
        DisplayMetrics dm = res.getDisplayMetrics(); //resource metrics DPI
        Configuration conf = res.getConfiguration(); // configuration
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The locale is changed before setContentView so the layout is inflated with the saved
        // language's resources; "en" is used when none is stored.
        conf.setLocale(new Locale(prefs.getString("language", "en")));
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.splash);

        ImageView ictAacLogo = findViewById(R.id.ict_aac_logo);
        ImageView mainLogo = findViewById(R.id.main_logo);
        ImageView zajedniceLogo = findViewById(R.id.zajednica_logo);

        ictAacLogo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_ict_aac));
        mainLogo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_main));
        zajedniceLogo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_zajednica));

    }


    private void setUpHandler() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);

                // Finishing removes the splash, so Back from MainActivity does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * A splash left early (Back, or recreated when turned) opens nothing; a recreated one posts anew.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
