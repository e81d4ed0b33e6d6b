/*
 * Builds serializable call-in records from order node items. The public factory takes a nullable
 * item and returns null when it is null. Otherwise it copies the item's title, summary sig and
 * call-in flag, and adds a tooltip built from the same item and the pharmacy. Info wraps an
 * optional list of these orders so they can be sent together.
 */
package com.brivitra.clinical.orders.command

import android.content.Context
import com.brivitra.clinical.orders.OrderResourceIds
import com.brivitra.clinical.orders.model.IOrderNodeItem
import com.brivitra.clinical.orders.model.IOrderNodeSummary
import com.brivitra.clinical.orders.model.Pharmacy
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.android.util.TooltipStringBuilder
import java.io.Serializable

/**
 * The private constructor means CallIn can never be created; it serves only as a namespace for the
 * nested record types.
 */
class CallIn private constructor() {
    @RecordClass(name = "Epic.Mobile.OrderEntry.CallInInfo")
    data class Info(
            var callInOrders: ArrayList<Order>? = null
    ) : Serializable

    @RecordClass(name = "Epic.Mobile.OrderEntry.CallInOrder")
    data class Order(
            var displayName: String = "",
            var summarySentence: String = "",
            var requiresCallIn: Boolean = false,
            var tooltip: String = "",
            var pharmacy: Pharmacy? = null
    ) : Serializable {
        companion object {

            /**
             * The tooltip is built in order: the title as header, then the sig with no label, then
             * the pharmacy name under the pharmacy resource label.
             */
            private fun getTooltip(item: IOrderNodeItem, context: Context, pharmacy: Pharmacy): String {
                val tooltip = TooltipStringBuilder(context)
                tooltip.prependHeader(item.getTitle())
                val sig: IOrderNodeSummary = item.getOrderSummary()
                tooltip.appendLabeled(null, sig.getSig())
                tooltip.appendResourceLabeled(OrderResourceIds.pharmacyLabel, pharmacy.name)
                return tooltip.toString()
            }

            /**
             * The arguments are positional, so they must keep Order's parameter order:
             * displayName, summarySentence, requiresCallIn, tooltip, pharmacy.
             */
            private fun toCallInOrder(item: IOrderNodeItem, context: Context, pharmacy: Pharmacy): Order {
                return Order(
                        item.getTitle(),
                        item.getOrderSummary().getSig(),
                        item.needsCallIn(),
                        getTooltip(item, context, pharmacy),
                        pharmacy
                )
            }


            @JvmStatic
            fun fromIOrderNodeItem(
                    context: Context,
                    item: IOrderNodeItem?, pharmacy: Pharmacy): Order? =
                    (item?.let {

                        toCallInOrder(
                                it,
                                context,
                                pharmacy
                        )
                    })

        }
    }
}
