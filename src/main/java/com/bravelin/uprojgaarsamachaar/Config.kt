/*
 * Holds app-wide constants (store links, notification ids, the feed URL, preference keys) and
 * static helpers exposed to Java through @JvmStatic and @JvmField. Favourite jobs live as one
 * comma-terminated string in the private "MyPrefs" preferences. SaveFavouritePreferences toggles
 * an id in that string and checkSaved tests for it; both match whole entries by wrapping the
 * string in commas. The two date helpers reformat dates into "dd MMM, yyyy", returning an empty
 * string for null or empty input and null when parsing fails.
 */
package com.bravelin.uprojgaarsamachaar

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat

object Config {
    const val REF_APP_LINK: String = "market://details?id=com.example.referral"
    const val OTHER_APP_LINK: String = "https://play.google.com/store/apps/developer?id=ExampleDeveloper"

    // util
    var isShowLOGTAG: Boolean = false
    var LOGCAT: String = "uprojgarsamachaar"

    // notification constant
    @JvmField
    val NOTIFICATION_ICON_RES: Int = R.drawable.ic_notification
    const val NOTIFICATION_ID: Int = 100
    const val NOTIFICATION_ID_BIG_IMAGE: Int = 101
    const val PUSH_NOTIFICATION: String = "pushNotification"

    const val homeUrl = "https://jobnews.example/search?q=chhattisgarh&max-results=8"
    const val appConfigFileName="app_config.json";
    const val SEARCH_KEY = "search_Key"
    const val SEARCH_TEXT = "search_text"

    const val TOPIC_GLOBAL: String = "gsaog"
    const val REGISTRATION_COMPLETE: String = "registrationComplete"

    const val FAVOURITE_JOB = "favourite_Key"
    const val MyPREFERENCES = "MyPrefs"

    // Toggles the job in the comma-separated favourites list; returns true if it was added
    @JvmStatic
    fun SaveFavouritePreferences(context: Context, favourite_job: String): Boolean {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)

        var favojobPref: String? = sharedPreferences.getString(FAVOURITE_JOB, "")

        // Debug logging happens only while isShowLOGTAG is true.
        if(isShowLOGTAG)Log.d(LOGCAT,"favojobPref:"+favojobPref);

        var isAdded = false;

        // An id is present only when it equals one whole entry of the list.
        if((","+favojobPref!!).indexOf(","+favourite_job+",")<0) {


            // The trailing comma keeps every entry comma-terminated, which the wrapped lookup
            // needs; for example "b," plus "c" gives "b,c,".
            favojobPref += favourite_job + ","

            val editor: SharedPreferences.Editor = sharedPreferences.edit()

            editor.putString(FAVOURITE_JOB, favojobPref)
            // commit writes synchronously, so a checkSaved call right after this sees the new
            // list.
            editor.commit();
            isAdded = true;
        }else{

                // Removes that whole entry with its trailing comma; other entries keep their separators.
                favojobPref = (","+favojobPref!!).replace(","+favourite_job+",",",").substring(1);



            // The result replaces the stored list; for example, removing "a" from "a,b," turns
            // ",a,b," into ",b," and substring(1) leaves "b,".
            val editor: SharedPreferences.Editor = sharedPreferences.edit()

            editor.putString(FAVOURITE_JOB, favojobPref)
            editor.commit();
        }

        // The result is true only when the id was added; false means it was removed.
        return isAdded;

    }

    @JvmStatic
    fun checkSaved(context: Context, favourite_job: String?):Boolean{

        val sharedPreferences: SharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)

        val favojobPref: String? = sharedPreferences.getString(FAVOURITE_JOB, "")


        // A whole-entry match, consistent with how SaveFavouritePreferences tests membership; a null
        // id throws here.
        if((","+favojobPref!!).indexOf(","+favourite_job!!+",")>=0) {

            return true;

        }

         return false;
    }

    @JvmStatic
    fun DisplayDate(inputdate: String?): String? {

        if (inputdate == null || inputdate.isEmpty()) {
            return ""
        }
        val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

        val df1: SimpleDateFormat = SimpleDateFormat("dd MMM, yyyy")
        try {


            // For example, "2020-05-07 10:00:00" becomes "07 May, 2020", with the month name in
            // the default locale.
            return df1.format(df.parse(inputdate));
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Null here means a parse failure, as distinct from the empty string returned for empty
        // input.
        return null
    }

    @JvmStatic
    fun DisplayDateLastDate(inputdate: String?): String? {

        if (inputdate == null || inputdate.isEmpty()) {
            return ""
        }
        val df: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")

        val df1: SimpleDateFormat = SimpleDateFormat("dd MMM, yyyy")
        try {


            // For example, "20200507" becomes "07 May, 2020".
            return df1.format(df.parse(inputdate));
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }



    const val PDF_EXT: String = ".pdf"

}
