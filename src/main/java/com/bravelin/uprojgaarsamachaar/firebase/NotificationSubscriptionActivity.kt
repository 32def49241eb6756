/*
 * Lets the user choose job categories, qualifications and states, and keeps push notification
 * topics in step with that choice. onCreate builds one checkbox per array entry inside LL1, wires
 * a select-all box and the subscribe button, then ticks the boxes saved last time. The checkbox
 * text is the single key every step shares: it is the messaging topic name, the value stored under
 * "MyUsers" in TinyDB, and what the restore step compares against. Saving walks the same boxes,
 * subscribing or unsubscribing each one, stores the ticked names, and closes the screen once the
 * dialog's OK is pressed.
 */
package com.bravelin.uprojgaarsamachaar.firebase

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.bravelin.uprojgaarsamachaar.Config
import com.bravelin.uprojgaarsamachaar.databinding.ActivityNotificationSubscriptionBinding
import com.bravelin.uprojgaarsamachaar.util.TinyDB

class NotificationSubscriptionActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNotificationSubscriptionBinding
    var checkBox_subs0: CheckBox? = null

    /**
     * Each entry becomes both a checkbox label and a messaging topic name. Renaming an entry moves
     * users to a new topic, and an earlier saved choice under the old name is no longer restored.
     * Entries hold no spaces, which topic names do not allow.
     */
    var arrayCategories = arrayOf(
        "Bank",
        "Railway",
        "SSC",
        "UPSC",
        "Defence",
        "Agriculture",
        "Forest",
        "Police",
        "Chemist",
        "Pilot",
        "Law",
        "Clerk",
        "Grade3",
        "Patwari",
        "Accountant",
        "Driver",
        "Manager",
        "Engineering",
        "Teacher",
        "Professor",
        "Research",
        "Nurse",
        "Medical",
        "Technician",
        "Officer",
        "Librarian",
        "ComputerOperator",
        "Court",
        "AirIndia",
        "Helper",
        "Peon",
        "ITI",
        "BE",
        "Btech",
        "PHD",
        "BEd",
        "MEd",
        "MCA",
        "MTech",
        "Graduation",
        "PG",
        "BSc",
        "MSc",
        "BA",
        "MA",
        "Chhattisgarh",
        "AndhraPradesh",
        "Assam",
        "Bihar",
        "Goa",
        "Gujarat",
        "Haryana",
        "HimachalPradesh",
        "JammuKashmir",
        "Jharkhand",
        "Karnataka",
        "Kerala",
        "MadhyaPradesh",
        "Maharashtra",
        "Manipur",
        "Meghalaya",
        "Mizoram",
        "Nagaland",
        "Orissa",
        "Punjab",
        "Rajasthan",
        "Sikkim",
        "Tamilnadu",
        "Telangana",
        "Tripura",
        "UttarPradesh",
        "Uttarakhand",
        "WestBengal",
        "AndamanNicobarIslands",
        "DadraNagarHaveli",
        "DamanDiu",
        "Lakshadweep",
        "Puducherry",
        "Delhi",
        "Chandigarh"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationSubscriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar2)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val ll = binding.LL1
        val lengthOfTheArray = arrayCategories.size
        // Boxes are added in array order, so the on-screen list follows the array, and they must
        // exist before getPreviousSubscription runs below.
        for (i in 0 until lengthOfTheArray) {
            val cb = CheckBox(this)
            cb.text = arrayCategories[i]
            ll.addView(cb)
        }

        checkBox_subs0 = binding.checkBoxSubs0
        binding.btnSubscribe.setOnClickListener { saveSubscription() }


        // Reads this box's state after its own toggle and copies it onto every checkbox in LL1, so
        // ticking selects all and unticking clears all, overwriting any individual choices.
        checkBox_subs0!!.setOnClickListener {
            val checked = checkBox_subs0!!.isChecked
            if (checked) {
                println("Checked")
                if (Config.isShowLOGTAG) Log.d(Config.LOGCAT, "Checked")
                val layout = binding.LL1
                val count = layout.childCount
                for (s in 0 until count) {
                    val v = layout.getChildAt(s)
                    if (v is CheckBox) {
                        v.isChecked = true
                    }
                }
            } else {
                if (Config.isShowLOGTAG) Log.d(Config.LOGCAT, "UN-Checked")
                val layout = binding.LL1
                val count = layout.childCount
                for (s in 0 until count) {
                    val v = layout.getChildAt(s)
                    if (v is CheckBox) {
                        v.isChecked = false
                    }
                }
            }
        }
        // Must stay after the loop above, since it can only restore boxes already added to LL1.
        getPreviousSubscription()
    }

    /**
     * Ticks a box only when its label appears in the saved list and unticks every other box, so
     * the screen always reflects the last save rather than layout defaults.
     */
    private fun getPreviousSubscription() {
        val tinyDB = TinyDB(applicationContext)
        val mylist = tinyDB.getListString("MyUsers")
        val layout = binding.LL1
        val count = layout.childCount
        for (i in 0 until count) {
            val v: View = layout.getChildAt(i)
            if (v is CheckBox) {
                val chk = v.text.toString()
                // indexOf gives -1 when the label is absent; the match is exact and
                // case-sensitive, so "Bank" would not match "bank".
                if (mylist.indexOf(chk) >= 0) {
                    v.isChecked = true
                    if (Config.isShowLOGTAG) Log.d(Config.LOGCAT, "Previous Subscribed Category:$chk")
                } else {
                    v.isChecked = false
                }
            }
        }
    }

    /**
     * Unticked boxes are unsubscribed explicitly, so clearing a box drops a topic joined in an
     * earlier session too. The subscribe calls are started without waiting for their results, and
     * the success dialog appears regardless of how they end.
     */
    private fun saveSubscription() {
        val sb = StringBuffer()
        val selectedSubsList = ArrayList<String>()
        val layout = binding.LL1
        val count = layout.childCount
        for (i in 0 until count) {
            val v: View = layout.getChildAt(i)
            if (v is CheckBox) {
                val chk = v.text.toString()
                if (v.isChecked) {
                    //Subscribe to topic
                    FirebaseMessaging.getInstance().subscribeToTopic(chk)
                    selectedSubsList.add(chk)
                    sb.append(",$chk")
                    if (Config.isShowLOGTAG) Log.d(Config.LOGCAT, "Subscribed to $chk")
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(chk)
                    if (Config.isShowLOGTAG) Log.d(Config.LOGCAT, "UN-Subscribed to $chk")
                }
            }
        }
        val tinyDB = TinyDB(applicationContext)
        // Replaces the whole saved list with only the ticked names; for example, ticking Bank and
        // SSC stores exactly [Bank, SSC].
        tinyDB.putListString("MyUsers", selectedSubsList)
        // The screen closes only when OK is pressed.
        AlertDialog.Builder(this)
            .setTitle("Rojgar Samachar Hindi")
            .setMessage("You have been successfully subscribed notification for selected category.")
            .setPositiveButton("OK") { _, _ -> finish() }.create().show()
    }

    /**
     * The toolbar's up arrow just closes this screen, without saving the current ticks.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


}
