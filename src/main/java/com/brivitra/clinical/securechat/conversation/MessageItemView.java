/*
 * Builds one chat row from a ChatMessageItem. The constructor binds at once: it inflates the
 * layout into this frame, sets the body text and the priority indicator, and then switches between
 * text-only and image display by message type. For images, the item's bytes are decoded, scaled so
 * the shorter side matches the thumbnail size from MediaLoaderService, and wrapped in a
 * CornerMaskDrawable. setText changes the body text later without rebinding.
 */
package com.brivitra.clinical.securechat.conversation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.medialoader.MediaLoaderService;
import com.brivitra.clinical.securechat.core.views.CornerMaskDrawable;
import com.brivitra.clinical.securechat.messageentry.PriorityDrawables;
import com.brivitra.clinical.securechat.services.MessageType;

public class MessageItemView extends FrameLayout {

    public MessageItemView(ChatMessageItem message, Context context) {
        super(context);
        bind(message);
    }

    private void bind(ChatMessageItem chatMessage) {
        View view = inflate(getContext(), LayoutRes.messageItemLayout, this);

        TextView messageBodyText = view.findViewById(ViewIds.messageText);
        View footerView = view.findViewById(ViewIds.messageFooter);

        messageBodyText.setText(chatMessage.getText());
        updatePriorityIndicator(chatMessage);

        ImageView imageView = view.findViewById(ViewIds.messageImage);
        if (chatMessage.getType() == MessageType.ImageMessage) {
            // Turns 5 dp of corner radius into pixels. At a density of 2.0, this gives 10 px.
            float cornerRadius = 5.0f * getContext().getResources().getDisplayMetrics().density;
            CornerMaskDrawable maskedBitmap = new CornerMaskDrawable(getContext().getResources(), decodeScaledBitmap(chatMessage.getData()), cornerRadius);

            // With no text, the body is removed but the footer is only made invisible, so it still
            // keeps its space. With text, two corners of the image are squared.
            if (chatMessage.getText() == null || chatMessage.getText().isEmpty()) {
                messageBodyText.setVisibility(View.GONE);
                footerView.setVisibility(View.INVISIBLE);
            } else {
                maskedBitmap.setSquaredCorners(true, true, false, false);
                footerView.setVisibility(View.VISIBLE);
            }

            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(maskedBitmap);
            imageView.postInvalidate();
        } else {
            imageView.setVisibility(View.GONE);
            messageBodyText.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The shorter side becomes maxBitmapSize and the longer side keeps the aspect ratio, rounded
     * up. With a max of 200, a 400x800 image (factor 0.5) becomes 200x400, a 1200x600 image
     * (factor 2) becomes 400x200, and a square image takes the else branch at 200x200.
     */
    private Bitmap decodeScaledBitmap(byte[] msgData) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(msgData, 0, msgData.length);
        int maxBitmapSize = MediaLoaderService.computeThumbnailSize(getResources());
        float widthFactor = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());

        int width, height;
        if (widthFactor < 1f)  {
            // taller than wide
            width = maxBitmapSize;
            height = (int) Math.ceil(((float) maxBitmapSize) / widthFactor);
        } else {
            // wider than tall
            height = maxBitmapSize;
            width = (int) Math.ceil(((float) maxBitmapSize) * widthFactor);
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The full-size decode is recycled once scaled into a new bitmap and must not be used after this.
        if (scaledBitmap != bitmap) {
            bitmap.recycle();
        }

        return scaledBitmap;
    }

    private void updatePriorityIndicator(ChatMessageItem message) {
        if (message == null) {
            return;
        }

        View priorityIndicatorView = findViewById(ViewIds.priorityIndicator);
        if (priorityIndicatorView == null) {
            return;
        }

        // The indicator shows only for a non-null attachment that reports high priority. The
        // drawable is set only when it shows.
        boolean shouldShowIndicator = message.getAttachment() != null && message.getAttachment().isHighPriority();
        priorityIndicatorView.setVisibility(shouldShowIndicator ? VISIBLE : GONE);

        if (shouldShowIndicator) {
            Drawable priorityDrawable = PriorityDrawables.getPriorityDrawable(getContext(), message.getAttachment(), false, false);
            priorityIndicatorView.setBackground(priorityDrawable);
        }
    }

    /**
     * Only the body text changes; the visibility set during bind stays the same.
     */
    public void setText(String text) {
        TextView messageBodyText = findViewById(ViewIds.messageText);
        messageBodyText.setText(text);
    }
}
