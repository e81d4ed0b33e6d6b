/*
 * Reads a SOAP fault from an XML reader and classifies it by searching its fault string and detail
 * type for known markers. The constructor walks the children of the current element, parses a
 * soap:Fault child's faultcode, faultstring and detail, and skips everything else; parseDetail
 * pulls the fault element's name and its type child. Callers then query getErrorKind and the is*
 * methods, each of which returns None or false when the text it needs was absent.
 */
package com.brivitra.haiku.communication.internal.facade;

import com.brivitra.util.xml.TypedXmlReader;

public class SoapFault extends Throwable {
	//region Fields
	private String faultCode;
	private String faultElement;
	private String faultString;
	private String faultType;
	//endregion

	//region Constructors
	public SoapFault(final TypedXmlReader reader) {
		// The reader must sit on the element that encloses soap:Fault, such as the Body; names are
		// matched without regard to case, and sibling elements are skipped.
		reader.readStartElement();

		while (reader.atElement()) {
			if (reader.getQualifiedName().compareToIgnoreCase("soap:Fault") == 0) {
				reader.readStartElement();

				while (reader.atElement()) {
					final String s = reader.getQualifiedName();
					if (s.compareToIgnoreCase("faultcode") == 0) {
						faultCode = reader.readString();
					} else if (s.compareToIgnoreCase("faultstring") == 0) {
						faultString = reader.readString();
					} else if (s.compareToIgnoreCase("detail") == 0) {
						parseDetail(reader);
					} else {
						reader.skipElement();
					}
				}

				reader.readEndElement();
			} else {
				reader.skipElement();
			}
		}

		reader.readEndElement();
	}
	//endregion

	//region Private Methods
	private void parseDetail(final TypedXmlReader reader) {
		// An empty detail has no children and no separate end tag, so it is skipped whole rather
		// than opened.
		if (reader.isEmptyElement()) {
			reader.skipElement();
			return;
		}

		reader.readStartElement();

		while (reader.atElement()) {
			final String s = reader.getQualifiedName();
			// Only applicationfault and internalfault are read; a later one overwrites
			// faultElement and, if it has a type child, faultType.
			if ((s.compareToIgnoreCase("applicationfault") == 0) || (s.compareToIgnoreCase("internalfault") == 0)) {
				faultElement = s;
				reader.readStartElement();

				while (reader.atElement()) {
					if (reader.getQualifiedName().compareToIgnoreCase("type") == 0) {
						faultType = reader.readString();
					} else {
						reader.skipElement();
					}
				}

				reader.readEndElement();
			} else {
				reader.skipElement();
			}
		}

		reader.readEndElement();
	}
	//endregion

	//region Public Methods
	public ResultCode getErrorKind() {
		// Markers are tested in this order and the first contained one wins; a string holding both
		// INVALID-OLSON-TIME-ZONE and INVALID-DST-DATE-TIME gives OlsonInvalid.
		if (faultString == null) {
			return ResultCode.None;
		} else if (faultString.contains("INVALID-OLSON-TIME-ZONE")) {
			return ResultCode.OlsonInvalid;
		} else if (faultString.contains("OLSON-TIME-ZONE-NOT-MAPPED")) {
			return ResultCode.OlsonNotMapped;
		} else if (faultString.contains("MS-TIME-ZONE-NOT-MAPPED")) {
			return ResultCode.MSNotMapped;
		} else if (faultString.contains("UNRECOGNIZED-TIME-ZONE-FORMAT")) {
			return ResultCode.Unrecognized;
		} else if (faultString.contains("MULTIPLE-TIME-ZONES-NOT-ENABLED")) {
			return ResultCode.NotSupported;
		} else if (faultString.contains("ERROR-CHANGING-PROCESS-TIME-ZONE")) {
			return ResultCode.ProcessError;
		} else if (faultString.contains("INVALID-DST-DATE-TIME")) {
			return ResultCode.InvalidDSTDateTime;
		} else {
			return ResultCode.None;
		}
	}

	public boolean isInvalidClientTime() {
		return (faultString != null) && faultString.contains("<INVALID-CLIENT-TIME:");
	}

	public boolean isAspNetException() {
		// Both the detail type and the fault string must match.
		return (faultType != null) && faultType.equals("AspNetUnexpectedException") && (faultString != null) && faultString.contains("System.Web.HttpException");
	}

	public boolean isWorkspaceClosed() {
		return (faultString != null) && faultString.contains("PATIENT-WORKSPACE-CLOSED");
	}

	public boolean isServiceNotFound() {
		return (faultType != null) && faultType.equals("FacadeServiceNotFound");
	}
	//endregion

	//region Override Methods
	@Override
	public String toString() {
		// Fields that were never read print as null.
		return String.format("%s\r\nSource: %s\r\nType: %s\r\nCode: %s",faultString,faultElement,faultType,faultCode);
	}
	//endregion
}
