/*
 * Hosts one photo editor, chosen by the edit builder type of an edit photo container loaded from
 * the launching intent, and then saves the edits. onCreate starts loading the container through an
 * EditLoadListener. The container must then be set with setEditPhotoContainer before
 * readIntentData and showEditFragment run, because both read editMode and the container.
 * showEditFragment adds the matching fragment to the builder container. The done menu item later
 * looks that fragment up by its class name, asks it to save, and then saves the whole container
 * through an EditSaveListener. The home item returns a cancelled result instead.
 */
package com.branetec.mobile.ui.editbuilder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.component.apis.branetec.responses.catalogue.Product;
import com.branetec.mobile.component.edit.EditPhotoContainer;
import com.branetec.mobile.component.edit.PreviewBinder;
import com.branetec.mobile.component.util.FragmentOptions;
import com.branetec.mobile.component.util.FragmentUtils;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.ViewUtils;
import com.branetec.mobile.component.util.views.EditView;

import java.io.File;
import java.util.ArrayList;

/**
 * This activity holds an editor depending on the EditBuilderType of the edit photo container
 * loaded from the intent. The editor is instantiated in the lLEditBuilderContainer by adding an
 * Edit fragment. Allows the user to edit one or more files then save them.
 */
public class EditBuilderActivity extends ActionBarActivity {
    public static final String TAG = "EditBuilderActivity";
    public static final int REQUEST_CODE = 20201;
    /**
     * Key for the serialized container. showEditFragment puts the field under this key for the
     * collage fragment, and saveEditPhoto reads the intent's copy back under the same key in
     * collage mode.
     */
    public static final String EDIT_PHOTO_CONTAINER_KEY = "editPhotoContainer";
    /**
     * Key for the serialized Product. readIntentData reads it, and it is passed on to the single,
     * multiple and collage fragments.
     */
    public static final String PRODUCT_KEY = "product";
    /**
     * The frame size keys hold float extras, which readIntentData casts to int.
     */
    public static final String FRAME_WIDTH_KEY = "frameWidth";
    public static final String FRAME_HEIGHT_KEY = "frameHeight";
    /**
     * Result extra set to false when the user leaves through the home button.
     */
    public static final String IS_PHOTO_EDITED_KEY = "isPhotoEdited";

    /**
     * Frame size read once in readIntentData and exposed through the public getters.
     */
    private int frameWidth;
    private int frameHeight;

    /**
     * Taken from the product in readIntentData and used in the single and collage action bar
     * titles.
     */
    private String productTitle;
    private Product product;
    private View progressView;
    /**
     * The editor type, read from the edit photo container.
     */
    private EditBuilderType editMode = EditBuilderType.SINGLE;
    /**
     * Toolbar for the top of the builder activity
     */
    private Toolbar toolbar;
    /**
     * Set from outside through setEditPhotoContainer. readIntentData, removeEmptyPhotos and
     * saveEditPhoto all dereference it, so it must be set before any of them run.
     */
    private EditPhotoContainer editPhotoContainer;

    /**
     * Finds the toolbar in the inflated layout, so it can only run after setContentView. The title
     * is cleared here and set per editor in showEditFragment.
     */
    final void setupToolbar() {
        //This method sets up the toolbar with the icons
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_colour));
        ViewUtils.styleToolbar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().c(true);
        getSupportActionBar().b(true);
    }

    /**
     * Handles saving of current edit made by the user
     */
    private void saveEditPhoto() {
        Logger.verbose(TAG, "Saving edit photo item");
        // Each case looks up the fragment that showEditFragment added, using its class name as the
        // tag. If no fragment is found, that editor's save is skipped, but the container is still
        // saved afterwards.
        switch (editMode) {
            case SINGLE:
                //Saving Single editor
                Fragment singleEditFragment = getSupportFragmentManager().findFragmentByTag(SingleEditFragment.class.getName());
                if (singleEditFragment != null)
                    ((SingleEditFragment) singleEditFragment).save();
                break;
            case MULTIPLE:
                //Saving multiple editor
                Fragment multipleeditfragment = getSupportFragmentManager().findFragmentByTag(MultipleEditFragment.class.getName());
                if (multipleeditfragment != null)
                    ((MultipleEditFragment) multipleeditfragment).save();
                break;
            case COLLAGE:
                //Saving the photos of the container passed in the intent
                Fragment collageEditFragment = getSupportFragmentManager().findFragmentByTag(CollageEditFragment.class.getName());
                // The collage fragment saves the preview binders of the container deserialized
                // from the intent extras, not those of the editPhotoContainer field.
                if (collageEditFragment != null) {
                    ((CollageEditFragment) collageEditFragment)
                            .save(((EditPhotoContainer) getIntent().getExtras()
                            .getSerializable(EDIT_PHOTO_CONTAINER_KEY)).getPreviewBinders());
                }
                break;
            case CROP:
                //Getting the file and saving it
                Fragment cropEditFragment = getSupportFragmentManager().findFragmentByTag(CropEditFragment.class.getName());
                if (cropEditFragment != null) {
                    // The selected position indexes the container's preview binders to pick the
                    // file the crop is written to; for example, position 2 saves into the third
                    // binder's file.
                    int position = getEditPhotoContainer().getSelectedPosition();
                    File file = getEditPhotoContainer().getPreviewBinders().get(position).getFile();
                    ((CropEditFragment) cropEditFragment).save(file);
                }
                break;
            default:
                break;
        }
        //Saving the edit photo container
        EditPhotoContainer.save(getEditPhotoContainer(), new EditSaveListener(this));
    }

    /**
     * Reads the product and the frame size from the intent and prepares the edit photo container
     */
    final void readIntentData() {
        // The product extra must be present, because its title is read at the end of this method.
        product = (Product) getIntent().getSerializableExtra(PRODUCT_KEY);
        // editMode is read before removeEmptyPhotos runs, because that method checks it.
        editMode = getEditPhotoContainer().getEditBuilderType();
        removeEmptyPhotos();
        editPhotoContainer.setLocked(true);
        // Float extras are truncated toward zero, so 1080.9 gives 1080; a missing extra gives 0.
        frameWidth = (int) getIntent().getFloatExtra(FRAME_WIDTH_KEY, 0.0F);
        frameHeight = (int) getIntent().getFloatExtra(FRAME_HEIGHT_KEY, 0.0F);
        productTitle = product.getTitle();
    }

    /**
     * Removes empty photos that are added as placeholders in collage or multiple.
     */
    private void removeEmptyPhotos() {
        // Only collage and multiple containers are filtered; single and crop lists are left as
        // they are.
        if(editMode == EditBuilderType.COLLAGE || editMode == EditBuilderType.MULTIPLE) {
            ArrayList<PreviewBinder> previewBinders = editPhotoContainer.getPreviewBinders();
            for(int i = 0; i < previewBinders.size(); i++) {
                // A binder id of 0 marks a placeholder.
                if(previewBinders.get(i).getId() == 0) {
                    previewBinders.remove(i);
                    // Stepping i back rechecks the element that shifted into the removed slot. For
                    // ids [5, 0, 0, 7], removal at index 1 leaves [5, 0, 7]; i returns to 1, the
                    // second 0 is removed, and [5, 7] remains.
                    i--;
                }
            }
        }
    }

    /**
     * Shows the Edit Fragment based on edit builder type
     */
    final void showEditFragment() {
        //Find the builder type and instantiate the requested editor
        Bundle fLBundle = null;
        // The editor is added only when getSupportActionBar returns non-null, which setupToolbar
        // arranges by installing the toolbar as the action bar.
        ActionBar aB = getSupportActionBar();
        //Setting the selected editor in the master fragment layout
        if (aB != null) {
            switch (editMode) {
                case SINGLE:
                    aB.a(getString(R.string.edit_builder_single_product_title, productTitle));
                    SingleEditFragment singleEditFragment = new SingleEditFragment();
                    fLBundle = new Bundle();
                    fLBundle.putSerializable(PRODUCT_KEY, product);
                    singleEditFragment.setArguments(fLBundle);
                    FragmentUtils.addFragment(getSupportFragmentManager(),
                            singleEditFragment,
                            R.id.lLEditBuilderContainer,
                            new FragmentOptions().addToBackStack(false));
                    break;
                case MULTIPLE:
                    // Multiple mode does not set an action bar title.
                    MultipleEditFragment multipleEditFragment = new MultipleEditFragment();
                    fLBundle = new Bundle();
                    fLBundle.putSerializable(PRODUCT_KEY, product);
                    multipleEditFragment.setArguments(fLBundle);
                    FragmentUtils.addFragment(getSupportFragmentManager(),
                            multipleEditFragment,
                            R.id.lLEditBuilderContainer,
                            new FragmentOptions().addToBackStack(false));
                    break;

                case COLLAGE:
                    aB.a(getString(R.string.edit_builder_collage_product_title, productTitle));
                    CollageEditFragment collageEditFragment = new CollageEditFragment();
                    fLBundle = new Bundle();
                    // Only the collage fragment receives the container itself as an argument.
                    fLBundle.putSerializable(EDIT_PHOTO_CONTAINER_KEY, editPhotoContainer);
                    fLBundle.putSerializable(PRODUCT_KEY, product);
                    collageEditFragment.setArguments(fLBundle);
                    FragmentUtils.addFragment(getSupportFragmentManager(),
                            collageEditFragment,
                            R.id.lLEditBuilderContainer,
                            new FragmentOptions().addToBackStack(false));
                    break;
                case CROP:
                    aB.a(getString(R.string.edit_builder_crop_product_title));
                    // The crop fragment gets no arguments; saveEditPhoto later passes it the
                    // selected binder's file.
                    CropEditFragment cropEditFragment = new CropEditFragment();
                    FragmentUtils.addFragment(getSupportFragmentManager(),
                            cropEditFragment,
                            R.id.lLEditBuilderContainer,
                            new FragmentOptions().addToBackStack(false));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @return the frame's height, read from the intent.
     */
    public int getFrameHeight() {
        return frameHeight;
    }

    /**
     * @param editPhotoContainer The EditPhotoContainer.
     */
    public void setEditPhotoContainer(EditPhotoContainer editPhotoContainer) {
        this.editPhotoContainer = editPhotoContainer;
    }

    /**
     * @return the frame's width, read from the intent.
     */
    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * @return The EditPhotoContainer
     */
    public EditPhotoContainer getEditPhotoContainer() {
        return editPhotoContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is not returned here. Loading reports to an EditLoadListener that holds
        // this activity, and the container-dependent setup goes through that listener.
        EditPhotoContainer.loadFromIntent(getIntent(), new EditLoadListener(this), false);
        setContentView(R.layout.edit_builder_activity);
        // Looked up after setContentView so that the done item can show it.
        progressView = findViewById(R.id.edit_builder_progress_indeterminate);
        HpBranetecApp.registerActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflates the menu
        Logger.debug(TAG, "onCreateOptionsMenu");
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.editor_builder_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Check which menu item is selected else let the superclass handle it
        boolean ret;
        int id = item.getItemId();
        if (id == R.id.edit_builder_done) {
            // The progress view is made visible before the editor and container saves start.
            progressView.setVisibility(View.VISIBLE);
            saveEditPhoto();
            ret = true;
        } else if (id == android.R.id.home) {
            Intent intent = new Intent();
            // The cancelled result, with IS_PHOTO_EDITED_KEY false, is set before onBackPressed so
            // it is in place when the activity closes.
            intent.putExtra(IS_PHOTO_EDITED_KEY, false);
            setResult(RESULT_CANCELED, intent);
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        EditView eFL = (EditView) findViewById(R.id.eVBuilder);
        // Only when an EditView with a surface view is present is the surface view paused and the
        // activity finished. Leaving the editor in that state ends the activity instead of keeping
        // it for a later resume.
        if (eFL != null && eFL.surfaceView != null) {
            ((EditView) findViewById(R.id.eVBuilder)).surfaceView.onPause();
            finish();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        EditView eFLLinearLayout = (EditView) findViewById(R.id.eVBuilder);
        // The null checks cover a layout with no EditView yet, or one whose surface view is unset.
        if (eFLLinearLayout != null && eFLLinearLayout.surfaceView != null) {
            eFLLinearLayout.surfaceView.onResume();
        }
    }
}
