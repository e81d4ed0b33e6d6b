/*
 * Serves as the base activity for message detail screens. On creation it shows the fragment class
 * that a subclass names, passes the launching intent's extras as that fragment's arguments, and
 * turns on the up arrow. onOptionsItemSelected sends the up arrow to back navigation. BundleArgs
 * reads the values those arguments carry under fixed keys.
 */
package com.brivitra.inbasket.detail

import android.os.Bundle
import android.view.MenuItem
import com.brivitra.haiku.android.HaikuActivity
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.inbasket.model.IBCommand
import com.brivitra.inbasket.model.IBPatient

abstract class BaseMessageActivity : HaikuActivity() {
    override fun onCreateHook(bundle: Bundle?) {
        super.onCreateHook(bundle)
        val fragmentClass = getFragmentClass()
        // Because of !!, an intent launched without extras fails here.
        showFragment(fragmentClass, intent.extras!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    abstract fun getFragmentClass(): Class<out HaikuFragment<*, *>>

    /**
     * Each getter throws if its key is absent, since every return type is non-null.
     */
    companion object BundleArgs {
        fun getCommand(args: Bundle): IBCommand {
            return args.getSerializable("ibCommand") as IBCommand
        }

        fun getPatient(args: Bundle): IBPatient {
            return args.getSerializable("patient") as IBPatient
        }

        fun getMembership(args: Bundle): String {
            return args.getString("membership")!!
        }

        fun getMessageId(args: Bundle): String {
            return args.getString("messageID")!!
        }
    }
}
