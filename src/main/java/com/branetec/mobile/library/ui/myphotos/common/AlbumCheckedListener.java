/*
 * Callback that receives an album's checkbox, the album itself and the fragment that raised the
 * check.
 */
package com.branetec.mobile.library.ui.myphotos.common;

import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

public interface AlbumCheckedListener
{
	void onAlbumChecked(CheckBox alreadyChecked, PhotoAlbum album, Fragment callingFragment);
}
