/*
 * Compound view that inflates an icon and a progress bar and switches between them by state.
 * Enabled and Disabled show the icon at full or half opacity, with clicks allowed or blocked.
 * Loading hides the icon and shows the progress bar. Click listeners attach to the icon, not the
 * frame.
 */
package com.brivitra.haiku.android.jumpToHyperspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;

public class J2HButton extends FrameLayout
{
  public enum ButtonState {
    Enabled, Disabled, Loading
  }

  private ImageView icon;
  private ProgressBar progressBar;

  public J2HButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    // init must run before setState or setOnClickListener, because both use the views it looks up.
    init(context);
  }

  public void setState(ButtonState state){
    switch(state){
      case Disabled:
        icon.setVisibility(View.VISIBLE);
        icon.setEnabled(false);
        icon.setAlpha((float) .5);
        progressBar.setVisibility(View.GONE);
        break;
      case Enabled:
        icon.setVisibility(View.VISIBLE);
        icon.setEnabled(true);
        icon.setAlpha((float) 1);
        progressBar.setVisibility(View.GONE);
        break;
      case Loading:
        // Loading leaves the icon's enabled flag and alpha as they were, so they return unchanged
        // only if the next state sets them again.
        icon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        break;
    }
  }

  public void init(Context context)
  {
    LayoutInflater.from(context).inflate(ResourceIds2.j2hButton, this);

    progressBar = ((ProgressBar) findViewById(ViewIds.j2hButtonProgress));
    icon = ((ImageView) findViewById(ViewIds.j2hButtonIcon));
  }

  public boolean isIconView(View view)
  {
    return view == icon;
  }

  @Override
  public void setOnClickListener(View.OnClickListener l)
  {
    icon.setOnClickListener(l);
  }
}
