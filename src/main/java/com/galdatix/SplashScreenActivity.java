/*
 * Routes the app's launch to MainActivity with a "post_id" extra. If the launch intent carries an
 * extra keyed "ID", its string value is forwarded as the post id. Otherwise an empty post id is
 * sent. The delayed task is posted on `handler`, which onDestroy clears.
 */
package com.galdatix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.bravelin.uprojgaarsamachaar.MainActivity;

/**
 * Shows the splash layout for one second, then opens MainActivity, unless it was destroyed first.
 * The activity closes itself either way.
 */
public class SplashScreenActivity extends Activity {

    /** Holds the delayed start, which is removed if the screen is destroyed first. */
    private final Handler handler = new Handler();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The full-screen flag is set after the layout is inflated, on this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                Log.e("gsaog","Inside run1:");
                boolean foundIntent=false;
                // A launch without extras goes straight to the branch that sends an empty post id.
                if (getIntent().getExtras() != null) {
                    Log.e("gsaog","Inside run2:");
                    for (String key : getIntent().getExtras().keySet()) {


                        // getString returns null when the value under this key is not a String, so
                        // a non-text "ID" is forwarded as null.
                        String value = getIntent().getExtras().getString(key);
                        Log.e("gsaog", "Key: " + key + " Value: " + value);

                        Log.e("gsaog","Inside run3:");
                        // A notification extra "ID" opens the matching post
                        if(key.equals("ID")){
                            // Marks the extra as found so the fallback below does not start a
                            // second MainActivity. The loop still goes on over the remaining keys.
                            foundIntent=true;
                            Log.e("gsaog","Inside run4:");
                            Intent i =new Intent(SplashScreenActivity.this,MainActivity.class);
                            i.putExtra("post_id",value);
                            startActivity(i);
                            finish();
                        }

                    }

                    // Reached when extras exist but none is keyed "ID".
                    if(foundIntent==false)
                    {
                        Log.e("gsaog","Inside run after for:");
                        Intent i= new Intent(SplashScreenActivity.this, MainActivity.class);
                        i.putExtra("post_id", "");
                        startActivity(i);
                        finish();
                    }

                }
                else
                {
                    Log.e("gsaog","Inside run else:");
                    Intent i= new Intent(SplashScreenActivity.this, MainActivity.class);
                    i.putExtra("post_id", "");
                    startActivity(i);
                    finish();

                }
            }
        },1000);}

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback on this handler, including the delayed
        // start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
