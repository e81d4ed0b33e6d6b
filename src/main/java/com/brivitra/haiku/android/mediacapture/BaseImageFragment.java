/*
 * Shows one decoded image in an InteractiveImageView and offers the low-quality warning when the
 * decode had to be scaled down. loadImage starts a PreviewDecodeTask once the view has a measured
 * height. The task reports a preview bitmap and then a final bitmap, and each goes to the view and
 * to the subclass through applyBitmap. The pause and resume handlers cancel the task and restart
 * it if it never started. lowQualityShown, loadPending and the user-visible hint together make the
 * warning fire at most once per saved-state lifetime, and only when the page is visible.
 */
package com.brivitra.haiku.android.mediacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediaviewer.Callback;
import com.brivitra.haiku.android.mediaviewer.LowQualityWarningDialog;
import com.brivitra.haiku.android.mediaviewer.LowQualityWarningHelper;

import java.util.ArrayList;

/**
 * BaseImageFragment implements a simple fragment that displays an image.
 */
public abstract class BaseImageFragment extends HaikuFragment implements PreviewDecodeTask.PreviewCallback<Object> {
    public interface ImageIndexListener {
        /** ImageIndexListener is implemented for receiving updates when
         * the image indexed at `index` becomes selected.
         */
        public void onIndexSelected(int index);
    }

    private InteractiveImageView imageView;
    /**
     * Filled in onAttach when the activity implements ImageIndexListener and emptied in onDetach.
     * Subclasses reach it through getListeners.
     */
    private ArrayList<ImageIndexListener> listeners = new ArrayList<ImageIndexListener>();
    private boolean loadPending = false;
    private PreviewDecodeTask<Object> imageTask;
    private boolean lowQualityShown;
    /**
     * The default callback shows the details snackbar. onResume replaces it with the parent
     * fragment when that parent implements Callback.
     */
    private Callback mediaViewerCallback = new Callback() {
        @Override
        public void onComplete() {
            showLowQualitySnackbar();
        }
    };


    private void showLowQualitySnackbar() {
        LowQualityWarningHelper.INSTANCE.createDetailsSnackbar(
                getHaikuActivity(), view -> onSnackbarActionClicked(view));
    }

    private void onSnackbarActionClicked(View detailsView){
        LowQualityWarningDialog.companion.show(this);
    }

    protected void loadImage(final byte[] data) {

        WindowManager windowManager = (WindowManager) requireActivity().getSystemService(requireActivity().WINDOW_SERVICE);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        // The decode is deferred through the view's message queue, so it uses the view's measured
        // height at run time. It is skipped if the fragment is no longer resumed by then.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if (!isResumed()) {
                    return;
                }
                imageTask = PreviewDecodeTask.createExact(data,
                        outMetrics.densityDpi, imageView.getMeasuredHeight(),
                        null, BaseImageFragment.this);
                imageTask.execute();
            }
        });
    }

    protected abstract void applyBitmap(Bitmap bitmap);

    /**
     * Clears imageTask so onResume does not re-run a finished decode. Only a scaled decode leads
     * to the low-quality warning, which sets lowQualityShown once shown.
     */
    @Override
    public final void onPreviewDecoded(Object passThrough,
                                 Bitmap bitmap,
                                 boolean wasScaled)
    {
        setBitmap(passThrough, bitmap);
        imageTask = null;
        if (wasScaled) startLoadingIfReady();
    }

    @Override
    public void onPreviewPrepared(Object passThrough,
                                       Bitmap bitmap) {
        // An early bitmap may arrive while the task is still running, so imageTask is not cleared
        // here.
        setBitmap(passThrough, bitmap);
    }

    /**
     * After onDestroyView, imageView is null and only applyBitmap receives the bitmap.
     */
    protected final void setBitmap(Object passThrough, Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        applyBitmap(bitmap);
    }

    protected InteractiveImageView getImageView() {
        return imageView;
    }

    protected ArrayList<ImageIndexListener> getListeners() { return listeners; }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ImageIndexListener) {
            listeners.add((ImageIndexListener)activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the warning flag, so a recreated fragment does not show the warning a second
        // time.
        lowQualityShown = (savedInstanceState != null && savedInstanceState.getBoolean("LowQualitySnackbarShown", false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds2.imageFragmentLayout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageView.setImageBitmap(null);
        imageView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listeners.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bitmap is dropped while paused, but the task reference is kept so onResume can
        // decide whether to restart it.
        imageView.setImageBitmap(null);
        if (imageTask != null && !imageTask.isCancelled()) {
            imageTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // AsyncTask can execute only once, so the restart is limited to a task that was cancelled
        // and is neither finished nor running, that is, one still pending. A task that had already
        // started stays cancelled.
        if (imageTask != null
                && imageTask.isCancelled()
                && imageTask.getStatus() != AsyncTask.Status.FINISHED
                && imageTask.getStatus() != AsyncTask.Status.RUNNING) {
            imageTask.execute();
        }

        if(getParentFragment() instanceof Callback){
            mediaViewerCallback = (Callback)getParentFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("LowQualitySnackbarShown", lowQualityShown);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (InteractiveImageView)view.findViewById(ViewIds.imageView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pending warning is dropped if the settings no longer call for it. If it is still
        // pending when the page becomes visible, it fires once and is marked shown.
        loadPending = loadPending && LowQualityWarningHelper.INSTANCE.shouldShowWarning
                (getContext(), getEpicSettings());
        if (isVisibleToUser && loadPending){
            mediaViewerCallback.onComplete();
            loadPending = false;
            lowQualityShown = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returns true only when the warning fires now. It returns false when warnings are off or one
     * was already shown. It also returns false when the page is hidden, and in that case it leaves
     * loadPending set for setUserVisibleHint.
     */
    protected boolean startLoadingIfReady() {
        if (!LowQualityWarningHelper.INSTANCE.shouldShowWarning(getContext(), getEpicSettings())) {
            return false;
        }

        if(lowQualityShown){
            return false;
        }

        if (!getUserVisibleHint()) {
            loadPending = true;
            return false;
        }
        mediaViewerCallback.onComplete();
        lowQualityShown = true;
        return true;
    }
}
