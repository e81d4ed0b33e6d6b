package com.brivitra.clinical.orders.composer;

/**
 * Runs on the second idle pass, which ConfirmCallback schedules.
 */
class ResumeCallback implements OrderComposerFragment.RenderIdleCallback {
    final ConfirmCallback confirmCallback;

    ResumeCallback(final ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void onIdle() {
        // mark the order as updating before handling the response, so the text watchers reject changes
        confirmCallback.fragment.updatingOrder = true;
        confirmCallback.fragment.handleUpdateResponse(confirmCallback.response);
    }
}
