/*
 * Declares the callback invoked when an album checkbox is checked, passing the previously checked
 * box and the owning fragment.
 */
package com.branetec.mobile.ui.myphotos.common;

import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

public interface AlbumCheckedListener {

	public abstract void onAlbumChecked(CheckBox prevCheckedBtn, PhotoAlbum albumSelected, Fragment fragment);

}
