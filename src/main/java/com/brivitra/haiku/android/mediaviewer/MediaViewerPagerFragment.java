/*
 * Pages through one document in a ViewPager, with one child preview fragment per page, a page
 * indicator, previous and next buttons, a back button that finishes the host activity and a
 * collapsible details footer. onCreate reads arguments built by Companion.createArguments or
 * PageNavigator.newArguments. onViewCreated then binds the footer, builds the pager only when the
 * page count is positive (otherwise it finishes the activity) and, on first creation only, adds a
 * headless viewing-log fragment that onViewLogged removes. currentPage holds the 1-based page
 * shown, while the pager works in 0-based positions; PageNavigator converts between the two, and
 * showPage keeps the indicator and buttons in step.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.MiscResourceIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import kotlin.collections.SetsKt;

import java.util.HashMap;
import java.util.Set;
import com.brivitra.haiku.android.mediaviewer.ViewingLogFragment.ViewLogListener;

/**
 * This fragment provides ViewPager-based browsing of images
 *
 */
public final class MediaViewerPagerFragment extends HaikuFragment<Object, Object> implements ViewLogListener {

    /**
     * onCreate finds its values only in bundles written under these keys, as both argument
     * builders do.
     */
    private static final String KEY_DOCUMENT_ID = "DocumentID";
    private static final String KEY_DOCUMENT_INI = "DocumentINI";
    private static final String KEY_PAGE_COUNT = "num pages";

    private String documentId;
    private String documentIni;

    /**
     * A 1-based page number; the initial value matches the showPage(1) call made when the pager is
     * set up.
     */
    private int currentPage = 1;
    /**
     * Replaced in onCreate; a value of 0 makes onViewCreated finish the activity.
     */
    private int pageCount = 1;

    /**
     * Views cached for showPage. The page controls are assigned only in setupPager, so they stay
     * null when the page count is not positive.
     */
    private TextView _pageIndicator;
    private ImageView _prevIcon;
    private ImageView _nextIcon;
    private View _prevButton;
    private View _nextButton;



    public MediaViewerPagerFragment() { }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave the id and ini null and the page count 0, because Bundle.getInt
        // defaults to 0.
        final Bundle b = getArguments();
        documentId = b != null ? b.getString(KEY_DOCUMENT_ID) : null;
        documentIni = b != null ? b.getString(KEY_DOCUMENT_INI) : null;
        pageCount = b != null ? b.getInt(KEY_PAGE_COUNT) : 0;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds2.media_viewer_pager, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        _pageIndicator = (TextView) view.findViewById(ViewIds.page_indicator);

        final View footerView = view.findViewById(ViewIds.footer);
        final ImageView infoIcon = (ImageView) view.findViewById(ViewIds.info_icon);
        final Drawable collapseIcon = ContextCompat.getDrawable(view.getContext(), DrawableResources.ic_info_collapsed);
        final Drawable expandIcon = ContextCompat.getDrawable(view.getContext(), DrawableResources.ic_info_expanded);
        // Tapping the info icon toggles the footer between visible and gone and swaps the icon.
        infoIcon.setOnClickListener(new FooterToggleListener(footerView, infoIcon, collapseIcon, expandIcon));

        final View backButton = view.findViewById(ViewIds.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = getHostActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        // The registry's viewer keys, minus the empty string, are passed to the details view as
        // its supported types.
        final Set<String> appKeys = SetsKt.minus(ViewerRegistry.getViewerActivities(getEpicSettings()).keySet(), "");

        MediaDetailsView detailsView = new MediaDetailsView(footerView, appKeys);
        // The info icon is hidden when there is no document id or no cached item, so the footer
        // cannot be opened with nothing bound.
        if (documentId != null) {
            final PreviewItem item = getEpicSettings()
                    .sharedObject(MVPreviewItemCache.class)
                    .retrievePreviewItem(documentId);

            if (item != null) {
                detailsView.bindDocument(item);
            } else {
                infoIcon.setVisibility(View.GONE);
            }
        } else {
            infoIcon.setVisibility(View.GONE);
        }

        // With no pages, the activity is finished instead of showing an empty pager.
        if (pageCount > 0) {
            setupPager(view);
        } else {
            final Activity activity = getHostActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        // Runs only on first creation; after recreation the child fragment manager restores the
        // logging fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            final Context context = getContext();
            if (context == null) {
                // throw null raises NullPointerException, so this path fails when the fragment has
                // no context.
                throw null;
            }

            final Fragment fragment = Fragment.instantiate(context, ViewingLogFragment.class.getName());

            fragment.setArguments(ViewingLogFragment.createArguments(documentId));

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Added without a view or container; its tag joins the class name and the document id.
            transaction.add(fragment, ViewingLogFragment.class.getName() + documentId);
            transaction.commit();
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view map, if one exists, once the view is gone.
        clearViewCache();
    }




    private void setupPager(View view) {
        final androidx.fragment.app.FragmentStatePagerAdapter adapter = new androidx.fragment.app.FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public final Fragment getItem(int position) {
                Fragment result;
                // A fragment already registered under the position's tag is reused. Otherwise a
                // new preview fragment gets the document id, the ini and the 1-based page number,
                // so position 0 asks for page 1.
                Fragment originallyFoundFragment = getChildFragmentManager().findFragmentByTag(String.valueOf(position));
                if (originallyFoundFragment != null) {
                    result = originallyFoundFragment;
                } else {
                    Bundle args = MediaPagePreviewFragment.companion.newInstance(getDocumentId(MediaViewerPagerFragment.this),
                            getDocumentIni(MediaViewerPagerFragment.this),
                            PageNavigator.nextIndex(navigator, position));

                    Context context = getContext();
                    if (context != null) {
                        result = Fragment.instantiate(context,
                                MediaPagePreviewFragment.class.getName(),
                                args);
                    } else {
                        // Throws NullPointerException when the fragment has no context.
                        throw null;
                    }
                }
                return result;
            }

            @Override
            public final int getCount() {
                // The pager has exactly pageCount positions, numbered 0 to pageCount - 1.
                return pageCount;
            }

        };

        final ViewPager pager = (ViewPager) view.findViewById(ViewIds.viewpager);
        pager.setAdapter(adapter);

        final View prevButton = view.findViewById(ViewIds.prev_button);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Subtracting 1 twice turns the page number into the previous page's position: on
                // page 3, 3 - 1 = 2, and previousIndex gives position 1, which is page 2.
                if (currentPage > 1) {
                    pager.setCurrentItem(PageNavigator.previousIndex(navigator, currentPage - 1));
                }
            }
        });
        _prevButton = prevButton;

        final View nextButton = view.findViewById(ViewIds.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Adding 1 and then subtracting 1 gives the current page number, which equals the
                // next page's 0-based position: on page 2 of 4, 2 + 1 = 3, and previousIndex gives
                // position 2, which is page 3.
                if (currentPage < pageCount) {
                    pager.setCurrentItem(PageNavigator.previousIndex(navigator, currentPage + 1));
                }
            }
        });
        _nextButton = nextButton;



        final View prevIcon = view.findViewById(ViewIds.prev_icon);
        _prevIcon = (ImageView) prevIcon;

        final View nextIcon = view.findViewById(ViewIds.next_icon);
        _nextIcon = (ImageView) nextIcon;

        // Pager positions are 0-based, page numbers are 1-based.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 2, for example, becomes page 3.
                showPage(PageNavigator.nextIndex(navigator, position));
            }
        });


        // Must run after the icons and buttons are stored, because showPage dereferences them; the
        // pager starts at position 0, which is page 1.
        showPage(1);
    }



    /**
     * Writes the page and the total into the indicator, and dims and disables each arrow at its
     * end; with one page, both arrows are disabled. The alpha values come from integer resources.
     */
    private void showPage(int pageNumber) {
        currentPage = pageNumber;

        TextView pageIndicator = _pageIndicator;
        pageIndicator.setText(getString(StringIds.page_indicator_format,
                new Object[]{currentPage, pageCount}));

        boolean hasPrev = pageNumber != 1;

        ImageView prevIcon = _prevIcon;
        prevIcon.setImageAlpha(getResources().getInteger(hasPrev ? MiscResourceIds.resourceSecond : MiscResourceIds.resourceFirst));

        View prevButton = _prevButton;
        prevButton.setEnabled(hasPrev);

        boolean hasNext = pageNumber != pageCount;

        ImageView nextIcon = _nextIcon;
        nextIcon.setImageAlpha(this.getResources().getInteger(hasNext ? MiscResourceIds.resourceSecond : MiscResourceIds.resourceFirst));

        View nextButton = _nextButton;
        nextButton.setEnabled(hasNext);
    }


    @Override
    public void onViewLogged() {
        ViewingLogFragment.removeFrom(getChildFragmentManager());
    }



    /**
     * Static holder whose createArguments builds the bundle that onCreate reads.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The arguments read back in onCreate.
         */
        public final Bundle createArguments(String documentId, String documentIni, int pageCount) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_DOCUMENT_ID, documentId);
            bundle.putString(KEY_DOCUMENT_INI, documentIni);
            bundle.putInt(KEY_PAGE_COUNT, pageCount);
            return bundle;
        }
    }

    public static final PageNavigator navigator = new PageNavigator();

    /**
     * Converts between 1-based page numbers and 0-based pager positions by adding or subtracting
     * one.
     */
    public static final class PageNavigator {

        private PageNavigator() { }

        private int decrement(int pageNumber) {
            return pageNumber - 1;
        }

        private int increment(int pageNumber) {
            return pageNumber + 1;
        }

        /**
         * Builds the same bundle as Companion.createArguments.
         */
        public final Bundle newArguments(String documentId, String documentIni, int pageCount) {
            Bundle args = new Bundle();
            args.putString(MediaViewerPagerFragment.KEY_DOCUMENT_ID, documentId);
            args.putString(MediaViewerPagerFragment.KEY_DOCUMENT_INI, documentIni);
            args.putInt(MediaViewerPagerFragment.KEY_PAGE_COUNT, pageCount);
            return args;
        }

        public static final int previousIndex(PageNavigator navigator, int index) {
            return navigator.decrement(index);
        }

        public static final int nextIndex(PageNavigator navigator, int index) {
            return navigator.increment(index);
        }

    }

    /**
     * These static accessors let the adapter and other callers read the fragment's fields.
     */
    public static final String getDocumentId(MediaViewerPagerFragment fragment) {
        return fragment.documentId;
    }

    public static final String getDocumentIni(MediaViewerPagerFragment fragment) {
        return fragment.documentIni;
    }

    /**
     * Passes the value straight to showPage, so callers must give a 1-based page number, not a
     * pager position.
     */
    public static final void onPageChanged(MediaViewerPagerFragment fragment, int position) {
        fragment.showPage(position);
    }

    public static final int getPageCount(MediaViewerPagerFragment fragment) {
        return fragment.pageCount;
    }

    public static final int getCurrentPage(MediaViewerPagerFragment fragment) {
        return fragment.currentPage;
    }

    /**
     * clearViewCache does nothing while this map is null.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
