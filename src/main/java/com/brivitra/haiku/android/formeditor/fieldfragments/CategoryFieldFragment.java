/*
 * Implements a single-choice category field. Outside editing, a search field shows the chosen
 * category's title; editing slides that field out while a list of the definition's categories and
 * a clear button slide in. setEditingAnimated runs these slides together with a height animation
 * sized from the base contentHeight, and sets animating, which blocks back and forward until the
 * transition reports to the parent. Picking a row or pressing clear goes through onSelect, which
 * reports a change only when the choice differs and always reports the field done.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.forms.fields.CategoryFieldDefinition;
import java.util.Objects;
import com.brivitra.haiku.android.util.ViewUtils;

public class CategoryFieldFragment extends BaseFieldFragment<GenericCategory> implements RecordListAdapter.Listener<GenericCategory> {
  private CategoryFieldDefinition definitions;
  private EditText searchField;
  private RecyclerView list;
  /**
   * Extra height needed while editing, measured once in onViewCreated from the clear button.
   */
  private int buttonOffset;
  private Button clearButton;
  private RecordListAdapter<GenericCategory> adapter;

  private boolean animating = false;

  private void applyCategory(GenericCategory category) {
    // Objects.equals treats two nulls as equal, so clearing an already empty field sends no
    // change.
    if(Objects.equals(this.item, category)) return;

    this.setItem(category);
    this.listener.onFieldChanged(this);
  }

  @Override
  public boolean isBackAllowed() {
    return !animating;
  }

  @Override
  public boolean isForwardAllowed() {
    return !animating;
  }

  @Override
  public void setEditingAnimated(boolean editing) {
    super.setEditingAnimated(editing);

    if(this.getView() == null) return;
    // Every slide moves by the root's full width: the search field leaves to the left, while the
    // list, placed just past the right edge, arrives at the position the search field left.
    if(editing) {
      searchField.animate()
      .alpha(0)
      .xBy(-getView().getMeasuredWidth())
      .setDuration(500)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          searchField.setVisibility(View.INVISIBLE);
        }
      });
      
      list.setX(getView().getMeasuredWidth());
      list.setVisibility(View.VISIBLE);
      list.animate()
      .alpha(1)
      .xBy(-getView().getMeasuredWidth())
      .setDuration(500)
      .setListener(new AnimatorListenerAdapter() {
      });

      // The button starts past the right edge and moves left by its width plus 32 dp, so its right
      // side stops 32 dp inside that edge.
      clearButton.setX(getView().getMeasuredWidth());
      clearButton.setVisibility(View.VISIBLE);
      clearButton.animate()
      .alpha(1)
      .xBy(-(clearButton.getMeasuredWidth() + ViewUtils.dpToPx(getContext(), 32)))
      .setDuration(500)
      .setListener(new AnimatorListenerAdapter() {
      });

      Animator heightAnimator = this.createHeightAnimator(this.getContentHeight() + buttonOffset);
      // The height animation finishes the opening, so the parent hears onEditingStarted once the
      // card has reached its editing size.
      heightAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          listener.onEditingStarted(CategoryFieldFragment.this);
          animating = false;
        }
      });
      animating = true;
      heightAnimator.start();


    } else {
      // Reverses the opening. The list and button end hidden with GONE, and the next opening
      // places them past the edge again.
      searchField.setVisibility(View.VISIBLE);
      searchField.animate()
      .alpha(1)
      .xBy(getView().getMeasuredWidth())
      .setDuration(500)
      .setListener(new AnimatorListenerAdapter() {
      });
      
      list.animate()
      .alpha(0)
      .xBy(getView().getMeasuredWidth())
      .setDuration(500)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          list.setVisibility(View.GONE);
        }
      });

      clearButton.animate()
      .alpha(0)
      .xBy(getView().getMeasuredWidth())
      .setDuration(500)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          clearButton.setVisibility(View.GONE);
          // When closing, the clear button's slide, not the height animation, ends the transition.
          listener.onEditingEnded(CategoryFieldFragment.this);
          animating = false;
        }
      });

      Animator heightAnimator = this.createHeightAnimator(this.getContentHeight() + searchField.getMeasuredHeight());
      heightAnimator.start();
      animating = true;
    }
  }

  @Override
  public void setItem(GenericCategory item) {
    super.setItem(item);

    // Before the view exists only the item is stored; onViewCreated later copies its title into
    // the field.
    if(this.searchField == null) return;
    if(this.item != null) this.searchField.setText(this.item.getTitle());
    else this.searchField.setText(null);
  }

  @Override
  public void onSelect(GenericCategory category) {
    applyCategory(category);
    listener.onFieldDone(this);
  }
  @Override
  public String getLabel(GenericCategory item) {
    return item.getTitle();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    definitions = (CategoryFieldDefinition)this.getArguments().getSerializable("formeditor.fieldfragments.FIELD_DEFINITIONS");
    
    this.adapter = new RecordListAdapter<GenericCategory>(this, "No Categories");
    adapter.setItems(definitions.getCategories());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View content = inflater.inflate(ResourceIds2.field_category, container, false);

    View containerResult = super.onCreateView(inflater, container, savedInstanceState);
    // The content is added only after super.onCreateView, which creates the content container that
    // addContent needs.
    this.addContent(content);

    return containerResult;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    this.setTitle2(definitions.getId());

    this.searchField = view.findViewById(ViewIds.search_field);
    searchField.setHint(definitions.getIndex());
    
    if(this.item != null) this.searchField.setText(this.item.getTitle());

    this.list = view.findViewById(ViewIds.list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.getHostActivity());
    list.setLayoutManager(layoutManager);
    list.setAdapter(adapter);
    DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    list.addItemDecoration(divider);

    this.clearButton = view.findViewById(ViewIds.clear_button);
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSelect(null);
      }
    });

    // Measure the clear button while visible to know the extra height needed when editing.
    int wSpec = View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED);
    // Under UNSPECIFIED the size argument is ignored, so the button takes its natural size.
    int hSpec = View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED);
    clearButton.setVisibility(View.VISIBLE);
    clearButton.measure(wSpec, hSpec);
    // For example, 16 px of spacing, a 144 px button and 24 dp as 72 px give an offset of 232 px.
    this.buttonOffset = (getResources().getDimensionPixelSize(Dimens.FIELD_SPACING)) + clearButton.getMeasuredHeight() + ViewUtils.dpToPx(this.getContext(), 24);
    clearButton.setVisibility(View.GONE);
  }
}
