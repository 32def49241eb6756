/*
 * Shows a full-screen splash layout, then after one second forwards any "post_url" string from its
 * launching intent to MainActivity and finishes. The Handler field carries the delayed runnable
 * from onCreate until it runs or onDestroy removes it. Every path through the runnable starts
 * MainActivity with a "post_url" extra, using an empty string when that extra is absent.
 */
package com.bravelin.uprojgaarsamachaar.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.WindowManager
import com.bravelin.uprojgaarsamachaar.Config
import com.bravelin.uprojgaarsamachaar.MainActivity
import com.bravelin.uprojgaarsamachaar.databinding.ActivitySplashScreenBinding

/**
 * Entry screen that waits one second, then opens MainActivity with a "post_url" extra and finishes
 * itself, unless it was destroyed first.
 */
class SplashScreen : Activity() {
    /** Holds the delayed start, which is removed if the screen is destroyed first. */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The window is switched to full screen after the layout is set; both arguments are the
        // same flag, so only FULLSCREEN is turned on.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        /* Start MainActivity and close this splash screen after a short delay. */
        handler.postDelayed(
            {
                if (Config.isShowLOGTAG) Log.e(Config.LOGCAT, "Inside run1:")


                // With extras present each key is inspected below; with none, the else branch
                // sends an empty "post_url".
                if (intent.extras != null) {
                    var isExistsPostUrl = false
                    if (Config.isShowLOGTAG) Log.e(Config.LOGCAT, "Inside run2:")
                    // Bundle keys are unique, so the body below starts MainActivity at most once;
                    // getString yields null for a key whose value is not a String.
                    for (key in intent.extras!!.keySet()) {
                        val value = intent.extras!!.getString(key)
                        if (Config.isShowLOGTAG) Log.e(Config.LOGCAT, "Key: $key Value: $value")
                        if (Config.isShowLOGTAG) Log.e(Config.LOGCAT, "Inside run3:")
                        if (key == "post_url") {
                            if (Config.isShowLOGTAG) Log.e(Config.LOGCAT, "Inside run4:")
                            //Create an intent for the MainActivity Activity
                            val mainIntent =
                                Intent(this@SplashScreen, MainActivity::class.java)
                            // The value is passed on unchanged, so a non-string "post_url" arrives
                            // in MainActivity as null.
                            mainIntent.putExtra("post_url", value)
                            this@SplashScreen.startActivity(mainIntent)
                            this@SplashScreen.finish()
                            // Marks that MainActivity was started, so the fallback below does not
                            // start a second one.
                            isExistsPostUrl = true
                        }
                    }
                    // Extras exist but none is "post_url"; MainActivity then receives an empty
                    // string.
                    if (!isExistsPostUrl) {
                        if (Config.isShowLOGTAG) Log.e(
                            Config.LOGCAT,
                            "Inside run after for:"
                        )
                        //Create an intent for the MainActivity Activity
                        val mainIntent =
                            Intent(this@SplashScreen, MainActivity::class.java)
                        mainIntent.putExtra("post_url", "")
                        this@SplashScreen.startActivity(mainIntent)
                        this@SplashScreen.finish()
                    }
                } else {
                    if (Config.isShowLOGTAG) Log.e(Config.LOGCAT, "Inside run else:")
                    val mainIntent =
                        Intent(this@SplashScreen, MainActivity::class.java)
                    mainIntent.putExtra("post_url", "")
                    this@SplashScreen.startActivity(mainIntent)
                    this@SplashScreen.finish()
                }
            },
            SPLASH_TIME_OUT.toLong()
        ) // SPLASH_TIME_OUT = 1000
    }

    override fun onDestroy() {
        // Runs before super.onDestroy; the null token matches every callback and message on this
        // handler, not just one.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    companion object {
        /**
         * Splash screen timer
         */
        private const val SPLASH_TIME_OUT = 1000
    }
}
