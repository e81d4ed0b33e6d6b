/*
 * Shows the detail screen for a video visit message: the header, the message body, an HTML report
 * in a WebView, and a block of extra details read from the response's additionalMessageDetails
 * map. onDetailsReady sets the order: it requests the report, binds the header (which also binds
 * the body and report HTML), binds the extra details, then wires the show/hide toggle.
 * bindLabeledText is the shared helper that puts a gray label before black text, or hides the row
 * when there is no text. The command list is rewritten so Take shows as Take or Put Back depending
 * on responsibility. Video commands open VideoVisitDetailFragment.
 */
package com.brivitra.inbasket.videovisits

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType
import com.brivitra.inbasket.ColorRes
import com.brivitra.inbasket.DrawableRes
import com.brivitra.inbasket.InBasketCommand
import com.brivitra.inbasket.CheckableOrderMerger.Responsibility
import com.brivitra.inbasket.LayoutIds2
import com.brivitra.inbasket.MessageDetailBase
import com.brivitra.inbasket.PromptDialogBase
import com.brivitra.inbasket.StringIds
import com.brivitra.inbasket.ViewIds
import com.brivitra.inbasket.detail.AbstractMessageFragment
import com.brivitra.inbasket.model.IBCommand
import com.brivitra.inbasket.model.ValueRecord
import java.util.Collections

class VideoVisitFragment : MessageDetailBase() {
    private var cache: HashMap<*, *>? = null

    /**
     * If text is non-empty, the view gets the gray label, a space, then the text in black. With
     * labelId 0 no label is set, so the text is appended after whatever the view already shows.
     * Null or empty text sets the view to GONE and leaves its old content as it was.
     */
    private fun bindLabeledText(text: String?, labelId: Int, viewId: Int, view: View) {
        val textView = view.findViewById<View>(viewId) as TextView
        if (!TextUtils.isEmpty(text)) {
            if (labelId != 0) {
                val labelSpannable = SpannableString(requireContext().getString(labelId))
                // The span covers exactly the label, so the space and value appended after it
                // don't pick up the gray.
                labelSpannable.setSpan(ForegroundColorSpan(Color.GRAY), 0, labelSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = labelSpannable
                textView.append(" ")
            }
            val textSpannable = SpannableString(text)
            textSpannable.setSpan(ForegroundColorSpan(Color.BLACK), 0, textSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.append(textSpannable)
        } else {
            textView.visibility = View.GONE
        }
    }

    private fun loadReportHtml(html: String?, view: WebView) {
        if (TextUtils.isEmpty(html)) {
            return
        }
        view.visibility = View.VISIBLE
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes.report_background))
        view.loadDataWithBaseURL("file:///android_asset/", html!!, "text/html", "utf-8", "about:haiku_base_report_placeholder")
    }

    private fun bindHeader() {
        val messageTimeView = rootView.findViewById<View>(ViewIds.sentTimeLabel) as TextView
        val subjectView = rootView.findViewById<View>(ViewIds.subjectLabel) as TextView
        val scaledDensity = resources.displayMetrics.scaledDensity
        // getDimension returns pixels, and setTextSize(float) takes sp, so dividing by
        // scaledDensity converts the value. For example, 24 px at a scaledDensity of 1.5 gives 16
        // sp.
        subjectView.setTextSize(resources.getDimension(PromptDialogBase.subject_text_size) / scaledDensity)
        subjectView.text = response.subject
        messageTimeView.text = response.displaySentTime
        bindCallInformation(null)
        val actionDue = response.actionDue
        setStatusLine(actionDue.actionDescription)
        // The body and report are bound here as part of the header, so onDetailsReady doesn't call
        // bindMessageBody itself.
        bindMessageBody()
        val callStatusView = rootView.findViewById<TextView>(ViewIds.dueDateTimeLabel)
        // The due date row is hidden for every video visit, whatever the response holds.
        callStatusView.visibility = View.GONE
    }

    /**
     * Details start visible with the "hide" label. The listener keeps its own detailsHidden flag,
     * and each tap flips both the visibility and the label.
     */
    private fun setupDetailsToggle() {
        val detailsView = rootView.findViewById<View>(ViewIds.detailsContainer) as ViewGroup
        val detailsToggleView = rootView.findViewById<View>(ViewIds.detailsToggle) as TextView
        detailsToggleView.text = getString(StringIds.ib_hide_details)
        detailsToggleView.setOnClickListener(object : View.OnClickListener {
            private var detailsHidden = false
            override fun onClick(v: View) {
                val newLabel: String
                if (detailsHidden) {
                    newLabel = getString(StringIds.ib_hide_details)
                    detailsView.visibility = View.VISIBLE
                    detailsHidden = false
                } else {
                    newLabel = getString(StringIds.ib_show_details)
                    detailsView.visibility = View.GONE
                    detailsHidden = true
                }
                detailsToggleView.text = newLabel
            }
        })
    }

    private fun bindAdditionalDetails() {
        val sublistView = rootView.findViewById<View>(ViewIds.captionAdditionalDetails)
        sublistView.visibility = View.VISIBLE
        val waitTimeView = rootView.findViewById<TextView>(ViewIds.waitTimeLabel)
        waitTimeView.visibility = View.VISIBLE
        val resListView = ViewIds.responsibleLabel
        val responsibilityView = rootView.findViewById<TextView>(resListView)
        val providerLicensedView = rootView.findViewById<TextView>(ViewIds.licensureLabel)
        // Only the exact string "t" counts as overdue, so a missing key leaves the default color.
        if ("t" == response.additionalMessageDetails["IsWaitTimeOverdue"] as String?) {
            waitTimeView.setTextColor(Color.RED)
        }
        val waitTimeFormat = getString(StringIds.ib_format_wait_time)
        val waitTime = response.additionalMessageDetails["WaitTime"]
        val waitTimeText = String.format(waitTimeFormat, waitTime)
        waitTimeView.text = waitTimeText
        // A missing key gives null, which bindLabeledText hides. The same holds for
        // ResponsibleEntityName, PatientLocation and PatientComment below.
        val eCheckInStatus = response.additionalMessageDetails["ECheckInStatusString"] as String?
        bindLabeledText(eCheckInStatus, StringIds.ib_caption_echeckin_status, ViewIds.eCheckInStatusLabel, rootView)
        val responsibleEntityName = response.additionalMessageDetails["ResponsibleEntityName"] as String?
        bindLabeledText(responsibleEntityName, StringIds.ib_caption_responsible, resListView, rootView)
        // When the current user is responsible, an icon is placed at the end side of the row. The
        // padding of 8 is in pixels.
        if (Responsibility.getResponsibilityFromInt(response.responsibility) == Responsibility.User) {
            responsibilityView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableRes.ic_responsible_user, 0)
            responsibilityView.compoundDrawablePadding = 8
        } else {
            // Any compound drawable is cleared in the other case, so an icon set earlier doesn't
            // stay on this view.
            responsibilityView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        val patientLocation = response.additionalMessageDetails["PatientLocation"] as String?
        bindLabeledText(patientLocation, StringIds.ib_caption_patient_location, ViewIds.patientLocationLabel, rootView)
        val videoStatusText: String
        // Only the exact strings "1" and "2" pick a status text. Any other value, including a
        // missing key, falls through to the failure text.
        if ("1" == response.additionalMessageDetails["VideoStatus"] as String?) {
            videoStatusText = getString(StringIds.ib_video_status_1)
        } else if ("2" == response.additionalMessageDetails["VideoStatus"] as String?) {
            videoStatusText = getString(StringIds.ib_video_status_2)
        } else {
            videoStatusText = getString(StringIds.ib_video_failure)
        }
        bindLabeledText(videoStatusText, StringIds.ib_caption_video_status, ViewIds.videoStatusLabel, rootView)
        val patientComment = response.additionalMessageDetails["PatientComment"] as String?
        bindLabeledText(patientComment, StringIds.ib_caption_patient_comment, ViewIds.patientCommentLabel, rootView)
        // The licensure warning is shown in red unless the value is exactly "t". A missing key
        // shows it as well.
        if ("t" != response.additionalMessageDetails["IsProviderLicensed"] as String?) {
            providerLicensedView.visibility = View.VISIBLE
            providerLicensedView.setTextColor(Color.RED)
        }
    }

    private fun bindMessageBody() {
        val bodyView = rootView.findViewById<View>(ViewIds.messageBodyLabel) as TextView
        if (TextUtils.isEmpty(response.messageBody)) {
            bodyView.visibility = View.GONE
        } else {
            val messageBody = response.messageBody
            // Only the exact lowercase "<br>" is turned into a newline. Other tags and other
            // spellings stay in the text.
            val messageBodyFormatted = messageBody.replace("<br>", "\n")
            bodyView.text = messageBodyFormatted
        }
        val reportView = rootView.findViewById<View>(ViewIds.reportWebView) as WebView
        var vvReportText: String? = null
        if (response.formattedMessageBody != null) {
            val vvReportTextBuilder = StringBuilder()
            // The parts are joined with no separator into one HTML string. A null
            // formattedMessageBody leaves vvReportText null, so loadReportHtml returns without
            // showing the WebView.
            for (part in response.formattedMessageBody) vvReportTextBuilder.append(part)
            vvReportText = vvReportTextBuilder.toString()
        }
        loadReportHtml(vvReportText, reportView)
    }

    /**
     * Video, VideoAndTake and NotifyPatient open VideoVisitDetailFragment. A null command, a null
     * epicCommand and every other command go to the base class.
     */
    override fun getCommandFragmentClass(command: IBCommand?): Class<out AbstractMessageFragment<*>> {
        if (command != null) {
            val epicCommand = command.epicCommand
            if (epicCommand != null) {
                when (epicCommand) {
                    InBasketCommand.Video, InBasketCommand.VideoAndTake, InBasketCommand.NotifyPatient -> return VideoVisitDetailFragment::class.java
                    else -> {}
                }
            }
            return super.getCommandFragmentClass(command)
        }
        return super.getCommandFragmentClass(command)
    }

    public override fun getLayoutResource(): Int = LayoutIds2.fragment_video_visit

    protected override fun onDetailsReady() {
        // Both non-null assertions throw if ibPatient is still null when details arrive. The
        // report request is made before any views are bound.
        showReportFragment(GetReportHTMLIdentifier.forReportTypeRequest(ibPatient!!.patientID, ibPatient!!.encounter, messageId, "", epicSettings, ReportType.VideoVisit))
        bindHeader()
        bindAdditionalDetails()
        setupDetailsToggle()
        bindMessage(ValueRecord("", "", "", "", ""))
    }

    /**
     * The order of the base list is kept. Only Take entries are swapped for a new command, and the
     * result can't be modified by callers.
     */
    protected override fun getAvailableCommands(): List<IBCommand> {
        val originalCommands = super.getAvailableCommands()
        val copyOfIBCommands: MutableList<IBCommand> = ArrayList()
        for (ibCommand in originalCommands) {
            // The Take command becomes Put Back when the current user is already responsible
            if (ibCommand.epicCommand == InBasketCommand.Take) {
                // Any responsibility other than User, including values that don't map to User,
                // offers Take.
                if (Responsibility.getResponsibilityFromInt(response.responsibility) != Responsibility.User) {
                    copyOfIBCommands.add(IBCommand("3155", "Take", "3155", false, null))
                } else {
                    copyOfIBCommands.add(IBCommand("3156", "Put Back", "3156", false, null))
                }
            } else {
                copyOfIBCommands.add(ibCommand)
            }
        }
        return Collections.unmodifiableList(copyOfIBCommands)
    }

    /**
     * Reload is a no-op for this screen, so a reload request leaves the bound views as they are.
     */
    public override fun reload() {}

    /**
     * Does nothing while cache is null.
     */
    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    /**
     * The cache is emptied after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
