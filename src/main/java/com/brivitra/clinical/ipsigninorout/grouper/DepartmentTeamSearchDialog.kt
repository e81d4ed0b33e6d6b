/*
 * Lets the user search for and pick either a department or a team. The choice comes from the
 * serialized "CONTEXT" argument, read once in onCreate. That value then drives the subtitle, the
 * search hint, the command type and each search request. A picked record goes to a RecordCallback
 * found in the fragment hierarchy, and the dialog then closes itself.
 */
package com.brivitra.clinical.ipsigninorout.grouper

import android.content.DialogInterface
import android.os.Bundle

import com.brivitra.clinical.ipsigninorout.SignInOutStrings
import com.brivitra.core.Record
import com.brivitra.haiku.android.infrastructure.command.SearchRecords
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType
import com.brivitra.haiku.android.infrastructure.search.SearchFragment
import com.brivitra.haiku.android.util.FragmentUtils

class DepartmentTeamSearchDialog : SearchFragment<Record>() {
  private lateinit var searchContext: SearchCommandType
  private var listener: RecordCallback? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val context = arguments?.getSerializable("CONTEXT")
    // If CONTEXT is missing or is not a SearchCommandType, this cast throws, so callers must set
    // it before the dialog is created.
    searchContext = context as SearchCommandType
    listener = FragmentUtils.findCallbackInHierarchy<RecordCallback>(this, RecordCallback::class.java, true)
  }

  /**
   * Any context other than IPSignInDepartment is shown as a team search by the subtitle and the
   * hint.
   */
  private fun isDepartmentSearch(): Boolean { return searchContext == SearchCommandType.IPSignInDepartment }

  override fun getSubtitle(): String {
    if (isDepartmentSearch()) {
      return getString(SignInOutStrings.sign_in_selection_add_department)
    } else {
      return getString(SignInOutStrings.sign_in_selection_add_team)
    }
  }

  override fun getSearchHint(): String {
    if (isDepartmentSearch()) {
      return getString(SignInOutStrings.sign_in_selection_search_departments)
    } else {
      return getString(SignInOutStrings.sign_in_selection_search_teams)
    }
  }

  override fun getCommandType(): SearchCommandType { return searchContext }

  override fun createRequest(query: String, limit: Long): SearchRecords.Request { return SearchRecords.Request(query, searchContext, limit) }

  override fun setSelectedItem(item: Record) {
    super.setSelectedItem(item)
    // The listener is null when no callback was found; in that case the selection is dropped, but
    // the dialog still dismisses.
    listener?.onRecordSelected(item)
    dismiss()
  }

  /**
   * The body is empty, so cancelling does not run the superclass handler.
   */
  override fun onCancel(dialog: DialogInterface) {}

  fun clearViewCache() { viewCache?.clear() }

  private var viewCache: HashMap<Any, Any>? = null

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

}
