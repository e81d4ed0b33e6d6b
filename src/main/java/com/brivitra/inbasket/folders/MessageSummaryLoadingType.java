package com.brivitra.inbasket.folders;

import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.messageview.MessageDetailFragment;

public enum MessageSummaryLoadingType
{
    Legacy(1),

    E4C(2),

    GenericReport(3);

    // Higher values are newer loading types; compared by isAtLeast
    private final int versionNumber;

    private MessageSummaryLoadingType(int versionNumber)
    {
        this.versionNumber = versionNumber;
    }

    /**
     * Get the Message Details Fragment class (if any) based on the summary loading type
     */
    public final Class<? extends InBasketMessageFragment<?>> getMessageViewFragmentClass(MessageTypeDefinition typeDefinition)
    {
        Class viewFragmentClass = null;

        // Only GenericReport passes this check, and any type added later with a higher number
        // would also get MessageDetailFragment.
        if (this.isAtLeast(GenericReport))
        {
            // Force GenericReport types to use the generic message detail fragment
            viewFragmentClass = MessageDetailFragment.class;
        }
        else
        {
            // Otherwise forward to the method inside of the type definition
            viewFragmentClass = typeDefinition.getMessageViewFragmentClass();
        }

        return viewFragmentClass;
    }

    /**
     * For example, E4C(2).isAtLeast(Legacy(1)) is true and E4C(2).isAtLeast(GenericReport(3)) is
     * false. Every type is at least itself.
     */
    public final boolean isAtLeast(MessageSummaryLoadingType canidateSummaryLoadingType) {
        return (this.versionNumber >= canidateSummaryLoadingType.versionNumber);
    }
}
