/*
 * Wraps a command's request in a SOAP envelope for the facade listener and unwraps the reply,
 * leaving the command-specific body to subclasses. serializeRequestToStream writes the envelope, a
 * header with the client time and optionally the time zone, the body and an app-named element,
 * then calls writeSOAPRequest inside that element. deserializeResponseFromStream skips the header,
 * checks the first body child for soap:Fault and otherwise hands the reader to readSOAPResponse.
 * HTTP error statuses and faults end in finishWithFault, which turns the fault's contents into a
 * single ErrorCode.
 */
package com.brivitra.haiku.communication.internal;

import app.command.ExecutionInfo;
import app.platform.Platform2;

import com.brivitra.communication.ClientType;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.ServerInfo;
import com.brivitra.communication.webservices.execution.CommandWebServiceOperation;
import com.brivitra.haiku.communication.internal.facade.ResultCode;
import com.brivitra.haiku.communication.internal.facade.SoapFault;
import com.brivitra.util.HttpDateFormat;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Base class for web service operations through the interconnect
 * facade.
 */
public abstract class BaseFacadeServiceOperation extends CommandWebServiceOperation {
	//region Constructors
	public BaseFacadeServiceOperation(final Command<?,?> command) {
		super(command);
	}
	//endregion

	//region Private Methods
	private void finishWithFault(final SoapFault fault) {
		// Checks run in a fixed order and the first match wins, so a service-not-found fault whose
		// string also names a time zone problem maps to CommandNotFound. A null fault, which
		// readSOAPFault returns when parsing fails, becomes BadClientConfiguration. Any ResultCode
		// other than None and InvalidDSTDateTime becomes InvalidTimeZone.
		if (fault == null) {
			finishWithErrorCode(ErrorCode.BadClientConfiguration,null,null);
		} else if (fault.isAspNetException()) {
			finishWithErrorCode(ErrorCode.RequestLengthExceeded,null,fault);
		} else if (fault.isServiceNotFound()) {
			finishWithErrorCode(ErrorCode.CommandNotFound,null,fault);
		} else if (fault.getErrorKind() == ResultCode.InvalidDSTDateTime) {
			finishWithErrorCode(ErrorCode.InvalidSerializedTime,null,fault);
		} else if (fault.getErrorKind() != ResultCode.None) {
			finishWithErrorCode(ErrorCode.InvalidTimeZone,null,fault);
		} else if (fault.isInvalidClientTime()) {
			finishWithErrorCode(ErrorCode.InvalidClientTime,null,fault);
		} else if (fault.isWorkspaceClosed()) {
			finishWithErrorCode(ErrorCode.PatientWorkspaceClosed,null,fault);
		} else {
			finishWithErrorCode(ErrorCode.ServerFailure,null,fault);
		}
	}

	/**
	 * Leaves the reader just inside the envelope and past any Header element, so the next element
	 * read is the Body.
	 */
	private static void readSOAPEnvelopeHeader(final TypedXmlReader reader) {
		reader.moveToContent();
		reader.readStartElementNamed("soap:Envelope");

		if (reader.atElement() && "Header".equals(reader.getLocalName())) {
			reader.skipElement();
		}
	}

	/**
	 * Returns null when the stream does not parse, so callers get an error code instead of an
	 * exception.
	 */
	private static SoapFault readSOAPFault(final InputStream stream) {
		SoapFault fault = null;
		try {
			final TypedXmlReader reader = Platform2.createReader(stream);

			readSOAPEnvelopeHeader(reader);
			fault = new SoapFault(reader);
		} catch (final Exception ex) {
			// ignore SOAP fault deserialization errors
		}

		return fault;
	}
	/**
	 * The header carries the client's current time as an HTTP date and, when asked, the device's
	 * default time zone ID marked as Olson format.
	 */
	private static void writeSOAPEnvelopeHeader(final XmlWriter writer,final boolean writeTimeZone) {
		writer.writeStartTag("soap","Header",null);

		writer.writeElementFull(null,"Interconnect_ClientTime","urn:epicsystems-com:Interconnect.Headers", HttpDateFormat.currentHttpDate());

		if (writeTimeZone) {
			writer.writeStartTag(null,"ClientTimeZone","urn:epicsystems-com:Interconnect.Headers");
			writer.writeAttribute("xmlns:ic","urn:epicsystems-com:Interconnect.Headers");
			writer.writeAttribute("ic:format","OLSON");
			writer.writeAttribute("ic:name", TimeZone.getDefault().getID());
			writer.writeEndElement();
		}

		writer.writeEndElement();
	}
	//endregion

	//region Protected Methods
	protected abstract void readSOAPResponse(TypedXmlReader reader);
	/**
	 * Called between the opening and closing of the app element and the optional device element,
	 * so the subclass writes only its own payload.
	 */
	protected abstract void writeSOAPRequest(XmlWriter writer) throws IOException;
	//endregion

	//region Override Methods
	/**
	 * @see CommandWebServiceOperation#deserializeResponseFromStream(InputStream)
	 */
	@Override
	protected boolean deserializeResponseFromStream(final InputStream stream) throws IOException {
		// Expected shape: Envelope, optional Header, Body, then either soap:Fault or the response
		// content that readSOAPResponse consumes.
		final TypedXmlReader reader = Platform2.createReader(stream);

		readSOAPEnvelopeHeader(reader);
		reader.readStartElement();

		if ("soap:Fault".equals(reader.getQualifiedName())) {
			finishWithFault(new SoapFault(reader));
			// False tells the caller the response was not read; the outcome is reported through
			// finishWithFault instead.
			return false;
		}

		readSOAPResponse(reader);
		// Closes the Body after the subclass has read its content.
		reader.readEndElement();
		reader.close();
		return true;
	}
	/**
	 * @see CommandWebServiceOperation#getRequestContentType()
	 */
	@Override
	protected String getRequestContentType() {
		return "application/soap+xml; charset=utf-8";
	}

	/**
	 * @see CommandWebServiceOperation#getRequestRelativePath()
	 */
	@Override
	protected String getRequestRelativePath() {
		return "httplistener.ashx";
	}
	/**
	 * @see CommandWebServiceOperation#getResponseContentType()
	 */
	@Override
	protected String getResponseContentType() {
		return "application/soap+xml";
	}
	@Override
	protected abstract String getTransportLayer();
	/**
	 * @see CommandWebServiceOperation#onClientErrorStatus(int, Map, String, InputStream)
	 */
	@Override
	protected void onClientErrorStatus(final int code,final Map<String,List<String>> headers,final String status,final InputStream stream) {
		// A 404 is treated as a client configuration problem without reading the body; other 4xx
		// bodies are parsed as SOAP faults.
		if (code == HttpURLConnection.HTTP_NOT_FOUND) {
			finishWithErrorCode(ErrorCode.BadClientConfiguration,null,null);
		} else {
			finishWithFault(readSOAPFault(stream));
		}
	}
	/**
	 * @see CommandWebServiceOperation#onServerErrorStatus(int,Map,String,InputStream)
	 */
	@Override
	protected void onServerErrorStatus(final int code,final Map<String,List<String>> headers,final String status,final InputStream stream) {
		// Every server error body goes through the same fault parsing and mapping.
		finishWithFault(readSOAPFault(stream));
	}
	/**
	 * @see CommandWebServiceOperation#serializeRequestToStream(OutputStream)
	 */
	@Override
	protected boolean serializeRequestToStream(final OutputStream stream) throws IOException {
		final XmlWriter writer = Platform2.createWriter(stream);
		final ExecutionInfo info = ExecutionInfo.getExecutionInfo(getCommand());

		// HACK: Write TimeZone information only for Rover against anything before 8.2
		final Connection connection = getCommand().getConnection();
		boolean writeTimeZone = false;
		if (connection.getClientInfo().getTransport() == ClientType.Rover) {
			ServerInfo serverInfo = connection.getServerInfo();
			if (serverInfo != null) {
				writeTimeZone = !serverInfo.versionIsAtLeast("8.2");
			} else {
				// Missing server info is treated like a server older than 8.2, so the time zone
				// header is written.
				writeTimeZone = true;
			}
		}

		// Nesting written here: Envelope, Header, Body, app element, optional device element, then
		// the subclass request; each writeEndElement below closes one level in reverse order.
		writer.writeStartTag("soap","Envelope","http://schemas.xmlsoap.org/soap/envelope/");
		writeSOAPEnvelopeHeader(writer, writeTimeZone);
		writer.writeStartTag("soap","Body",null);

		// The app element takes its local name from the execution info's app name and its
		// namespace from the locale value.
		writer.writeStartTag(null,info.getAppName(),info.getLocale());
		writer.writeAttribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");

		// The session token goes in a Guid element only for commands that require authentication.
		if (getCommand().getRequiresAuthentication()) {
			writer.writeElement("Guid",info.getSessionToken());
		}

		final String deviceId = info.getDeviceId();

		// A device ID, when present, wraps the subclass request in an extra element named by that
		// ID, which must be closed before the app element.
		if (deviceId != null) {
			writer.writeStartElement(deviceId);
		}

		writeSOAPRequest(writer);

		if (deviceId != null) {
			writer.writeEndElement();
		}

		// These three close the app element, then Body, then Envelope.
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndElement();
		writer.close();
		return true;
	}
	//endregion
}
