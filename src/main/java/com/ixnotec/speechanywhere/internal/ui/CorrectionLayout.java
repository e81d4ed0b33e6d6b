/*
 * Builds the panel a user sees to pick a correction for a speech result. It parses the correction
 * XML into items, inflates a root layout, localizes its labels and fills a ViewPager with one
 * button per enabled alternative or command. The inner adapter picks either one combined page or
 * two pages (alternatives, then commands); with two pages, a row of dots follows the selected
 * page. Each button passes its item id to the controller's choose, and cancel passes an empty id
 * unless setChosen(true) was called. setController must be called before any tap or cancel,
 * because the listeners read the controller field when they run.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnotec.speechanywhere.internal.CorrectionsParser;
import com.ixnotec.speechanywhere.internal.Logger2;
import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.core.VuiControllerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class CorrectionLayout {
    private Context context;
    private View rootView;
    private String guid;
    private String correctionXml;
    private List<CorrectionsParser.Correction> correctionItems;
    private VuiControllerBase controller;
    /**
     * Stays null unless the adapter has more than one page; highlightIndicator checks the same
     * condition before using it.
     */
    private List<ImageView> indicatorDots;
    /**
     * Set from outside through setChosen, and read only by cancel.
     */
    private boolean chosen = false;
    private CorrectionPagerAdapter pagerAdapter;

    /**
     * The locale is a dash-separated tag such as "en-US", and it only affects the label strings
     * taken from getLocalizedResources.
     */
    public CorrectionLayout(Context context, String guid, String correctionXml, String locale) {
        Logger2.debug("CorrectionLayout", "ctor");

        this.context = context;
        // Must run before the adapter is built, since the adapter is handed correctionItems.
        setCorrectionData(guid, correctionXml);

        // Create the root view from the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the returned root is not attached to any view here;
        // getRootView hands it out.
        rootView = inflater.inflate(SDKResources.getInstance(context).layout.com_ixnotec_speechanywhere_correction_layout,
                null);

        // Localize
        Resources res = getLocalizedResources(context, locale);
        // The labels come from resources forced to the correction locale, not from the device
        // locale.
        String cancelLabel = res.getString(SDKResources.getInstance(context).string.com_ixnotec_speechanywhere_correction_layout_cancel);
        String hintLabel = res.getString(SDKResources.getInstance(context).string.com_ixnotec_speechanywhere_correction_layout_hint);

        // Set label strings
        ((Button)rootView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_done_button)).setText(cancelLabel);
        ((TextView)rootView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_title)).setText(hintLabel);

        // set the background to match the theme/activity
        TypedValue a = new TypedValue();
        // With resolveRefs true, a color background leaves its ARGB value in data; any other value
        // leaves a drawable resource id in resourceId.
        if (context.getTheme().resolveAttribute(android.R.attr.windowBackground,a, true)) {
            if (a.type >= TypedValue.TYPE_FIRST_COLOR_INT && a.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                rootView.setBackgroundColor(a.data);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop, the theme-less getDrawable overload is used, because the themed
                // one needs API 21.
                Drawable drawable = context.getResources().getDrawable(a.resourceId);
                if (drawable != null)
                    rootView.setBackgroundDrawable(drawable);
            } else {
                Drawable drawable = context.getResources().getDrawable(a.resourceId, context.getTheme());
                if (drawable != null)
                    rootView.setBackground(drawable);
            }
        }

        // The adapter is created only after rootView is set, because buildPages may rewrite the
        // title TextView inside rootView when there are no alternatives.
        final ViewPager pager = (ViewPager) rootView.findViewById(SDKResources.getInstance(this.context).id.com_ixnotec_speechanywhere_correction_layout_pager);
        pagerAdapter = new CorrectionPagerAdapter(this.context, correctionItems, res);
        pager.setAdapter(pagerAdapter);

        // Must follow adapter creation, because the number of dots comes from the adapter's page
        // count.
        createPageIndicators();
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // empty
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // empty
            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection matters; scroll events are ignored.
                highlightIndicator(position);
            }
        };

        pager.addOnPageChangeListener(listener);
        // Posted so it runs after the pager is attached and laid out. ViewPager does not report
        // the first page through onPageSelected, so this highlights its dot by hand.
        pager.post(new Runnable() {
            public void run() {
                // set the indicator for the initially shown page
                listener.onPageSelected(pager.getCurrentItem());
            }
        });
    }

    /**
     * Copies the current configuration, swaps in the parsed locale and returns that
     * configuration's Resources; the device's own configuration is left unchanged.
     */
    private Resources getLocalizedResources(Context context, String locale) {
        Locale correctionLocale = parseLocale(locale);
        Configuration systemConfig = context.getResources().getConfiguration();

        Configuration overrideConfig = new Configuration(systemConfig);
        overrideConfig.setLocale(correctionLocale);

        Context overrideContext = context.createConfigurationContext(overrideConfig);
        Resources res = overrideContext.getResources();
        return res;
    }

    /**
     * Splits on "-" and keeps at most two tokens. For example, "en-US" gives ("en", "US"), "de"
     * gives ("de", ""), an empty string gives ("", ""), and any third or later token is ignored.
     */
    private Locale parseLocale(String resultLocale) {
        String language;
        String country;

        StringTokenizer tokenizer = new StringTokenizer(resultLocale, "-");
        // extract the language field from token 1 if exists
        language = tokenizer.hasMoreTokens() ? (String) tokenizer.nextElement() : "";
        // extract the country field from token 2 if exists
        country = tokenizer.hasMoreTokens() ? (String) tokenizer.nextElement() : "";

        return new Locale(language, country);
    }

    /**
     * With a single page no dots are made and the indicator panel stays as inflated. Otherwise one
     * dot per page is added, each starting with the inactive image and a 10-pixel left and right
     * margin.
     */
    private void createPageIndicators() {
        if (pagerAdapter.getPageCount() > 1) {
            indicatorDots = new ArrayList<ImageView>();
            RelativeLayout sliderDotsPanel = (RelativeLayout) rootView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_viewPagerIndicator);
            sliderDotsPanel.setVisibility(View.VISIBLE);
            LinearLayout dotPanel = (LinearLayout) rootView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_viewPagerCountDots);
            for (int i = 0; i < pagerAdapter.getPageCount(); i++) {

                ImageView dotImage = new ImageView(context);
                dotImage.setImageDrawable(context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_correction_layout_inactive_dot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 0);
                dotPanel.addView(dotImage, params);
                indicatorDots.add(dotImage);
            }
        }
    }

    /**
     * Gives the dot at selectedPage the active image and every other dot the inactive image. The
     * page-count check matches createPageIndicators, so indicatorDots is non-null whenever it is
     * used.
     */
    private void highlightIndicator(int selectedPage) {
        if (pagerAdapter.getPageCount() > 1) {
            Resources res = context.getResources();
            for (int i = 0; i < pagerAdapter.getPageCount(); i++) {
                Drawable drawable = res.getDrawable(i == selectedPage
                        ? SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_correction_layout_active_dot
                        : SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_correction_layout_inactive_dot);
                ImageView image = indicatorDots.get(i);
                image.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Builds its page views once, in the constructor. instantiateItem and destroyItem only add and
     * remove those same view objects.
     */
    private class CorrectionPagerAdapter extends PagerAdapter {

        private Context context;
        private List<CorrectionsParser.Correction> items;
        private Resources resources;
        private View alternativesView;
        private View commandsView;
        /**
         * Two pages (alternatives, then commands) unless the constructor lowers it to 1.
         */
        private int pageCount = 2;

        public CorrectionPagerAdapter(Context context, List<CorrectionsParser.Correction> items, Resources resources) {
            this.context = context;
            this.items = items;
            this.resources = resources;

            // set pageCount of the viewPager. By default set it to 2 (alternatives and command pages)
            // but set to 1 if the screen is large or larger, there are <= 5 alternatives, or the device is in landscape mode
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // Any one condition is enough for one page. For example, a normal-size portrait phone
            // with 7 enabled alternatives keeps 2 pages, while the same phone with 5 alternatives,
            // or in landscape, gets 1.
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
                    || countAlternatives(items) <= 5
                    || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                pageCount = 1;
            }

            buildPages();
        }

        /**
         * Counts only items that are enabled and whose type equals "alternative", ignoring case.
         * Commands and disabled items are not counted.
         */
        private int countAlternatives(List<CorrectionsParser.Correction> correctionItems) {
            int numAlternatives = 0;
            if (correctionItems.size() > 0 ) {
                for (CorrectionsParser.Correction item: correctionItems) {
                    if (item.type.equalsIgnoreCase("alternative") && item.enabled) {
                        numAlternatives++;
                    }
                }
            }
            return numAlternatives;
        }


        /**
         * Picks the layouts to match pageCount, then walks the items in order and puts each
         * enabled alternative or command button into its container.
         */
        private void buildPages() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout alternativesLeft = null;
            LinearLayout alternativesRight = null;
            LinearLayout commandPage = null;
            View alternativesWrapper = null;

            int numberAlternatives = countAlternatives(items);

            // if 2 pager (alternatives in 1st page and commands in the 2nd page) then use separate layouts
            if (pageCount > 1) {
                alternativesView = inflater.inflate(SDKResources.getInstance(context).layout.com_ixnotec_speechanywhere_correction_alternatives_layout, null);
                commandsView = inflater.inflate(SDKResources.getInstance(context).layout.com_ixnotec_speechanywhere_correction_command_layout, null);
            } else {
                // pageCount == 1 - this means single view of both alternatives and commands
                commandsView = inflater.inflate(SDKResources.getInstance(context).layout.com_ixnotec_speechanywhere_correction_alternatives_with_command_layout, null);
                // In single-page mode both fields point to the same view, so the lookups below
                // work against either field.
                alternativesView = commandsView;
                alternativesWrapper = commandsView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_alternatives_layout_wrapper);
                View separator = commandsView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_separator);
                // The separator between alternatives and commands is shown only when there is at
                // least one alternative.
                if (numberAlternatives > 0) {
                    separator.setVisibility(View.VISIBLE);
                }

                // set the start margin of the commands
                commandPage = (LinearLayout) commandsView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_commands);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)commandPage.getLayoutParams();
                params.setMarginStart(24);
                // Sets both the start margin and the left margin to 24 pixels and keeps the
                // existing top, right and bottom margins.
                params.setMargins(24, params.topMargin, params.rightMargin, params.bottomMargin);
                commandPage.setLayoutParams(params);
            }

            alternativesLeft = (LinearLayout) alternativesView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_alternatives_left);
            alternativesRight = (LinearLayout) alternativesView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_alternatives_right);
            // In two-page mode, the commands container lives in the separate commands layout.
            if (commandPage == null) {
                commandPage = (LinearLayout) commandsView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_commands);
            }

            // if there are no alternatives, rearrange screen by hiding alternatives container,
            // and expanding width of commands to the width of the card
            if (numberAlternatives == 0 ) {
                // The wrapper exists only in single-page mode. A weight of 0 there lets the
                // commands take the card's width.
                if (alternativesWrapper != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alternativesWrapper.getLayoutParams();
                    params.weight = 0f;
                    alternativesWrapper.setLayoutParams(params);
                }
                // Replaces the hint set in the constructor with the no-alternatives hint, again
                // taken from the localized resources.
                alternativesLeft.setVisibility(View.GONE);
                ((TextView)rootView.findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_title)).setText(
                        resources.getString(SDKResources.getInstance(context).string.com_ixnotec_speechanywhere_correction_layout_hint_no_alternatives));
            }


            // Numbering starts at 1. The first five enabled alternatives go to the left column as
            // 1 to 5, and later ones go to the right column. For example, 7 alternatives put 1 to
            // 5 on the left and 6 and 7 on the right, and widen the wrapper to weight 2.
            int altIndex = 0;
            for (CorrectionsParser.Correction item : items) {
                if (item.enabled) {
                    if (item.type.equalsIgnoreCase("alternative")) {
                        if (altIndex < 5) {
                            addAlternativeButton(item, inflater, alternativesLeft, ++altIndex);
                        } else {
                            // extend alternatives wrapper to use up to 2/3 of the width
                            if (alternativesWrapper != null) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alternativesWrapper.getLayoutParams();
                                params.weight = 2f;
                                alternativesWrapper.setLayoutParams(params);
                            }
                            alternativesRight.setVisibility(View.VISIBLE);
                            addAlternativeButton(item, inflater, alternativesRight, ++altIndex);
                        }
                    } else if (item.type.equalsIgnoreCase("command")) {
                        addCommandButton(item, inflater, commandPage);
                    }
                }
            }
        }

        /**
         * The label is the item's first written form, so each command item needs at least one. The
         * id is kept in the button's tag.
         */
        private void addCommandButton(CorrectionsParser.Correction item, LayoutInflater inflater, ViewGroup parentView) {
            Logger2.debug("CorrectionLayout", "addCommandItem " + item.id);
            Button button = (Button) inflater.inflate(SDKResources.getInstance(context).layout.com_ixnotec_speechanywhere_correction_layout_item, null);
            button.setText(item.writtenForms.get(0));
            button.setTag(item.id);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The controller is read when the tap happens, so setController must be called
                    // before that.
                    controller.choose((String) v.getTag());
                }
            });
            parentView.addView(button);
        }

        /**
         * Labels take the form "index. text", for example "3. hello", with the index from
         * buildPages' running count.
         */
        private void addAlternativeButton(CorrectionsParser.Correction item, LayoutInflater inflater, ViewGroup parentView, int index) {
            Logger2.debug("CorrectionLayout", "addAlternativeItem " + item.text);
            Button button = (Button) inflater.inflate(SDKResources.getInstance(context).layout.com_ixnotec_speechanywhere_correction_layout_item, null);
            button.setText(String.format("%d. %s", index, item.text));
            button.setTag(item.id);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.choose((String) v.getTag());
                }
            });
            parentView.addView(button);
        }

        /**
         * Returns the same value as getCount. The outer class uses it to size and update the
         * indicator dots.
         */
        public int getPageCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The adapter keeps its reference, so instantiateItem can add
            // the same view again later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            switch (position) {
                case 0:
                    view = alternativesView;
                    break;
                case 1:
                    view = commandsView;
                    break;
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity comparison is enough.
            return view == object;
        }

    }

    public void setController(VuiControllerBase controller) {
        this.controller = controller;
    }

    /**
     * Marks that a choice was made, so cancel does not send an empty choice afterwards.
     */
    public void setChosen(boolean choosen) {
        this.chosen = choosen;
    }

    public String getGuid() {
        return guid;
    }

    public View getRootView() {
        return rootView;
    }

    public String getCorrectionXml() {
        return correctionXml;
    }

    /**
     * An empty id passed to choose stands for cancellation. It is sent only while chosen is false,
     * and it needs a controller to be set.
     */
    public void cancel() {
        if (!chosen) {
            // don't send cancellation if correction was chosen
            controller.choose("");
        }
    }

    /**
     * Keeps the guid and raw XML for the getters and replaces correctionItems with the parsed
     * list.
     */
    private void setCorrectionData(String guid, String correctionXml) {
        Logger2.debug("CorrectionLayout", "setCorrectionData guid="+guid+" xml="+correctionXml);
        this.guid = guid;
        this.correctionXml = correctionXml;

        // parse the correction results xml into list
        CorrectionsParser correctionsParser = new CorrectionsParser();
        this.correctionItems = correctionsParser.parse(correctionXml);
    }

}
