package com.bravelin.uprojgaarsamachaar.util

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils

/**
 * Keeps string lists in the default shared preferences, each joined by one separator that no entry
 * holds.
 */
class TinyDB(appContext: Context) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)

    /** An absent key gives an empty list. */
    fun getListString(key: String): ArrayList<String> =
        ArrayList(TextUtils.split(preferences.getString(key, ""), SEPARATOR).asList())

    fun putListString(key: String, stringList: ArrayList<String>) {
        preferences.edit().putString(key, TextUtils.join(SEPARATOR, stringList)).apply()
    }

    companion object {
        private const val SEPARATOR = "‚‗‚"
    }
}
