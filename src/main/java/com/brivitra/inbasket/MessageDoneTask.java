package com.brivitra.inbasket;

public final class MessageDoneTask implements Runnable {

    private final String messageId;
    private final String membership;
    private final InBasketMessageFragment.MessageFetchListener listener;
    
    public MessageDoneTask(String _messageID, String _membership, InBasketMessageFragment.MessageFetchListener _messageDoneListener){
       g.h0.d.j.d(_messageID, "_messageID");
       g.h0.d.j.d(_membership, "_membership");
       g.h0.d.j.d(_messageDoneListener, "_messageDoneListener");

       messageId = _messageID;
       membership = _membership;
       listener = _messageDoneListener;
    }

    @Override
    public void run() {
        // This passes the stored values unchanged. Each call to run notifies the listener again,
        // so running the task twice reports twice.
        this.listener.onMessageFetched(this.messageId, this.membership);
    }
}
