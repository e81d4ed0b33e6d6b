package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import java.io.Serializable;

/**
 * The patient a new conversation is about: the ID and name that the conversation builder keeps.
 */
public class PatientContext implements Serializable {
    private final String id;
    private final String name;

    public PatientContext(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
