/*
 * Shows one cosign order's HTML in a full-screen web view, inside an activity with an up button.
 * The activity takes its title from a string resource id in the ReportTitle extra. It hands all of
 * its intent extras to ReportFragment as arguments. The fragment reads the HTML from HTML_KEY and
 * loads it each time its view is created.
 */
package com.brivitra.inbasket.cosign;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

/**
 * Deprecated, do not use!
 * <p>
 * This activity displays a single order detail for Cosign.
 */
@Deprecated
public class CosignClinicOrdersOrderDetailActivity extends HaikuActivity {

  private TitleValue title;

  @Override
  protected void onCreateHook(Bundle savedInstanceState) {
    super.onCreateHook(savedInstanceState);
    // The extra holds a string resource id, which getString turns into the title text.
    title = new TitleValue.StringValue(getString(getIntent().getIntExtra("ReportTitle", 0)));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    Intent intent = getIntent();
    // All extras are passed on, so the HTML must sit under HTML_KEY in the same intent.
    replaceFragment(ReportFragment.class, intent.getExtras());
  }

  @Override
  public TitleValue getMissingSubtitle() {
    return TitleValue.BLANK;
  }

  @Override
  public TitleValue getMissingTitle() {
    return title;
  }

  /**
   * Shows the order HTML in a web view. The HTML is kept in the saved instance state so it can be reloaded
   * if this fragment is recreated.
   */
  public static class ReportFragment extends HaikuFragment {

    private WebView webView;
    private String html = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = getArguments();
      // Without arguments the HTML stays empty; a missing key gives null.
      if (args != null) html = args.getString("HTML_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A new WebView is made each time the view is created, so any earlier one is destroyed
      // first.
      if (webView != null) webView.destroy();
      webView = new WebView(getHostActivity());
      webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      webView.getSettings().setJavaScriptEnabled(true);
      // The base URL points at the app's bundled assets, so relative references in the HTML
      // resolve there.
      String baseURL = "file:///" + "android_asset" + "/";
      webView.loadDataWithBaseURL(baseURL, html, "text/html", "utf-8", "about:haiku_base_report_placeholder");
      webView.getSettings().setBuiltInZoomControls(true);
      webView.getSettings().setSupportZoom(true);
      return webView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Stored under the same key that the arguments use.
      outState.putString("HTML_KEY", html);
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
    }

    @Override
    public void onDestroy() {
      // The WebView is released here rather than in onDestroyView, so it lives until the fragment
      // itself ends.
      if (webView != null) {
        webView.destroy();
        webView = null;
      }
      super.onDestroy();
    }

  }

}
