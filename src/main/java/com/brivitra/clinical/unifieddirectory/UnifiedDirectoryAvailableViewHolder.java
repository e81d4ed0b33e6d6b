/*
 * Directory result row that adds a highlight bubble, a chat button and profile tapping to the base
 * search result row. The chat button is shown only when, at construction, the host implements
 * UnifiedDirectoryChatHost and reports chat available. Tapping the button starts a chat with the
 * bound result; tapping elsewhere on the row asks the owner fragment to check access for that
 * result. bind uses the result's capabilities to decide whether the bubble shows, which background
 * color applies, and which flag a later chat start passes.
 */
package com.brivitra.clinical.unifieddirectory;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brivitra.clinical.unifieddirectory.services.SearchGroup;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.StringUtilsKt;

/**
 * View holder for a Unified Directory result row that can open a chat.
 */
public class UnifiedDirectoryAvailableViewHolder extends SearchResultViewHolder implements View.OnClickListener {

    /**
     * Shared by every row and built once from the first row's resources; later rows reuse it even
     * if their resources differ.
     */
    private static ColorFilter highlightFilter;

    private final AppCompatImageView chatButton;
    private final View backgroundView;
    private boolean chatAllowed;

    public UnifiedDirectoryAvailableViewHolder(View source, HaikuActivity host, UnifiedDirectoryFragment owner, ProviderPhotoManager.ManagerHost photoLoader) {
        super(source, host, photoLoader, false, null, owner);
        this.backgroundView = source.findViewById(R.id.userBubbleBackgroundView);
        // mutate gives this row's background its own drawable state, so the filter does not spread
        // to other views that share the same drawable.
        this.backgroundView.getBackground().mutate().setColorFilter(createHighlightFilter(source));

        this.rowView.setOnClickListener(this);
        this.chatButton = source.findViewById(R.id.openChatImageView);
        // Chat access is checked only here, so rows already created do not gain the button if the
        // host becomes able to chat later.
        if (hasChatAccess()) {
            chatButton.setOnClickListener(this);
            chatButton.setVisibility(View.VISIBLE);
        } else {
            chatButton.setVisibility(View.GONE);
        }
    }


    /**
     * Check if the host can start a chat
     */
    private boolean hasChatAccess() {
        if (!(this.host instanceof UnifiedDirectoryChatHost))
            return false;

        return ((UnifiedDirectoryChatHost) this.host).isChatAvailable();
    }

    private static ColorFilter createHighlightFilter(View source) {
        if (highlightFilter == null) {
            highlightFilter = new PorterDuffColorFilter(source.getResources().getColor(R.color.userListHighlightColor), PorterDuff.Mode.SRC_ATOP);
        }
        return highlightFilter;
    }

    private void openChat() {
        // chatAllowed holds the value set by the latest bind and is passed as the directedChat
        // argument.
        if (hasChatAccess())
            ((UnifiedDirectoryChatHost) this.host).startChat(this.result, chatAllowed);
    }

    /**
     * Check whether the result's capabilities allow a chat. A directed chat also
     * requires the secure chat patient security.
     */
    public static boolean isChatEnabled(SearchResult result, boolean isDirectedChat) {
        // The checks run in order, and the first failing one returns false. Example: a
        // non-directed request with HasSecureChatSecurity and HasLoggedIntoMobileRecently set, and
        // none of IsNotLocal, NotOnTrtTeam, LacksBedsideSecurity or HasTurnedOffChat set, returns
        // true.
        if (isDirectedChat && !SearchResult.getResultCapability(result, "HasSecureChatPatientSecurity")) {
            return false;
        }

        if (SearchResult.getResultCapability(result, "IsNotLocal")) {
            return false;
        }

        if (SearchResult.getResultCapability(result, "NotOnTrtTeam")) {
            return false;
        }

        if (SearchResult.getResultCapability(result, "LacksBedsideSecurity")) {
            return false;
        }

        return SearchResult.getResultCapability(result, "HasSecureChatSecurity")
                && !SearchResult.getResultCapability(result, "HasTurnedOffChat")
                && (SearchResult.getResultCapability(result, "HasHyperspaceChatAccess")
                || SearchResult.getResultCapability(result, "HasLoggedIntoMobileRecently"));
    }

    private void openProfile() {
        // Tapping a row whose result is already selected does nothing; only unselected results
        // trigger the access check.
        if (!owner.isResultSelected(this.result.getResultKey()))
            this.owner.checkResultAccess(this.result);
    }

    @Override
    public void onClick(View view) {
        if (view == chatButton) {
            openChat();
        } else {
            openProfile();
        }
    }

    /**
     * Bind a search result to this row.
     */
    @Override
    void bind(SearchResult result, String groupName, SearchGroup group, boolean isResultAccessLoading, boolean isEnabled) {
        super.bind(result, groupName, group, isResultAccessLoading, isEnabled);
        int backgroundColor;

        // Rows with record INI "TGR" and rows allowed to chat get no bubble, a white background
        // and chatAllowed false. All other rows show the bubble on the header color with
        // chatAllowed true. The owner's hasPatient result serves as the directed-chat flag.
        if ("TGR".equals(result.getRecordINI()) || isChatEnabled(result, owner.hasPatient())) {
            backgroundView.setVisibility(View.GONE);
            chatAllowed = false;
            backgroundColor = Color.WHITE;
        } else {
            backgroundView.setVisibility(View.VISIBLE);
            chatAllowed = true;
            backgroundColor = owner.getResources().getColor(R.color.trackboardRowHeaderBackgroundColor);
        }

        // Selection replaces the subtitle with the owner's warning text, or with the
        // selected-result string when there is no warning. It also forces the header background
        // color, even on an otherwise white row.
        if (owner.isResultSelected(result.getResultKey())) {
            if (owner.getWarningText() != null) {
                subtitleView.setText(owner.getWarningText());
            } else {
                subtitleView.setText(owner.getResources().getString(CheckableOrderMerger.selectedResultText));
            }
            subtitleView.setVisibility(View.VISIBLE);
            backgroundColor = this.rowView.getResources().getColor(R.color.trackboardRowHeaderBackgroundColor);
        }

        // The chat-off message is shown regardless of the bubble decision and is hidden when
        // empty.
        if (!StringUtilsKt.isEmptyString(result.getChatOffMessage())) {
            infoView.setText(result.getChatOffMessage());
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }

        // The background color is applied last, so the selection override takes effect.
        this.rowView.setBackgroundColor(backgroundColor);
    }

    @Override
    protected String colorKeyOf(SearchResult result) {
        // Uses the same condition as bind: the color key is kept only for rows drawn without the
        // bubble, and null is returned for all others.
        return "TGR".equals(result.getRecordINI()) || isChatEnabled(result, this.owner.hasPatient()) ? result.getColorKey() : null;
    }
}
