/*
 * An empty Fragment subclass with no views or behaviour.
 */
package com.branetec.mobile.library.ui.projects;

import androidx.fragment.app.Fragment;

public class ProjectsFragment extends Fragment {
}
