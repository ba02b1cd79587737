/*
 * Android Fragment subclass that declares no members, so all behaviour comes from Fragment.
 */
package com.branetec.mobile.ui.projects;

import androidx.fragment.app.Fragment;

public class ProjectsFragment extends Fragment {
}
