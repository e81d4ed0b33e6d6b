package com.brivitra.clinical.orders.command

import com.brivitra.clinical.bpa.services.LogBPAs
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.model.orderentry.ErrorMessage
import com.brivitra.util.ValueHolder
import java.io.Serializable
import java.util.ArrayList

/**
 * Records of the order File command (FileCommandExecutor). The server leads the filing one step at
 * a time: each response names the current step and its section (OrderSection's number) with the
 * info that section needs, and the next request sends that step back with what the user did.
 */
class File private constructor() {

    /** What the filing is for; the server is sent the action's name. */
    enum class Action(private val action: String) : ValueHolder<String> {
        Sign("Sign");

        override fun getValue(): String = action
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.File.StartOrder")
    data class StartOrder(var infoNode: String = "") : Serializable

    @RecordClass(name = "Epic.Mobile.OrderEntry.File.StartInfo")
    data class StartInfo(
        var action: Action = Action.Sign,
        var orderSession: String = "",
        var onlyNewOrders: Boolean = false,
        var orders: List<StartOrder>? = null
    ) : Serializable

    @RecordClass(name = "Epic.Mobile.OrderEntry.File.Request")
    data class Request(
        var token: String? = null,
        var currentStep: String? = null,
        var onlyNewOrders: Boolean = false,
        var dxFileToken: String? = null,
        var providerLoggingInfo: SaveProviders.Request? = null,
        var fileStartInfo: StartInfo? = null,
        var refusalLoggingInfo: RefusalForm.LoggingInfo? = null,
        var pharmacyLoggingInfo: SavePharmacies.Request? = null,
        var interactionsLoggingInfo: SaveInteractions.Request? = null,
        var bpaLoggingInfo: LogBPAs.Request? = null,
        var epcsLoggingInfo: EPCS.LoggingInfo? = null
    ) : Serializable

    @RecordClass(name = "Epic.Mobile.OrderEntry.File.Response")
    data class Response(
        var fileToken: String = "",
        var currentStep: String = "",
        var currentStepType: Int = 0,
        var signComplete: Boolean = false,
        var errorMessages: ArrayList<ErrorMessage>? = null,
        var refusalFormInfo: RefusalForm.Info? = null,
        var dxAssociationInfo: LoadDxActivity.Response? = null,
        var vitalsCheckInfo: Vitals.CheckInfo? = null,
        var pharmacyInfo: LoadPharmacies.Response? = null,
        var BPAInfo: GetBPAs.Response? = null,
        var interactionsInfo: GetInteractions.Response? = null,
        var providerInfo: LoadProviders.Response? = null,
        var validateOrdersInfo: ValidateOrders.Response? = null,
        var EPCSInfo: EPCS.Info? = null,
        var authenticationInfo: AuthenticationInfo? = null,
        var callInInfo: CallIn.Info? = null,
        var postFileDxInfo: FileDx.Response? = null
    ) : Serializable
}
