package com.brivitra.haiku.android.mediaviewer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.mediacapture.BaseImageFragment;
import com.brivitra.haiku.android.mediacapture.InteractiveImageView;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

import java.util.HashMap;

/**
 * Shows a single page of a media file, loaded from the server.
 */
public final class MediaPagePreviewFragment extends BaseImageFragment {
    /**
     * Fetches one page from the server on every resume and shows the error view when the fetch
     * fails.
     */
    public static final Companion companion = new Companion();
    private View progressBarView;
    private View errorView;
    private PdfPageParams params;
    private HashMap viewCache;

    /**
     * Static accessors let the click listener and PageResponseCallback reach private members.
     */
    public static final void displayContent(MediaPagePreviewFragment mediaPagePreviewFragment, byte[] content) {
        mediaPagePreviewFragment.loadImage(content);
    }

    public static final View getErrorView(MediaPagePreviewFragment mediaPagePreviewFragment) {
        return mediaPagePreviewFragment.errorView;
    }

    public static final View getProgressBarView(MediaPagePreviewFragment mediaPagePreviewFragment) {
        return mediaPagePreviewFragment.progressBarView;
    }

    public static final void retryLoad(MediaPagePreviewFragment mediaPagePreviewFragment) {
        mediaPagePreviewFragment.requestPage();
    }

    /**
     * params is set in onCreate, so this must not run before it.
     */
    private final void requestPage() {
        GetMediaFile.SinglePageRequest request = new GetMediaFile.SinglePageRequest();
        PdfPageParams pdfPageParams = this.params;
        request.setDocumentID(pdfPageParams.getDocumentId());
        PdfPageParams pdfPageParams2 = this.params;
        request.setIni(pdfPageParams2.getDcsIni());
        PdfPageParams pdfPageParams3 = this.params;
        request.setPageNumber(pdfPageParams3.getPage());
        Command<GetMediaFile.SinglePageRequest, GetMediaFile.Response> pageRequestCommand = new Command<>(getEpicConnection(), "Epic.Mobile.MediaViewer.GetSinglePageFromMediaFile", request, GetMediaFile.Response.class);
        // Connection errors are suppressed. A failure still reaches PageResponseCallback, which
        // shows the error view.
        pageRequestCommand.addOption(CommandOption.SuppressConnectionErrors);
        pageRequestCommand.beginExecute(this, new PageResponseCallback());
    }

    @Override
    protected void applyBitmap(Bitmap bitmap) {
        View view = this.errorView;
        // The error view shows only for a null bitmap, and the spinner always hides.
        view.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
        View view2 = this.progressBarView;
        view2.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String pdfDocumentId = args != null ? args.getString("DocumentId") : null;
        Bundle args2 = getArguments();
        String pdfDcsIni = args2 != null ? args2.getString("Dcs_INI") : null;
        Bundle args3 = getArguments();
        // An absent PageNum reads as 0.
        this.params = new PdfPageParams(pdfDocumentId, pdfDcsIni, args3.getInt("PageNum"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.media_page_preview, container, false);
        View findViewById = view.findViewById(ViewIds.mv_progress_bar);
        this.progressBarView = findViewById;
        View findViewById2 = view.findViewById(ViewIds.mv_preview_failed_to_load);
        this.errorView = findViewById2;
        View view2 = this.errorView;
        // Tapping the error view retries: hide it, show the spinner, then request again.
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                MediaPagePreviewFragment.getErrorView(MediaPagePreviewFragment.this).setVisibility(View.GONE);
                MediaPagePreviewFragment.getProgressBarView(MediaPagePreviewFragment.this).setVisibility(View.VISIBLE);
                MediaPagePreviewFragment.retryLoad(MediaPagePreviewFragment.this);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refetches the page.
        requestPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View view2 = this.progressBarView;
        // The spinner stays visible until applyBitmap hides it.
        view2.setVisibility(View.VISIBLE);
        InteractiveImageView imageView = getImageView();
        // Allows zooming up to 10x.
        imageView.setMaxScale(10.0f);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate there are no params to request with.
        if (!isVisibleToUser || this.params == null) {
            return;
        }
        if (this.errorView != null) {
            View view = this.errorView;
            // Refetches only after a failed load, so a page already shown is not requested again
            // when it becomes visible.
            if (view.getVisibility() == View.VISIBLE) {
                View view2 = this.errorView;
                view2.setVisibility(View.GONE);
                View view3 = this.progressBarView;
                view3.setVisibility(View.VISIBLE);
                requestPage();
            }
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the argument Bundle, not a fragment. Keys must match those read in onCreate.
         */
        public final Bundle newInstance(String documentId, String pdfDcsIni, int pageNumber) {
            Bundle bundle = new Bundle();
            bundle.putString("DocumentId", documentId);
            bundle.putString("Dcs_INI", pdfDcsIni);
            bundle.putInt("PageNum", pageNumber);
            return bundle;
        }
    }
}
