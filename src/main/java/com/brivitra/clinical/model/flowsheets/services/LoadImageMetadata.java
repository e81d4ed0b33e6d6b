/*
 * Pairs a request carrying one document ID with a response carrying that document's description
 * and a LoadProfileItems.Type, for the image-data command named by COMMAND_NAME. Both record names
 * are derived from the constant with .Request or .Response appended, so they follow any change to
 * it.
 */
package com.brivitra.clinical.model.flowsheets.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.mediacapture.model.LoadProfileItems;

import java.io.Serializable;

public class LoadImageMetadata
{
    public static final String COMMAND_NAME = "Epic.Mobile.Flowsheets.GetImageData";

    @RecordClass(name=COMMAND_NAME + ".Response")
    public static class Response implements Serializable
    {
        private String _documentDescription;
        private LoadProfileItems.Type _documentType;

        public Response() {}

        public String getDocumentDescription()
        {
            return _documentDescription;
        }

        public void setDocumentDescription(final String documentDescription)
        {
            this._documentDescription = documentDescription;
        }

        public LoadProfileItems.Type getDocumentType()
        {
            return _documentType;
        }

        public void setDocumentType(final LoadProfileItems.Type documentType)
        {
            this._documentType = documentType;
        }
    }

    @RecordClass(name=COMMAND_NAME + ".Request")
    public static class Request implements Serializable
    {
        private String _documentID;

        public Request() {}

        /**
         * Routes through setDocumentID so both construction paths store the ID the same way; a
         * null ID is stored as is.
         */
        public Request(final String documentID)
        {
            setDocumentID(documentID);
        }

        public String getDocumentID()
        {
            return _documentID;
        }

        public void setDocumentID(final String documentID)
        {
            this._documentID = documentID;
        }
    }
}
