/*
 * A field whose value is a list edited in another activity. Entering edit mode starts the activity
 * the definition builds from the current list, and the result can replace the list, then ends
 * editing. The card shows one view per element, each created by the definition, or a single text
 * row when the list is null or empty.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.forms.fields.ActionFieldDefinition;

import java.util.ArrayList;

public class ListFieldFragment extends BaseFieldFragment<ArrayList> {
  /**
   * Result codes the launched activity can return, plus the extra key that carries the new list
   * for RESULT_NEW_DATA.
   */
  public static int RESULT_CANCELED = 1;
  public static int RESULT_NEW_DATA = 2;
  public static int REQUEST_LAUNCH_FIELD = 3;
  public static String RESULT_NEW_DATA_EXTRA = "formlaunchfieldfragment.RESULT_NEW_DATA";

  private ActionFieldDefinition definitions;
  private LinearLayout itemsContainer;

  private void refreshItemViews() {
    // Items can be set before the view exists, so onCreateView calls this again once the container
    // is built.
    if(this.itemsContainer == null) return;

    this.itemsContainer.removeAllViews();
    if(this.item == null || this.item.size() == 0) {
      TextView emptyView = new TextView(this.getContext());
      emptyView.setText(definitions.getIndex());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      this.itemsContainer.addView(emptyView, params);
      return;
    }
    for(Object object : this.item) {
      this.itemsContainer.addView(definitions.createView(this.getContext(), object));
    }
  }

  @Override
  public void setEditingAnimated(boolean editing) {
    super.setEditingAnimated(editing);
    if(editing) {
      Intent intent = definitions.createIntent(this.getContext(), item);
      this.startActivityForResult(intent, REQUEST_LAUNCH_FIELD);
      // The parent is told editing started right after the launch, without waiting for the
      // activity.
      this.listener.onEditingStarted(this);
    } else {
      this.listener.onEditingEnded(this);
    }
  }

  @Override
  public void setItem(ArrayList item) {
    super.setItem(item);
    this.refreshItemViews();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result other than RESULT_NEW_DATA keeps the current list, but the field is still
    // reported done so editing ends.
    if(requestCode != REQUEST_LAUNCH_FIELD) return;

    if(resultCode == RESULT_NEW_DATA) {
      this.setItem((ArrayList)data.getSerializableExtra(RESULT_NEW_DATA_EXTRA));
      this.listener.onFieldChanged(this);
    }

    this.listener.onFieldDone(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.definitions = (ActionFieldDefinition)this.getArguments().getSerializable("formeditor.fieldfragments.FIELD_DEFINITIONS");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The container is built before super.onCreateView so it can be added as content as soon as
    // the base layout exists.
    this.itemsContainer = new LinearLayout(this.getContext());
    this.itemsContainer.setOrientation(LinearLayout.VERTICAL);
    this.itemsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    int padding = getResources().getDimensionPixelSize(Dimens.FIELD_PADDING);
    this.itemsContainer.setPadding(0, padding, 0, padding);

    View root = super.onCreateView(inflater, container, savedInstanceState);

    this.setTitle2(definitions.getId());
    this.addContent(itemsContainer);
    this.getIcon().setVisibility(View.VISIBLE);

    this.refreshItemViews();

    return root;
  }
}
