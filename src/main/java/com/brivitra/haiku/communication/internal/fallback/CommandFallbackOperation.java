/*
 * Runs a command over a fallback transport by filling in the base operation's SOAP hooks. The
 * request object from getCommandRequest is serialized by FallbackRequestWriter, and the response
 * XML is read by FallbackResponseReader into the object from getCommandResponse.
 */
package com.brivitra.haiku.communication.internal.fallback;

import com.brivitra.communication.Command;
import com.brivitra.haiku.communication.internal.BaseFacadeServiceOperation;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.IOException;
import java.util.Objects;

/**
 * Wraps an individual command's data so it can be executed through the
 * facade fallback transport.
 */
public class CommandFallbackOperation extends BaseFacadeServiceOperation {
    public CommandFallbackOperation(Command<?,?> command) {
        super(command);

        // Checks the command argument.
        Objects.requireNonNull(command);
    }

    @Override
    protected void readSOAPResponse(TypedXmlReader reader)
    {
        FallbackResponseReader response = new FallbackResponseReader(reader);
        response.readObject(getCommandResponse());
    }

    @Override
    protected void writeSOAPRequest(XmlWriter writer) throws IOException
    {
        FallbackRequestWriter request = new FallbackRequestWriter(writer);
        request.writeObject(getCommandRequest());
    }

    @Override
    protected String getTransportLayer()
    {
        // The transport layer is reported as a fixed label. CommandUnsupportedOperation puts a
        // different fixed label into its errors.
        return "MobileECF-FacadeFallback";
    }

}
