/*
 * Builds a facade service call that asks the server for a user's challenge questions in a given
 * workflow context, and defines the transport-mapped beans it uses. The request nests a
 * GetQuestionsRequest inside an outer Request wrapper. The response carries the real and dummy
 * question lists plus the user's ID and name, all filled through setters.
 */
package com.brivitra.authentication.command;

import com.brivitra.authentication.model.AuthenticationQuestion;
import com.brivitra.communication.Connection;

import app.command.FacadeCommand;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

public class GetQuestions {
    /**
     * The userName argument is stored as the request's user ID. Barcode is never set here, so it
     * stays null.
     */
    public static FacadeCommand<Request, Response> newGetQuestionsService(final Connection settings, final String userName, final int context) {
        final Request.GetQuestionsRequest _getQuestionsRequest = new Request.GetQuestionsRequest();
        _getQuestionsRequest.setUserID(userName);
        _getQuestionsRequest.setContext(context);

        final Request _request = new Request();
        _request.setGetQuestionsRequest(_getQuestionsRequest);

        // The facade gets the connection, the service command name, the wrapped request and the
        // response class used to read the reply.
        final FacadeCommand<Request, Response> _facade = new FacadeCommand<Request, Response>(settings, "urn:epicsystems-com:EpicOnHand.2014.Services.Login.GetQuestions", _request, Response.class
        );
        return _facade;
    }

    /**
     * Each transport annotation names the wire type a bean maps to. This response bean is not
     * Serializable, unlike both request beans.
     */
    @TransportService(transportName = "AuthenticationGetQuestionsResponse")
    public static class Response {
        /**
         * The getters return these lists as held, so callers share the same list objects the
         * response stores.
         */
        private ArrayList<AuthenticationQuestion> _dummyQuestions;
        private ArrayList<AuthenticationQuestion> _questions;
        private String _userID;
        private String _userName;

        public ArrayList<AuthenticationQuestion> getDummyQuestions() {
            return _dummyQuestions;
        }

        public ArrayList<AuthenticationQuestion> getQuestions() {
            return _questions;
        }

        public String getUserID() {
            return _userID;
        }

        public String getUserName() {
            return _userName;
        }

        public void setDummyQuestions(final ArrayList<AuthenticationQuestion> _dummyQuestions) {
            this._dummyQuestions = _dummyQuestions;
        }

        public void setQuestions(final ArrayList<AuthenticationQuestion> _questions) {
            this._questions = _questions;
        }

        public void setUserID(final String _userID) {
            this._userID = _userID;
        }

        public void setUserName(final String _userName) {
            this._userName = _userName;
        }

    }

    @TransportService(transportName = "GetQuestions")
    public static class Request implements Serializable {
        /**
         * The outer request holds exactly one inner request, which newGetQuestionsService sets
         * before the facade is built.
         */
        private GetQuestionsRequest _requestObject;

        public GetQuestionsRequest getGetQuestionsRequest() {
            return _requestObject;
        }

        public void setGetQuestionsRequest(final GetQuestionsRequest _requestObject) {
            this._requestObject = _requestObject;
        }

        @TransportService(transportName = "GetQuestionsRequest")
        public static class GetQuestionsRequest implements Serializable {

            public String getBarcode() {
                return _barcode;
            }

            public int getContext() {
                return _context;
            }

            public String getUserID() {
                return _userID;
            }

            public void setBarcode(final String _barcode) {
                this._barcode = _barcode;
            }

            public void setContext(final int _context) {

                this._context = _context;
            }

            public void setUserID(final String _userID) {
                this._userID = _userID;
            }

            private String _barcode;
            /**
             * The context defaults to 0 until setContext is called.
             */
            private int _context;
            private String _userID;

        }

    }

}
