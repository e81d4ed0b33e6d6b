/*
 * Describes one auto-forward delegate as a serializable record: a chat user plus three flags taken
 * from a directory search result. Equality over all four values is what lets AutoForwardState find
 * and remove a delegate in its list.
 */
package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.SecureChat.AutoForwardDelegate")
public final class AutoForwardDelegate implements Serializable
	{
	private boolean _hasSecureChatSecurity;
	private boolean _hasSecureChatPatientSecurity;
	private boolean _hasMembers;
	private ChatUser _chatUser;

	/**
	 * Leaves the chat user null and all three flags false until the setters fill them.
	 */
	public AutoForwardDelegate()
		{
		}

	/**
	 * Copies the chat user and the three flags from the search result;
	 * AutoForwardResultsView.showDelegate maps the same four values back into a ChatSearchResult.
	 */
	public AutoForwardDelegate(final ChatSearchResult searchResult)
		{
		_chatUser = searchResult.getChatUser();
		_hasSecureChatSecurity = searchResult.getHasSecureChatSecurity();
		_hasSecureChatPatientSecurity = searchResult.getHasSecureChatPatientSecurity();
		_hasMembers = searchResult.getHasMembers();
		}

	/**
	 * Compares the three flags first and then the chat users with ChatUser.equals, so the same
	 * user with a different flag, for example hasMembers true versus false, counts as a different
	 * delegate.
	 */
	@Override
	public boolean equals(final Object obj)
		{

		if(obj == null)
			{
			return false;
			}

		if(obj == this)
			{
			return true;
			}

		if(!(obj instanceof AutoForwardDelegate))
			{
			return false;
			}

		AutoForwardDelegate tmpObj = (AutoForwardDelegate)obj;

		if(tmpObj.getHasSecureChatSecurity() != this.getHasSecureChatSecurity())
			{
			return false;
			}

		if(tmpObj.getHasSecureChatPatientSecurity() != this.getHasSecureChatPatientSecurity())
			{
			return false;
			}

		if(tmpObj.getHasMembers() != this.getHasMembers())
			{
			return false;
			}

		if(!(tmpObj.getChatUser().equals(this.getChatUser())))
			{
			return false;
			}
		return true;
		}

    public ChatUser getChatUser() {
        return _chatUser;
    }
    public boolean getHasMembers(){
        return _hasMembers;
    }
    public boolean getHasSecureChatPatientSecurity(){
        return _hasSecureChatPatientSecurity;
    }
    public boolean getHasSecureChatSecurity(){
        return _hasSecureChatSecurity;
    }
    public void setChatUser(ChatUser chatUser){
        _chatUser = chatUser;
    }
    public void setHasMembers(boolean hasMembers){
        _hasMembers = hasMembers;
    }
    public void setHasSecureChatPatientSecurity(boolean hasSecureChatPatientSecurity){
        _hasSecureChatPatientSecurity = hasSecureChatPatientSecurity;
    }
    public void setHasSecureChatSecurity(boolean hasSecureChatSecurity){
        _hasSecureChatSecurity = hasSecureChatSecurity;
    }
	}
