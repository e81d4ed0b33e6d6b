/*
 * Shows a preview of one stored media document, identified by an ID and an ini string taken from
 * the fragment arguments. fetchMediaFile shows the progress bar and issues a GetMediaFile command.
 * FetchListener hands the result to onFileFetched, which chooses a placeholder, a rendered
 * document preview, or direct decoding of the returned content. The background tasks hold the
 * fragment weakly and pass finished bitmaps back through the inherited setBitmap. A child
 * ViewingLogFragment logs an audit trail at most once per visible period, tracked by
 * auditTrailLogged, which survives saved state and resets when the fragment is hidden.
 */
package com.brivitra.haiku.android.mediaviewer

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.brivitra.communication.Command
import com.brivitra.communication.CommandOption
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.haiku.android.DrawableResources
import com.brivitra.haiku.android.LayoutResources
import com.brivitra.haiku.android.ViewIds
import com.brivitra.haiku.android.mediacapture.BaseImageFragment
import com.brivitra.haiku.android.mediaviewer.command.BlobCategory
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList
import com.brivitra.haiku.android.util.BitmapUtils
import com.brivitra.haiku.android.util.DebouncedAction
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile
import java.lang.ref.WeakReference
import java.util.Locale

abstract class MediaViewerFragment : BaseImageFragment(), ViewingLogFragment.ViewLogListener {

    companion object MediaViewerArgs {
        /**
         * Uses the default ini "DCS", the only ini value for which shouldLogAuditTrail can return
         * true.
         */
        fun newArgsWithDefaultIni(dcsID: String, enableTransformation: Boolean, supportedFileTypes: ArrayList<String>) = newArgs(dcsID = dcsID, enableTransformation = enableTransformation, supportedFileTypes = supportedFileTypes)

        /**
         * These keys must match the ones onCreate reads; DocumentID, DocumentINI and
         * SupportedFileTypes are read with !!, so a bundle without them throws in onCreate.
         */
        fun newArgs(dcsID: String, ini: String = "DCS", enableTransformation: Boolean, supportedFileTypes: ArrayList<String>) = Bundle().apply {
            putString("DocumentID", dcsID)
            putString("DocumentINI", ini)
            putBoolean("EnableTransformation", enableTransformation)
            putStringArrayList("SupportedFileTypes", supportedFileTypes)
        }
    }

    /**
     * The cached preview item's title holds a file extension, which onFileFetched writes there;
     * the result is null when the cache has no item for dcsID.
     */
    private fun findCachedFileType(): String? = epicSettings.sharedObject(MVPreviewItemCache::class.java).retrievePreviewItem(dcsID)?.getTitle()

    /**
     * Does nothing when the fragment is detached, and launches only when the class name matches
     * PdfPrintingViewerActivity; any other viewer class is ignored.
     */
    private fun startPdfViewer(viewerActivity: Class<out Activity>, pages: Int) {
        val context = context ?: return
        if (viewerActivity.name == PdfPrintingViewerActivity::class.java.name) {
            startActivity(PdfPrintingViewerActivity.launcher.createIntent(context, dcsID, ini, pages))
        }
    }

    /**
     * Copied into every Document that loadPreview sends to DocumentPreviewTask.
     */
    protected abstract val blobCategory: BlobCategory

    /**
     * Hook run after onFileFetched rewrites a cached preview item's title.
     */
    protected open fun onCacheUpdated() {}

    @Suppress("DEPRECATION")
    private fun loadPlaceholderBitmap() {
        val resources = context!!.resources
        val task = BitmapDecodeTask(this)
        (activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.run {
                    // getMetrics fills the new DisplayMetrics with the size of the default
                    // display.
                    DisplayMetrics().also(::getMetrics)
                }.let {
                    // The order of these arguments is a contract: BitmapDecodeTask reads them by
                    // index as id, Resources, height, width, and casts each one.
                    task.execute(
                            DrawableResources.media_placeholder,
                            resources,
                            it.heightPixels,
                            it.widthPixels
                    )
                }
    }

    @Suppress("DEPRECATION")
    protected fun loadPreview(dcsID: String, fileType: String, hasPages: Boolean) {
        (activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.run {
                    DisplayMetrics().also(::getMetrics)
                }.let {
                    DocumentPreviewTask(
                            this,
                            resources,
                            it.heightPixels,
                            it.widthPixels,
                            hasPages
                    ).execute(
                            GetMediaDocumentList.Document().also { document ->
                                document.documentID = dcsID
                                document.fileType = fileType
                                document.blobCategory = blobCategory
                            }
                    )
                }
    }

    /**
     * Holds both the fragment and the Resources weakly, so a pending decode keeps neither alive.
     */
    private class BitmapDecodeTask(fragment: MediaViewerFragment) : AsyncTask<Any, Void, Bitmap>() {

        private val fragmentRef = WeakReference(fragment)
        private var resources: WeakReference<Resources>? = null
        private var resourceId = 0
        private var targetHeight = 0
        private var targetWidth = 0

        override fun doInBackground(vararg params: Any?): Bitmap? {
            resourceId = params[0] as Int
            resources = WeakReference(params[1] as Resources)
            targetHeight = params[2] as Int
            targetWidth = params[3] as Int
            var bitmap: Bitmap? = null

            try {
                // Gives a null result when the Resources have already been collected.
                resources!!.get() ?: return bitmap
                // When decoding throws OutOfMemoryError, bitmap stays null and the method returns
                // null.
                bitmap = BitmapUtils.scaleToFit(BitmapFactory.decodeResource(resources!!.get(), resourceId), targetHeight, targetWidth)
            } catch (ooe: OutOfMemoryError) {
                // no bitmap when decoding runs out of memory
            }

            return bitmap
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            // On a null result nothing is applied, so the progress bar stays in its current state.
            bitmap ?: return

            // The bitmap is dropped when the fragment has been collected.
            fragmentRef.get()?.let {
                it.setBitmap(null, bitmap)
            }
        }
    }

    /**
     * Passes the keys of the viewer-activity registry and the registry's supported extensions to
     * ThumbnailLoadTask, both looked up from the fragment's settings when the task is built.
     */
    private class DocumentPreviewTask(fragment: MediaViewerFragment, resources: Resources, height: Int, width: Int, hasPages: Boolean) : ThumbnailLoadTask(resources, height, width, ViewerRegistry.getViewerActivities(fragment.epicSettings).keys, hasPages, ViewerRegistry.getSupportedExtensions(fragment.epicSettings)) {

        private val fragmentRef = WeakReference(fragment)

        /**
         * Sends the thumbnail to a still-live fragment; the doc argument is not used.
         */
        override fun onThumbnailReady(thumbnail: Bitmap, doc: GetMediaDocumentList.Document) {
            fragmentRef.get()?.let {
                it.setBitmap(null, thumbnail)
            }
        }
    }

    private lateinit var dcsID: String
    private lateinit var ini: String
    private lateinit var supportedFileTypes: Set<String>
    /**
     * Last bitmap passed to applyBitmap; onDestroy recycles it.
     */
    private var previewBitmap: Bitmap? = null
    private lateinit var _progressBarView: View

    /**
     * One listener instance serves every fetch; the command passes the fragment to it as owner.
     */
    private val fetchListener = FetchListener()

    /**
     * True once the audit trail has been logged during the current visible period.
     */
    private var auditTrailLogged = false

    protected fun getDcsId(): String = dcsID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! calls throw if the fragment was created without arguments from newArgs.
        dcsID = arguments!!.getString("DocumentID")!!
        ini = arguments!!.getString("DocumentINI")!!

        // the transformation flag is read but not used
        arguments!!.getBoolean("EnableTransformation")

        // Converted to a set for the membership test in onFileFetched; duplicate entries collapse.
        supportedFileTypes = arguments!!.getStringArrayList("SupportedFileTypes")!!.toSet()

        // Restored so that a configuration change does not log the same view twice.
        auditTrailLogged = savedInstanceState?.getBoolean("AuditTrailLogged") ?: false
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        // applyBitmap uses this lateinit view, so it must not run before this assignment.
        _progressBarView = view.findViewById(ViewIds.mv_progress_bar)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("AuditTrailLogged", auditTrailLogged)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Logs now only when the fragment is already marked visible as its view is created.
        if (userVisibleHint) {
            logAuditTrailIfNeeded()
        }
        return inflater.inflate(LayoutResources.fragment_media_viewer, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            //if we're resumed here then it's fine to log the audit trail right now
            if (isResumed) {
                logAuditTrailIfNeeded()
            }
        } else {
            // Clearing the flag here lets the next visible period log again.
            auditTrailLogged = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        previewBitmap?.apply {
            // The field is cleared only when this call actually recycles the bitmap.
            if (!isRecycled) {
                recycle()
                previewBitmap = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes the shown bitmap from the image view while the fragment is paused.
        imageView.setImageBitmap(null)
    }

    protected open fun shouldShowProgress(): Boolean = true

    override fun applyBitmap(bitmap: Bitmap?) {
        // For example, a null bitmap with the default shouldShowProgress shows the bar, and any
        // non-null bitmap hides it.
        _progressBarView.visibility = if (bitmap == null && shouldShowProgress()) View.VISIBLE else View.GONE

        previewBitmap = bitmap
    }

    private fun logAuditTrailIfNeeded() {
        // The flag prevents a second log when both onCreateView and setUserVisibleHint reach this
        // method.
        if (shouldLogAuditTrail() && !auditTrailLogged) {
            ViewingLogFragment.addToFragment(this, context, dcsID)
            auditTrailLogged = true
        }
    }

    protected fun getSupportedFileTypes(): Set<String> = supportedFileTypes

    /**
     * Callback for the view logging fragment to tell us it's all done with logging. At this point it's safe to remove the logging fragment.
     */
    override fun onViewLogged() {
        // Removes the child fragment once it reports that logging is done.
        ViewingLogFragment.removeFrom(childFragmentManager)
    }

    private fun shouldLogAuditTrail(): Boolean {
        val cachedFileType = findCachedFileType()
        // True only for ini "DCS", a non-empty cached type, and a type with no registered viewer
        // activity; for example, a cached "pdf" with a registered viewer gives false.
        return ini == "DCS" && !cachedFileType.isNullOrEmpty() && !ViewerRegistry.getViewerActivities(epicSettings).containsKey(findCachedFileType())
    }

    protected fun fetchMediaFile() {
        // Passing null shows the progress bar until a bitmap arrives.
        applyBitmap(null)

        val request = GetMediaFile.Request(dcsID, ini)
        // Connection errors are suppressed as popups, but onFileFetched still checks hasError.
        Command(epicConnection, "Epic.Mobile.MediaViewer.GetMediaFile", request, GetMediaFile.Response::class.java).apply {
            setOptions(CommandOption.SuppressConnectionErrors)
            // Runs asynchronously; FetchListener.didFinish gets this fragment as owner.
            beginExecute(this@MediaViewerFragment, fetchListener)
        }
    }

    private fun onFileFetched(command: Command<GetMediaFile.Request, GetMediaFile.Response>) {
        if (command.hasError()) {
            // Any command error ends in the placeholder image.
            loadPlaceholderBitmap()
            return
        }
        // The extension from the response wins over the cached one, and Locale.ROOT lowercases it
        // independently of the device locale, so "PDF" becomes "pdf".
        val fileType = (command.response.fileExtension ?: findCachedFileType())?.toLowerCase(Locale.ROOT)

        // Without content or a known type there is nothing to render, so the placeholder is shown.
        if (command.response.content == null || fileType == null) {
            loadPlaceholderBitmap()
            return
        }

        //as we'll soon have the correct info, update the recently added doc entry with the correct file extension
        epicSettings.sharedObject(MVPreviewItemCache::class.java)?.let { cache ->
            cache.retrievePreviewItem(dcsID)?.let { previewItem ->
                if (!fileType.equals(previewItem.getTitle(), true)) {
                    previewItem.setTitle(fileType)
                    onCacheUpdated()
                }
            }
        }

        // Registered viewer types get a preview, plus a tap action when the response has pages.
        // Types not in supportedFileTypes get a preview without pages. Only the remaining
        // supported types are decoded directly from the response content.
        ViewerRegistry.getViewerActivities(epicSettings).let { viewerActivities ->
            if (viewerActivities.containsKey(fileType)) {
                loadPreview(dcsID, fileType, command.response.pages > 0)

                //documents with pages open their viewer on tap
                if (command.response.pages > 0) {
                    imageView.setTapListener(DebouncedAction {
                        // The !! holds because this branch has already checked containsKey for
                        // fileType.
                        startPdfViewer(viewerActivities[fileType]!!, command.response.pages)
                    })
                }
            } else if (!supportedFileTypes.contains(fileType)) {
                loadPreview(dcsID, fileType, false)
            } else {
                loadImage(command.response.content)
            }
        }
    }

    private class FetchListener : TypedCommandDelegate<GetMediaFile.Request, GetMediaFile.Response, MediaViewerFragment>() {
        /**
         * Delivers every finished command to onFileFetched, error or success.
         */
        override fun didFinish(owner: MediaViewerFragment, command: Command<GetMediaFile.Request, GetMediaFile.Response>) {
            owner.onFileFetched(command)
        }
    }
}
