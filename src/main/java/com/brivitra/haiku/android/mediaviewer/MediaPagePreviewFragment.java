/*
 * Fetches one page of a media document from the server and shows it in a zoomable image view, with
 * a spinner while the page loads and a tappable error view when loading fails. The document ID,
 * the INI and the page number come from the bundle built by Companion.newInstance and are read
 * once in onCreate into a PdfPageParams. requestPage sends the single-page command.
 * PageResponseCallback then either hands the returned bytes to the base class's loadImage or calls
 * applyBitmap(null) to show the error view. A request goes out on every onResume, when the error
 * view is tapped, and when the page becomes visible while the error view is showing.
 */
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
    public static final Companion companion = new Companion();
    private View progressBarView;
    private View errorView;
    private PdfPageParams params;
    private HashMap viewCache;

    /**
     * Static bridges that let the click listener and PageResponseCallback reach this fragment's
     * private members.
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

    private final void requestPage() {
        GetMediaFile.SinglePageRequest request = new GetMediaFile.SinglePageRequest();
        request.setDocumentID(this.params.getDocumentId());
        request.setIni(this.params.getDcsIni());
        request.setPageNumber(this.params.getPage());
        Command<GetMediaFile.SinglePageRequest, GetMediaFile.Response> pageRequestCommand = new Command<>(getEpicConnection(), "Epic.Mobile.MediaViewer.GetSinglePageFromMediaFile", request, GetMediaFile.Response.class);
        // Connection errors are suppressed here, and the error view that PageResponseCallback
        // shows is left to report failures when the command has an error.
        pageRequestCommand.addOption(CommandOption.SuppressConnectionErrors);
        pageRequestCommand.beginExecute(this, new PageResponseCallback());
    }

    @Override
    protected void applyBitmap(Bitmap bitmap) {
        // The error view shows only for a null bitmap, and the spinner always hides.
        this.errorView.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
        this.progressBarView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String pdfDocumentId = args != null ? args.getString("DocumentId") : null;
        String pdfDcsIni = args != null ? args.getString("Dcs_INI") : null;
        // getInt gives 0 when PageNum is missing from the bundle.
        this.params = new PdfPageParams(pdfDocumentId, pdfDcsIni, args.getInt("PageNum"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.media_page_preview, container, false);
        this.progressBarView = view.findViewById(ViewIds.mv_progress_bar);
        this.errorView = view.findViewById(ViewIds.mv_preview_failed_to_load);
        // A tap on the error view swaps it for the spinner and requests the page again.
        this.errorView.setOnClickListener(new View.OnClickListener() {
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
        // Runs on every resume, so returning to the screen fetches the page again even after it
        // has already loaded.
        requestPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressBarView.setVisibility(View.VISIBLE);
        InteractiveImageView imageView = getImageView();
        // Lets the user zoom in up to ten times.
        imageView.setMaxScale(10.0f);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the retry when the page is hidden, or before onCreate has set params, because
        // requestPage reads params.
        if (!isVisibleToUser || this.params == null) {
            return;
        }
        if (this.errorView != null) {
            // Retries only after a failure. A page that is still loading or already shown is left
            // alone.
            if (this.errorView.getVisibility() == View.VISIBLE) {
                this.errorView.setVisibility(View.GONE);
                this.progressBarView.setVisibility(View.VISIBLE);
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
         * Returns only the arguments bundle, not a fragment. The caller sets it on a new instance,
         * and onCreate reads back the same three keys.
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
