package com.brivitra.clinical.securechat.conversationbuilder;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Aids in the parsing of a Uri that starts a new conversation.
 **/
public class NewConversationUri {

    private Uri uri = null;
    private boolean valid = false;
    private ArrayList<String> participantKeys = null;
    private String patientId = null;
    private ArrayList<String> pathSegments = null;

    public NewConversationUri(Uri arg) {
        this.uri = arg;
        this.parse(arg);
    }

    /**
     * Valid requires a path starting securechat/command/newconversation, compared
     * case-insensitively. A null Uri, fewer than three segments or another path leave valid false
     * and both lists null.
     */
    private void parse(Uri arg) {
        if (arg == null) {
            return;
        }

        if (arg != null && arg.getPathSegments() != null) {
            this.pathSegments = new ArrayList<String>(arg.getPathSegments());
            if (this.pathSegments.size() < 3) {
                return;
            }

            if (!(this.pathSegments.get(0).equalsIgnoreCase("securechat") && this.pathSegments.get(1).equalsIgnoreCase("command") && this.pathSegments.get(2).equalsIgnoreCase("newconversation"))) {

                return;
            }
        }

        //At this point, we at least have some indication that we may have a link starting a new conversation

        List<String> rawKeys = arg.getQueryParameters("participantkey");

        // Once past the path check, this list is non-null, though it may be empty.
        this.participantKeys = new ArrayList<String>();

        if (rawKeys != null) {
            for (String rawKey : rawKeys) {
                // Keeps only three uppercase letters, a semicolon, then non-whitespace, e.g.
                // "ABC;xyz"; anything else is dropped silently.
                if (rawKey.length() > 0 && rawKey.matches("\\p{Upper}{3};\\S*")) {
                    this.participantKeys.add(rawKey);
                }
            }
        }

        this.patientId = arg.getQueryParameter("patient");
        // A patient id containing whitespace is discarded as null without making the link invalid;
        // an empty value is kept.
        if (this.patientId != null && !this.patientId.matches("[^\\s]*")) {
            this.patientId = null;
        }

        //If we get here, we can safely assume the URL is enough for navigation
        this.valid = true;
    }

    public ArrayList<String> getParticipantKeys() {
        return participantKeys;
    }

    public String getPatientId() {
        return patientId;
    }

    public boolean isValid() {
        return valid;
    }
}
