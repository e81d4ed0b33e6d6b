/*
 * Shows a results report in a web view and adds order-table links, pager hooks and a retry button
 * on top of the parent report fragment. onCreateView inflates the layout and attaches a
 * ResultsWebViewClient that calls back onOrderTableRequested. It also finds an
 * OrderSelectionListener in the fragment hierarchy, and selected order IDs are forwarded to it.
 * When the host navigator has paging enabled, a PagerScrollBridge is exposed to page script as
 * "scrollInterface", so script can report visibility changes to the pager's listener. Errors hide
 * the web view and show the retry button, and onRefresh reverses that before the parent reloads.
 */
package com.brivitra.inbasket.results;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.communication.CommandError;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.OnVisibilityChangedListener;
import com.brivitra.inbasket.ViewIds;

/**
 * Results report fragment extends ReportHtml fragment and adds Results-specific response handling.
 */
public class ResultsReportFragment
    extends ReportHtmlFragment
    implements ResultsWebViewClient.TableLinkListener
{
    /**
     * Set in onCreateView and cleared in onDetach; it receives the order IDs of table links
     * clicked in the report.
     */
    private OrderSelectionListener selectionListener;
    /**
     * Set only when isPagerAvailable() is true; otherwise it stays null and onResume sends
     * nothing.
     */
    private OnVisibilityChangedListener visibilityListener;
    /**
     * Shown by showError and hidden again by onRefresh; clicking it calls onRefresh.
     */
    private View retryButton;

    public interface OrderSelectionListener
    {
        /**
         * Called when the table of an order is requested from the report
         */
        void selectOrder(String orderId);
    }

    /**
     * Starts from the parent's report arguments and adds the order IDs under the "OrderIDs" key,
     * which onCreateSecure reads back.
     */
    public static Bundle createArguments(GetReportHTMLIdentifier reportId, String[] orderIDs)
    {
        Bundle arguments = ReportHtmlFragment.createArguments(reportId);
        arguments.putStringArray("OrderIDs", orderIDs);
        return arguments;
    }

    //create a delimited list of order IDs to limit the report
    public String joinOrderIDs(String[] ordersList)
    {
        // Null or empty input gives an empty string, so no stray separator appears.
        if (ordersList == null || ordersList.length == 0)
        {
            return "";
        }
        String pipedList = ordersList[0];
        if (ordersList.length == 1)
        {
            return pipedList;
        }
        else
        {
            // Each further ID is appended after a pipe, e.g. {"A","B","C"} becomes "A|B|C".
            for (int i=1; i<ordersList.length; i++)
            {
                pipedList = pipedList + "|" + ordersList[i];
            }
        }
        return pipedList;
    }

    /**
     * Determine whether the pager view is available to the user and has a bridge to connect the results web view to it.
     */
    public boolean isPagerAvailable()
    {
        Fragment parent = getParentFragment();
        // The host is found through the parent fragment's ChildFragmentHost callback, and its
        // navigator is cast to InBasketHostFragment2, whose paging flag is the answer.
        InBasketMessageFragment.ChildFragmentHost host = FragmentUtils.findCallback(parent, InBasketMessageFragment.ChildFragmentHost.class);
        InBasketHostFragment2 hostNavigator = (InBasketHostFragment2) host.getNavigator();
        return hostNavigator.isPagingEnabled();
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);

        joinOrderIDs(this.getArguments().getStringArray("OrderIDs"));
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout rv = (RelativeLayout) inflater.inflate(LayoutIds2.resultsReportFragment, null);

        webView = (EpicWebView)rv.findViewById(ViewIds.reportWebView);

        //Setting the layer type to software in order to get scrolling to work on OS v4.1
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
        { webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); }

        webView.setEcmdCallback(this);
        // This fragment is passed as the client's TableLinkListener, so table links in the page
        // end in onOrderTableRequested.
        webView.setWebViewClient(new ResultsWebViewClient(this.getContext(), false, this));
        this.selectionListener = FragmentUtils.findCallbackInHierarchy(this, OrderSelectionListener.class, true);

        if(isPagerAvailable())
        {
            this.visibilityListener = FragmentUtils.findCallback(getParentFragment(), OnVisibilityChangedListener.class);
            // The bridge holds the same listener, so script calls and onResume both report through
            // visibilityListener.
            Object pagerBridge = new PagerScrollBridge(visibilityListener);
            webView.addJavascriptInterface(pagerBridge, "scrollInterface");
        }

        retryButton = rv.findViewById(ViewIds.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onRefresh();
            }
        });

        return rv;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.visibilityListener = null;
        this.selectionListener = null;
    }

    @Override
    protected boolean getSupportsRefresh() { return false; }

    @Override
    protected void onRefresh() {
        // Undoes what showError set: the web view is shown again and the retry button removed
        // before the parent reloads.
        webView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);

        super.onRefresh();
    }

    @Override
    protected void showError(CharSequence simplifiedErrorMessage, CommandError originalError)
    {
        webView.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports true to the pager listener on every resume, which undoes a false sent earlier
        // from script.
        if(this.visibilityListener != null)
            this.visibilityListener.onVisibilityChanged(true);
    }

    @Override
    public void onOrderTableRequested(String orderID) {
        selectionListener.selectOrder(orderID);
    }

    /**
     * Simple interface class to bridge pager scroll locking
     */
    public static final class PagerScrollBridge {
        private OnVisibilityChangedListener pagerControl;

        public PagerScrollBridge(OnVisibilityChangedListener pagerControl) {
            this.pagerControl = pagerControl;
        }

        /**
         * Called from page script under the name "scrollInterface"; Android runs such methods on a
         * WebView background thread, not the UI thread.
         */
        @JavascriptInterface
        public void disablePagerScroll()
        {
            this.pagerControl.onVisibilityChanged(false);
        }

        @JavascriptInterface
        public void enablePagerScroll()
        {
            this.pagerControl.onVisibilityChanged(true);
        }
    }

}
