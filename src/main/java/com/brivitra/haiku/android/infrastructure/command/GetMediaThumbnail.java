package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

import java.io.Serializable;

/**
 * Command which retrieves a media thumbnail from the server.
 * See {@link Request} for necessary parameters to pass to the command.
 */
public class GetMediaThumbnail extends GetMediaFile
{
    public static final String COMMAND_NAME = "Epic.Mobile.MediaViewer.GetMediaThumbnail";

    /**
     * Request parameters for the {@link GetMediaThumbnail} command.
     */
    public static class Request extends GetMediaFile.Request implements Serializable
    {
        /**
         * Instantiates a new {@link GetMediaThumbnail.Request}.
         * @param mediaIdentifier identifier of the media to retrieve.
         * @param width Maximum desired width of the thumbnail.
         * @param height Maximum desired height of the thumbnail.
         */
        public Request(String mediaIdentifier, int width, int height)
        {
            // The identifier goes to the base request; the size limits are added after it.
            super(mediaIdentifier);
            // Both values are upper bounds, not an exact size. Callers pass width first, then
            // height, so swapping them transposes the bound.
            setMaxHeight(height);
            setMaxWidth(width);
        }
    }
}
