package com.brivitra.inbasket.messageview;

import com.brivitra.inbasket.InBasketCommand;

/**
 * Handles usages of {@link InBasketCommand}s in IB reports.
 */
public interface ReportCommandHandler {
    /**
     * Handles the given command.
     *
     * @param command the command being executed
     */
    void handleAction(InBasketCommand command);
}
