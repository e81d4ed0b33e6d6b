/*
 * Shows a list of debug utility sections for the current client type, or an empty-state message
 * when none apply. onCreateView rebuilds the section list each time the view is created, then
 * hands it to UtilityAdapter with the host activity as listener. onAttach requires the host
 * activity to implement FragmentHost, because onCreateView later casts it to that type.
 */
package com.brivitra.debugutility

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.platform.Platform2
import com.brivitra.android.TitledFragment
import com.brivitra.communication.ClientType
import com.brivitra.haiku.android.R

class DebugUtilityFragment : TitledFragment() {

    private val features: ArrayList<UtilitySection> = ArrayList()
    private var optionCache: HashMap<String, String>? = null
    private lateinit var adapter: UtilityAdapter
    lateinit var recyclerView: RecyclerView

    private fun loadFeatures() {
        // Clearing first keeps a recreated view from adding a second copy of every section to the
        // list left over from the previous view.
        features.clear()
        val clientType: ClientType = ClientType.fromInt(Platform2.getAppInfo().code)
        // Entries with a null feature are dropped, and of the rest only those available for the
        // app's client type are kept, in the order values() returns them.
        UtilityFeature.values()
                .map { it.feature }
                .filterNotNull()
                .filter { it.isAvailableFor(clientType) }
                .forEach { features.add(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here, on attach, catches a wrong host before onCreateView reaches its cast.
        if (activity !is FragmentHost) {
            throw Exception("Parent class must implement FragmentHost for use!")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(DebugUtilityLayouts.fragmentLayout, container, false)

        loadFeatures()

        recyclerView = view.findViewById(R.id.debug_utility_recycler_view)

        // With no features the list is hidden and the lateinit adapter is never assigned, so
        // nothing may read adapter in this state.
        if (features.isEmpty()) {
            val emptyText = view.findViewById<TextView>(R.id.empty_text)
            emptyText.text = "No available debug options at this time. Stay tuned for future updates!"
            emptyText.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            return view
        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        val listener = (activity as FragmentHost)
        adapter = UtilityAdapter(activity, features, listener)
        recyclerView.adapter = adapter
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    fun clearCache() {
        optionCache?.clear()
    }
}
