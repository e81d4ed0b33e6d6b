/*
 * Packages a message id and membership into a Runnable that hands both to a MessageFetchListener
 * when run. The constructor fails fast with a NullPointerException on any null argument, so a bad
 * task surfaces when built rather than when executed.
 */
package com.brivitra.inbasket;

public final class MessageDoneTask implements Runnable {

    private final String messageId;
    private final String membership;
    private final InBasketMessageFragment.MessageFetchListener listener;
    
    public MessageDoneTask(String _messageID, String _membership, InBasketMessageFragment.MessageFetchListener _messageDoneListener){
       kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_messageID, "_messageID");
       kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_membership, "_membership");
       kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_messageDoneListener, "_messageDoneListener");

       messageId = _messageID;
       membership = _membership;
       listener = _messageDoneListener;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes the task, and each run repeats the same callback with
        // the same values.
        this.listener.onMessageFetched(this.messageId, this.membership);
    }
}
