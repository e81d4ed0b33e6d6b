/*
 * Builds the message-entry bar of a chat screen: a text field, a send button, a camera/attach
 * button, an optional templates button, and a priority button with a colored priority bar. The
 * layout is inflated in the constructor, but the views are only wired in setUpViews. setUpViews
 * runs once a listener is set, so until then the view fields stay null and most update methods
 * return early. Typing, enabling, choosing a priority and setting a listener all lead into the
 * update methods. These recompute visibility, enabled state and tint from the shared fields
 * enabled, priority and hasCamera, plus the listener's answers. Static helpers request the camera
 * permission and interpret its result.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.SecureChatColors;
import com.brivitra.clinical.securechat.SecureChatDrawables;
import com.brivitra.clinical.securechat.SecureChatLayouts;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.DrawableColorUtils;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.HaikuStrings;
import com.brivitra.haiku.android.availability.CharacterFilter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;

import app.platform.Platform2;
import design.branding.themes.ColorCompat;

public class MessageSendView extends LinearLayout
{
    
    /**
     * Callbacks to the bar's host. The can* methods are asked again each time button state is
     * recomputed, so their answers may change between calls. getEpicSettings must return non-null
     * while a listener is set, because the template checks call hasCapability on its result
     * directly.
     */
    public interface MessageEntryListener {
        void onDraftChanged(CharSequence charSequence);
        void onTemplatesClicked();
        void onAttachClicked();
        void onPriorityClicked(MessageSendView view);
        boolean canSendImages();
        boolean canAttach();
        void onSendMessage(String message, MessagePriority priority);
        EpicSettings getEpicSettings();
        boolean canSend();
        
    }
    
    private EditText messageEditText;
    
    private Button sendButton;
    private View cameraButton;
    private View templatesButton;
    private View priorityButton;
    /**
     * Result of inflating the bar's layout into this view; setUpViews and
     * updateTemplatesVisibility look child views up through it.
     */
    private View inflatedView;
    /**
     * Kept so setUpViews can remove the previous watcher before adding a new one. setUpViews runs
     * on every setListener call, and each run would otherwise add one more watcher.
     */
    private TextWatcher messageTextWatcher;
    
    private MessageSendView.MessageEntryListener listener;
    
    /**
     * The bar's own enabled flag, returned by the overridden isEnabled; setEnabled never passes it
     * to the superclass.
     */
    private boolean enabled;
    private boolean hasCamera;
    
    /**
     * Send-button tints set in setUpViews; pressedColor is normalColor run through
     * adjustBrightness with 0.90.
     */
    private int pressedColor;
    private int normalColor;
    
    private MessagePriority priority;
    /**
     * Value before the last setMessagePriority call, so updatePriorityIndicator can keep the old
     * color while the bar slides out after a drop to Normal.
     */
    private MessagePriority previousPriority;
    
    private boolean hasMessageTemplates;
    
    private boolean canSendHighPriorityMessages;
    /**
     * These three audience fields only affect the label and indicator the next time
     * updatePriorityIndicator runs, since their setters redraw nothing.
     */
    private boolean isPatientFacingConversation;
    private boolean patientInConversation;
    private int numProxiesInConversation;
    
    
    /**
     * Defaults are set before init so anything init reaches sees Normal priority and every flag
     * off. The listener is still null here, so init only inflates, and views are wired later by
     * setListener.
     */
    public MessageSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.priority = MessagePriority.Normal;
        this.previousPriority = this.priority;
        
        this.hasMessageTemplates = false;
        this.canSendHighPriorityMessages = false;
        this.isPatientFacingConversation = false;
        this.patientInConversation = false;
        this.numProxiesInConversation = 0;
        
        this.init();
    }
    
    /**
     * Uses the layoutTwo theme color when enabled, otherwise the disabled-control color.
     */
    private void tintDrawable(Drawable icon, boolean enabled) {
        this.tintDrawableWithColor(icon, enabled, ColorCompat.getColor(getContext(), LayoutIds.layoutTwo));
    }
    
    private void tintDrawableWithColor(Drawable icon, boolean enabled, int color) {
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // users of the same drawable resource.
        icon.mutate();
        if (enabled) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            icon.setColorFilter(this.getResources().getColor(SecureChatColors.disabledControl), PorterDuff.Mode.SRC_ATOP);
        }
    }
    
    /**
     * The camera button is shown only when a listener exists, the device has a camera and
     * listener.canSend is true. When shown, it gets the enabled tint only if the bar is enabled
     * and canSendMessage holds. For example, an empty field at Normal priority with image sending
     * allowed is tinted as enabled, while typing text greys it without hiding it. Only the tint
     * changes here; the click handler re-checks canSendMessage itself.
     */
    private void updateCameraButton() {
        if (this.cameraButton == null) {
            return;
        }
        boolean enabled = this.enabled;
        boolean visible = false;
        if (this.listener != null) {
            visible = true;
            enabled &= this.canSendMessage();
            visible = visible && this.hasCamera && this.listener.canSend();
        }
        if (!visible) {
            this.cameraButton.setVisibility(GONE);
            return;
        }
        this.cameraButton.setVisibility(VISIBLE);
        this.tintDrawable(this.cameraButton.getBackground(), enabled);
    }
    
    private void updateTemplatesButton() {
        if (this.templatesButton == null) {
            return;
        }
        this.templatesButton.setEnabled(this.enabled);
        this.tintDrawable(this.templatesButton.getBackground(), this.enabled);
    }
    
    private void updateSendButton() {
        this.updateSendButtonState(false);
    }
    
    /**
     * Send is enabled only when the bar is enabled and the field holds non-whitespace text. The
     * tint follows the button's pressed state, which the touch listener sets before calling here.
     * animateToolbar reaches the priority indicator, so only setMessagePriority with a changed
     * value animates the bar.
     */
    private void updateSendButtonState(boolean animateToolbar) {
        if (this.sendButton == null) {
            return;
        }
        boolean enabled;
        if (this.enabled && hasText(this.messageEditText)) {
            enabled = true;
        } else {
            enabled = false;
        }
        this.sendButton.setEnabled(enabled);
        int colorToUse;
        if (this.sendButton.isPressed()) {
            colorToUse = this.pressedColor;
        } else {
            colorToUse = this.normalColor;
        }
        this.tintDrawableWithColor(this.sendButton.getBackground(), enabled, colorToUse);
        // Reaching here means setUpViews ran, since sendButton is set there, so priorityButton is
        // bound. Without high-priority permission, all priority UI is hidden whatever priority is
        // stored.
        if (this.canSendHighPriorityMessages) {
            this.updatePriorityIndicator(animateToolbar);
        } else {
            this.resetPriorityControls();
        }
    }
    
    /**
     * Enabled maps to the layoutTwo color and disabled to the disabled-control color; setUpViews
     * applies it as the priority button's background tint.
     */
    private ColorStateList getButtonColorStateList() {
        int[][] states = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
        int[] colors = {ColorCompat.getColor(getContext(), LayoutIds.layoutTwo), getContext().getResources().getColor(SecureChatColors.disabledControl)};
        return new ColorStateList(states, colors);
    }
    
    /**
     * Only the constructor calls this, and the listener is null then, so setUpViews is skipped
     * here. hasCamera is read once and not read again for the view's lifetime.
     */
    private void init() {
        this.setOrientation(HORIZONTAL);
        this.hasCamera = this.hasCameraFeature();
        this.inflatedView = inflate(this.getContext(), SecureChatLayouts.messageSendView, this);
        if (this.listener != null) {
            this.setUpViews();
        }
    }
    
    /**
     * Any camera, front or back, counts; with no context it reports false.
     */
    private boolean hasCameraFeature() {
        if (this.getContext() == null) {
            return false;
        } else {
            return this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        }
    }
    
    /**
     * Patient-facing conversations get a loaded drawable for every priority, Normal included.
     * Otherwise only Urgent and Important get one, and any other value returns null, which clears
     * the carrot's background.
     */
    private Drawable getIndicatorDrawable(MessagePriority priority) {
        if (this.isPatientFacingConversation) {
            return PriorityDrawables.loadPriorityDrawable(this.getContext(), priority, true, false, true);
        }
        switch (priority) {
            case Urgent:
            case Important:
                return PriorityDrawables.getPriorityDrawable(this.getContext(), priority, true, false);
            case Normal:
            default:
                return null;
        }
    }
    
    /**
     * Normal and Unspecified use the normal button drawable; every other value reaches the high
     * drawable through default.
     */
    private Drawable getSendButtonBackground(MessagePriority priority) {
        if (this.getContext() == null) {
            return null;
        } else {
            switch (priority) {
                case Normal:
                case Unspecified:
                    return this.getContext().getDrawable(SecureChatDrawables.priorityButtonNormal);
                case Important:
                case Urgent:
                default:
                    return this.getContext().getDrawable(SecureChatDrawables.priorityButtonHigh);
            }
        }
    }
    
    /**
     * When the platform says a rationale is due, shows a snackbar whose action makes the request;
     * otherwise requests the camera permission at once. The fragment's activity must be a
     * HaikuActivity for the cast to succeed. Pass the same requestId to handlePermissionResult.
     */
    public static void requestCameraPermission(HaikuFragment fragment, int requestId) {
        if (fragment.shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
            HaikuActivity activity = (HaikuActivity) fragment.getActivity();
            activity.getSnackbarHost().showWithAction(fragment.getString(HaikuStrings.cameraPermissionRationale), -2, fragment.getString(HaikuStrings.rationaleAction),
                         new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, requestId);
                }
            });
        } else {
            fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, requestId);
        }
    }
    
    /**
     * Hides all priority UI with no animation. The bar is set GONE so it gives up its space, while
     * the indicator and trailing bar are INVISIBLE and keep theirs.
     */
    private void resetPriorityControls() {
        this.priorityButton.setVisibility(GONE);
        View priorityBar = this.findViewById(ViewIds.priorityBar);
        View priorityIndicator = this.findViewById(ViewIds.priorityIndicator);
        View trailingPriorityBar = this.findViewById(ViewIds.priorityBarTrailing);
        priorityIndicator.setVisibility(INVISIBLE);
        priorityBar.setVisibility(GONE);
        trailingPriorityBar.setVisibility(INVISIBLE);
    }
    
    /**
     * True only in the attach case: the bar is enabled, a listener exists and allows images, the
     * field is empty or whitespace-only, and priority is Normal. So any text, or a non-Normal
     * priority, blocks attaching; both the camera tint and its click handler depend on this.
     */
    private boolean canSendMessage() {
        if (!this.enabled) {
            return false;
        }
        if (this.listener == null) {
            return false;
        }
        if (!this.listener.canSendImages()) {
            return false;
        }
        if (hasText(this.messageEditText)) {
            return false;
        }
        
        return (this.priority == MessagePriority.Normal);
    }
    
    /**
     * Needs both the template capability in the listener's settings and a prior
     * setHasMessageTemplates(true).
     */
    private boolean shouldShowTemplates() {
        if (this.listener == null) {
            return false;
        }
        EpicSettings settings = this.listener.getEpicSettings();
        if (!settings.hasCapability(HaikuCapability.CHAT_MESSAGE_TEMPLATES)) {
            return false;
        }
        return this.hasMessageTemplates;
    }
    
    /**
     * Returns true only for the matching request code when the first result is granted (0 is
     * PackageManager.PERMISSION_GRANTED). An empty grantResults returns false. On denial, if no
     * rationale is due, a snackbar offers to open this app's details page in system settings, and
     * the method still returns false.
     */
    public static boolean handlePermissionResult(int requestCode,
                                                 HaikuFragment fragment,
                                                 int requestId,
                                                 String[] permissions,
                                                 int[] grantResults) {
        if (requestCode != requestId) {
            return false;
        } else if (grantResults.length < 1) {
            return false;
        } else if (grantResults[0] == 0) {
            return true;
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), "android.permission.CAMERA")) {
                HaikuActivity activity = (HaikuActivity) fragment.getActivity();
                activity.getSnackbarHost().showWithAction(fragment.getString(HaikuStrings.cameraPermissionDenied,
                                               Platform2.getDateFormat()),
                             0,
                             fragment.getString(HaikuStrings.openSettingsAction),
                             new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + fragment.getContext().getPackageName());
                        intent.setData(uri);
                        fragment.startActivity(intent);
                    }
                });
            }
            return false;
        }
    }
    
    /**
     * A null field and whitespace-only text both count as empty.
     */
    private static boolean hasText(EditText editText) {
        return (editText != null) && (editText.getText().toString().trim().length() != 0);
    }
    
    /**
     * Patient-facing conversations ignore priority and describe the audience instead. For example,
     * a patient present with 3 proxies gives the patient-and-proxies label formatted with 3. With
     * no patient and 0 proxies, the code falls through to the multiple-proxies label formatted
     * with 0. In other conversations, Urgent and Important get labels and everything else is
     * empty.
     */
    private String priorityLabel(MessagePriority priority) {
        if (this.getContext() == null) {
            return "";
        } else if (this.isPatientFacingConversation) {
            if (this.patientInConversation) {
                if (this.numProxiesInConversation == 0) {
                    return this.getContext().getString(SecureChatStrings.patientOnlyLabel);
                }
                if (this.numProxiesInConversation == 1) {
                    return this.getContext().getString(SecureChatStrings.patientAndOneProxyLabel);
                }
                return this.getContext().getString(SecureChatStrings.patientAndProxiesLabel, this.numProxiesInConversation);
            }
            if (this.numProxiesInConversation == 1) {
                return this.getContext().getString(SecureChatStrings.oneProxyLabel);
            }
            return this.getContext().getString(SecureChatStrings.multipleProxiesLabel, this.numProxiesInConversation);
        } else {
            switch (priority) {
                case Urgent:
                    return this.getContext().getString(SecureChatStrings.urgentPriorityLabel);
                case Important:
                    return this.getContext().getString(SecureChatStrings.importantPriorityLabel);
                case Normal:
                default:
                    return "";
            }
        }
    }
    
    /**
     * Trims before sending, so surrounding whitespace never reaches the listener and an
     * all-whitespace draft sends nothing. The field is not cleared here.
     */
    private void sendMessage(String text) {
        if (this.listener == null) {
            return;
        }
        String trimmed = text.trim();
        if (trimmed.length() > 0) {
            this.listener.onSendMessage(trimmed, this.getMessagePriority());
        }
    }
    
    /**
     * Runs on every setListener call after inflation. Click and touch listeners simply replace
     * earlier ones, while the text watcher is removed by hand. The template variant takes the
     * camera and priority buttons inside the templates section and hides the standalone ones;
     * otherwise the standalone ones are used and the templates section is hidden. setEnabled(true)
     * comes last and needs sendButton already bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setUpViews() {
        this.messageEditText = this.inflatedView.findViewById(ViewIds.messageEditText);
        this.sendButton = this.inflatedView.findViewById(ViewIds.sendButton);
        
        if (this.isTemplateAvailable()) {
            this.cameraButton = this.inflatedView.findViewById(ViewIds.templatesCameraButton);
            this.priorityButton = this.inflatedView.findViewById(ViewIds.templatesPriorityButton);
            this.inflatedView.findViewById(ViewIds.cameraButton).setVisibility(GONE);
            this.inflatedView.findViewById(ViewIds.priorityButton).setVisibility(GONE);
            
        } else {
            this.cameraButton = this.inflatedView.findViewById(ViewIds.cameraButton);
            this.priorityButton = this.inflatedView.findViewById(ViewIds.priorityButton);
            this.inflatedView.findViewById(ViewIds.templatesSection).setVisibility(GONE);
            
        }
        
        this.normalColor = ColorCompat.getColor(this.getContext(),
                                                LayoutIds.layoutOne);
        this.pressedColor = DrawableColorUtils.adjustBrightness(this.normalColor, 0.90F);
        
        this.messageEditText.setHintTextColor(this.getContext().getResources().getColor(
                SecureChatColors.disabledControl));
        // Marks the button pressed on ACTION_DOWN before recoloring, so the pressed tint shows at
        // once. Returning false leaves the event to the button's own handling, so clicks still
        // fire.
        this.sendButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                }
                MessageSendView.this.updateSendButton();
                return false;
            }
        });
        
        this.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasText(MessageSendView.this.messageEditText)) {
                    // Passes the untrimmed field contents; sendMessage does the trimming.
                    MessageSendView.this.sendMessage(MessageSendView.this.messageEditText.getText().toString());
                }
            }
        });
        
        // The character filter runs first, then a cap of 3500 characters; setFilters replaces any
        // filters set before.
        this.messageEditText.setFilters(new InputFilter[]
                                                {new CharacterFilter(new CharacterFilter.DefaultConfig()), new InputFilter.LengthFilter(
                                                        3500)});
        if (this.messageTextWatcher != null) {
            this.messageEditText.removeTextChangedListener(this.messageTextWatcher);
        }
        // After each edit the send and camera buttons are recomputed. onTextChanged forwards the
        // draft to the listener on every change, including calls to setMessageText and setText.
        this.messageTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                MessageSendView.this.updateSendButton();
                MessageSendView.this.updateCameraButton();
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MessageSendView.this.listener != null) {
                    MessageSendView.this.listener.onDraftChanged(s);
                }
            }
        };
        this.messageEditText.addTextChangedListener(this.messageTextWatcher);
        // Guards run in order: attach state, listener presence, then listener.canAttach.
        // onAttachClicked is called only when all three pass.
        this.cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MessageSendView.this.canSendMessage()) {
                    return;
                }
                if (MessageSendView.this.listener == null) {
                    return;
                }
                if (!MessageSendView.this.listener.canAttach()) {
                    return;
                }
                
                MessageSendView.this.listener.onAttachClicked();
            }
        });
        
        ColorStateList buttonColorStateList = this.getButtonColorStateList();
        this.priorityButton.setBackgroundTintList(buttonColorStateList);
        
        // These run before setEnabled, so templatesButton is already looked up when setEnabled
        // tints it.
        this.updatePriorityButtonVisibility();
        this.updateTemplatesVisibility();
        this.setEnabled(true);
    }
    
    /**
     * Re-attaches the click listener each time the button is shown. priorityButton is dereferenced
     * without a check, so this needs setUpViews to have run first.
     */
    private void updatePriorityButtonVisibility() {
        if (this.canSendHighPriorityMessages) {
            this.priorityButton.setVisibility(VISIBLE);
            this.priorityButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MessageSendView.this.listener == null) {
                        return;
                    }
                    MessageSendView.this.listener.onPriorityClicked(MessageSendView.this);
                }
            });
        } else {
            this.priorityButton.setVisibility(GONE);
        }
        
    }
    
    /**
     * Does nothing outside the template variant, so calling setHasMessageTemplates before a
     * listener exists is harmless. Otherwise it looks up the templates button, then either shows
     * it with a click handler and fresh tint, or hides it.
     */
    private void updateTemplatesVisibility() {
        if (!this.isTemplateAvailable()) {
            return;
        }
        
        this.templatesButton = this.inflatedView.findViewById(ViewIds.templatesButton);
        if (this.shouldShowTemplates()) {
            this.templatesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MessageSendView.this.listener == null) {
                        return;
                    }
                    MessageSendView.this.listener.onTemplatesClicked();
                }
            });
            this.templatesButton.setVisibility(VISIBLE);
            this.updateTemplatesButton();
        } else {
            this.templatesButton.setVisibility(GONE);
        }
        
    }
    
    /**
     * False without a listener or in patient-facing conversations; otherwise the capability in the
     * listener's settings decides. setUpViews reads this when choosing the layout variant, so a
     * later change to isPatientFacingConversation only takes effect on the next setListener.
     */
    private boolean isTemplateAvailable(){
        if (this.listener == null) {
            return false;
        }
        if(this.isPatientFacingConversation)
            return false;
    
        EpicSettings settings = this.listener.getEpicSettings();
        return settings.hasCapability(HaikuCapability.CHAT_MESSAGE_TEMPLATES);
    }
    
    /**
     * Follows one of four paths. Patient-facing conversations show the bar and indicator and hide
     * the trailing bar. A non-Normal priority shows all three, fading the bar in when animating.
     * Normal with animation slides the bar off to the left and hides everything when the slide
     * ends. Normal without animation hides everything at once. The text color, label, carrot and
     * button background then follow the current priority.
     */
    private void updatePriorityIndicator(boolean shouldAnimate) {
        if (this.isPatientFacingConversation) {
            this.priorityButton.setVisibility(GONE);
        } else {
            this.priorityButton.setVisibility(VISIBLE);
            this.priorityButton.setEnabled(this.enabled);
        }
        
        View priorityBar = this.findViewById(ViewIds.priorityBar);
        View priorityIndicator = this.findViewById(ViewIds.priorityIndicator);
        View trailingPriorityBar = this.findViewById(ViewIds.priorityBarTrailing);
        
        // When dropping back to Normal, keep showing the previous priority's color while the bar animates out
        MessagePriority priorityToDisplay;
        if (this.priority != this.previousPriority && this.priority == MessagePriority.Normal) {
            priorityToDisplay = this.previousPriority;
        } else {
            priorityToDisplay = this.priority;
        }
        
        // For example, Urgent to Normal: previousPriority is Urgent, so the bars keep the Urgent
        // color while sliding out. Normal set again while already Normal makes previousPriority
        // Normal, so Normal's color is used.
        int color = getResources().getColor(PriorityDrawables.getPriorityColorRes(priorityToDisplay,
                                                                                  this.isPatientFacingConversation));
        priorityBar.setBackgroundColor(color);
        priorityIndicator.setBackgroundColor(color);
        trailingPriorityBar.setBackgroundColor(color);
        
        if (this.isPatientFacingConversation) {
            priorityBar.setVisibility(VISIBLE);
            priorityIndicator.setVisibility(VISIBLE);
            trailingPriorityBar.setVisibility(GONE);
        } else if (this.priority != MessagePriority.Normal) {
            if (shouldAnimate) {
                // The bar is set GONE before the transition call and VISIBLE after it, so the call
                // sees a visibility change on priorityBar.
                priorityBar.setVisibility(GONE);
                Transition priorityAnimation = new Fade(3);
                priorityAnimation.setDuration(250L);
                priorityAnimation.addTarget(priorityBar);
                TransitionManager.beginDelayedTransition(this, priorityAnimation);
            }

            priorityBar.setVisibility(VISIBLE);
            priorityIndicator.setVisibility(VISIBLE);
            trailingPriorityBar.setVisibility(VISIBLE);
        } else if (shouldAnimate) {
            // Final copies let the animation listener reach the views. Translation is reset on
            // both cancel and end, so the next time the bar is shown it starts at its layout
            // position.
            final View animatedBar = priorityBar;
            final View animatedIndicator = priorityIndicator;
            final View animatedTrailingBar = trailingPriorityBar;
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animatedBar.setTranslationX(0.0F);
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    animatedBar.setTranslationX(0.0F);
                    animatedBar.setVisibility(GONE);
                    animatedIndicator.setVisibility(INVISIBLE);
                    animatedTrailingBar.setVisibility(INVISIBLE);
                }
            };
            // Slides the bar left by the bar's full width over 250 ms; the visibility changes wait
            // for onAnimationEnd.
            priorityBar
                    .animate()
                    .translationX((-1 * this.getWidth()))
                    .setDuration(250L)
                    .setListener(listener)
                    .start();
        } else {
            priorityBar.setVisibility(GONE);
            priorityIndicator.setVisibility(INVISIBLE);
            trailingPriorityBar.setVisibility(INVISIBLE);
        }
        
        TextView priorityTextView = findViewById(ViewIds.priorityText);
        // Uses the current priority, not priorityToDisplay, so the text switches at once while the
        // bars keep the old color.
        priorityTextView.setTextColor(PriorityDrawables.getPriorityColor(this.getContext(), this.priority, true));
        priorityTextView.setText(this.priorityLabel(this.priority));
        
        View carrot = this.findViewById(ViewIds.priorityCarrot);
        carrot.setBackground(this.getIndicatorDrawable(this.priority));
        
        this.priorityButton.setBackground(this.getSendButtonBackground(this.priority));
        
    }
    
    public boolean getCanSendHighPriorityMessages() {
        return this.canSendHighPriorityMessages;
    }
    
    public boolean getHasMessageTemplates() {
        return this.hasMessageTemplates;
    }
    
    public boolean getIsPatientFacingConversation() {
        return this.isPatientFacingConversation;
    }
    
    public MessagePriority getMessagePriority() {
        return this.priority;
    }
    
    /**
     * Returns the raw, untrimmed text; needs setUpViews to have run.
     */
    public String getMessageText() {
        return this.messageEditText.getText().toString();
    }
    
    public int getNumProxiesInConversation() {
        return this.numProxiesInConversation;
    }
    
    public boolean getPatientInConversation() {
        return this.patientInConversation;
    }
    
    /**
     * Does nothing without a context or before setUpViews has bound the field.
     */
    public void hideKeyboard() {
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        if (this.messageEditText == null) {
            return;
        }
        
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.messageEditText.getWindowToken(), 0);
    }
    
    /**
     * Stays false until setUpViews calls setEnabled(true).
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * Refreshes only the button's visibility; bar colors change on the next send-button update.
     */
    public void setCanSendHighPriorityMessages(boolean canSendHighPriority) {
        this.canSendHighPriorityMessages = canSendHighPriority;
        this.updatePriorityButtonVisibility();
    }
    
    /**
     * Ignored until setUpViews has bound sendButton, and the requested value is not kept for
     * later. The flag is stored before the update calls because each of them reads it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.sendButton == null) {
            return;
        }
        
        this.setBackgroundColor(this.getResources()
                .getColor(enabled ? SecureChatColors.enabledBackground : SecureChatColors.disabledBackground));
        this.enabled = enabled;
        this.messageEditText.setEnabled(enabled);
        this.updateCameraButton();
        this.updateSendButton();
        this.updateTemplatesButton();
    }
    
    public void setHasMessageTemplates(boolean hasMessageTemplates) {
        this.hasMessageTemplates = hasMessageTemplates;
        this.updateTemplatesVisibility();
    }
    
    /**
     * Only stores the flag; labels pick it up on later updates, and the layout variant on the next
     * setListener.
     */
    public void setIsPatientFacingConversation(boolean isPatientFacingConversation) {
        this.isPatientFacingConversation = isPatientFacingConversation;
    }
    
    /**
     * Inflation already happened in the constructor, so this wires the views at once. Calling it
     * again re-binds everything to the new listener.
     */
    public void setListener(MessageEntryListener listener) {
        this.listener = listener;
        if (this.inflatedView != null) {
            this.setUpViews();
            this.updateCameraButton();
        }
    }
    
    /**
     * previousPriority is overwritten even when the value is unchanged, and only an actual change
     * animates. The camera is refreshed afterwards because attaching requires Normal priority.
     */
    public void setMessagePriority(MessagePriority priority) {
        boolean priorityChanged = (priority != this.priority);
        this.previousPriority = this.priority;
        this.priority = priority;
        this.updateSendButtonState(priorityChanged);
        this.updateCameraButton();
    }
    
    public void setMessageText(String text) {
        // Fires the text watcher, so the buttons update and the listener receives onDraftChanged.
        this.messageEditText.setText(text);
    }
    
    public void setMessageTextOnTouchListener(OnTouchListener listener) {
        // Replaces any touch listener already on the field.
        this.messageEditText.setOnTouchListener(listener);
    }
    
    public void setNumProxiesInConversation(int numProxiesInConversation) {
        // Stored only; priorityLabel reads it on the next indicator update.
        this.numProxiesInConversation = numProxiesInConversation;
    }
    
    public void setPatientInConversation(boolean patientInConversation) {
        this.patientInConversation = patientInConversation;
    }
    
    public void setText(CharSequence charSequence) {
        // Like setMessageText but takes any CharSequence; it also fires the text watcher.
        this.messageEditText.setText(charSequence);
    }
    
    /**
     * Does nothing while the bar is disabled. Otherwise installs a focus listener that shows the
     * keyboard 50 ms after the field gains focus, then requests focus. The listener stays
     * installed, so it also fires on any later focus gain.
     */
    public void requestMessageFocus() {
        if (!this.isEnabled()) {
            return;
        }
        messageEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                messageEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(MessageSendView.this.getContext(),
                                                   messageEditText);
                    }
                }, 50L);
            }
        });
        this.messageEditText.requestFocus();
    }
}
