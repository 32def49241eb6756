/*
 * Keeps the App object in a static field so other code, such as MainActivity, reads the parsed
 * configuration through getInstance() rather than loading it again.
 */
package com.bravelin.uprojgaarsamachaar

import android.app.Application
import com.bravelin.uprojgaarsamachaar.data.model.AppConfigModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException

/**
 * Loads the app configuration from assets once, at start; appConfig is null if it can't be read.
 */
class App : Application() {

    var appConfig: AppConfigModel? = null
        private set

    override fun onCreate() {
        super.onCreate()
        // Assigned before parsing, so getInstance works even when the config could not be read.
        instance = this
        appConfig = try {
            assets.open(Config.appConfigFileName).bufferedReader().use {
                Gson().fromJson(it, AppConfigModel::class.java)
            }
        } catch (e: IOException) {
            null
        } catch (e: JsonParseException) {
            null
        }
    }

    companion object {
        /**
         * Calling getInstance before onCreate has run throws, since a lateinit property holds no
         * value until assigned.
         */
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
