/*
 * Builds the text request bodies that sign or decline deficiency orders. buildSignRequest joins
 * order links and a caret-separated ID list, and buildDeclineRequest puts the comment and
 * membership before a caret-separated ID list. buildStatusChangeRequest uses one builder when only
 * one list has orders; when both do, it joins the two results with a tab and appends a disposition
 * built from the old and new command IDs. Each builder throws IllegalStateException at the first
 * order that cannot take its action, so callers must check eligibility first.
 */
package com.brivitra.inbasket.cosign;

import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.IBCommand;

/**
 * Provides helper methods for cosign orders.
 */
public class CosignOrderUtils {
    /**
     * Creates that request string for sign orders.
     *
     * @param orderList the orders being signed
     * @return the request string
     */
    public static String buildSignRequest(DeficiencyOrder[] orderList) {
        // Links are appended with no separator, and each ID gets a trailing '^' that is trimmed
        // after the loop. Example: links "A" and "B" with IDs 7 and 9 give "AB\n7^9".
        StringBuilder requestBuilder = new StringBuilder();
        StringBuilder idsBuilder = new StringBuilder();
        for (DeficiencyOrder order : orderList) {
            if (!order.getCanBeSigned()) {
                throw new IllegalStateException("First check that none of the orders have a linked order before trying to sign");
            }

            requestBuilder.append(order.getOrderLink());
            idsBuilder.append(order.getDeficiencyID()).append('^');
        }

        // Assumes at least one order was appended: with an empty array the length is 0 and
        // deleteCharAt(-1) throws StringIndexOutOfBoundsException. buildStatusChangeRequest calls
        // each builder only with a non-empty list.
        idsBuilder.deleteCharAt(idsBuilder.length() - 1); // remove trailing ^
        requestBuilder.append("\n").append(idsBuilder.toString());
        return requestBuilder.toString();
    }

    /**
     * Creates that request string for decline orders.
     *
     * @param declineOrderList the orders being declined
     * @param declineComment   the decline comment
     * @return the request string
     */
    public static String buildDeclineRequest(DeficiencyOrder[] declineOrderList, String declineComment, String membership) {
        StringBuilder requestBuilder = new StringBuilder();
        // The layout is comment, newline, membership, newline, then the IDs; for example comment
        // "c", membership "m" and IDs 7 and 9 give "c\nm\n7^9".
        requestBuilder.append(declineComment).append('\n').append(membership).append('\n');

        StringBuilder declineIDs = new StringBuilder();
        for (DeficiencyOrder order : declineOrderList) {
            if (!order.getCanBeDeclined()) {
                throw new IllegalStateException("First check that all orders being declined can be declined");
            }

            declineIDs.append(order.getDeficiencyID()).append('^');
        }

        declineIDs.deleteCharAt(declineIDs.length() - 1); // remove trailing ^
        requestBuilder.append(declineIDs.toString());
        return requestBuilder.toString();
    }

    public static String buildStatusChangeRequest(IBCommand oldStatus,
                                                  IBCommand newStatus,
                                                  DeficiencyOrder[] signList,
                                                  DeficiencyOrder[] declineList,
                                                  String declineComment, String membership) {
        // Both lists empty is rejected. If exactly one list is empty, the method returns only the
        // other builder's result, with no tab and no disposition.
        if (signList.length == 0 && declineList.length == 0) {
            throw new IllegalArgumentException("Shouldn't be trying to change the message status if no changes are being made");
        }

        if (signList.length == 0) {
            return buildDeclineRequest(declineList, declineComment, membership);
        } else if (declineList.length == 0) {
            return buildSignRequest(signList);
        }

        String signResult = buildSignRequest(signList);
        String declineResult = buildDeclineRequest(declineList, declineComment, membership);
        // Only the mixed case gets a disposition. The result is the sign text, a tab, the decline
        // text, then "|", the joinWithCaret result for the old and new command IDs, and "|1".
        String disposition = StringUtilsKt.joinWithCaret(oldStatus.getCommandID(), newStatus.getCommandID());
        disposition = "|" + disposition + "|1";
        return signResult + "\t" + declineResult + disposition;
    }
}
