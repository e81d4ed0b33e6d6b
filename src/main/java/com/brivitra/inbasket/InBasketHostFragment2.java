/*
 * Hosts the In Basket message flow inside a command wrapper. onCreateSecure reads the paging flag
 * and message type from the secure arguments, and onActivityCreated then uses them to add either
 * the pager list or a single message-view fragment as the only child. Later, fetched messages are
 * either removed from the pager list or end the single view by jumping back to the list.
 * onCreateSecure must run before onActivityCreated, because the child chosen depends on the fields
 * it sets.
 */
package com.brivitra.inbasket;

import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.folders.MessageTypeDefinition;
import com.brivitra.inbasket.patientmedadvice.AttachmentViewerFragment;

public class InBasketHostFragment2 extends CommandWrapper implements InBasketMessageFragment.ChildFragmentHost, InBasketMessageFragment.MessageFetchListener, InBasketMessageFragment.ListNavigationListener, AttachmentViewerFragment.ErrorListener {
    /**
     * Defaults to true, so missing secure arguments or a missing "PagingEnabled" key keep the
     * pager mode.
     */
    private boolean pagingEnabled = true;
    private MessageTypeDefinition messageType;

    /**
     * Looks up the pager child by the class-name tag it is added under in onActivityCreated, so
     * this returns null in single-message mode or before the child exists.
     */
    protected InBasketPagerFragment getListFragment() {
        return (InBasketPagerFragment) this.getChildFragmentManager().findFragmentByTag(InBasketPagerFragment.class.getName());
    }

    public boolean isPagingEnabled() {
        return this.pagingEnabled;
    }

    @Override
    public void onMessageFetched(String messageId, String folderId) {
        // In pager mode the fetched message is dropped from the list; in single-message mode there
        // is no list child to update, so control returns to the list instead.
        if(this.pagingEnabled) {
            this.getListFragment().removeMessage(messageId, folderId);
        } else {
            onJumpToList();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title comes from the folder matching the message type and stays unchanged when no
        // folder matches.
        HasInBasket holder = FragmentUtils.findCallbackInHierarchy(this, HasInBasket.class, false);
        InBasketModel parentHolder = holder.getInBasket();
        MessageFolder parent = parentHolder.getFolderByType(this.messageType);
        if(parent != null) {
            this.setTitle(parent.getFolderSummary().getName());
        }

        // Children are added only on first creation; after a restore the child fragment manager
        // already holds them, and adding again would stack a duplicate.
        if(savedInstanceState == null) {
            // The single message view needs paging off and a known type; every other case falls
            // back to the pager.
            if(!this.pagingEnabled && this.messageType != null) {
                Class fragmentClass = this.messageType.getMessageSummaryLoadingType(this.getEpicSettings()).getMessageViewFragmentClass(this.messageType);
                this.addChildFragment(fragmentClass, this.getSecureArguments(), fragmentClass.getName(), true);
            } else {
                this.addChildFragment(InBasketPagerFragment.class, this.getSecureArguments(), InBasketPagerFragment.class.getName(), true);
            }
        }

    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        if(this.getSecureArguments() == null) {
            return;
        }
        this.pagingEnabled = this.getSecureArguments().getBoolean("PagingEnabled", true);
        this.messageType = InbasketMessageType.getTypeByID(this.getSecureArguments().getString("messageType"));
    }

    @Override
    public void onError(String message) {
        // Pops the child back stack after the toast, removing the most recent child transaction,
        // such as an opened attachment viewer.
        Toast.makeText(this.requireActivity(), message, Toast.LENGTH_SHORT).show();
        this.getChildFragmentManager().popBackStack();
    }

    @Override
    public void onJumpToList() {
        // Passes the jump upward to the ListNavigationListener that FragmentUtils.findCallback
        // resolves for this fragment.
        FragmentUtils.findCallback(this, InBasketMessageFragment.ListNavigationListener.class).onJumpToList();
    }

    @Override
    public CommandWrapper getNavigator() {
        // Children reach the wrapper's commands through this host itself.
        return this;
    }

}
