/*
 * Implements dictation for an MModalSession by wrapping a caller layout in a frame that holds a
 * connection status bar and a toolbar, and by wiring each EditText into the shared MMSpeechEdit
 * instance. createView must run first because it sets rootView, which bindStatus and
 * ConnectDictationTask both read. Each EditText queues a connect task on the session. When the
 * session is connected or ready, the task configures MMSpeechEdit, and in every case it then posts
 * a status refresh.
 */
package app.speech.dictation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.speech.R
import app.speech2.MModalSession
import app.speech2.MModalSession.ConnectionState2 as ConnectionState
import com.talmezo.mobile.MMEditTextAdapter
import com.talmezo.mobile.MMException
import com.talmezo.mobile.MMMobile
import com.talmezo.mobile.MMSpeechEdit
import com.talmezo.mobile.MMToolbar

class DictationEditController(_session: MModalSession) : DictationController(_session) {
    /**
     * Holds the same session under its MModalSession type so that its connection state can be
     * read.
     */
    private val _session: MModalSession
    override lateinit var rootView: View

    override fun onEditText(editText: EditText, enabled: Boolean) {
        session.runWhenReady(ConnectDictationTask(editText))
    }

    override fun createView(activity: FragmentActivity, layoutId: Int): View {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mmodal_layout, null)
        val container = rootView.findViewById<ViewGroup>(R.id.content_container)
        LayoutInflater.from(activity).inflate(layoutId, container, true)

        // Tapping the status bar shows the session error, if there is one, in a dialog; with no
        // error the tap does nothing.
        rootView.findViewById<View>(R.id.status).setOnClickListener {
            val err = session.error
            if (err != null) {
                showErrorDialog(activity, err)
            }
        }
        bindStatus()
        return rootView
    }

    /**
     * Stops only when MMMobile reports that it is initialized, so an earlier call does nothing.
     */
    override fun stopDictation() {
        if (MMMobile.isInitialized()) {
            MMSpeechEdit.getInstance().stopRecording()
        }
    }

    override fun usesPartialResults(): Boolean {
        return false
    }

    override fun usesSpeechEdit(): Boolean {
        return true
    }

    private fun bindStatus() {
        val status = rootView.findViewById<View>(R.id.status)
        val text = rootView
                .findViewById<TextView>(R.id.status_text)
        val progressBar = rootView.findViewById<View>(R.id.progress_bar)
        val icon = rootView.findViewById<View>(R.id.icon)
        val divider = rootView.findViewById<View>(R.id.divider)
        val resources = rootView.context

        // Disconnected and Connecting show the spinner, Connected and Ready hide the bar but keep
        // its space, and Error shows the message with the icon and the divider.
        when (_session.state) {
            ConnectionState.Disconnected,
            ConnectionState.Connecting -> {
                status.visibility = View.VISIBLE
                text.text = resources.getText(R.string.speech_connecting)
                progressBar.visibility = View.VISIBLE
                divider.visibility = View.GONE
                icon.visibility = View.GONE
            }
            ConnectionState.Connected,
            ConnectionState.Ready -> status.visibility = View.INVISIBLE
            ConnectionState.Error -> {
                status.visibility = View.VISIBLE
                text.text = resources.getText(R.string.speech_connection_error)
                progressBar.visibility = View.GONE
                divider.visibility = View.VISIBLE
                icon.visibility = View.VISIBLE
            }
        }
    }

    inner class ConnectDictationTask(private val editText: EditText) : Runnable {
        override fun run() {
            // Configuration runs only in the Connected or Ready state; in any other state the task
            // just refreshes the status.
            if (_session.state == ConnectionState.Connected || _session.state == ConnectionState.Ready) {
                val adapter = MMEditTextAdapter(editText)

                try {
                    MMSpeechEdit.getInstance().delegate = _session
                    MMSpeechEdit.getInstance().connectToolbar(rootView.findViewById<View>(R.id.toolbar) as MMToolbar)
                    MMSpeechEdit.getInstance().connectToSpeechServer()
                    MMSpeechEdit.getInstance().stopRecording()

                    MMSpeechEdit.getInstance().enableDictation(true)

                    MMSpeechEdit.getInstance().setEditor(adapter)
                    MMSpeechEdit.getInstance().enableEditingCommands()
                    MMSpeechEdit.getInstance().setSendOnlyCompleteDicatation(isSendOnlyComplete)
                    MMSpeechEdit.getInstance().setEagerResultFinalizationEnabled(isEagerFinalization)
                } catch (e: MMException) {
                    e.printStackTrace()
                }
            }

            // Posting through the edit text's handler makes bindStatus update the views on that
            // view's thread.
            editText.handler.post { bindStatus() }
        }
    }

    init {
        this._session = _session
    }
}
