package com.brivitra.haiku.communication.internal.facade;

import app.command.FacadeCommand;

import com.brivitra.haiku.communication.internal.BaseFacadeServiceOperation;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

/**
 * Web service operation used when an interconnect facade is installed
 * and executing a command there.
 */
public class FacadeServiceOperation extends BaseFacadeServiceOperation {
	//region Constructors
	/**
	 * Initializes a new operation with the command.
	 *
	 * @param command
	 */
	public FacadeServiceOperation(final FacadeCommand<?,?> command) {
		super(command);
	}
	//endregion

	//region Protected Methods
	/**
	 * @see BaseFacadeServiceOperation#readSOAPResponse(TypedXmlReader)
	 */
	@Override
	protected void readSOAPResponse(final TypedXmlReader reader) {
		// Fills the command's response from the reader at the response element. The base class
		// then reads Body's end tag.
		XmlSerializer2.getInstance().deserialize(reader,getCommandResponse());
	}
	/**
	 * @see BaseFacadeServiceOperation#writeSOAPRequest(XmlWriter)
	 */
	@Override
	protected void writeSOAPRequest(final XmlWriter writer) {
		// Writes the request inside the app element, and the device ID element if any, that the
		// base class opened.
		XmlSerializer2.getInstance().serialize(writer,getCommandRequest());
	}
	//endregion

	//region Override Methods
	@Override
	protected String getTransportLayer() {
		return "InterconnectFacade";
	}
	//endregion
}
