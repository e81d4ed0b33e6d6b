package com.brivitra.haiku.android.infrastructure.fragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Retained fragment which stores temporary state data.
 * This is useful for data which needs to persist across activity lifecycles.
 *
 * @param [T] The type of the data being stored in this fragment.
 */
class RetainedDataFragment<T> : Fragment() {
	var data: T? = null

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// This fragment may only be attached to an activity, never nested in another fragment.
		if (parentFragment != null) throw IllegalStateException(RetainedDataFragment::class.java.simpleName + " must be a child of an Activity.")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Keeps this instance, and so data, across configuration changes.
		retainInstance = true
	}

	companion object Factory {

		/**
		 * Returns a retained data fragment for the given fragment, if it exists, otherwise creates
		 * and attaches a new one to the fragment's activity.
		 *
		 * @param F The type of the initial fragment
		 * @param T The type of the stored data
		 * @param fragment The fragment to retrieve data for
		 * @param dataClass The class of the data
		 */
		@JvmOverloads
		fun <F : Fragment, T> getForFragmentWithTag(
			fragment: F,
			dataClass: Class<T>,
			tag: String = defaultTag(dataClass)
		): RetainedDataFragment<T> {
			// The lookup goes through the activity, so fragments in it with the same data class
			// share one instance under the default tag. This fails if the fragment is not
			// attached.
			return getForActivityWithTag(fragment.activity as FragmentActivity, dataClass, tag)
		}

		@Suppress("UNCHECKED_CAST")
		fun <A : FragmentActivity, T> getForActivityWithTag(
			activity: A,
			dataClass: Class<T>,
			tag: String
		): RetainedDataFragment<T> {
			val fragmentManager = activity.supportFragmentManager

			// The cast cannot check T. Callers sharing a tag with different data types get the
			// same instance.
			var fragment = fragmentManager.findFragmentByTag(tag) as? RetainedDataFragment<T>
			if (fragment == null) {
				fragment = RetainedDataFragment()
				val transaction = fragmentManager.beginTransaction()
				transaction.add(fragment, tag)
				// commit runs later, but the new fragment is returned at once so data can be set
				// immediately.
				transaction.commit()
			}

			return fragment
		}

		/**
		 * For String data this gives the class name of RetainedDataFragment, then
		 * ":java.lang.String".
		 */
		private fun defaultTag(c: Class<*>) = RetainedDataFragment::class.java.name + ":" + c.name
	}
}
