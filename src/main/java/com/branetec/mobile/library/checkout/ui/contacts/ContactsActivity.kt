/*
 * Hosts the contacts navigation host and, when the launching intent asks for the multi-select list
 * destination, replaces the host's graph with the contacts nav graph started at that destination.
 * The swap happens in onResume rather than onCreate and is guarded by a flag, so it runs at most
 * once per activity instance. When the intent carries no destination extra, it falls back to the
 * single-select id and the layout's own graph is left alone.
 */
package com.branetec.mobile.library.checkout.ui.contacts

import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.BaseActivity

class ContactsActivity : BaseActivity() {

    /**
     * Set after the first graph swap so later resumes keep the user's current back stack instead
     * of resetting to the start destination.
     */
    private var isNavGraphSet = false

    override fun getAnalyticsReportScreenCategory(): String = ""

    override fun getAnalyticsReportScreenCategoryValue(): String = ""

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contacts_activity)
    }

    override fun onResume() {
        super.onResume()

        intent?.let {
            // A missing extra yields the single-select id, so only an explicit multi-select id
            // changes the graph.
            val contactsNavHostId = it.getIntExtra("contacts_fragment_id", R.id.contacts_list_single)
            if (contactsNavHostId == R.id.contacts_list_multi) {
                val fragment = supportFragmentManager.findFragmentById(R.id.contacts_nav_host)
                if (fragment != null && !isNavGraphSet) {
                    // Assumes the fragment in contacts_nav_host is a NavHostFragment; any other
                    // fragment type would throw a ClassCastException here.
                    val navHostFrag = fragment as NavHostFragment
                    val navigationController = navHostFrag.navController
                    // The graph is re-inflated and its start destination set before it is
                    // assigned, because assigning a graph resets the back stack and opens that
                    // start destination. This runs once per activity instance.
                    val navController = navigationController.navInflater.inflate(R.navigation.contacts_nav_graph)
                    navController.setStartDestination(contactsNavHostId)
                    navigationController.graph = navController
                    isNavGraphSet = true
                }
            }
        }
    }

    private fun isContactListMulti(): Boolean {
        intent?.let {
            val contactsNavHostId = it.getIntExtra("contacts_fragment_id", R.id.contacts_list_single)
            if (contactsNavHostId == R.id.contacts_list_multi) {
                return true
            }
        }
        return false
    }

    companion object {
        const val SELECTED_CONTACTS_DATA: String = "SELECTED_CONTACTS"
        const val SELECTED_CONTACT_ID_LIST: String = "SELECTED_CONTACT_ID_LIST"
    }
}
