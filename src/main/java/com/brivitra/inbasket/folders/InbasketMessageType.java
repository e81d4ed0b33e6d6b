/*
 * Lists every inbasket folder type as an enum constant that wraps one folder definition and
 * forwards each MessageTypeDefinition call to it. getAllowedIBMessageTypesArray walks the
 * constants in declaration order. It keeps the ID of each type whose required capability is absent
 * or enabled on the given CapabilityProvider, and whose supported apps include the running client.
 * getAllowedIBMessagesTypesString joins those IDs with a separator, and getTypeByID maps an ID
 * back to its constant. The enum keeps no mutable state, and the client type is read from the
 * platform on every check.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.communication.ClientType;
import com.brivitra.communication.ServerInfo;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.util.CapabilityProvider;
import app.platform.Platform2;

import java.util.ArrayList;
import java.util.Set;

public enum InbasketMessageType implements MessageTypeDefinition {
    /**
     * Declaration order here sets both the order of IDs returned by getAllowedIBMessageTypesArray
     * and the search order of getTypeByID, so reordering constants changes both.
     */
    Staff (new StaffMessageType()),
    PatientCalls (new PatientCallsMessageType()),
    Results (new ResultsMessageType()),
    PtMedAdvice (new PtMedAdviceMessageType()),
    CosignClinicOrders (new CosignClinicOrdersFolder()),
    RefillRequests (new RxRequestMessageType()),
    OfflineDocumentationChecks (new OfflineDocChecksMessageType()),
    ChartCompletion (new ChartCompletionFolder()),
    CCCharts (CCChartsFolder.INSTANCE),
    PatientReminder (new PatientReminderMessageType()),
    HomeCareCaseComm (HomeCareCaseCommFolder.INSTANCE),
    Referrals (ReferralsMessageType.INSTANCE),
    EVisit(EVisitFolder.INSTANCE),
    VideoVisit(VideoVisitFolder.INSTANCE),
    PatientEscalation(PatientEscalationMessageType.INSTANCE),
    EMessagingNotification (EMessagingNotificationFolder.INSTANCE);

    /**
     * Several constants wrap a shared INSTANCE object rather than a new one, so the same
     * definition object may also be reachable elsewhere.
     */
    private final MessageFolder _messageTypeDefinition;

    // Each constant wraps its folder definition, and all of the MessageTypeDefinition methods
    // are implemented by delegating to that definition.
    InbasketMessageType(MessageFolder definition) {
        _messageTypeDefinition = definition;
    }

    /**
     * Allows a type only when both tests pass: its capability is null or present on the provider,
     * and its supported apps contain the running client type. For example, Results needs no
     * capability but lists only Haiku, so it is rejected on a Rover client whatever the server
     * offers.
     */
    private static boolean allowType(CapabilityProvider provider, MessageTypeDefinition typeDefinition)
    {
        boolean capabilityNotNeededOrRequiredCapabilityIsEnabled = false;

        // A null capability short-circuits the condition, so hasCapability is only called with a
        // non-null capability.
        if (typeDefinition.getCapabilityToEnableFolder() == null  ||
            provider.hasCapability(typeDefinition.getCapabilityToEnableFolder()))
        {
            capabilityNotNeededOrRequiredCapabilityIsEnabled = true;
        }

        // The client type is looked up on every call rather than cached, so it follows the current
        // Platform2 app info.
        ClientType clientType = ClientType.fromInt(Platform2.getAppInfo().getClientType() );

        boolean clientIsSupported = typeDefinition.getSupportedApps().contains( clientType );

        return (capabilityNotNeededOrRequiredCapabilityIsEnabled && clientIsSupported);

    }

    /**
     * The result keeps enum declaration order and is an empty array when no type passes allowType.
     */
    public static String[] getAllowedIBMessageTypesArray(CapabilityProvider provider) {
        ArrayList<String> allowedMessageTypeStringList = new ArrayList<>();
        InbasketMessageType[] messageTypes = InbasketMessageType.values();

        for (InbasketMessageType inBasketMessageType : messageTypes)
        {
            // getType returns the constant itself, so allowType reads the delegating methods,
            // which give the same answers as the wrapped folder.
            MessageTypeDefinition typeDefinition = inBasketMessageType.getType();

            if (allowType(provider,typeDefinition))
                allowedMessageTypeStringList.add(typeDefinition.getID());
        }

        return allowedMessageTypeStringList.toArray(new String[allowedMessageTypeStringList.size()]);
    }

    /**
     * serverInfo is passed straight through as the CapabilityProvider. The separator goes only
     * between IDs: if just Staff and Results pass, a "," separator gives "1,8", and with no
     * allowed types the builder stays empty.
     */
    public static String getAllowedIBMessagesTypesString(ServerInfo serverInfo, String separator)
    {
        StringBuilder builder = new StringBuilder();
        String[] allowedTypes = getAllowedIBMessageTypesArray(serverInfo);
        for (String allowedType : allowedTypes)
        {
            if (builder.length() > 0)
                builder.append(separator);

            builder.append(allowedType);
        }
        return builder.toString();
    }

    /**
     * Gets a type for a specific type ID.
     * @param typeID The ID of this message type.
     * @return Type that has the specified type ID, or null if no match was found.
     */
    public static MessageTypeDefinition getTypeByID(String typeID) {
        // A linear scan in which the first constant in declaration order whose ID equals typeID is
        // returned; an unmatched ID falls through to null.
        for (InbasketMessageType type : InbasketMessageType.values()) {
            if (type.getID().equals(typeID)) {
                return type;
            }
        }

        return null;
    }

    /**
     * These overrides forward unchanged to the wrapped folder, so, for example, Results.getID()
     * yields the "8" returned by ResultsMessageType.
     */
    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return _messageTypeDefinition.getCapabilityToEnableFolder();
    }

    @Override
    public String getID() {
        return _messageTypeDefinition.getID();
    }

    @Override
    public int getIconResourceID() {
        return _messageTypeDefinition.getIconResourceID();
    }

    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        return _messageTypeDefinition.getLegacyMessageListResponseClass();
    }

    @Override
    public Class<? extends InBasketHostFragment2> getMessageHostFragmentClass() {
        return _messageTypeDefinition.getMessageHostFragmentClass();
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return _messageTypeDefinition.getMessageListAdapterClass();
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return _messageTypeDefinition.getMessageListResponseClass();
    }

    /**
     * The loading type can depend on the provider, so it is asked of the folder on every call
     * instead of being stored in the enum.
     */
    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider)
    {
        return _messageTypeDefinition.getMessageSummaryLoadingType(provider);
    }

    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        return _messageTypeDefinition.getMessageViewFragmentClass();
    }

    @Override
    public Set<ClientType> getSupportedApps()
    {
        return _messageTypeDefinition.getSupportedApps();
    }

    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider provider)
    {
        return _messageTypeDefinition.isUsingNewMessageListLoading(provider);
    }

    /**
     * Returns the constant, not the wrapped folder, so callers keep going through the delegating
     * methods above.
     */
    public MessageTypeDefinition getType() {
        return this;
    }
}
