/*
 * Sizes each search result cell in a grid by measuring its name text, so short names can share a
 * row and long names take the full width. getSpanSize falls back to a default span when there are
 * no results or no name, and otherwise calls measureSpan. measureSpan adds padding, a badge
 * allowance and a selection allowance to the text width, then scales the sum against the available
 * width. Spans are cached per name, and setAvailableWidth clears that cache.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.graphics.Rect;
import android.text.TextPaint;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;

import java.util.HashMap;

public class SearchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * totalWidth is the full span count; halfWidth is a third of it and serves as the fallback
     * span, so a total of 6 gives 2.
     */
    private final int totalWidth, halfWidth, padding;
    private final TextPaint textPaint;
    private final UserSearchAdapter adapter;
    private final EpicSettings settings;
    private int availableWidth;
    /**
     * Cached spans are keyed by name text only, so two results with the same name share one span
     * even if only one of them shows an availability badge.
     */
    private HashMap<String, Integer> widthCache = new HashMap<>();
    private boolean highlightSelected = false;

    public SearchSpanSizeLookup(
            int layoutWidth, TextPaint textPaint, int availableWidth,
            UserSearchAdapter adapter, int padding, EpicSettings settings) {
        this.totalWidth = layoutWidth;
        this.halfWidth = layoutWidth / 3;
        this.textPaint = textPaint;
        this.availableWidth = availableWidth;
        this.adapter = adapter;
        this.padding = padding;
        this.settings = settings;
    }

    public SearchSpanSizeLookup(
            int layoutWidth, TextPaint textPaint, int availableWidth,
            UserSearchAdapter adapter, int padding, EpicSettings settings, boolean highlightSelected) {
        this(layoutWidth, textPaint, availableWidth, adapter, padding, settings);
        this.highlightSelected = highlightSelected;
    }

    /**
     * Adds 20 only for EMP records whose looked-up availability status is valid; missing settings,
     * a non-EMP record or missing availability info add nothing.
     */
    private int availabilityPadding(ChatUser chatUser) {
        AvailabilityInfo info;

        if (settings == null) {
            return 0;
        }

        if (!chatUser.isEMP()) {
            return 0;
        }

        info = AvailabilityUtils.getAvailabilityInfo(
                chatUser.getRecordID(),
                settings);
        if (info == null) {
            return 0;
        }
        return AvailabilityStatus.isValidStatus(info.getAvailabilityStatus()) ? 20 : 0;

    }

    private int selectedExtraWidth() {
        return highlightSelected ? 80 : 0;
    }

    @Override
    public int getSpanSize(int position) {
        // A missing result set, a missing chat user and an empty or null name all fall back to
        // halfWidth without measuring.
        if (adapter.getResults() == null) {
            return halfWidth;
        }
        ChatUser chatUser = adapter.getResults().getElement(position).getChatUser();
        if (chatUser == null) {
            return halfWidth;
        }
        String text = chatUser.getName();

        if (text == null || text.isEmpty()) {
            return halfWidth;
        }
        return measureSpan(chatUser);
    }

    public int measureSpan(ChatUser chatUser) {
        boolean isSelected;

        // make sure the selected item shows up
        isSelected = highlightSelected &&
                adapter.getSelectedResult() != null &&
                chatUser.equals(adapter.getSelectedResult().getChatUser());

        String text = chatUser.getName();
        // cached widths are reused unless this is the selected item
        if (!isSelected && widthCache.containsKey(text)) {
            return widthCache.get(text);
        }
        Rect result = new Rect();
        textPaint.getTextBounds(text,
                0,
                text.length(),
                result);
        int widthRatio;
        // Example: with totalWidth 6, text width 120, padding 10 and a badge allowance of 20,
        // width is 150; with availableWidth 400 the span is ceil(900 / 400) = 3.
        int width = result.width() + padding + availabilityPadding(chatUser);

        // The selected cell gets 80 extra when highlighting is on, and because its span is
        // recomputed on every call, that extra never enters the cache.
        if (isSelected) width += selectedExtraWidth();

        if (width < 0 || availableWidth < 0) {
            // negative widths fall back to the default span
            widthRatio = halfWidth;
        } else if (width > availableWidth) {
            // if a word is longer than the available width, we know that
            // it won't fit on ANY line, even if there are no other words,
            // so it's safe to fill the full width
            widthRatio = totalWidth;
        } else {
            // scale the span by the share of the available width the text needs, capped at the full span
            widthRatio = Math.min((int) Math.ceil(((double) (totalWidth * width)) / availableWidth), totalWidth);
        }
        // if we're the selected member, don't cache
        if (!isSelected) {
            widthCache.put(text, widthRatio);
        }
        return widthRatio;
    }

    public int getAvailableWidth() {
        return availableWidth;
    }

    /**
     * The cache is cleared first because every cached span was scaled against the old width.
     */
    public void setAvailableWidth(int newWidth) {
        clearCache();
        availableWidth = newWidth;
    }

    public void clearCache() {
        widthCache = new HashMap<>();
    }
}
