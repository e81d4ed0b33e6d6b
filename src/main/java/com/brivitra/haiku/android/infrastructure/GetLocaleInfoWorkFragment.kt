/*
 * Works out which locale formatter the app should use, hands it to the hosting activity through
 * LocaleListener, and then removes itself. Each resume takes one of three paths. If the current
 * environment URL matches the cached settings, the cached localizer is reused. If the server lacks
 * FULL_I18N, a device-context formatter is used. Otherwise a GetLocaleInfo command runs, and its
 * response becomes a new CacheLocalizer. A CacheLocalizer that does not support the device locale
 * is switched to automatically when the stored preference allows it, and otherwise offered through
 * LocaleSwitchDialog. Pausing cancels the command in flight, and the next resume starts the
 * request again.
 */
package com.brivitra.haiku.android.infrastructure

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.command.ExecutionInfo
import app.platform.Platform2
import com.brivitra.android.prefs.ScopedPrefs
import com.brivitra.communication.Command
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.communication.webservices.WebClientInfo
import com.brivitra.haiku.android.LayoutIds
import com.brivitra.haiku.android.StringIds
import com.brivitra.haiku.android.ViewIds
import com.brivitra.haiku.android.infrastructure.command.GetLocaleInfo
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.communication.model.HaikuCapability

class GetLocaleInfoWorkFragment : HaikuFragment<Any, Any>() {

    /**
     * Holds the command in flight so onPause can cancel it; it is not cleared when the command
     * finishes.
     */
    private var localeCommand: Command<GetLocaleInfo.Request, GetLocaleInfo.Response>? = null

    /**
     * Throws IllegalStateException when no environment resolves; onResume always passes true for
     * loadAllSettings.
     */
    private fun requestLocaleInfo(loadAllSettings: Boolean) {
        val configurationManager = haikuApplication.configuration
        val environment = configurationManager.resolveCurrentEnvironment()
                ?: throw IllegalStateException("Cannot initialize I18N without an environment")
        // A matching base URL means the cached settings already belong to this environment, so no
        // request is sent.
        if (environment.url == haikuApplication.localeSettings.baseUrl) {
            // Posted to the main looper, so the listener call and the fragment removal run after
            // the current onResume returns rather than inside it.
            postCacheLocalizer(haikuApplication.localeSettings as CacheLocalizer)
        } else if (!epicSettings.hasCapability(HaikuCapability.FULL_I18N)) {
            postLocalizer(LocalizedFormatter2(haikuActivity.applicationContext))
        } else {
            val command = Command(epicConnection, "Epic.Mobile.I18N.GetLocaleInfo", GetLocaleInfo.Request::class.java, GetLocaleInfo.Response::class.java)
            command.request.setIdentifier("")
            command.request.setLoadAllSettings(loadAllSettings)
            val info = ExecutionInfo.getExecutionInfo(command)
            info.setClientVersion(HaikuCapability.FULL_I18N.value)
            info.setLocale("urn:epicsystems-com:Handheld.2014-06.Services.I18N")
            // The callback reaches this fragment through the owner passed here, and
            // handleLocaleResponse then runs with the finished command.
            command.beginExecute(this, LocaleInfoCallback())
            localeCommand = command
        }
    }

    private fun applyAutoSwitch(localizer: CacheLocalizer) {
        val listener = FragmentUtils.findCallback(this, LocaleListener::class.java)
        listener.onLocalizerReady(localizer)
        removeFragment()
    }

    /**
     * Any command error becomes onLocaleError; success wraps the response in a CacheLocalizer
     * tagged with the connection's endpoint.
     */
    private fun handleLocaleResponse(command: Command<GetLocaleInfo.Request, GetLocaleInfo.Response>) {
        if (command.hasError()) {
            notifyFailure()
        } else {
            val url = (command.connection.clientInfo as WebClientInfo).endpoint
            chooseLocalizer(CacheLocalizer(url, command.response))
        }
    }

    private fun notifyLocalizerReady(formatter: LocaleFormatting) {
        val listener = FragmentUtils.findCallback(this, LocaleListener::class.java)
        listener.onLocalizerUpdated(formatter)
        removeFragment()
    }

    private fun postLocalizer(b: LocaleFormatting) {
        Handler(Looper.getMainLooper()).post { notifyLocalizerReady(b) }
    }

    private fun notifyFailure() {
        val listener = FragmentUtils.findCallback(this, LocaleListener::class.java)
        listener.onLocaleError()
        removeFragment()
    }

    /**
     * Three outcomes: a supported device locale accepts the localizer as-is; the stored
     * automaticLocaleSwitch flag switches without asking; otherwise the user is asked, and this
     * fragment stays until the dialog answers.
     */
    private fun chooseLocalizer(localizer: CacheLocalizer) {
        if (localizer.isLocaleSupported(resources.configuration.locale)) {
            notifyLocalizerReady(localizer)
        } else if (ScopedPrefs.getBoolean3(haikuActivity, epicSettings, "automaticLocaleSwitch", false)) {
            applyAutoSwitch(localizer)
        } else {
            val dialog = LocaleSwitchDialog()
            // Falls back to the Locale display name when the server's localeName is empty.
            val message = getString(StringIds.localeSwitchMessage,
                    Platform2.getAppInfo().name,
                    if (TextUtils.isEmpty(localizer.localeName)) localizer.locale.displayName else localizer.localeName)
            // The localizer travels in the arguments bundle under "LOCALIZER", where the confirm
            // button reads it back.
            dialog.setArguments(LocaleSwitchDialog.createArgs(message, localizer))
            // Shown on the child manager so the dialog's parentFragment is this fragment, which
            // every button handler casts to.
            dialog.show(childFragmentManager, LocaleSwitchDialog::class.java.name)
        }
    }

    private fun postCacheLocalizer(b: CacheLocalizer) {
        Handler(Looper.getMainLooper()).post { chooseLocalizer(b) }
    }

    /**
     * Removes and detaches synchronously; when the fragment has no manager nothing happens, and no
     * listener call is repeated.
     */
    private fun removeFragment() {
        val manager = fragmentManager
        if (manager != null) {
            val transaction = manager.beginTransaction()
            if (transaction != null) {
                transaction.remove(this)
                transaction.detach(this)
                transaction.commitNow()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here means no response is handled while paused; onResume issues a fresh
        // request.
        localeCommand?.cancel()
    }

    override fun onResume() {
        super.onResume()
        requestLocaleInfo(true)
    }

    /**
     * Adapts the command callback to the owning fragment, so the response is handled by the
     * fragment instance that started it.
     */
    internal class LocaleInfoCallback : TypedCommandDelegate<GetLocaleInfo.Request, GetLocaleInfo.Response, GetLocaleInfoWorkFragment>() {
        override fun didFinish(owner: GetLocaleInfoWorkFragment, command: Command<GetLocaleInfo.Request, GetLocaleInfo.Response>) {
            owner.handleLocaleResponse(command)
        }
    }

    companion object {
        /**
         * The type bounds require the activity to implement LocaleListener, the callback type the
         * fragment looks up when it reports a result.
         */
        fun <A> attach(activity: A) where A : FragmentActivity, A : LocaleListener {
            val manager = activity.supportFragmentManager
            addFragmentIfAbsent(manager)
        }

        private fun addFragmentIfAbsent(manager: FragmentManager) {
            // The class-name tag makes attaching idempotent: a second call while a fragment exists
            // adds nothing, so only one request runs.
            if (manager.findFragmentByTag(GetLocaleInfoWorkFragment::class.java.name) == null) {
                val fragment = GetLocaleInfoWorkFragment()
                val transaction = manager.beginTransaction()
                transaction.add(fragment, GetLocaleInfoWorkFragment::class.java.name)
                transaction.commitNow()
            }
        }
    }

    /**
     * Asks whether to switch to the server's locale, and routes the answer back to the parent
     * fragment.
     */
    class LocaleSwitchDialog : MessageDialogFragment<Any>() {
        override fun configureBuilder(builder: AlertDialog.Builder) {
            val context = context!!
            val view = LayoutInflater.from(context).inflate(LayoutIds.localeSwitchDialog, null, false)
            val dontAskAgain = view.findViewById<CheckBox>(ViewIds.dontAskAgain)

            builder.setView(view)
            builder.setPositiveButton(StringIds.localeSwitchConfirm, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Saving the flag makes later runs of chooseLocalizer switch automatically,
                    // without showing this dialog.
                    if (dontAskAgain.isChecked) {
                        ScopedPrefs.putBoolean3(this@LocaleSwitchDialog.context!!, epicSettings, "automaticLocaleSwitch", true)
                    }
                    val cachedLocalizer = arguments!!.getParcelable<CacheLocalizer>("LOCALIZER")!!
                    (parentFragment as GetLocaleInfoWorkFragment).applyAutoSwitch(cachedLocalizer)
                    this@LocaleSwitchDialog.dismiss()
                }
            })
            // Declining is reported to the listener as a locale error.
            builder.setNegativeButton(StringIds.cancel, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    (parentFragment as GetLocaleInfoWorkFragment).notifyFailure()
                    this@LocaleSwitchDialog.dismiss()
                }
            })
        }

        /**
         * Dismissing by back or an outside touch also counts as declining.
         */
        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            (parentFragment as GetLocaleInfoWorkFragment).notifyFailure()
        }

        /**
         * Wired in onStart because the dialog's views and buttons exist only once the dialog has
         * been created.
         */
        override fun onStart() {
            super.onStart()
            val dontAskAgain = dialog!!.findViewById<CheckBox>(ViewIds.dontAskAgain)
            val button = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
            dontAskAgain.setOnCheckedChangeListener(CancelToggleListener(button))
        }

        /**
         * Disables Cancel while "don't ask again" is checked, so the flag can only be saved
         * together with a confirmation.
         */
        internal class CancelToggleListener(private val cancel: Button) : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                cancel.setEnabled(!isChecked)
            }
        }

        companion object {
            fun createArgs(message: CharSequence, cachedLocalizer: CacheLocalizer): Bundle {
                val result = MessageDialogFragment.createArgsWithBlocking(null, message, false)
                // The key must match the one read in the positive button handler.
                result.putParcelable("LOCALIZER", cachedLocalizer)
                return result
            }
        }
    }

    /**
     * onLocalizerReady gets a CacheLocalizer after an automatic or confirmed switch,
     * onLocalizerUpdated gets a formatter accepted as-is, and onLocaleError covers failures and
     * declines.
     */
    interface LocaleListener {
        fun onLocalizerReady(localizer: CacheLocalizer?)
        fun onLocalizerUpdated(formatter: LocaleFormatting?)
        fun onLocaleError()
    }
}
