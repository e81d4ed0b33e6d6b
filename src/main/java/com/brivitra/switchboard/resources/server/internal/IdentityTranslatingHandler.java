/*
 * Sits between the server's outer handler and the controller dispatcher and rewrites message
 * addresses. Outgoing requests get their local address replaced by the bound remote one. Incoming
 * responses get their remote address replaced by a local one, registering one if needed. Moved
 * responses also rebind the identity, and multi-responses are translated child by child.
 */
package com.brivitra.switchboard.resources.server.internal;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.MessageHandler;
import com.brivitra.switchboard.messaging.ProcessingMessageHandler;
import com.brivitra.switchboard.resources.messaging.IdentityMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;

public class IdentityTranslatingHandler extends ProcessingMessageHandler<Identifier> {
    private final LocalIdentityManager identityManager;

    public IdentityTranslatingHandler(MessageHandler delegate, LocalIdentityManager identityManager) {
        super(delegate, false);
        this.identityManager = identityManager;
    }

    private void convertToLocal(Message<Identifier> message) {
        // Keeps the address as received, before rewriting, because a Moved message needs it as the
        // old remote identifier.
        Identifier identifier = message.getAddress();
        if (!(identifier instanceof LocalIdentifier))
            message.setAddress(this.identityManager.findOrCreateLocal(identifier));

        if (message instanceof IdentityMessages.Moved) {
            IdentityMessages.Moved moved = (IdentityMessages.Moved)message;
            // After the rewrite above, the message address is the local identifier, and the move
            // rebinds it from the received address to the new one.
            this.identityManager.move((LocalIdentifier)moved.getAddress(), identifier, moved.getNewAddress());
        }

        // Children are converted recursively, so nested multi-responses are handled too.
        if (message instanceof MultiResponseMessage) {
            for (Message child : ((MultiResponseMessage)message).getMessages())
                convertToLocal(child);
        }
    }

    private void convertToRemote(Message<Identifier> message) {
        // Requests must already carry a LocalIdentifier address, or the cast fails.
        LocalIdentifier localId = (LocalIdentifier)message.getAddress();
        Identifier remoteId = this.identityManager.getRemote(localId);
        // A local identifier with no remote binding keeps its local address.
        if (remoteId != null)
            message.setAddress(remoteId);
    }

    /// Overrides
    @Override
    protected Message<Identifier> processRequest(Message<Identifier> request) {
        convertToRemote(request);
        return request;
    }

    @Override
    protected Message<Identifier> processResponse(Message<Identifier> response) {
        convertToLocal(response);
        return response;
    }
}
