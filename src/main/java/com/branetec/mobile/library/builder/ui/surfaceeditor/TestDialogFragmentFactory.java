/*
 * Fragment factory that builds TextEditorDialogFragment instances preloaded with the text layer
 * item it was constructed with, and passes every other class name to the default FragmentFactory.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;

public class TestDialogFragmentFactory extends FragmentFactory {
    public TextLayerItem textLayerItem;

    public TestDialogFragmentFactory(TextLayerItem textLayerItem) {
        this.textLayerItem = textLayerItem;
    }

    @NonNull
    @Override
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {

        // Matches on the fully qualified class name; each editor fragment it creates gets the same
        // textLayerItem object.
        if (className.equals(TextEditorDialogFragment.class.getName())) {

            TextEditorDialogFragment fragment = new TextEditorDialogFragment();

            fragment.setTextLayerItem(textLayerItem);
            return fragment;
        }

        return super.instantiate(classLoader, className);
    }
}
