package com.brivitra.clinical.orders.alternatives;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;

/**
 * This fragment contains the alternative information.
 *
 */
public class AlternativesFragment2 extends HaikuFragment implements BackNavigable {
    /**
     * Read from the arguments in onCreateSecure. A null or empty description hides the web view,
     * and a null or empty URL array hides both link views.
     */
    private String description;
    private String[] descriptionUrls;
    private TextView linksLabelView;
    private TextView linksView;

    private WebView descriptionWebView;
    private String[] linkTexts;
    private String[] urls;
    private String[] linkHtml;
    /**
     * Set by any touch on the links view, including blank space, not only a tap on an anchor. It
     * is kept across re-creation under "AlternativesURLClicked".
     */
    private boolean linkClicked = false;
    /**
     * When false, linkClicked no longer affects the confirm item or the link indicator.
     */
    private boolean mustVisitLinks;

    public AlternativesView listener;

    /**
     * Updates link icon
     */
    private void updateLinksIcon() {
        // The indicator shows only while a visit is required and nothing has been touched yet.
        // Calling this from onResume lets it pick up the value restored from saved state.
        if (!mustVisitLinks || linkClicked) {
            linksLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            linksLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.requiredLinksIndicator, 0);
        }
    }

    /**
     * Determines if all links have been satisfied.
     *
     * @return True if all links have been satisfied.
     */
    private boolean allLinksSatisfied() {
        // With no links there is nothing to visit, so the confirm item stays enabled even when
        // mustVisitLinks is true.
        return descriptionUrls == null || descriptionUrls.length == 0 || !mustVisitLinks || linkClicked;
    }

    /**
     * Used to create the list of alternative links
     *
     * @param description       the description of the alternatives
     * @param descriptionUrls   the urls for the provided description with user provide text
     *                          "UrlText^URL"
     * @param mustVisitLinks    whether a link has to be clicked before the menu action is enabled
     * @return bundle to pass into <code>setArguments</code>
     */
    public static Bundle newArguments(String description, String[] descriptionUrls,
                                      boolean mustVisitLinks) {
        // These keys must match the ones read in onCreateSecure. Passing a null URL array is
        // allowed and hides the links section.
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString("AlternativeDescription", description);
        fragmentArguments.putStringArray("AlternativeDescriptionURLs", descriptionUrls);
        fragmentArguments.putBoolean("MustVisitLinks", mustVisitLinks);

        return fragmentArguments;
    }

    /**
     * Splits each "text^url" entry into link text and url and builds the anchor html for it.
     */
        public void parseLinks(){

            urls = new String[descriptionUrls.length];
            linkTexts = new String[descriptionUrls.length];
            linkHtml = new String[descriptionUrls.length];

            for(int i=0;i<descriptionUrls.length;i++ ){
                String []parts = descriptionUrls[i].split("\\^", -1);
                linkTexts[i]=parts[0];
                urls[i]=parts.length > 1 ? parts[1] : parts[0];

                if(linkTexts[i].trim().isEmpty()){
                    linkTexts[i]=urls[i];
                }
                //Add the protocol if it is not there
                if( !(urls[i].startsWith("http://") ||urls[i].startsWith("https://"))){
                    urls[i]="http://"+urls[i];
                }
                linkHtml[i]="<a href="+urls[i]+">" + linkTexts[i]+"</a>";
            }
        }

    /**
     * After the activity has been created, this method binds data controls to the view components.
     * It is called immediately after onCreate has finished.
     *
     * @param savedInstanceState If the fragment is re-created from a previous saved state, this is
     *                           the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        descriptionWebView = (WebView) getActivity().findViewById(OrderViewIds.alternativesDescription);
        linksView = (TextView) getActivity().findViewById(OrderViewIds.alternativesLinks);
        linksLabelView = (TextView) getActivity().findViewById(OrderViewIds.alternativesLinksLabel);

        // Set the description view
        if(description == null || description.isEmpty()) {
            descriptionWebView.setVisibility(View.GONE);
        } else {
            descriptionWebView.setVisibility(View.VISIBLE);
        }

        if (descriptionUrls == null || descriptionUrls.length == 0) {
            linksView.setVisibility(View.GONE);
            linksLabelView.setVisibility(View.GONE);
        } else {
            linksView.setVisibility(View.VISIBLE);
            linksLabelView.setVisibility(View.VISIBLE);
        }

        linksView = (TextView) getActivity().findViewById(OrderViewIds.alternativesLinks);
        // Returning false leaves the event to LinkMovementMethod, so the link still opens. The
        // touch only records that a visit happened.
        linksView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linkClicked = true;
                getActivity().invalidateOptionsMenu();
                return false;
            }
        });

            if(descriptionUrls != null && descriptionUrls.length > 0) {
            parseLinks();
                StringBuilder sb = new StringBuilder();

                for (String s: linkHtml)
                {
                    sb.append(s);
                    sb.append("<br>");
                }
                linksView.setText(Html.fromHtml(sb.toString()));
                linksView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if(description != null && description.length() > 0) {
            // The assets base URL lets relative references in the description html resolve to
            // files under the app's assets folder.
            descriptionWebView.loadDataWithBaseURL("file:///android_asset/",description,"text/html", "utf-8", null);
        }

        if (this.description == null || this.description.isEmpty()) {
            this.descriptionWebView.setVisibility(View.GONE);
        } else {
            this.descriptionWebView.setVisibility(View.VISIBLE);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment fragment = getParentFragment();
        // The listener has to be the parent fragment, not the activity. onOptionsItemSelected and
        // canGoBack use it without a null check, so attaching fails early instead.
        if (fragment != null && fragment instanceof AlternativesView) {
            listener = (AlternativesView) fragment;
        }

        if (listener == null) {
            throw new IllegalStateException(String.format("The parent of %s must implement %s.", getClass().getName(), AlternativesView.class.getName()));
        }
    }

    /**
     * This event occurs when a menu item is clicked. the following logic will be
     * performed based on the event fired.
     * @param item MenuItem clicked
     * @return true if the event was handled by this method, false otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == OrderViewIds.alternativesConfirm) {
            // The item can only be chosen while allLinksSatisfied() holds, but the raw touch flag
            // is passed on. The parent decides what it means.
            listener.setLinkVisited(this.linkClicked);
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This event occurs when the menu is created. It is used to populate
     * the menu
     * @param menu    Menu to populate.
     * @param inflater inflater used to populate the menu
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.alternatives, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        this.setTitle(OrderResourceIds.alternativesTitle);

        // Missing keys leave the defaults: null text, null URLs and mustVisitLinks false. The
        // touch flag is restored only when arguments exist.
        if (this.getSecureArguments() != null) {
            if (this.getSecureArguments().containsKey("AlternativeDescriptionURLs")) {
                this.descriptionUrls = this.getSecureArguments().getStringArray("AlternativeDescriptionURLs");
            }
            if (this.getSecureArguments().containsKey("AlternativeDescription")) {
                this.description = this.getSecureArguments().getString("AlternativeDescription");
            }
            if (this.getSecureArguments().containsKey("MustVisitLinks")) {
                this.mustVisitLinks = this.getSecureArguments().getBoolean("MustVisitLinks");
            }

            if (savedInstanceState != null) {
                this.linkClicked = savedInstanceState.getBoolean("AlternativesURLClicked");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds2.alternativesFragment, container, false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Enable the item only once a link has been clicked, when links must be visited.
        MenuItem continueButton = menu.findItem(OrderViewIds.alternativesConfirm);
        if (continueButton != null) {
            // Touching a link invalidates the menu. The enabled state follows the next
            // prepare pass.
            continueButton.setEnabled(allLinksSatisfied());
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLinksIcon();
    }

    @Override
    public void onSaveInstanceStateSecure(Bundle outState) {
        // The key must match the one read in onCreateSecure.
        outState.putBoolean("AlternativesURLClicked", this.linkClicked);
    }


    @Override
    public boolean canGoBack() {

        // Going back reports the visit state to the parent and never blocks navigation.
        listener.continueWithOriginal(this.linkClicked);
        // Always allow to go back in the fragment stack
        return true;
    }
}
