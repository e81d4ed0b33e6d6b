/*
 * Receives the finished GetMediaFile command for a MediaThumbnailFragment and passes it to the
 * fragment's static dispatchResponse, since its handler is private. The package-private
 * constructor keeps creation within this package.
 */
package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

public final class ThumbnailCallback extends TypedCommandDelegate<GetMediaFile.Request, GetMediaFile.Response, MediaThumbnailFragment> {
    ThumbnailCallback() {
    }

    @Override
    public void didFinish(MediaThumbnailFragment owner, Command<GetMediaFile.Request, GetMediaFile.Response> command) {
        MediaThumbnailFragment.dispatchResponse(owner, command);
    }
}
