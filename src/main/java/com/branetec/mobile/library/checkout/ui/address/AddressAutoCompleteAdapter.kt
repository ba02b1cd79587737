/*
 * Feeds address suggestions to an AutoCompleteTextView as one TextView row per SearchResult, each
 * showing its suggestion text. The adapter reads its count and items from its own mSearchResults
 * list, which the init block fills from the constructor argument, instead of from ArrayAdapter's
 * storage. Its Filter hands that same list back for every non-null constraint, so the rows shown
 * are whatever list the adapter was built with.
 */
package com.branetec.mobile.library.checkout.ui.address

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.branetec.mobile.library.checkout.datamodel.address.SearchResult
import com.branetec.mobile.library.commons.Util.FontUtils

class AddressAutoCompleteAdapter(context: Context, layoutId: Int, suggestedAddressList: List<SearchResult>) :
    ArrayAdapter<SearchResult?>(context, layoutId, suggestedAddressList), Filterable {
    private val layoutId: Int
    private var mSearchResults: List<SearchResult>? = null

    override fun getCount(): Int {
        return mSearchResults!!.size
    }

    override fun getItem(position: Int): SearchResult? {
        return mSearchResults!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // A null constraint leaves the count at zero, which publishResults turns into
                // notifyDataSetInvalidated. Any other text, even an empty one, returns the whole
                // current list with nothing removed.
                if (constraint != null) {
                    filterResults.values = mSearchResults
                    filterResults.count = mSearchResults!!.size
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count > 0) {
                    mSearchResults = results.values as List<SearchResult>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = (LayoutInflater.from(context).inflate(layoutId, parent, false) as TextView)
        }
        // Applies the regular custom font across the whole parent on every call, not only to the
        // row being returned.
        FontUtils.setCustomFontRegularFromRoot(parent)
        val searchResult = getItem(position)
        (convertView as TextView?)!!.text = searchResult?.suggestion
        return convertView
    }

    init {
        this.layoutId = layoutId
        mSearchResults = suggestedAddressList
    }
}
