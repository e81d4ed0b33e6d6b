/*
 * Displays the images held in the shared PreviewImageCache in a swipeable pager, starting at the
 * ImageIndex value, and can show a footer with each image's title and details. onCreateHook reads
 * the start index from saved state or intent extras, builds one CachedImageFragment per cached
 * image, and attaches a page listener that refreshes the footer. onSaveHook stores the current
 * page so that a recreated activity reopens it. onIndexSelected slides the footer out or back in.
 * The delete menu item asks for confirmation, then finishes with RESULT_OK and the current page as
 * IndexToRemove, so the caller can drop that image.
 */
package com.brivitra.haiku.android.mediacapture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.view.MenuItemCompat;

import app.platform.Platform2;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.AnimationResources;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

/**
 * Shows a pager of stashed image fragments with an optional details footer, and lets the user remove an image.
 *
 * This requires a {@link PreviewImageCache} to be set as a shared object of the epic context, otherwise an
 * {@link IllegalStateException} will be thrown.
 */
public class PreviewImageActivity extends HaikuActivity implements BaseImageFragment.ImageIndexListener
{
    /**
     * footerAnimating stays true while an enter or exit animation runs and blocks further toggles.
     * footerShown records the target state and is flipped as soon as an animation starts.
     */
    private boolean footerAnimating;
    private boolean footerShown;

    // View which contains subtitle of the preview image view
    private View detailsFooter;

    // View which contains the image fragments
    private ViewPager imagePager;

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        // On first launch there is no saved state, so the intent extras supply ImageIndex. After
        // recreation, the value written by onSaveHook is used instead.
        if (savedInstanceState == null)
        {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("ImageIndex"))
        {
            // Index of the image to show first
            final int imageIndex = savedInstanceState.getInt("ImageIndex");

            // The cropping and footer flags always come from the launching intent, even when
            // restoring, so its extras must be non-null at this point.
            final boolean enableCropping = getIntent().getExtras().getBoolean("EnableTransformation", false);

            setContentView(ResourceIds2.preview_image_activity);

            detailsFooter = findViewById(ViewIds.details_footer);
            imagePager = findViewById(ViewIds.image_pager);
            // footerShown starts true even when the footer is GONE. onIndexSelected ignores a GONE
            // footer, so the value matters only when the footer is shown.
            footerShown = true;

            boolean showDetailsFooter = getIntent().getExtras().getBoolean("ShowDetailsFooter", false);

            if (showDetailsFooter)
            {
                detailsFooter.setVisibility(View.VISIBLE);
            }
            else
            {
                detailsFooter.setVisibility(View.GONE);
            }

            final PreviewImageCache imageCache = getEpicContext().sharedObject(PreviewImageCache.class);

            // A null cache or a null list is a precondition failure. An empty list is allowed and
            // gives a pager with no pages.
            if (imageCache == null || imageCache.getStashedImages() == null)
            {
                throw new IllegalStateException(PreviewImageActivity.class.getName() + " requires the shared object " +
                        PreviewImageCache.class.getName() + " to be set");
            }

            // The count is captured once, so later changes to the list size are not seen by the
            // adapter.
            final int count = imageCache.getStashedImages().size();
            final FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Each page gets a fresh fragment carrying its position and the cropping flag.
                    // FragmentStatePagerAdapter may destroy off-screen pages and call getItem
                    // again later.
                    final Bundle arguments =
                            CachedImageFragment.createArguments(position, enableCropping);

                    final HaikuFragment fragment = new CachedImageFragment();
                    fragment.setSecureArguments(arguments);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return count;
                }
            };

            imagePager.setAdapter(adapter);
            final TextView titleView = findViewById(ViewIds.details_title);
            final TextView subtitleView = findViewById(ViewIds.details_subtitle);

            // With this movement method, long details text scrolls inside the fixed footer instead
            // of growing it.
            subtitleView.setMovementMethod(new ScrollingMovementMethod());

            // Clearing first leaves the listener below as the only one on the pager.
            imagePager.clearOnPageChangeListeners();
            final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // When the footer is off, page changes leave the footer views untouched.
                    if (showDetailsFooter)
                    {
                        final PreviewImageCache.StashedImage stashedImage = imageCache.getStashedImages().get(position);
                        titleView.setText(stashedImage.title);
                        String info;
                        // Example: a null or empty subtitle shows the details label with the
                        // no-details string on the next line; a subtitle of "Left knee" shows the
                        // label, then Left knee.
                        if (TextUtils.isEmpty(stashedImage.subtitle))
                        {
                            info = String.format("%s\n%s", getString(StringIds.image_details_label), getString(StringIds.image_no_details));
                        }
                        else
                        {
                            info = String.format("%s\n%s", getString(StringIds.image_details_label), stashedImage.subtitle);
                        }
                        subtitleView.setText(info);
                        // Scrolling back to the top stops the previous image's scroll offset from
                        // carrying over to the new text.
                        subtitleView.scrollTo(0, 0);
                    }
                }
            };
            imagePager.addOnPageChangeListener(listener);
            // Turning the pager to the page it is already on, such as index 0 at startup, reports
            // no page change, so the listener may not fire here.
            imagePager.setCurrentItem(imageIndex);

            if (count > 0)
            {
                // Calling the listener directly fills the footer for the first page in every case.
                // The count > 0 guard avoids reading get(position) from an empty list.
                listener.onPageSelected(imagePager.getCurrentItem());
            }

            // Returning here skips the warning and finish that handle a missing index.
            return;
        }

        // no default index set
        Platform2.logWarning(
                PreviewImageActivity.class.getName(),
                PreviewImageActivity.class.getName() + " created without default image index");

        // Without a start index the activity closes immediately.
        finish();
    }

    @Override
    protected int getLayoutId()
    {
        // The layout is set in onCreateHook with setContentView instead.
        return 0;
    }

    @Override
    protected void onSaveHook(Bundle outState)
    {
        super.onSaveHook(outState);

        // Saves the visible page so that onCreateHook reopens the same image after recreation.
        outState.putInt("ImageIndex", imagePager.getCurrentItem());
    }

    @Override
    public void onIndexSelected(int imageIndex)
    {
        // Don't allow the UI to be wonkified by quickly tapping multiple times
        if (!footerAnimating && detailsFooter.getVisibility() != View.GONE)
        {
            if (footerShown)
            {
                // Exit animation: the footer becomes INVISIBLE only when the animation ends, which
                // keeps its layout space.
                Animation exitAnimation = AnimationUtils.loadAnimation(this, AnimationResources.footer_exit);
                exitAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        footerAnimating = false;
                        detailsFooter.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                detailsFooter.startAnimation(exitAnimation);
            }
            else
            {
                // Enter animation: the footer becomes VISIBLE when the animation starts, so the
                // animation can be seen.
                Animation enterAnimation = AnimationUtils.loadAnimation(this, AnimationResources.footer_enter);
                enterAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        footerAnimating = false;
                    }

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        detailsFooter.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                detailsFooter.startAnimation(enterAnimation);
            }

            // The flag is cleared only in onAnimationEnd, so taps made while the footer is moving
            // are dropped.
            footerAnimating = true;
            footerShown = !footerShown;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Get the menu resource inflater for the menu creation.
        final MenuInflater menuInflater = new MenuInflater(getApplication());

        // Inflate the menu.
        menuInflater.inflate(MenuIds.preview_image_menu, menu);

        // Show the delete item in the action bar if there is room, with its text.
        MenuItemCompat.setShowAsAction(menu.findItem(ViewIds.delete_image_menu_item),
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // Returning true shows the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up navigation simply closes the preview and returns without calling super.
        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            return true;
        }
        else if (item.getItemId() == ViewIds.delete_image_menu_item)
        {
            new AlertDialog.Builder(this)
                    .setTitle(getString(StringIds.delete_image_title))
                    .setMessage(getString(StringIds.delete_image_message))
                    .setPositiveButton(StringIds.delete_image_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The launching intent is reused, so the caller gets its original
                            // extras plus IndexToRemove. For example, deleting while on the third
                            // page sends 2.
                            Intent returnIntent = getIntent();
                            returnIntent.putExtra("IndexToRemove", imagePager.getCurrentItem());
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    }).setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            }).create().show();
        }

        // For the delete item, this runs right after the dialog is shown; the result is set only
        // when the confirm button is pressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Contains the navigation title
        final Toolbar toolbar = findViewById(ViewIds.toolbar);

        // Without a toolbar view a warning is logged and no action bar is configured.
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);

            final ActionBar actionBar = getSupportActionBar();

            if (actionBar != null)
            {
                actionBar.setTitle(getString(StringIds.preview_image_title));
                // A null subtitle clears any subtitle that was inherited.
                actionBar.setSubtitle(null);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        else
        {
            Platform2.logWarning(PreviewImageActivity.class.getName(), "Toolbar was null onStart");
        }
    }

    @Override
    public TitleValue getMissingSubtitle()
    {
        // This prevents the subtitle from getting set by the TitleTransport
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingTitle()
    {
        // This prevents the title from getting set by the TitleTransport
        return TitleValue.EMPTY;
    }
}
