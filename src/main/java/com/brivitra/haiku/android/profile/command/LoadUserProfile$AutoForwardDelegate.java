package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * One delegate that a user's messages are auto-forwarded to.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.AutoForwardDelegate")
public final class LoadUserProfile$AutoForwardDelegate implements Serializable {

    private String _chatUserKey;
    /**
     * Chat user key of the user
     */
    public String getChatUserKey(){return _chatUserKey;}
    public void setChatUserKey(String chatUserKey){_chatUserKey = chatUserKey;}

    /**
     * Compared with the current user's ID when building auto-forwarding messages.
     */
    private String _empID;
    public String getEmpID(){return _empID;}
    public void setEmpID(String chatUserKey){_empID = chatUserKey;}

    private String _name;
    public String getName(){return _name;}
    public void setName(String name){_name = name;}

    private boolean _hasHyperspaceChatAccess;
    public boolean getHasHyperspaceChatAccess() {return _hasHyperspaceChatAccess;}
    public void setHasHyperspaceChatAccess(boolean hasHyperspaceChatAccess){_hasHyperspaceChatAccess = hasHyperspaceChatAccess;}

    private boolean _hasLoggedIntoMobileRecently;
    public boolean getHasLoggedIntoMobileRecently() {return _hasLoggedIntoMobileRecently;}
    public void setHasLoggedIntoMobileRecently(boolean hasLoggedIntoMobileRecently){_hasLoggedIntoMobileRecently = hasLoggedIntoMobileRecently;}

    private boolean _hasSecureChatSecurity;
    public boolean getHasSecureChatSecurity() {return _hasSecureChatSecurity;}
    public void setHasSecureChatSecurity(boolean hasSecureChatSecurity){_hasSecureChatSecurity = hasSecureChatSecurity; }

    private boolean _hasSecureChatPatientSecurity;
    public boolean getHasSecureChatPatientSecurity() {return _hasSecureChatPatientSecurity;}
    public void setHasSecureChatPatientSecurity(boolean hasSecureChatPatientSecurity){_hasSecureChatPatientSecurity = hasSecureChatPatientSecurity; }
    
    @RecordProperty(local = true)
    private String getRecordINI()
    {
        // Takes the prefix of the chat user key. "EMP;123" splits into two tokens and yields
        // "EMP". A key with no ';', with more than one, or like "EMP;" (the trailing empty token
        // is dropped) yields null.
        String _recordINI = null;
        if(_chatUserKey != null) {
            String[] rapRegTokens = _chatUserKey.split(";");
            if(rapRegTokens.length == 2) {
                _recordINI = rapRegTokens[0];
            }
        }
        return _recordINI;
    }
    
    /**
     * Both checks are false when the key is null or not in two-part form.
     */
    @RecordProperty(local = true)
    public boolean isEMP() { return "EMP".equals(getRecordINI()); }
    @RecordProperty(local = true)
    public boolean isTGR() { return "TGR".equals(getRecordINI()); }
}
