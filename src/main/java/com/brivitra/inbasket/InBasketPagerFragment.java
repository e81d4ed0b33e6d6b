package com.brivitra.inbasket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.inbasket.model.InBasketMessage;

import java.util.List;

public class InBasketPagerFragment extends HaikuFragment
        implements InBasketMessageFragment.ChildFragmentHost, OnVisibilityChangedListener, InBasketMessageFragment.ListNavigationListener {

    private IBPager pager;
    private InBasketPagerAdapter adapter;

    private InBasketMessageFragment.ListNavigationListener parentListener;
    private MessageFolder inBasket;

    private boolean hasMoreToLoad;

    private String messageId;

    private String membership;

    /**
     * Pager fragments that implement this interface are refreshed when their page is selected
     */
    public interface Refreshable {

        /**
         * Refresh the contents of the view
         */
        void refresh2();
    }

    /**
     * The message fragment view pager adapter
     */
    public static class InBasketPagerAdapter extends FragmentPagerAdapter {

        private MessageFolder inBasket;
        private SparseArray<Fragment> fragments;
        private EpicSettings epicSettings;

        /**
         * Creates the adapter
         *
         * @param fragmentManager representation of the interactions with fragments for this fragment
         * @param inBasket the inBasket we are communicating with
         */
        InBasketPagerAdapter(FragmentManager fragmentManager, MessageFolder inBasket, EpicSettings epicSettings) {
            super(fragmentManager);
            this.inBasket = inBasket;
            this.fragments = new SparseArray<>();
            this.epicSettings = epicSettings;
        }

        @Override
        public Fragment getItem(int position) {
            InBasketMessageFragment fragment = null;

            try {
                Class<? extends InBasketMessageFragment> messageFragmentClass = inBasket.getTypeInfo()
                        .getMessageSummaryLoadingType(epicSettings).getMessageViewFragmentClass(inBasket.getTypeInfo());

                fragment = messageFragmentClass.newInstance();

                InBasketMessage summary = inBasket.getSummary(position);
                fragment.setArguments(InBasketMessageFragment
                        .createArguments(summary.getMessageID(), summary.getMembership(), inBasket.getMessageType2()));
            } catch(java.lang.InstantiationException | IllegalAccessException ex) {
                ex.printStackTrace();
            }

            return fragment;
        }

        @Override
        public long getItemId(int position) {
            InBasketMessage summary = inBasket.getSummary(position);
            return position + new UniqueHashes().getUniqueHash(summary.getMessageID() + "," + summary.getMembership());
        }

        Fragment getCachedFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment)super.instantiateItem(container, position);
            fragments.put(position, f);

            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return inBasket.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    protected CharSequence buildSubtitle() {
        return getString(hasMoreToLoad ? StringIds.pagerSubtitleMoreToLoad : StringIds.pagerSubtitle,
                pager.getCurrentItem() + 1, inBasket.size());
    }

    public void removeMessage(String messageID, String membership) {
        int removeInd = inBasket.indexOfKey(messageID, membership);

        if (inBasket.getNextUnread(removeInd) == null) {
            parentListener.onJumpToList();
        } else {
            inBasket.removeSummary(messageID, membership);
            this.setSubtitle(buildSubtitle());
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        pager.setAllowPageChange(isVisible);
    }

    @Override
    public CommandWrapper getNavigator() {
        return (CommandWrapper)getParentFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.getUserVisibleHint()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(getParentFragment() instanceof InBasketMessageFragment.ListNavigationListener)) {
            throw new IllegalStateException(String.format("The parent of %s must implement %s.",
                    getClass().getName(), InBasketMessageFragment.ListNavigationListener.class.getName()));
        }

        parentListener = (InBasketMessageFragment.ListNavigationListener)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getHaikuActivity() == null || !getHaikuActivity().needsOfflineRedirect()) {
            return;
        }

        setHasOptionsMenu(false);

        inBasket = InBasketHolder.getInBasket(getEpicSettings())
                .getFolderById(getArguments().getString("messageType"));

        if (savedInstanceState == null) {
            messageId = getArguments().getString("messageID");
            membership = getArguments().getString("membership");
        } else {
            messageId = savedInstanceState.getString("messageID");
            membership = savedInstanceState.getString("membership");
        }

        hasMoreToLoad = getArguments().getBoolean("hasMoreToLoad", false);

        setTitle(inBasket.getFolderSummary().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View top = inflater.inflate(LayoutIds2.inBasketPager, container, false);

        pager = (IBPager)top.findViewById(ViewIds.pagerView);

        adapter = new InBasketPagerAdapter(getChildFragmentManager(), inBasket, getEpicSettings());
        pager.setAdapter(adapter);

        pager.setPageMargin(2);
        pager.setPageMarginDrawable(ColorRes.pageMargin);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // -2 means no page has been selected yet
            private int lastPosition = -2;

            @Override
            public void onPageSelected(int position) {

                if (adapter.getCachedFragment(pager.getCurrentItem()) instanceof Refreshable) {
                    ((Refreshable)adapter.getCachedFragment(pager.getCurrentItem())).refresh2();
                }

                if (lastPosition != -2) {
                    if (lastPosition < position) {
                        //Move forward unread
                        position = inBasket.getNextUnreadIndex(lastPosition);
                    } else if (lastPosition > position) {
                        position = inBasket.getPreviousUnreadIndex(lastPosition);
                    }
                }

                if (position == -1) {
                    parentListener.onJumpToList();
                    return;
                }

                if (lastPosition != position) {
                    lastPosition = position;
                    pager.setCurrentItem(position);

                    messageId = inBasket.getSummary(position).getMessageID();
                }

                setSubtitle(buildSubtitle());
            }
        });

        pager.setCurrentItem(inBasket.indexOfSummary(inBasket.findSummary(messageId, membership)));

        setSubtitle(buildSubtitle());

        return top;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        parentListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("messageID", messageId);
        outState.putString("membership", membership);
    }

    @Override
    public void onJumpToList() {
        parentListener.onJumpToList();
    }
}
