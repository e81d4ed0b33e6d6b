/*
 * Implements dictation with a VuiController that wraps the caller layout and handles its fields.
 * createView must run before the other members, because it sets the controller that onEditText and
 * rootView use. It sets the language from the session locale and a topic chosen from the session
 * specialty, then synchronizes. Fields are enabled or disabled through the controller, and
 * stopping goes to the shared recognition session.
 */
package app.speech.dictation

import android.annotation.TargetApi
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.speech.R
import app.speech2.SpeechSession
import com.ixnotec.speechanywhere.Session
import com.ixnotec.speechanywhere.VuiController
import java.util.Locale

class SpeechAnywhereController(session: SpeechSession) : DictationController(session) {
    private lateinit var _vuiController: VuiController

    override fun onEditText(editText: EditText, enabled: Boolean) {
        _vuiController.enableView(editText, enabled)
        _vuiController.synchronize()
    }

    override fun createView(activity: FragmentActivity, layoutId: Int): View {
        _vuiController = LayoutInflater.from(activity).inflate(R.layout.nuance_layout, null) as VuiController
        LayoutInflater.from(activity).inflate(layoutId, _vuiController, true)

        // A specialty missing from the table, or mapped to an empty value, falls back to
        // GeneralMedicine; for example, "4" gives Neurology and "9" gives GeneralMedicine.
        var topic = topics[session.specialty]
        if (TextUtils.isEmpty(topic)) {
            topic = "GeneralMedicine"
        }
        // On API 21 and above the locale supplies its own language tag; older versions use the
        // helper below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _vuiController.setLanguage(session.locale.toLanguageTag())
        } else {
            _vuiController.setLanguage(toLanguageTag(session.locale))
        }
        _vuiController.setTopic(topic)
        _vuiController.synchronize()
        return _vuiController
    }

    override fun stopDictation() {
        Session.getSharedSession().stopRecording()
    }

    override val rootView: VuiController
        get() = _vuiController

    override fun usesPartialResults(): Boolean {
        return false
    }

    override fun usesSpeechEdit(): Boolean {
        return true
    }

    companion object {
        // Speech recognition topic for each specialty code; unknown codes fall back to general medicine.
        private val topics: MutableMap<String, String> = HashMap()

        init {
            topics["0"] = "GeneralMedicine"
            topics["1"] = "InternalMedicine"
            topics["2"] = "Surgery"
            topics["3"] = "MentalHealth"
            topics["4"] = "Neurology"
            topics["5"] = "Cardiology"
        }

        @TargetApi(21)
        private fun toLanguageTag(locale: Locale): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                locale.toLanguageTag()
            } else {
                // Joins language and country, giving "en-US" for English in the US, or just "en"
                // when the country is empty.
                if (locale.country.isEmpty()) locale.language else locale.language + "-" + locale.country
            }
        }
    }
}
