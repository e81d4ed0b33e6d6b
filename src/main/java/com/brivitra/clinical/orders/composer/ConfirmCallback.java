/*
 * Holds an update response until the fragment's rendering is idle. It then hands the response on
 * through runWhenIdle as a ResumeCallback instead of handling it directly.
 */
package com.brivitra.clinical.orders.composer;

import com.brivitra.clinical.orders.command.UpdateOrder;

class ConfirmCallback implements OrderComposerFragment.RenderIdleCallback {
    final OrderComposerFragment fragment;
    final UpdateOrder.Response response;

    ConfirmCallback(final OrderComposerFragment fragment, final UpdateOrder.Response response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void onIdle() {
        fragment.runWhenIdle(new ResumeCallback(this));
    }
}
