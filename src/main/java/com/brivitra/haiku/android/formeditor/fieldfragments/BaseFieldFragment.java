/*
 * Provides the shared card for one form-editor field: it inflates a layout with a title, an icon,
 * a content area and an item area, and subclasses put their own views into these areas. The parent
 * fragment must implement FieldCallbacks. onAttach binds it, and the title and card click handlers
 * report taps and finishing to it. Editing state is a flag on the root FormEditorFieldView, which
 * decides whether touches reach child views. Subclasses animate between modes with the height,
 * width and fade helpers, sizing their targets from the contentHeight this class tracks across
 * layout passes.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.android.TitledFragment;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.forms.fields.FieldDefinition;
import com.brivitra.haiku.android.util.ViewUtils;

public abstract class BaseFieldFragment<Model> extends TitledFragment {
  public interface FieldCallbacks {
    void onFieldChanged(BaseFieldFragment field);
    boolean onFieldDone(BaseFieldFragment field);
    void onFieldClicked(BaseFieldFragment field);
    boolean canEditField(BaseFieldFragment field);
    void onEditingStarted(BaseFieldFragment field);
    void onEditingEnded(BaseFieldFragment field);

    void onViewAttached(View field);
  }

  private LinearLayout itemContainer;
  private FrameLayout contentContainer;
  private TextView titleView;
  /**
   * Height of the card outside its content area. It is set after the first layout in
   * onViewCreated, then raised or lowered as item rows are added or removed.
   */
  private int contentHeight;

  private ImageView iconView;

  protected FieldCallbacks listener;

  protected Model item;

  public static Bundle createArguments(FieldDefinition definition) {
    Bundle result = new Bundle();
    result.putSerializable("formeditor.fieldfragments.FIELD_DEFINITIONS", definition);
    return result;
  }

  public boolean isBackAllowed() {
    return true;
  }
  public boolean isForwardAllowed() {
    return true;
  }

  /**
   * Appends a full-width row with 8 dp above and below it. After the row's first layout, its
   * height plus both margins is added to contentHeight: a 100 px row with 24 px margins adds 148
   * px. The listener then removes itself, so each row counts once.
   */
  public void addItemView(View view) {
    int margin = ViewUtils.dpToPx(getContext(), 8);
    final ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(0, margin, 0, margin); 
    this.itemContainer.addView(view, params);

    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        BaseFieldFragment.this.contentHeight += view.getMeasuredHeight() + (margin * 2);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  /**
   * The parent fragment's view must contain a LinearLayout with the form_container id, and the
   * next layout change of that LinearLayout is animated.
   */
  protected void beginTransition(Transition transition) {
    View root = getParentFragment().getView();
    LinearLayout formContainer = root.findViewById(ViewIds.form_container);
    TransitionManager.beginDelayedTransition(formContainer, transition);
  }

  /**
   * Subtracts the item area's height as last measured, so call this while the rows are still laid
   * out.
   */
  public void removeItemViews() {
    this.contentHeight -= this.itemContainer.getMeasuredHeight();
    this.itemContainer.removeAllViews();
  }

  protected int getContentHeight() {
    return this.contentHeight;
  }

  public Model getItem() {
    return this.item;
  }

  protected ImageView getIcon() {
    return this.iconView;
  }

  protected Transition createTransition() {
    Transition result = new AutoTransition();
    result.setDuration(500);
    return result;
  }

  /**
   * Animates the root from its measured height to targetHeight over 500 ms by writing the layout
   * height on each frame. At the end the height returns to WRAP_CONTENT, so the fixed value holds
   * only during the animation. The null checks cover a view destroyed mid-animation.
   */
  protected Animator createHeightAnimator(int targetHeight) {
    ValueAnimator animator = ValueAnimator.ofInt(this.getView().getMeasuredHeight(), targetHeight);
    animator = animator.setDuration(500);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if(getView() == null) return;
        getView().getLayoutParams().height = (Integer)animation.getAnimatedValue();
        getView().requestLayout();
      }
    });

    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if(getView() == null) return;
        getView().getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
      }
    });

    animator.setInterpolator(new AccelerateDecelerateInterpolator());

    return animator;
  }

  /**
   * Animates the width from its measured value by widthOffset, so 200 px with an offset of -50
   * ends at 150 px. There is no end listener, so the final width stays fixed.
   */
  protected Animator createWidthAnimator(View view, int widthOffset) {
    int origWidth = view.getMeasuredWidth();
    ValueAnimator animator = ValueAnimator.ofInt(origWidth, origWidth + widthOffset);
    animator = animator.setDuration(500);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        view.getLayoutParams().width = (Integer)animation.getAnimatedValue();
        view.requestLayout();
      }
    });
    animator.setInterpolator(new AccelerateDecelerateInterpolator());

    return animator;
  }

  protected void fadeOut(View view) {
    view.animate()
    .alpha(0)
    .setDuration(500)
    .setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
      }
    });
  }

  public boolean isEditing() {
    FormEditorFieldView root = (FormEditorFieldView)this.getView();
    return root.isEditing();
  }
  /**
   * Only sets the root's flag, which changes how touches are routed. Subclasses override this to
   * add their animations and callbacks.
   */
  public void setEditingAnimated(boolean editing) {
    FormEditorFieldView root = (FormEditorFieldView)this.getView();
    root.setEditing(editing);
  }

  protected void addContent(View content) {
    this.contentContainer.addView(content);
  }

  protected void setTitle2(int title) {
    this.titleView.setText(title);
  }

  public void setItem(Model item) {
    this.item = item;
  }

  /**
   * The empty listener replaces any listener a previous fadeOut left on this view's animator,
   * which would otherwise set the view GONE when this fade ends.
   */
  protected void fadeIn(View view) {
    view.setVisibility(View.VISIBLE);
    view.animate()
    .alpha(1)
    .setDuration(500)
    .setListener(new AnimatorListenerAdapter() {});
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if(!(this.getParentFragment() instanceof FieldCallbacks)) {
      throw new ClassCastException("The parent of " + this.getClass().getName() + " must implement " + FieldCallbacks.class.getName() + ".");
    }
    this.listener = (FieldCallbacks)this.getParentFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(ResourceIds2.field_base, container, false);
    this.titleView = root.findViewById(ViewIds.title);
    // While editing, a tap on the title finishes the field; otherwise it asks the parent to select
    // it.
    this.titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(isEditing()) {
          listener.onFieldDone(BaseFieldFragment.this);
        } else {
          listener.onFieldClicked(BaseFieldFragment.this);
        }
      }
    });
    // These views stay null until this method runs, so addContent, addItemView, setTitle2 and
    // getIcon work only after it.
    this.contentContainer = root.findViewById(ViewIds.content_container);
    this.itemContainer = root.findViewById(ViewIds.item_container);
    this.iconView = root.findViewById(ViewIds.icon);


    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onFieldClicked(BaseFieldFragment.this);
      }
    });

    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Keeps only the height outside both containers: a 300 px card with 150 px of content and
        // 50 px of items gives 100 px. The listener removes itself so later layouts do not
        // overwrite the adjusted value.
        contentHeight = view.getMeasuredHeight() - (contentContainer.getMeasuredHeight()) - (itemContainer.getMeasuredHeight());
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }
}
