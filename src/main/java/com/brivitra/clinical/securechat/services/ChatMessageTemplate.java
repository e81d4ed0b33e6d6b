/*
 * Serializable record for one chat message template, mapped by its RecordClass name, holding a
 * caption, default priority, preview text and integer ID. setPreview passes the text through
 * EvaluateMessageTemplate.maskTemplateTokens, so a stored preview never keeps @TOKEN@ markers.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The data structure to represent Chat Message Templates
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.ChatMessageTemplate")
@SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
public final class ChatMessageTemplate implements Serializable {

    private String _caption;
    
    // Used by EvaluateMessageTemplate.evaluateTemplate, where it can replace the priority the
    // sender picked.
    private MessagePriority _defaultPriority;
    
    private String _preview;
    
    private Integer _templateID;


    public String getCaption() {
        return _caption;
    }

    public MessagePriority getDefaultPriority() {
        return _defaultPriority;
    }

    public String getPreview() {
        return _preview;
    }

    public Integer getTemplateID() {
        return _templateID;
    }

    public void setCaption(String caption) {
        this._caption = caption;
    }

    public void setDefaultPriority(MessagePriority defaultPriority) {
        this._defaultPriority = defaultPriority;
    }

    /**
     * Stores the preview with its template tokens masked.
     */
    public void setPreview(String preview) {
        // Blank input is stored as an empty string rather than as given; for example "Dear @NAME@"
        // is stored as "Dear ***".
        this._preview = EvaluateMessageTemplate.maskTemplateTokens(preview);
    }

    public void setTemplateID(Integer templateID) {
        this._templateID = templateID;
    }
    
}
