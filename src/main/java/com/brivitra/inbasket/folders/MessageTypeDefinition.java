package com.brivitra.inbasket.folders;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.util.CapabilityProvider;

import java.util.Set;

/**
 * Defines all of the components of a Haiku Message Type.
 */
public interface MessageTypeDefinition {
    /**
     * Gets a unique ID that identifies this type.
     */
    String getID();

    /**
     * Gets the definition of the server capability required to enable this message type.
     * This may return null if no special capability is required to enable the type.
     */
    HaikuCapability getCapabilityToEnableFolder();

    /**
     * Gets the ID of the icon to use when displaying a message of this type.
     */
    int getIconResourceID();

    /**
     * Gets the class of the fragment that hosts messages of this type.
     */
    Class<? extends InBasketHostFragment2> getMessageHostFragmentClass();

    /**
     * Gets the class which should be used to display a collection of summaries of this message type.
     */
    Class<? extends SummaryAdapter> getMessageListAdapterClass();

    /**
     * Returns the class which should receive and contain the response to our summary Haiku command for this message type.
     * Use this when dealing with E4C, not legacy inbasket messages
     */
    Class<? extends LoadMessageList.Response> getMessageListResponseClass();

    /**
     * Returns the class which should receive and contain the response to our summary Haiku command for this message type.
     *
     * Use this when dealing with old style legacy InBasket Messages
     */
    @Deprecated
    Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass();

    /**
    * Gets the class which should be used to display all of the details of a message of this type.
    */
    @Deprecated
    Class<? extends InBasketMessageFragment> getMessageViewFragmentClass();


    /**
     * Returns the type of implementation of how getInbasketItemList is called.
     * @param provider CapabilityProvider for the connected server.
     * @return MessageSummaryLoadingType indicating the method used to retreive inbasket data from the server.
     */
    MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider);

    /**
     * Returns whether the LoadInbasketList is used for this type.
     */
    @Deprecated
    boolean isUsingNewMessageListLoading(CapabilityProvider serverInfo);

    /**
     * Returns the client types that support this inbasket folder type.
     */
    Set<ClientType> getSupportedApps();
}
