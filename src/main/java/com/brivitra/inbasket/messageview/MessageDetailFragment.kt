/*
 * Shows an In Basket message as a report. Once details are ready, it places a report fragment,
 * keyed by messageId and membership2, into the report container. It also decides which reply
 * commands are disabled and exposes the first banner's text. As a result-table handler, it opens
 * an order's results through the hosting navigator and passes report actions to the base class's
 * command handling.
 */
package com.brivitra.inbasket.messageview

import androidx.fragment.app.Fragment
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType
import com.brivitra.inbasket.InBasketCommand
import com.brivitra.inbasket.InBasketHostFragment2
import com.brivitra.inbasket.InBasketMessageFragment
import com.brivitra.inbasket.LayoutIds
import com.brivitra.inbasket.MessageDetailBase
import com.brivitra.inbasket.ViewIds
import com.brivitra.inbasket.reportcommands.ResultTableHandler
import com.brivitra.inbasket.results.ResultsTableFragment
import java.util.EnumSet

class MessageDetailFragment : MessageDetailBase(), ReportCommandHandler, ResultTableHandler {
    /**
     * Lazy, so messageId and membership2 are read on first use; for example "42" and "M1" give
     * "42_M1".
     */
    private val reportKey: String by lazy { listOf(messageId, membership2).joinToString("_")}

    override fun getLayoutResource(): Int {
        return LayoutIds.messageDetail
    }

    override fun onDetailsReady() {
        val identifier = ReportHtmlFragment.createArguments(
                GetReportHTMLIdentifier.toIdentifierHidingMTZBanner(GetReportHTMLIdentifier.forSpecificReportRequest("", "", reportKey, "", epicSettings, reportId, ReportType.InBasket)))
        val frag: Fragment = InBasketReportFragment()
        frag.setArguments(identifier)
        // replace swaps out any fragment already in the container, so a repeated call does not
        // stack copies.
        val trans = childFragmentManager.beginTransaction()
        trans.replace(ViewIds.reportContainer, frag, InBasketReportFragment::class.java.name)
        trans.commit()
    }

    override fun getDisabledCommandTypes(): Set<InBasketCommand> {
        // Despite its name, this set is what the method returns as disabled, and EnumSet holds
        // each command at most once.
        val overFlowOnlyCommands: MutableSet<InBasketCommand> = EnumSet.noneOf(
                InBasketCommand::class.java
        )
        // Only commands in availableCommands can be added. Reply is added when QuickNote exists,
        // and ReplyToAll when QuickNote or Reply exists. So with Reply and ReplyToAll but no
        // QuickNote, only ReplyToAll is disabled.
        for (command in availableCommands) {
            if (command.epicCommand
                    == InBasketCommand.Reply && hasCommand(InBasketCommand.QuickNote)) {
                overFlowOnlyCommands.add(command.epicCommand)
            }
            if (command.epicCommand
                    == InBasketCommand.ReplyToAll && (hasCommand(InBasketCommand.QuickNote) || hasCommand(
                            InBasketCommand.Reply))) {
                overFlowOnlyCommands.add(command.epicCommand)
            }
        }
        return overFlowOnlyCommands
    }

    /**
     * Returns the first banner's message, or null when there is no response, no banner list, or an
     * empty list.
     */
    fun getBannerMessage(): String? {
        val response = response
        return if (response != null) {
            val banners = response.banners
            if (banners != null) {
                val banner = banners.firstOrNull()
                if (banner != null) {
                    return banner.message
                }
            }
            null
        } else {
            null
        }
    }

    override fun openOrderResults(ordID: String, ordName: String) {
        val childHost: InBasketMessageFragment.ChildFragmentHost = FragmentUtils.findCallbackInHierarchy(
                this,
                InBasketMessageFragment.ChildFragmentHost::class.java,
                true
        )
        // Throws ClassCastException if the navigator is not an InBasketHostFragment2.
        val host = childHost.navigator as InBasketHostFragment2
        // The results open as a child fragment of the host found up the hierarchy, tagged with the
        // results fragment's class name.
        host.showChildFragment<ResultsTableFragment>(ResultsTableFragment::class.java,
                ResultsTableFragment.createArguments(ordID, messageId, membership2, ordName, patient),
                ResultsTableFragment::class.java.name,
                false
        )
    }

    override fun handleAction(commmand: InBasketCommand) {
        // Maps the enum value to the matching available command and runs it through the base
        // class's onCommand.
        onCommand(findCommand(commmand))
    }

    override fun reload() {
        // Nothing to reload for this view.
    }
}
