/*
 * A closable, serializable session whose handleClose, given a Context, returns whether it may
 * close together with four strings of text.
 */
package com.brivitra.clinical.model;

import android.content.Context;

import java.io.Serializable;

public interface IRoverSession extends Serializable
{
    void close();
    HandleCloseResult handleClose(Context context);

    /**
     * Immutable result: all five fields are final and set once by the constructor, so a different
     * outcome needs a new instance.
     */
    public static class HandleCloseResult
    {
        public final boolean canClose;
        public final String title;
        public final String message;
        public final String positiveButtonTitle;
        public final String negativeButtonTitle;

        /**
         * After canClose the arguments are positional strings: title, message, positive button
         * title, then negative button title, so swapping two of them still compiles.
         */
        public HandleCloseResult(boolean canClose, String title, String message, String positiveButtonTitle,
                                  String negativeButtonTitle)
        {
            this.canClose = canClose;
            this.title = title;
            this.message = message;
            this.positiveButtonTitle = positiveButtonTitle;
            this.negativeButtonTitle = negativeButtonTitle;
        }
    }
}
