/*
 * Renders a list of chip entities as bitmap image spans at the start of the editable text, and
 * treats whatever is typed after them as the pending search. The text holds each chip's display
 * name followed by one space. pendingSearchStart marks where the typed search begins, and
 * rebuildChips regenerates every span whenever chips are set or removed or the width changes. Taps
 * reach a chip's ClickableSpan through the shared movement method, which draws the chip as
 * selected and opens a popup whose remove item deletes it. A newline or an editor action sends the
 * typed token to the StatusSection, which must be set before chips change or a search is
 * submitted.
 */
package com.brivitra.haiku.android.infrastructure.view.chips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.brivitra.haiku.android.infrastructure.view.HaikuEditText;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.StringIds;

import design.branding.themes.ColorCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link android.widget.EditText} for search chips
 */
public class ChipEditText extends HaikuEditText {

    /**
     * Callbacks for searches and chip changes
     */
    public interface StatusSection {
        /**
         * Execute a search
         *
         * @param string The search string
         */
        void onSearchSubmitted(String string);

        /**
         * Callback for when chip list is changed by this {@link ChipEditText}
         */
        void onChipsChanged();
    }

    /**
     * Receives search submissions and chip-change notices; it is dereferenced without a null check
     * and is cleared on detach.
     */
    private StatusSection chipEventListener;
    /**
     * Kept in display order, so index i is the i-th chip span in the text; code that removes by
     * position relies on this.
     */
    private ArrayList<AdminInfoBaseFragment> chips;
    private PopupMenu activePopup;
    /**
     * Text offset where typed search begins, equal to the total length of the chip names plus one
     * separator space per chip.
     */
    private int pendingSearchStart;
    /**
     * Raised while rebuildChips rewrites the text so onTextChanged does not read that rewrite as a
     * user deleting a chip.
     */
    private boolean suppressChange;
    /**
     * These three are pixel sizes read from dimension resources in loadDimens, before any chip is
     * rendered.
     */
    private int chipHeight;
    private float chipTextSize;
    private int chipPadding;

    public ChipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The offsets are captured when the chips are rebuilt and stay valid only until the next
     * rebuild, which creates fresh spans.
     */
    private ClickableSpan createChipClickSpan(final AdminInfoBaseFragment chip, final int start, final int end) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getEditableText().setSpan(renderChip(chip, isIconVisible(chip), true, showAlternate(chip)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showChipMenu(chip, start, end, widget);
            }
        };
    }

    /**
     * Paints an opaque circle and then composites the source with SRC_IN, so only pixels inside
     * the circle survive. Centre and radius come from the width with integer division: a 40x40
     * icon gives centre (20,20) and radius 20.
     */
    private Bitmap circularBitmap(Bitmap src) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(src.getWidth() / 2, src.getHeight() / 2, src.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return output;
    }

    /**
     * Worked example: top 50, text bounds height 20, descent 6 gives 50 - (50-20)/2 - 6/2 = 50 -
     * 15 - 3 = 32, which roughly centres the text within the first top pixels.
     */
    private float baselineFor(String text, TextPaint paint, int top) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return top
                - ((top - (bounds.bottom - bounds.top)) / 2)
                - ((int) paint.descent() / 2);
    }

    /**
     * Dimensions load before the listeners are installed because later rendering reads them. The
     * newline filter is appended after any existing filters rather than replacing them.
     */
    private void init() {
        configureSelection();
        loadDimens();
        chips = new ArrayList<>();

        setMovementMethod(SectionViewHolder.getInstance());
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView argView, int actionId, KeyEvent event) {
                // Only key-up events submit. Events that are null or key-down still return true,
                // so the editor action is consumed without a second submit.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    submitPendingSearch();
                }
                return true;
            }
        });
        InputFilter[] currentFilters = getFilters();
        int numFilters = 1;
        if (currentFilters != null) {
            numFilters += currentFilters.length;
        }

        InputFilter[] newFilters = new InputFilter[numFilters];

        int startIdx = 0;
        if (currentFilters != null) {
            for(; startIdx < currentFilters.length; ++startIdx) {
                newFilters[startIdx] = currentFilters[startIdx];
            }
        }
        // A typed newline submits the pending search instead of being inserted
        newFilters[startIdx] = new InputFilter() {
            // Returning "" drops the whole inserted source, not just the newline; returning null
            // leaves other input unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for(int i = start; i < end; i++) {
                    if(source.charAt(i) == '\n') {
                        submitPendingSearch();
                        return "";
                    }
                }
                return null;
            }
        };
        setFilters(newFilters);
    }

    private void loadDimens() {
        chipHeight = getResources().getDimensionPixelOffset(Dimens.chip_height);
        chipTextSize = getResources().getDimension(Dimens.chip_text_size);
        chipPadding = getResources().getDimensionPixelOffset(Dimens.chip_padding);
    }

    private void dismissActivePopup() {
        if(activePopup != null) {
            // The dismiss listener is removed first so that dismissing does not redraw the chip at
            // offsets the caller is about to rebuild.
            activePopup.setOnDismissListener(null);
            activePopup.dismiss();
            activePopup = null;
        }
    }

    /**
     * Mutes some of the chip selection callbacks that would be invoked normally
     */
    public void configureSelection() {
        setTextIsSelectable(false);
        // Returning false from onCreateActionMode stops the copy/paste action mode from starting.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
    }

    protected void removeChip(AdminInfoBaseFragment chip) {
        dismissActivePopup();
        // indexOf matches by equals, so only the first equal chip is removed.
        removeChipAt(chips.indexOf(chip));
    }

    /**
     * @return The specific icon to display on this chip if its icon is visible,
     * {@link ChipEditText#getAlternativeIconDrawableResource()} otherwise
     */
    protected int chipIconResource(AdminInfoBaseFragment chip, boolean isIconVisible, boolean showAlternate) {
        // showAlternate is not consulted here; a chip drawn only because showAlternate is true
        // gets the alternative icon.
        if (isIconVisible) {
            return defaultIconResource(chip);
        }
        return getAlternativeIconDrawableResource();
    }

    @SuppressLint("SetTextI18n")
    protected ImageSpan renderChip(AdminInfoBaseFragment chip, boolean isIconVisible, boolean isSelected, boolean showAlternate) {
        String chipText = chip.getDisplayName();
        // This is the view's own paint, so its size and colour are changed temporarily and
        // restored before returning.
        TextPaint paint = getPaint();
        float origTextSize = paint.getTextSize();
        int origColor = paint.getColor();
        int iconContentLen = isIconVisible || showAlternate ? this.chipHeight :
                0;
        float[] spacingWidth = new float[1];
        // The space is measured at the view's text size, before switching to the chip size.
        paint.getTextWidths(" ", spacingWidth);
        paint.setTextSize(chipTextSize);
        // Example: view width 500, side padding 10 each, chipPadding 8, icon 32, space 5 leaves
        // 500-20-16-32-5 = 427 px for the name before it is truncated.
        chipText = TextUtils.ellipsize(
                chipText, paint,
                getWidth() - getPaddingLeft() - getPaddingRight() -
                        chipPadding * 2 - iconContentLen - spacingWidth[0],
                getTruncateStyle()).toString();
        // A 100 px name with those values gives max(64, 100+16+32) = 148 px; the icon length
        // doubled is the floor, so the bitmap is at least two icons wide when an icon shows.
        int bitmapWidth = Math.max(iconContentLen * 2,
                (int) Math.floor(paint.measureText(chipText, 0, chipText.length()))
                        + chipPadding * 2
                        + iconContentLen);
        // Half the padding is added above the chip so the background and icon are drawn shifted
        // down by chipPadding/2.
        Bitmap chipBitmap = Bitmap.createBitmap(bitmapWidth, this.chipHeight + chipPadding / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chipBitmap);
        Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableResources.chip_background);
        int colorResource = isSelected ? ColorRes.chip_selected : ColorRes.chip_unselected;
        ColorCompat.tintDrawable(drawable, getContext(), colorResource);
        drawable.setBounds(0, chipPadding / 2, bitmapWidth, chipHeight + chipPadding / 2);
        drawable.draw(canvas);
        if (isIconVisible || showAlternate) {
            Bitmap iconTmp = BitmapFactory.decodeResource(this.getResources(), chipIconResource(chip, isIconVisible, showAlternate));
            canvas.drawBitmap(circularBitmap(iconTmp), null, new RectF(0, chipPadding /
                    2, iconContentLen, iconContentLen + chipPadding / 2), paint);
        }
        paint.setColor(ContextCompat.getColor(getContext(), isSelected ?
                android.R.color.white : android.R.color.black));
        // Text starts after the left padding and the icon, and the baseline is computed against
        // the bitmap bottom, chipPadding + chipHeight.
        canvas.drawText(chipText, 0, chipText.length(), chipPadding + iconContentLen, baselineFor(chipText, paint, chipPadding + chipHeight), paint);
        paint.setTextSize(origTextSize);
        paint.setColor(origColor);
        return new OrderDetails(getContext(), chipBitmap);
    }

    protected int getAlternativeIconDrawableResource() {
        return DrawableResources.chip_icon;
    }

    protected StatusSection getChipEventListener() {
        return chipEventListener;
    }

    /**
     * @return The {@link android.view.Menu} resource to be inflated when clicking on a chip
     */
    protected int getChipMenuOptionsToInflate() {
        return MenuIds.chip_options;
    }

    /**
     * A read-only view of the live list, so it reflects later changes and cannot be used to change
     * the chips.
     */
    public List<? extends AdminInfoBaseFragment> getChipsData() {
        return Collections.unmodifiableList(chips);
    }

    public String getPendingSearchToken() {
        // Everything from pendingSearchStart to the end of the text, so chip names are never part
        // of the token.
        return getEditableText().subSequence(pendingSearchStart, getEditableText().length()).toString();
    }

    protected String getRemoveChipOptionText() {
        return getResources().getString(StringIds.remove_chip);
    }

    protected TextUtils.TruncateAt getTruncateStyle() {
        return TextUtils.TruncateAt.END;
    }

    /**
     * @return The icon this chip should display when its icon is visible
     */
    protected int defaultIconResource(AdminInfoBaseFragment chip) {
        return DrawableResources.chip_icon;
    }

    public boolean hasPendingSearch() {
        return !TextUtils.isEmpty(getPendingSearchToken());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, setChips and setSearchCallBack must be called again before chip or
        // search operations.
        chips = null;
        chipEventListener = null;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Moves the caret back to the start of the typed search whenever the selection would end
        // inside the chip area. The length check keeps setSelection from getting an offset past
        // the text.
        if (pendingSearchStart <= getEditableText().length() && selEnd < pendingSearchStart) {
            setSelection(pendingSearchStart);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Chip text is truncated against the view width, so chips are re-rendered only when the
        // width changes.
        if (oldw != w) {
            rebuildChips();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!suppressChange) {
            // Deleting the separator after the last chip removes that chip
            if (after < before && start == pendingSearchStart - 1) {
                AdminInfoBaseFragment lastChip = chips.get(chips.size() - 1);
                getEditableText().delete(pendingSearchStart - 1 - lastChip.getDisplayName().length(), pendingSearchStart - 1);
                pendingSearchStart -= lastChip.getDisplayName().length() + 1;
                chips.remove(chips.size() - 1);
                dismissActivePopup();
                chipEventListener.onChipsChanged();
            }
        }
    }

    protected void rebuildChips() {
        suppressChange = true;
        // Clearing the whole text also discards any typed search token, and pendingSearchStart is
        // reset to the new length at the end.
        getEditableText().delete(0, getEditableText().length());
        SpannableStringBuilder namesBuilder = new SpannableStringBuilder();

        //regenerate chip images
        int spanStart = 0;
        int end = 0;
        // Trace for Ann, Bob: the first span covers 0..3 and spanStart moves to 4; the second adds
        // one for the space, so end becomes 4, then 7, giving span 4..7. Each trailing space sits
        // outside its span.
        for (final AdminInfoBaseFragment chip : chips) {
            String name = chip.getDisplayName();
            if (spanStart != 0) {
                ++end;
            }
            end += name.length();
            ImageSpan chipSpan = renderChip(chip, isIconVisible(chip),
                    false, showAlternate(chip));
            namesBuilder.append(name);
            namesBuilder.append(" ");
            namesBuilder.setSpan(chipSpan, spanStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            namesBuilder.setSpan(createChipClickSpan(chip, spanStart, end), spanStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStart += name.length() + 1;
        }

        append(namesBuilder);
        suppressChange = false;
        pendingSearchStart = getEditableText().length();
    }

    protected void removeChipAt(int index) {
        chips.remove(index);
        // The list changes before the rebuild, so the new spans and offsets match the remaining
        // chips; the listener is told afterwards.
        rebuildChips();
        chipEventListener.onChipsChanged();
    }

    public void submitPendingSearch() {
        String text = getText().toString();
        int maxIdx = text.length();
        int start = pendingSearchStart;
        // The guard tests the whole text length; chip text before pendingSearchStart is kept, and
        // only the typed token is deleted and sent.
        if (maxIdx > 0) {
            CharSequence search = text.subSequence(start, maxIdx);
            getEditableText().delete(pendingSearchStart, maxIdx);
            chipEventListener.onSearchSubmitted(search.toString());
        }
    }

    /**
     * Sets the popup menu that is dismissed when a chip is removed
     */
    public void setActivePopup(PopupMenu popupMenu) {
        activePopup = popupMenu;
    }

    public void setChips(ArrayList<? extends AdminInfoBaseFragment> chips) {
        // Copies the list so later changes to the caller's list do not alter the displayed chips.
        this.chips = new ArrayList<>(chips);
        rebuildChips();
    }

    public void setSearchCallBack(StatusSection callback) {
        chipEventListener = callback;
    }

    protected void showChipMenu(final AdminInfoBaseFragment chip, final int start, final int end, View view) {
        PopupMenu chipOptions = new PopupMenu(this.getContext(), view);
        chipOptions.getMenuInflater().inflate(getChipMenuOptionsToInflate(), chipOptions.getMenu());
        // The inflated menu must contain the remove_chip item; its title comes from an overridable
        // method.
        chipOptions.getMenu().findItem(ViewIds.remove_chip).setTitle(getRemoveChipOptionText());
        chipOptions.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Redraws the chip unselected at the offsets captured when the menu opened, then
                // clears the active popup.
                getEditableText().setSpan(renderChip(chip, isIconVisible(chip), false, showAlternate(chip)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setActivePopup(null);
            }
        });
        chipOptions.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.remove_chip) {
                    removeChip(chip);
                }
                return true;
            }
        });
        chipOptions.show();
        // Stored so that removing a chip or deleting it with backspace can dismiss this popup.
        activePopup = chipOptions;
    }

    /**
     * These three are overridable hooks; by default no chip shows an icon and setIcon does
     * nothing.
     */
    protected boolean isIconVisible(AdminInfoBaseFragment chip) {
        return false;
    }

    protected boolean showAlternate(AdminInfoBaseFragment chip) {
        return false;
    }

    protected void setIcon(Bitmap bitmap) {

    }

    /**
     * A bottom-aligned image span that also stretches the line's font metrics so the taller chip
     * bitmap fits.
     */
    protected class OrderDetails extends ImageSpan {
        private int extraHeight = 0;
        private int descentOffset = 0;
        private WeakReference<Drawable> cachedDrawable;

        public OrderDetails(Context context, Bitmap b) {
            super(context, b, ImageSpan.ALIGN_BOTTOM);
        }

        /**
         * Keeps the drawable only through a weak reference and fetches it from getDrawable again
         * once it has been collected.
         */
        private Drawable cachedDrawable() {
            WeakReference<Drawable> wr = this.cachedDrawable;
            Drawable d = null;

            if (wr != null) {
                d = wr.get();
            }

            if (d == null) {
                d = this.getDrawable();
                this.cachedDrawable = new WeakReference<>(d);
            }
            return d;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = this.cachedDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {

                // Example: bitmap bottom 36 with ascent -28 and descent 7 (height 35) gives
                // extraHeight 1 and descentOffset 7, so descent stays 7 + 0 = 7 and ascent becomes
                // -36 + 7 = -29, a 36 px line. When the bitmap is shorter than the text, the
                // values from an earlier call are reused, starting at 0.
                if (rect.bottom - (fm.descent - fm.ascent) >= 0) {
                    this.descentOffset = fm.descent;
                    this.extraHeight = rect.bottom - (fm.descent - fm.ascent);
                }
                fm.descent = this.descentOffset + this.extraHeight / 2;
                fm.bottom = fm.descent;
                fm.ascent = -rect.bottom + fm.descent;
                fm.top = fm.ascent;
            }

            // The span advances by the bitmap's width.
            return rect.right;
        }
    }

    /**
     * One movement method shared by every ChipEditText; it keeps no per-widget state, so sharing
     * it is consistent.
     */
    static class SectionViewHolder extends ArrowKeyMovementMethod {
        private static SectionViewHolder instance;

        public static MovementMethod getInstance() {
            if (instance == null) {
                instance = new SectionViewHolder();
            }

            return instance;
        }

        /**
         * Converts the touch to content coordinates by removing padding and adding scroll, then
         * maps it to a text offset. Down selects the chip's range and up fires its click; other
         * actions, or touches that miss a chip, fall through to arrow-key handling.
         */
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = ((int) event.getX());
                int y = ((int) event.getY());

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    return true;
                }
            }

            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
