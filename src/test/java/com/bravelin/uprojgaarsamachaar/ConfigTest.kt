/*
 * Tests Config's favourite ids, kept as one comma-terminated string under favourite_Key in the
 * MyPrefs preferences, and its two date formatters.
 */
package com.bravelin.uprojgaarsamachaar

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The favourites list and the date formats that job results and details use. */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    @Test
    fun favouritesToggleOnAndOff() {
        val app = RuntimeEnvironment.getApplication()
        // SaveFavouritePreferences returns true when it adds the id.
        assertTrue(Config.SaveFavouritePreferences(app, "12"))
        assertTrue(Config.SaveFavouritePreferences(app, "34"))
        // Each id is followed by a comma, so two saves give "12,34," in the order saved.
        assertEquals("12,34,", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("favourite_Key", null))
        assertTrue(Config.checkSaved(app, "12"))
        // Saving an id already present removes it and returns false.
        assertFalse(Config.SaveFavouritePreferences(app, "12"))
        assertFalse(Config.checkSaved(app, "12"))
        assertTrue(Config.checkSaved(app, "34"))

        // An id inside a saved id, and the empty id of a post that did not load, are not saved.
        assertTrue(Config.SaveFavouritePreferences(app, "7310"))
        assertFalse(Config.checkSaved(app, "310"))
        assertFalse(Config.checkSaved(app, ""))
        assertTrue(Config.SaveFavouritePreferences(app, "310"))
        assertFalse(Config.SaveFavouritePreferences(app, "310"))
        // Removing 310 left "7310" whole, so removal matches a full id, not a substring.
        assertEquals("34,7310,", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("favourite_Key", null))
        assertTrue(Config.checkSaved(app, "7310"))
    }

    @Test
    fun datesFormatAndTellEmptyFromUnparseable() {
        // DisplayDate takes a date-time string and DisplayDateLastDate a compact year-month-day
        // one; both give the same day, month name and year form.
        assertEquals("03 May, 2020", Config.DisplayDate("2020-05-03 14:10:00"))
        assertEquals("03 May, 2020", Config.DisplayDateLastDate("20200503"))
        for (format in listOf(Config::DisplayDate, Config::DisplayDateLastDate)) {
            // Null and empty input give an empty string, while text that does not parse gives
            // null.
            assertEquals("", format(null))
            assertEquals("", format(""))
            assertNull(format("soon"))
        }
    }
}
