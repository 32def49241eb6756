/*
 * Robolectric tests for the NotificationSubscriptionActivity in the app package and the one in
 * com.galdatix, each laid out with 80 topic checkboxes in LL1, a select-all box and a Subscribe
 * button. Every test starts with no FirebaseMessaging topics, ticks boxes by their text,
 * subscribes through the confirming dialog, then checks the topic set and the list that TinyDB
 * keeps under MyUsers. Both screens read and write that same stored list, so a choice saved on one
 * is restored on the other.
 */
package com.bravelin.uprojgaarsamachaar

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.CheckBox
import android.widget.LinearLayout
import com.bravelin.uprojgaarsamachaar.firebase.NotificationSubscriptionActivity
import com.bravelin.uprojgaarsamachaar.util.TinyDB
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Both notification settings screens subscribe, store and restore. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    private val messaging = FirebaseMessaging.getInstance()
    /**
     * A getter, so each use reads the stored list afresh.
     */
    private val stored get() = TinyDB(RuntimeEnvironment.getApplication()).getListString("MyUsers")

    @Before
    fun noTopics() = messaging.topics.forEach { messaging.unsubscribeFromTopic(it) }

    private fun open(screen: Class<out Activity>) = Robolectric.buildActivity(screen).setup().get()

    /**
     * Every child of LL1 is cast to CheckBox; any other view there would fail the cast.
     */
    private fun boxes(screen: Activity): List<CheckBox> {
        val list = screen.findViewById<LinearLayout>(R.id.LL1)
        return (0 until list.childCount).map { list.getChildAt(it) as CheckBox }
    }

    private fun ticked(screen: Activity) = boxes(screen).filter { it.isChecked }.map { it.text.toString() }

    /**
     * Sets the state directly, matching boxes by their text.
     */
    private fun tick(screen: Activity, vararg names: String) = boxes(screen).filter { it.text in names }.forEach { it.isChecked = true }

    /** Presses Subscribe, then the confirming dialog's OK, which closes the screen. */
    private fun subscribe(screen: Activity) {
        screen.findViewById<android.view.View>(R.id.btn_subscribe).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    private fun subscribesStoresAndRestores(screen: Class<out Activity>) {
        val first = open(screen)
        val names = boxes(first).map { it.text.toString() }
        // Eighty topic boxes, starting with Bank, Railway and SSC.
        assertEquals(80, names.size)
        assertEquals(listOf("Bank", "Railway", "SSC"), names.take(3))
        assertEquals(emptyList<String>(), ticked(first))
        // A topic subscribed outside the screen must be dropped when the screen subscribes.
        messaging.subscribeToTopic("Police")
        tick(first, "Railway", "Delhi")
        subscribe(first)
        // Subscribing leaves exactly the ticked topics.
        assertEquals(setOf("Railway", "Delhi"), messaging.topics)
        // The stored list follows the order of the boxes.
        assertEquals(listOf("Railway", "Delhi"), stored)
        // A freshly opened screen ticks the stored topics again.
        assertEquals(listOf("Railway", "Delhi"), ticked(open(screen)))
        val again = open(screen)
        // The home item finishes the screen.
        again.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(again.isFinishing)
    }

    @Test
    fun programScreenSubscribesStoresAndRestores() = subscribesStoresAndRestores(NotificationSubscriptionActivity::class.java)

    @Test
    fun otherVersionScreenSubscribesStoresAndRestores() = subscribesStoresAndRestores(com.galdatix.NotificationSubscriptionActivity::class.java)

    @Test
    fun eachScreenRestoresTheListTheOtherSaved() {
        val program = open(NotificationSubscriptionActivity::class.java)
        tick(program, "SSC", "Goa")
        subscribe(program)
        assertEquals(listOf("SSC", "Goa"), ticked(open(com.galdatix.NotificationSubscriptionActivity::class.java)))

        val other = open(com.galdatix.NotificationSubscriptionActivity::class.java)
        tick(other, "Bank")
        subscribe(other)
        // The com.galdatix screen opened with SSC and Goa already ticked, so adding Bank stores
        // all three, listed in box order.
        assertEquals(listOf("Bank", "SSC", "Goa"), ticked(open(NotificationSubscriptionActivity::class.java)))
    }

    @Test
    fun selectAllTicksEveryBoxAndAgainClearsThem() {
        for (screen in listOf(NotificationSubscriptionActivity::class.java, com.galdatix.NotificationSubscriptionActivity::class.java)) {
            val activity = open(screen)
            val selectAll = activity.findViewById<CheckBox>(R.id.checkBox_subs0)
            // One click on select-all ticks all 80 boxes and a second click clears them.
            selectAll.performClick()
            assertEquals(80, ticked(activity).size)
            selectAll.performClick()
            assertEquals(0, ticked(activity).size)
        }
    }

    @Test
    fun subscribingWithNothingTickedUnsubscribesEveryTopicAndStoresAnEmptyList() {
        for (screen in listOf(NotificationSubscriptionActivity::class.java, com.galdatix.NotificationSubscriptionActivity::class.java)) {
            messaging.subscribeToTopic("Bank")
            messaging.subscribeToTopic("Chandigarh")
            // Subscribing with nothing ticked drops every earlier topic and stores an empty list.
            subscribe(open(screen))
            assertEquals(emptySet<String>(), messaging.topics)
            assertEquals(emptyList<String>(), stored)
        }
    }
}
