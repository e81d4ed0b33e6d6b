// Part of the clinical server stand-in (see StandInServer): one feature's Web API commands. Each
// feature answers its commands in a file of its own; StandInServer hands each command of an open
// session to them in turn.
package com.brivitra.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

interface FeatureCommands {

    /**
     * The answer to a Web API command (its last path part, e.g. "Epic.Mobile.Orders.LoadOrders") of an
     * open session, or null when the command isn't this feature's. A command that the server refuses
     * throws Refused, which is answered as the server's error.
     */
    JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception;

    /**
     * The content of the SOAP answer (the elements inside the operation's response element) to a
     * facade operation (its service namespace and operation, e.g. "GetListPatients") of an open
     * session, given the request's fields, or null when the operation isn't this feature's.
     */
    default String facade(ServerData data, StandInServer.Session session, String service, String operation, Map<String, String> fields) throws Exception {
        return null;
    }

    /** The server's error answer: an HTTP status with the exception type and message that the app reads. */
    final class Refused extends Exception {
        final int status;
        final String type;

        Refused(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }
}
