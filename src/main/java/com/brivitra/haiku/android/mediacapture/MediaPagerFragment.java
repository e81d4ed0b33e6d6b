/*
 * Hosts a ViewPager with one child fragment per document identifier in the arguments. It keeps the
 * current index and the transformation flag for the pages. The subclass supplies the page fragment
 * class and reacts to page changes through onPageChanged. DocumentPagerAdapter creates each page
 * by reflection with arguments from createItemArguments, and it tracks live pages through weak
 * references so callers can reach a loaded page without keeping it alive. The start page comes
 * from saved state when available, otherwise from the arguments.
 */
package com.brivitra.haiku.android.mediacapture;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import app.platform.Platform2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A fragment that creates a pager which will display a list of documents.
 * <p>
 * Every fragment pager requires a default to show, and will be initialized
 * with that in the bundle argument. If the system is restoring after an
 * orientation change, that argument will be restored from a saved instance.
 */
public abstract class MediaPagerFragment extends HaikuFragment implements BaseImageFragment.ImageIndexListener {
    private int imageIndex;
    private ViewPager viewPager;
    private boolean transformationEnabled;
    private ArrayList<String> documentList;

    /**
     * The keys written here are the ones read back in onCreate, onCreateView and by subclasses, so
     * they must stay in step.
     */
    public static Bundle createArguments(ArrayList<String> documentsList,
                                         int imageIndex, boolean enableTransformation, boolean showDetailsFooter)
    {
        Bundle args = new Bundle();
        args.putStringArrayList("DocumentList", documentsList);
        args.putInt("ImageIndex", imageIndex);
        args.putBoolean("EnableTransformation", enableTransformation);
        args.putBoolean("ShowDetailsFooter", showDetailsFooter);
        return args;
    }

    protected final int getDocumentCount() {
        return documentList.size();
    }

    protected final String getDocumentAt(int index) {
        return documentList.get(index);
    }

    protected int getLayoutResId() {
        return ResourceIds2.mediaPagerLayout;
    }

    protected abstract Class getItemFragmentClass();

    protected Bundle createItemArguments(int position,
                                         boolean allowConstraint)
    {
        return CachedImageFragment.createArguments(position, allowConstraint);
    }

    protected int getPageCount() {
        return getDocumentCount();
    }

    protected ViewPager getViewPager() { return viewPager; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDocumentCount and getDocumentAt depend on this list, so both are valid only after
        // onCreate.
        documentList = getArguments().getStringArrayList("DocumentList");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(getLayoutResId(), container, false));
        // The start index prefers saved state over the original arguments. The transformation flag
        // below is always read from the arguments.
        Bundle argsBundle = savedInstanceState != null
                ? savedInstanceState
                : getArguments();

        // Without a bundle there is no start index, so the host activity is finished and no view
        // is returned.
        if (argsBundle == null) {
            Platform2.logWarning(MediaPagerFragment.class.getName(),
                    MediaPagerFragment.class.getName() +
                            " extension created without default image index");
            requireActivity().finish();
            return null;
        }

        imageIndex = argsBundle.getInt("ImageIndex");
        transformationEnabled = getArguments().getBoolean("EnableTransformation", false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        viewPager = (ViewPager)getView().findViewById(ViewIds.viewPager);
        viewPager.setAdapter(new DocumentPagerAdapter(getChildFragmentManager()));

        //Listens to page changes.
        viewPager.clearOnPageChangeListeners();
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MediaPagerFragment.this.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(imageIndex);
        // Called directly so onPageChanged runs for the start page even when the pager reports no
        // change, for example for index 0 on a new adapter.
        pageChangeListener.onPageSelected(imageIndex);
    }

    protected abstract void onPageChanged(int i);

    public class DocumentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by position, so the map never keeps a page that the state adapter
         * has destroyed.
         */
        SparseArray<WeakReference<Fragment>> fragmentRefs =
                new SparseArray<>();

        public DocumentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;

            // Each page gets its position, plus the transformation flag passed as allowConstraint.
            Bundle itemArguments = createItemArguments(position, transformationEnabled);

            try {
                // Reflection needs the item class to have a public no-argument constructor.
                frag = (Fragment)getItemFragmentClass().newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            frag.setArguments(itemArguments);

            return frag;
        }

        /**
         * Gets the fragment at position if it is still loaded and return it,
         * otherwise return null;
         * @param position The position of the requested fragment.
         * @return Fragment if loaded, otherwise null.
         */
        public Fragment getFragmentAt(int position) {
            // Returns null when the position was never instantiated or its fragment has been
            // garbage collected.
            return fragmentRefs.get(position) != null
                    ? (fragmentRefs.get(position).get())
                    : null;
        }

        @Override
        public int getCount() {
            return MediaPagerFragment.this.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recorded after super so that fragments restored by the FragmentManager are tracked
            // as well as new ones.
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            // Nulls the saved page states, so restored pages are rebuilt from their arguments
            // instead of their earlier state.
            bundle.putParcelableArray("states", null);
            return bundle;
        }
    }
}
