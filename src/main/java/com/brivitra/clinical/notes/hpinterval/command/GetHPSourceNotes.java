/*
 * Request and response records for fetching HP source notes. The request is filled through setters
 * with an OR case ID, patient DAT and patient ID after its empty constructor. The response carries
 * an HPSourceNote array, set the same way.
 */
package com.brivitra.clinical.notes.hpinterval.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.clinical.notes.hpinterval.model.HPSourceNote;

public final class GetHPSourceNotes {
    @RecordClass(
        name = "Epic.Mobile.HPInterval.GetHPSourceNotes.Request"
    )
    public static final class Request
        implements Serializable
    {


        /**
         * All three stay null until their setters run, since no constructor takes them.
         */
        private String _ORCaseID;
        private String _patientDAT;
        private String _patientID;

        public Request()
        {
            super();
        }

        public String getORCaseID()
        {
            return _ORCaseID;
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setORCaseID(String s)
        {
            _ORCaseID = s;
        }

        public void setPatientDAT(String s)
        {
            _patientDAT = s;
        }

        public void setPatientID(String s)
        {
            _patientID = s;
        }
    }

    @RecordClass(
        name = "Epic.Mobile.HPInterval.GetHPSourceNotes.Response"
    )
    public static final class Response
        implements Serializable
    {


        /**
         * Null until setHPSourceNotes runs; the array is stored as given, not copied.
         */
        private HPSourceNote _HPSourceNotes[];

        public Response()
        {
            super();
        }

        public HPSourceNote[] getHPSourceNotes()
        {
            return _HPSourceNotes;
        }

        public void setHPSourceNotes(HPSourceNote ahpsourcenote[])
        {
            _HPSourceNotes = ahpsourcenote;
        }
    }
}
