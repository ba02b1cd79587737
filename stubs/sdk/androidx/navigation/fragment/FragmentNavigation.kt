// Stands in for androidx.navigation:navigation-fragment-ktx (Fragment.findNavController), which no
// registry serves at the versions tried; it delegates to navigation-fragment's NavHostFragment.
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
