package com.brivitra.haiku.android.clinicalreview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brivitra.haiku.android.infrastructure.DelegateResponderStrategy
import com.brivitra.haiku.android.infrastructure.HaikuApplication
import com.brivitra.haiku.resources.media.patient.PatientPhotoEntity
import com.brivitra.haiku.resources.media.patient.PatientPhotoIdentifier
import com.brivitra.switchboard.resources.ResourceClient
import com.brivitra.switchboard.resources.ResourceClientDelegate
import com.brivitra.switchboard.resources.ResourceStatus
import java.lang.ref.WeakReference

/**
 * A PatientPhotoFragment is an invisible worker fragment that will take a photo size and patient ID, get the resulting entity via a
 * [ResourceClient], decode the photo and return the result to its parent via the [PatientPhotoLoaderCallback] delegate protocol.
 * In order to get the callbacks, the parent must implement the [PatientPhotoLoaderCallback] protocol
 */
class PatientPhotoFragment : Fragment(), ResourceClientDelegate<PatientPhotoEntity> {
	private lateinit var callback: PatientPhotoLoaderCallback
	private lateinit var client: ResourceClient<PatientPhotoEntity>
	private lateinit var identifier: PatientPhotoIdentifier

	private var photoTask: AsyncTask<ByteArray, Unit, Bitmap?>? = null

	interface PatientPhotoLoaderCallback {
		fun onPhotoLoaded(patientId: String, bitmap: Bitmap?)

		companion object DefaultCallbackHolder {
			private val defaultCallback: PatientPhotoLoaderCallback = object : PatientPhotoLoaderCallback {
				override fun onPhotoLoaded(patientId: String, bitmap: Bitmap?) { /* no-op */ }
			}

			fun get(): PatientPhotoLoaderCallback {
				return defaultCallback
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The parent fragment must implement PatientPhotoLoaderCallback. If it doesn't, or there
		// is no parent fragment, this cast throws when the fragment attaches.
		callback = parentFragment as PatientPhotoLoaderCallback
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val args = arguments as Bundle
		identifier = PatientPhotoIdentifier(args.getString(ArgsFactory.KEY_PATIENT_ID), args.getInt(ArgsFactory.KEY_HEIGHT), args.getInt(
			ArgsFactory.KEY_WIDTH))
		val activity = this.activity!!
		val application = (activity.application as HaikuApplication)
		client = application.connectResource(identifier, DelegateResponderStrategy())
		client.purge()
	}

	override fun onDetach() {
		super.onDetach()
		// A decode that finishes after detach reports to the no-op callback instead of the
		// departed parent.
		callback = PatientPhotoLoaderCallback.DefaultCallbackHolder.get()
	}

	override fun onPause() {
		super.onPause()
		client.setDelegate(null)
		// The delegate is cleared so no updates arrive while paused. A cancelled AsyncTask skips
		// onPostExecute, so no result or self-removal happens for it.
		photoTask?.cancel(true)
	}

	override fun onResume() {
		super.onResume()
		// Restoring the delegate on resume can deliver updated() again, which starts another
		// decode.
		client.setDelegate(this)
	}

	override fun updated(entity: PatientPhotoEntity?, status: ResourceStatus) {
		if (entity != null) {
			// Null entities are ignored. Each non-null entity starts a new decode, and photoTask
			// keeps only the latest one: the one before it is cancelled, so that onPause's cancel
			// leaves none to report to a parent that has gone.
			photoTask?.cancel(true)
			photoTask = PhotoDecodeTask(this, identifier.PatientID).execute(entity.data)
		}
	}

	private class PhotoDecodeTask(fragment: PatientPhotoFragment, private val patientId: String) : AsyncTask<ByteArray, Unit, Bitmap?>() {
		/**
		 * A weak reference keeps a pending decode from holding a finished fragment in memory.
		 */
		private val fragmentRef: WeakReference<PatientPhotoFragment> = WeakReference(fragment)

		override fun doInBackground(vararg params: ByteArray?): Bitmap? {
			var bitmap: Bitmap?
			if (params.isNotEmpty()) {
				try {
					val byteData = params[0]
					// decodeByteArray returns null for undecodable data, and a null array also
					// yields a null bitmap.
					bitmap = byteData?.let { BitmapFactory.decodeByteArray(byteData, 0, byteData.size) }
				} catch (error: OutOfMemoryError) {
					error.printStackTrace()
					bitmap = null
				}
			} else {
				// execute() must be passed the photo bytes.
				throw IllegalArgumentException("Must have a byte array as a parameter")
			}
			return bitmap
		}

		override fun onPostExecute(bitmap: Bitmap?) {
			fragmentRef.get()?.let {
				// The parent is called before removal, so it gets the result even when removal is
				// skipped.
				it.callback.onPhotoLoaded(patientId, bitmap)
				val manager = it.fragmentManager
				// Once state is saved, commitNow would throw, so the fragment stays attached in
				// that case.
				if (manager != null && !manager.isStateSaved) {
					val transaction = manager.beginTransaction()
					transaction.remove(it)
					transaction.detach(it)
					transaction.commitNow()
				}
			}
		}
	}

	companion object ArgsFactory {
		private const val KEY_HEIGHT = "Height"
		private const val KEY_PATIENT_ID = "PatientID"
		private const val KEY_WIDTH = "Width"

		/**
		 * onCreate reads these keys back. A fragment created without these arguments fails the
		 * Bundle cast in onCreate.
		 */
		fun newArgs(patientID: String, height: Int, width: Int): Bundle {
			return Bundle().apply {
				putString(KEY_PATIENT_ID, patientID)
				putInt(KEY_HEIGHT, height)
				putInt(KEY_WIDTH, width)
			}
		}
	}
}
