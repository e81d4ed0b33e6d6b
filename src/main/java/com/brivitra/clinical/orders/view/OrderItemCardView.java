/*
 * Builds an order item card, a horizontal layout holding a title, sig, pharmacy line,
 * dose-calculation web view, diagnosis text, optional summary rows, formulary status, info icons
 * and an action frame. The action frame shows either an action item view or a message with a
 * cancel button. showLoading hides the content and shows a progress view sized to the previous
 * content height. setOrderItemSummary or setOrderItemSummaryLoadFailed then replaces that progress
 * state. The medication-details area opens and closes through ResizeAnimation using a height cache
 * that must be supplied with setResizeCache before any show or hide call. The allowCancel flag is
 * shared between setAllowCancelAction and bindOptionalText.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.FormularyStatus;
import com.brivitra.clinical.orders.model.IMedCardItemSummary;
import com.brivitra.clinical.orders.model.IOrderNodeSummary;
import com.brivitra.haiku.android.utils.anim.ResizeAnimation;

import java.util.List;

public final class OrderItemCardView extends LinearLayout
{
	/**
	 * Called when the diagnoses text is tapped. The card passes itself, so one listener can serve
	 * many cards.
	 */
	public interface OnEditDiagnosesListener
	{
		void onEditDiagnoses(OrderItemCardView orderCardView);
	}

	private TextView titleText;
	private TextView sigText;
	private TextView pharmacyText;

	private FrameLayout doseCalcFrame;
	private WebView doseWebView;

	private TextView loadFailedText;
	private ViewGroup listContainer;

	private FormularyStatusInlineView formularyStatusView;
	private ViewGroup medicationDetailsContainer;

	private View dividerSection;
	private ViewGroup actionFrame;

	private Button cancelButton;
	private TextView messageText;

	private View topBar;
	private View bottomBar;

	/**
	 * Only stored and returned. Callers set it through setAnimating, and the card's own animations
	 * never change it.
	 */
	private boolean animating;
	/**
	 * Remembered so that each bindOptionalText call can show and enable the cancel button again
	 * after hideContent turned it off.
	 */
	private boolean allowCancel;

	private View dividerView;

	private ImageView infoIcon;
	private ImageView firstInfoIcon;
	private ImageView secondInfoIcon;

	/**
	 * HTML-parsed text shown when the info icon is tapped. Null means the default info string is
	 * shown instead.
	 */
	private Spanned toastMessage;

	private TextView diagnosesText;

	/**
	 * Both diagnosis icons get explicit bounds in initViews, because setCompoundDrawables draws a
	 * drawable only at the bounds already set on it.
	 */
	private Drawable filledIcon;
	private Drawable emptyIcon;

	private ViewGroup reviewFrame;

	private ViewGroup actionItemContainer;

	/**
	 * Passed to every ResizeAnimation and rewritten by setMedicationDetailsShownNoAnimation. It
	 * stays null until setResizeCache is called.
	 */
	private ResizeAnimation.HeightHolder resizeCache;
	private OnEditDiagnosesListener editDiagnosesListener;

	public OrderItemCardView(Context context)
	{
		super(context);
		initViews();
	}

	private ViewGroup getCardContentView()
	{
		return (ViewGroup) findViewById(OrderViewIds.card_content);
	}

	private View getProgressView()
	{
		return findViewById(OrderViewIds.card_progress);
	}

	private void initViews()
	{
		// Inflating into this view makes the layout's views children of the card, so every
		// findViewById call below searches them.
		LayoutInflater.from(getContext()).inflate(LayoutIds2.order_item_card, this);

		setBackgroundResource(DrawableIds.order_card_background);
		setOrientation(LinearLayout.HORIZONTAL);
		// With splitting off, a multi-touch gesture is not delivered to two child views at once.
		setMotionEventSplittingEnabled(false);

		// Get subviews for quick access
		titleText = (TextView) findViewById(OrderViewIds.order_item_title);
		sigText = (TextView) findViewById(OrderViewIds.order_item_sig);
		pharmacyText = (TextView) findViewById(OrderViewIds.order_item_pharmacy);

		doseCalcFrame = (FrameLayout) findViewById(OrderViewIds.dose_calculation_frame);

		loadFailedText = (TextView) findViewById(OrderViewIds.load_failed_text);
		listContainer = (ViewGroup) findViewById(OrderViewIds.summary_list);
		dividerSection = findViewById(OrderViewIds.summary_divider);

		doseWebView = (WebView) findViewById(OrderViewIds.dose_calculation_web_view);
		doseWebView.setVerticalScrollbarOverlay(false);

		topBar = findViewById(OrderViewIds.top_bar);
		bottomBar = findViewById(OrderViewIds.bottom_bar);

		// One pixel size is used for both diagnosis icons, so they match whatever their intrinsic
		// sizes are.
		int iconDimen = getContext().getResources().getDimensionPixelSize(DimenResources.dx_icon_size);

		filledIcon = getContext().getResources().getDrawable(DrawableIds.dx_filled_icon);
		filledIcon.setBounds(0, 0, iconDimen, iconDimen);

		emptyIcon = getContext().getResources().getDrawable(DrawableIds.dx_empty_icon);
		emptyIcon.setBounds(0, 0, iconDimen, iconDimen);
		dividerView = findViewById(OrderViewIds.card_divider);
		firstInfoIcon = (ImageView) findViewById(OrderViewIds.first_info_icon);
		secondInfoIcon = (ImageView) findViewById(OrderViewIds.second_info_icon);

		infoIcon = (ImageView) findViewById(OrderViewIds.info_icon);
		infoIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The message is read when the icon is tapped, so a later setInfoIcon call changes
				// what this one listener shows.
				Toast.makeText(getContext(), (toastMessage != null) ? toastMessage : getContext().getString(OrderResourceIds.info_default_message), Toast.LENGTH_LONG).show();
			}
		});

		diagnosesText = (TextView) findViewById(OrderViewIds.diagnoses_text);

		formularyStatusView = (FormularyStatusInlineView) findViewById(OrderViewIds.formulary_status);

		actionFrame = (ViewGroup)findViewById(OrderViewIds.action_frame);
		// The cancel button and message text are looked up inside reviewFrame, so they appear and
		// disappear together with it.
		reviewFrame = (ViewGroup)actionFrame.findViewById(OrderViewIds.review_frame);
		cancelButton = (Button)reviewFrame.findViewById(OrderViewIds.cancel_button);
		messageText = (TextView)reviewFrame.findViewById(OrderViewIds.message_text);

		actionItemContainer = (ViewGroup)actionFrame.findViewById(OrderViewIds.action_item_container);
		// Searching inside medication_details_frame picks the card_content found within the
		// details frame, and that container is the one the resize animations work on.
		medicationDetailsContainer = (ViewGroup)(((ViewGroup)this.findViewById(OrderViewIds.medication_details_frame)).findViewById(OrderViewIds.card_content));

		diagnosesText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The listener is optional; taps do nothing until setOnEditDiagnosesListener is
				// called.
				if (editDiagnosesListener != null)
					editDiagnosesListener.onEditDiagnoses(OrderItemCardView.this);
			}
		});
	}

	/**
	 * Returns true as soon as any row is not GONE. INVISIBLE rows still count because they keep
	 * their space.
	 */
	private boolean hasVisibleChild()
	{
		for (int i = 0; i < listContainer.getChildCount(); i++)
		{
			if (listContainer.getChildAt(i).getVisibility() != View.GONE)
				return true;
		}

		return false;
	}

	private void updateSectionVisibility()
	{
		// The divider is hidden when every summary row is GONE, and also when the list has no
		// rows.
		dividerSection.setVisibility(hasVisibleChild() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The icon and text depend on the count. No names shows the empty icon and defaultText, one
	 * name shows that name, and three names show dx_count_format filled with 3. The text always
	 * ends up VISIBLE, which undoes hideDiagnoses. dxNames must be non-null.
	 */
	private void setDiagnosesText(List<String> dxNames, CharSequence defaultText)
	{
		if (dxNames.isEmpty())
		{
			diagnosesText.setCompoundDrawables(emptyIcon, null, null, null);
			diagnosesText.setText(defaultText);
		}
		else
		{
			diagnosesText.setCompoundDrawables(filledIcon, null, null, null);

			if (dxNames.size() == 1)
				diagnosesText.setText(dxNames.get(0));
			else
				diagnosesText.setText(getContext().getString(OrderResourceIds.dx_count_format, dxNames.size()));
		}

		diagnosesText.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds one optional summary row by its view id. Null, empty or whitespace-only text hides the
	 * row; otherwise the trimmed text is shown, so "  PRN pain  " displays as "PRN pain".
	 */
	private void bindOptionalText(String text, int label)
	{
		TextView view = (TextView) findViewById(label);

		// Restores the cancel button that hideContent turned off, but only when cancelling is
		// allowed.
		if (allowCancel)
		{
			cancelButton.setEnabled(true);
			cancelButton.setVisibility(View.VISIBLE);
		}

		if (text == null || text.trim().isEmpty())
			view.setVisibility(View.GONE);
		else
		{
			view.setVisibility(View.VISIBLE);
			view.setText(text.trim());
		}
	}

	private void showProgress()
	{
		getProgressView().setVisibility(View.VISIBLE);
		loadFailedText.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE keeps the bars' space, so hiding the dividers does not change the card's height.
	 */
	public void hideDividers()
	{
		topBar.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Precondition: the text must not be GONE, as it is after a legacy configuration, or this
	 * throws IllegalStateException. INVISIBLE keeps the layout space.
	 */
	public void hideDiagnoses()
	{
		if (diagnosesText.getVisibility() == View.GONE)
			throw new IllegalStateException();

		diagnosesText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Setting a color also makes the bar visible again after hideDividers.
	 */
	public void setTopBarColor(int color)
	{
		topBar.setBackgroundColor(color);
		topBar.setVisibility(View.VISIBLE);
	}

	public void setBottomBarColor(int color)
	{
		bottomBar.setBackgroundColor(color);
		bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * setActionItemView clears the container before adding, so it holds at most one view. This
	 * returns null before any action view has been set.
	 */
	public View getActionItemView()
	{
		if (actionItemContainer.getChildCount() == 0)
			return null;

		return actionItemContainer.getChildAt(0);
	}

	public boolean isAnimating()
	{
		return animating;
	}

	public void setFormularyStatus(FormularyStatus status, FormularyStatusDrawables statusDrawables, String label)
	{
		formularyStatusView.setStatus(status, statusDrawables, label);
	}

	/**
	 * Runs a 250 ms resize after a delay of startOffset ms. An expand makes the container visible
	 * when the animation starts, then resets its height to wrap content at the end so later
	 * content changes can resize it. A collapse sets GONE only once the animation ends. Both
	 * directions use resizeCache.
	 */
	public void animateMedicationDetails(boolean show, int startOffset)
	{
		if(show) {
			ResizeAnimation anim = new ResizeAnimation(medicationDetailsContainer, ResizeAnimation.ResizeDirection.Expand,
					resizeCache, 250);

			anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						medicationDetailsContainer.setVisibility(View.VISIBLE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						medicationDetailsContainer.clearAnimation();
						medicationDetailsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
			});

			anim.setStartOffset(startOffset);
			medicationDetailsContainer.startAnimation(anim);
		} else {
			ResizeAnimation anim = new ResizeAnimation(medicationDetailsContainer, ResizeAnimation.ResizeDirection.Collapse,
					resizeCache, 250);

			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					medicationDetailsContainer.clearAnimation();
					medicationDetailsContainer.setVisibility(View.GONE);
				}
			});

			anim.setStartOffset(startOffset);
			medicationDetailsContainer.startAnimation(anim);
		}
	}

	public void setInfoIcon(boolean visible, boolean card, boolean med, boolean mar, String message)
	{
		// A null or empty message clears the stored text, so a tap shows the default string.
		toastMessage = (TextUtils.isEmpty(message)) ? null : Html.fromHtml(message);

		// card only decides whether to animate: true fades the icon in or out on this call, and
		// false changes visibility without a fade.
		if (card)
		{
			if (visible)
				infoIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
			else
				infoIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		}

		// mar takes priority over med when both are true; when neither is set the default icon is
		// used.
		if (mar)
			infoIcon.setImageDrawable(getResources().getDrawable(DrawableIds.info_mar_icon));
		else if (med)
			infoIcon.setImageDrawable(getResources().getDrawable(DrawableIds.info_med_icon));
		else
			infoIcon.setImageDrawable(getResources().getDrawable(DrawableIds.info_default_icon));

		infoIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hides both the content and the progress view and turns off the cancel button. showLoading
	 * then shows the progress view, and bindOptionalText turns the cancel button back on when
	 * cancelling is allowed.
	 */
	public void hideContent()
	{
		getCardContentView().setVisibility(View.GONE);
		getProgressView().setVisibility(View.GONE);
		cancelButton.setEnabled(false);
		cancelButton.setVisibility(View.GONE);
	}

	public void showLoading()
	{
		setOrderItemSummaryLoading(true);
	}

	/**
	 * Each call attaches a new listener that captures this call's message, so a tap shows the
	 * latest message.
	 */
	public void setSecondInfoMessage(boolean visible, final CharSequence message)
	{
		secondInfoIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		secondInfoIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only the first child of the action container is touched, which fits the one-view rule kept
	 * by setActionItemView.
	 */
	public void setActionFrameEnabled(boolean enabled)
	{
		this.findViewById(OrderViewIds.action_frame).setEnabled(enabled);
		if(actionItemContainer.getChildCount() > 0) {
			actionItemContainer.getChildAt(0).setEnabled(enabled);
		}

		cancelButton.setEnabled(enabled);
	}

	/**
	 * Replaces any earlier action view, then switches the action frame from message mode to action
	 * mode.
	 */
	public void setActionItemView(View view)
	{
		actionItemContainer.removeAllViews();
		actionItemContainer.addView(view);
		showActionItem();
	}

	/**
	 * bindOptionalText also reads this flag and shows the button again after hideContent.
	 */
	public void setAllowCancelAction(boolean allowCancel)
	{
		this.allowCancel = allowCancel;

		if (allowCancel)
		{
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setEnabled(true);
		}
		else
		{
			cancelButton.setVisibility(View.GONE);
			cancelButton.setEnabled(false);
		}
	}

	public void setAnimating(boolean animating)
	{
		this.animating = animating;
	}

	public void setCancelButtonTitle(CharSequence cancelTitle)
	{
		cancelButton.setText(cancelTitle);
	}

	public void setEdited(boolean isEdited)
	{
		TextView editedText = (TextView) findViewById(OrderViewIds.edited_label);

		editedText.setVisibility(isEdited ? View.VISIBLE : View.GONE);

		// No-argument toUpperCase uses the default locale.
		if (isEdited)
			editedText.setText(getContext().getString(OrderResourceIds.edited).toUpperCase());
	}

	public void setMedicationDetailsShownAnimate(boolean show)
	{
		animateMedicationDetails(show, 0);
	}

	/**
	 * Opens or closes the details area at once and rewrites the shared height cache. The cache is
	 * cleared first. When hiding, the current height is stored in the cache before the height is
	 * forced to 0. resizeCache must already be set, or clear() throws NullPointerException.
	 */
	public void setMedicationDetailsShownNoAnimation(boolean show)
	{
		medicationDetailsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		resizeCache.clear();
		if(show) {
			medicationDetailsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			resizeCache.setHeight(medicationDetailsContainer.getHeight());
			medicationDetailsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		}

		medicationDetailsContainer.setVisibility((show) ? View.VISIBLE : View.GONE);
	}

	public void setOnCancelListener(View.OnClickListener l)
	{
		cancelButton.setOnClickListener(l);
	}

	public void setOnEditDiagnosesListener(OnEditDiagnosesListener l)
	{
		editDiagnosesListener = l;
	}

	/**
	 * A null summary closes the details area without animation and leaves everything else as it
	 * was, including the progress view.
	 */
	public void setOrderItemSummary(IMedCardItemSummary summary)
	{
		if (summary == null)
		{
			setMedicationDetailsShownNoAnimation(false);
			return;
		}

		sigText.setText(summary.getSig());

		if (summary.getDoseCalculation() != null)
		{
			doseCalcFrame.setVisibility(VISIBLE);
			// The asset folder is the base URL, so relative references in the HTML resolve to
			// bundled assets. The last argument is the history URL.
			doseWebView.loadDataWithBaseURL("file:///android_asset/",
					summary.getDoseCalculation(),
					"text/html",
					"utf-8",
					"about:haiku_base_report_placeholder");
		}
		else
		{
			doseCalcFrame.setVisibility(GONE);
		}

		// Either the legacy diagnosis text or the diagnosis picker is shown.
		View legacyDxSection = findViewById(OrderViewIds.legacy_dx_text);
		View newDxSection = findViewById(OrderViewIds.diagnoses_text);

		// newDxSection has just been made visible, so hideDiagnoses's precondition holds. A null
		// name list hides the diagnoses. An empty list still shows the prompt: the required string
		// when the status is Yes, otherwise the optional one.
		if (!summary.isLegacyDxConfiguration())
		{
			newDxSection.setVisibility(View.VISIBLE);
			legacyDxSection.setVisibility(View.GONE);

			if (summary.getAssociatedDxNames() == null)
				hideDiagnoses();
			else
				setDiagnosesText(summary.getAssociatedDxNames(), summary.getDxRequirementStatus() == IOrderNodeSummary.DxRequirementStatus.Yes
						? getContext().getString(OrderResourceIds.dx_required) : getContext().getString(OrderResourceIds.dx_optional));
		}
		else
		{
			newDxSection.setVisibility(View.GONE);
			bindOptionalText(summary.getLegacyAssociatedDx(), OrderViewIds.legacy_dx_text);
		}

		bindOptionalText(summary.getPrnDetails(), OrderViewIds.prn_details_text);
		bindOptionalText(summary.getIndicationsOfUse(), OrderViewIds.indications_of_use_text);
		bindOptionalText(summary.getQuestions(), OrderViewIds.questions_text);

		// The divider is recomputed only in legacy mode; in the other mode it keeps its previous
		// visibility.
		if (summary.isLegacyDxConfiguration())
			updateSectionVisibility();

		getProgressView().setVisibility(View.GONE);
		getCardContentView().setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the progress view's space, so the failure text appears without the card
	 * shrinking. Tapping that text calls the reload listener.
	 */
	public void setOrderItemSummaryLoadFailed(OnClickListener reloadClickListener)
	{
		getProgressView().setVisibility(View.INVISIBLE);
		loadFailedText.setOnClickListener(reloadClickListener);
		loadFailedText.setVisibility(View.VISIBLE);
	}

	/**
	 * The content height is read before hideContent hides it, so the progress view keeps the
	 * card's size; content 180 px tall gives a progress view at least 180 px tall. A card that has
	 * not been laid out yet reports 0, which sets no minimum. showLoading always passes true,
	 * which also hides the action item and message frames.
	 */
	protected void setOrderItemSummaryLoading(boolean resetContainers)
	{
		int preferredHeight = getCardContentView().getHeight();
		hideContent();

		getProgressView().setMinimumHeight(preferredHeight);
		showProgress();
		if(resetContainers) {
			actionItemContainer.setVisibility(View.GONE);
			reviewFrame.setVisibility(View.GONE);
		}
	}

	public void setOrderItemTitle(CharSequence title)
	{
		titleText.setText(title);
	}

	/**
	 * A null or empty name hides the line. Otherwise it reads as the localized pharmacy label, a
	 * colon and the name.
	 */
	public void setPharmacyView(String name)
	{
		if (TextUtils.isEmpty(name))
			pharmacyText.setVisibility(View.GONE);
		else
		{
			String nameText = String.format("%s: %s", getContext().getString(OrderResourceIds.pharmacy), name);
			pharmacyText.setVisibility(View.VISIBLE);
			pharmacyText.setText(nameText);
		}
	}

	public void setResizeCache(ResizeAnimation.HeightHolder cache)
	{
		resizeCache = cache;
	}

	public void setFirstInfoMessage(boolean visible, final CharSequence message)
	{
		firstInfoIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		firstInfoIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Action mode: the message frame is hidden and the action item is shown.
	 * jumpDrawablesToCurrentState skips any state-change animation in the frame's drawables, so
	 * the switch appears at once.
	 */
	public void showActionItem()
	{
		actionFrame.setVisibility(View.VISIBLE);
		reviewFrame.setVisibility(View.GONE);
		actionItemContainer.setVisibility(View.VISIBLE);

		actionFrame.jumpDrawablesToCurrentState();
	}

	public void setDividerVisible(boolean visible) {
		dividerView.setVisibility((visible) ? View.VISIBLE : View.GONE);
	}

	public void setMessage(CharSequence message, int color, int backgroundResId)
	{
		setMessageWithAction(message, color, backgroundResId, null);
	}

	/**
	 * Message mode, the opposite of showActionItem: the review frame with the message and cancel
	 * button is shown and the action item is hidden. A null clickAction clears any earlier click
	 * handler on the message, which is what setMessage relies on.
	 */
	public void setMessageWithAction(CharSequence message, int color, int backgroundResId, View.OnClickListener clickAction)
	{
		messageText.setText(message);
		messageText.setTextColor(color);
		messageText.setOnClickListener(clickAction);
		this.findViewById(OrderViewIds.message_background).setBackgroundResource(backgroundResId);
		actionFrame.setVisibility(View.VISIBLE);
		actionItemContainer.setVisibility(View.GONE);
		reviewFrame.setVisibility(View.VISIBLE);

		actionFrame.jumpDrawablesToCurrentState();
	}
}
