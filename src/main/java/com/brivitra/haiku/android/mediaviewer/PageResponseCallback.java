/*
 * Handles the result of the single-page media request for its MediaPagePreviewFragment. On an
 * error it shows the fragment's error view through applyBitmap(null); otherwise it hands the
 * response's content bytes to the fragment to display.
 */
package com.brivitra.haiku.android.mediaviewer;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

public final class PageResponseCallback extends TypedCommandDelegate<GetMediaFile.SinglePageRequest, GetMediaFile.Response, MediaPagePreviewFragment> {
    PageResponseCallback() {
    }

    @Override
    public void didFinish(MediaPagePreviewFragment owner, Command<GetMediaFile.SinglePageRequest, GetMediaFile.Response> command) {
        if (command.hasError()) {
            owner.applyBitmap(null);
            return;
        }
        GetMediaFile.Response response = command.getResponse();
        MediaPagePreviewFragment.displayContent(owner, response.getContent());
    }
}
