/*
 * Runs a toolbar for a book builder that lets the user add inner pages in fixed increments, or
 * enter a delete mode that is then confirmed or undone. Clicks go through onClick to private
 * handlers. These switch between the add/remove button row, a quantity picker row and a delete
 * confirmation bar, and they edit the view model's project. Each change is published on two
 * streams: actions carry a ToolbarAction, and state updates carry a visibility value. Callers set
 * the view model, SKU, options and price, and subscribe to both streams before any click, because
 * every handler publishes through emitter fields that only subscription assigns.
 */
package com.branetec.mobile.builder.ui.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.i0;
import androidx.appcompat.app.c_2;

import com.google.gson.Gson;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.books.BooksSurfaceManager;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.logging.Logger;

import f.a.b0;
import f.a.d0;
import f.a.e0;
import f.a.t0.f_2;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.json.JSONException;

/**
 * The three rows (buttons, quantity picker, delete confirmation bar) are shown one at a time by
 * the handlers below, and isEditModeOn reads their visibility.
 */
public class BooksAdditionalOptionsToolbar extends LinearLayout implements View.OnClickListener{

    private Button mAddPageButton, mRemovePageButton;
    private ImageButton mAddPageQuantity, mCancelAddQuantity, mRemovePagesConfirmBtn, mUndoRemovePagesBtn;
    private TextView mOptionSubtitleText, mMinPageLimitTxt;
    private NumberPicker mPageIncrementSpinner;

    private RelativeLayout mQtySpinnerLayout;
    private LinearLayout mAddRemoveBtnLayout, mRemovePagesConfBar;

    private CommerceOption mAdditionalPageOptions;
    private ProductPricingInfo mAdditionalPagesPrice;
    private SKUInfo mSkuInfo;

    private static final String TAG = BooksAdditionalOptionsToolbar.class.getName();

    /**
     * Taken from the SKU's maximum surface count in setSkuInfo. It stays 0 until then, so the add
     * flow always falls to the max-page warning.
     */
    private int mMaxPageLimit;

    /**
     * Assigned only when a subscriber subscribes to getToolbarStateChangeUpdates. Each new call
     * replaces it, so state updates go to the latest subscriber only.
     */
    private d0<Integer> mToolbarStateChangeEmitter;
    private d0<ToolbarAction> mToolbarActionEmitter;
    /**
     * The emitter field is set when this stream is subscribed, and every action in this class is
     * sent through it afterwards.
     */
    private b0<ToolbarAction> mToolbarActionEvent =b0.p1(new e0<ToolbarAction>() {
        @Override
        public void subscribe(@f_2 d0<ToolbarAction> emitter) throws Exception {
            mToolbarActionEmitter = emitter;
        }
    });

    /**
     * Payloads sent here: ADD_PAGES carries the list of new surfaces, DELETE_PREPARE a Boolean,
     * DELETE_CONFIRM null, DISMISS Boolean.FALSE, and PROJECT the restored project.
     */
    public enum ActionType {ADD_PAGES,DELETE_PREPARE,DELETE_CONFIRM,DISMISS,PROJECT,SPINE};

    protected ProductBuilderViewModel mViewModel;

    private BooksSurfaceManager mBooksSurfaceManager;

    /**
     * Deep copy of the project taken when delete mode opens. It is restored on undo and dropped on
     * confirm.
     */
    private Project mProjectCopy;

    public BooksAdditionalOptionsToolbar(Context context) {
        super(context);
        initViews(context);
    }

    public BooksAdditionalOptionsToolbar(Context context, @i0 AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public BooksAdditionalOptionsToolbar(Context context, @i0 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    @TargetApi(21)
    public BooksAdditionalOptionsToolbar(Context context, @i0 AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Appends the given number of full-photo pages to surface category 1, which holds the inner
     * pages. It then adjusts the cover spine and publishes the new pages in one ADD_PAGES action.
     */
    private void addBookInsidePages(int pages) {
        // Without a second category, or with no surface list in it, nothing is added and nothing
        // is published.
        if(mViewModel.getProject().getSurfaceCategories().size() < 2 || mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces() == null)
            return;
        List<Surface> newPages = new ArrayList<>();
        for(int i = 0; i<pages; i++){
            // Read on each pass, so numbers keep counting up. With 20 existing pages, adding 2
            // numbers them "20" and "21".
            int pageNumber = mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().size();

            Surface fullPhotoPageSlot = getBooksSurfaceManager().createFullPhotoSurface(mSkuInfo);
            // Marks each new page as auto-laid-out by this builder.
            Metadata isMobileAutoLayout = new Metadata();
            isMobileAutoLayout.setType("AndroidBuilder");
            isMobileAutoLayout.setName("isMobileAutoLayout");
            isMobileAutoLayout.setValue(Boolean.TRUE);
            fullPhotoPageSlot.addSurfaceMetadata(isMobileAutoLayout);

            Logger.d(TAG, "adding new surface #: "+pageNumber);
            fullPhotoPageSlot.setSurfaceNumber(String.valueOf(pageNumber));
            mViewModel.getProject().getSurfaceCategories().get(1).addSurface(fullPhotoPageSlot);

            newPages.add(fullPhotoPageSlot);
        }

        // Runs once after all pages are added, so the spine is resized for the final page count.
        adjustCover();

        mToolbarActionEmitter.onNext(new ToolbarAction<>(ActionType.ADD_PAGES, newPages));
    }

    /**
     * Fills the picker with the allowed add quantities. If no quantity fits, it returns to the
     * button row and shows the limit dialog.
     */
    private void addSpinnerValues() {
        int pageIncrementVal = getPageIncrementValue();

        // Pages still allowed. Example: limit 100 with 40 inner pages leaves 60.
        int sfbMaxPages = mMaxPageLimit - getInnerPagesCount();

        ArrayList<String> pageNumberValues = getNumberPickerValues(pageIncrementVal, sfbMaxPages);
        String[] inputArray = pageNumberValues.toArray(new String[pageNumberValues.size()]);

        if(inputArray.length > 0){
            int maxValue = sfbMaxPages;
            int maxVal = inputArray.length-1;
            Logger.d(TAG, "numberPicker - maxVal: "+maxVal);
            Logger.d(TAG, "numberPicker - max value: "+maxValue);
            Logger.d(TAG, "numberPicker - input length: "+inputArray.length);
            Logger.d(TAG, "numberPicker - prev maxVal: "+mPageIncrementSpinner.getMaxValue());
            if(mPageIncrementSpinner.getDisplayedValues()!= null)
                Logger.d(TAG, "numberPicker - prev input length: "+mPageIncrementSpinner.getDisplayedValues().length);
            // Displayed values are cleared before the range changes. A shorter range with the old
            // longer array still attached would not match the new bounds.
            mPageIncrementSpinner.setDisplayedValues(null);
            mPageIncrementSpinner.setMinValue(0);
            mPageIncrementSpinner.setMaxValue(maxVal);
            mPageIncrementSpinner.setDisplayedValues(inputArray);
            mPageIncrementSpinner.setWrapSelectorWheel(true);
        }else{
            //hide add pages spinner view, and reset page increment btn to default
            //show alert dialog informing the customer of boundaries
            mQtySpinnerLayout.setVisibility(GONE);
            mAddRemoveBtnLayout.setVisibility(VISIBLE);
            showMaxPageLimitWarning();
        }
    }

    private void adjustCover(){
        getBooksSurfaceManager().adjustCoverSpineForExtraPages(mViewModel.getProject(), mSkuInfo);
    }

    /**
     * The Gson round trip gives a separate object, so edits during delete mode do not touch the
     * backup.
     */
    private void backupProject() {
        //make a copy of the project
        if(mViewModel.getProject() !=null)
            mProjectCopy = Project.objectFromData(new Gson().toJson(mViewModel.getProject()));
    }

    /**
     * Tells subscribers the deletion is final, then discards the backup so no later undo can
     * revert it.
     */
    private void commitProjectChanges() {
        mToolbarActionEmitter.onNext(new ToolbarAction<>(ActionType.DELETE_CONFIRM, null));
        mProjectCopy = null;
    }

    /**
     * Leaves delete mode and keeps the edits: both buttons end up inactive and enabled.
     */
    private void confirmDeletePages() {
        commitProjectChanges();
        mRemovePagesConfBar.setVisibility(GONE);
        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(false, true);

        //publish toolbar changes
        mToolbarStateChangeEmitter.onNext(mRemovePagesConfBar.getVisibility());
    }

    /**
     * Counts the surfaces in category 1. With no project loaded it returns 0.
     */
    private int getInnerPagesCount(){
        if(mViewModel.getProject() == null)
            return 0;
        return mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().size();
    }

    /**
     * Lists the multiples of the increment up to the remaining room, as strings. With increment 20
     * and room 60 it yields "20","40","60". With increment 0, or room below one increment, the
     * list is empty.
     */
    private ArrayList<String> getNumberPickerValues(int pageIncrementVal, int sfbMaxPages) {
        ArrayList<String> list = new ArrayList<String>();
        // The increment > 0 check stops an endless loop when the options give no increment.
        for(int i=pageIncrementVal;pageIncrementVal>0 && i<=sfbMaxPages;i+=pageIncrementVal) {
            list.add(i+"");
        }
        return list;
    }

    /**
     * Without options, or with an unnamed option, it returns the default subtitle resource.
     * Otherwise it returns the option's long title, a space, and the tier-one price.
     */
    private String getOptionsSubTitle(){
        String s = getResources().getString(R.string.add_pages_toolbar_subtitle);
        if(mAdditionalPageOptions == null)
            return s;
        if(mAdditionalPageOptions.getName() == null)
            return s;
        try {
            // The JSON here only feeds the log, so a conversion failure is printed and the
            // subtitle is still built.
            Logger.d(TAG, "additional page options: "+mAdditionalPageOptions.toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        s = mAdditionalPageOptions.getAttributes().getLongTitle()+" "+BuilderUtils.getTierOnePrice(mAdditionalPagesPrice, getContext());

        return s;
    }

    /**
     * Returns 0 when the options are missing or unnamed, which leaves the picker list empty.
     */
    private int getPageIncrementValue() {
        int val = 0;
        if(mAdditionalPageOptions == null)
            return val;
        if(mAdditionalPageOptions.getName() == null)
            return val;
        return mAdditionalPageOptions.getAttributes().getAdditionalSurfacesIncrement();
    }

    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sku_options_tool_bar, this);

        mOptionSubtitleText = (TextView) view.findViewById(R.id.addPagesSpinnerDetail);

        mAddPageButton = (Button) view.findViewById(R.id.addPageButton);
        mAddPageButton.setOnClickListener(this);

        mRemovePageButton = (Button) view.findViewById(R.id.removePageButton);
        mRemovePageButton.setOnClickListener(this);

        mRemovePageButton.setEnabled(true);

        mAddPageQuantity = (ImageButton) view.findViewById(R.id.addPageSubmit);
        mAddPageQuantity.setOnClickListener(this);

        mCancelAddQuantity = (ImageButton) view.findViewById(R.id.addPageCancel);
        mCancelAddQuantity.setOnClickListener(this);

        mPageIncrementSpinner = (NumberPicker) view.findViewById(R.id.pageNumberSpinner);

        mQtySpinnerLayout = (RelativeLayout) view.findViewById(R.id.addRemoveQuantityLayout);

        mAddRemoveBtnLayout = (LinearLayout)view.findViewById(R.id.addRemoveBtnLayout);

        mRemovePagesConfBar = (LinearLayout)view.findViewById(R.id.removePagesConfirmBar);

        mRemovePagesConfirmBtn = (ImageButton) view.findViewById(R.id.removePageSubmit);
        mRemovePagesConfirmBtn.setOnClickListener(this);

        mUndoRemovePagesBtn = (ImageButton) view.findViewById(R.id.removePageCancel);
        mUndoRemovePagesBtn.setOnClickListener(this);

        mMinPageLimitTxt = (TextView) view.findViewById(R.id.removePagesWarningTxt);

    }

    /**
     * Adds the selected quantity, then restores the button row and publishes the now-hidden picker
     * visibility.
     */
    private void onAddPageConfirmClicked(){
        Logger.d(TAG, "submitting page - submit button clicked");

        onAdditionalPageNumberSelected();
        mAddRemoveBtnLayout.setVisibility(VISIBLE);
        mQtySpinnerLayout.setVisibility(GONE);
        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(false, true);

        //publish the toolbar UI changes
        mToolbarStateChangeEmitter.onNext(mQtySpinnerLayout.getVisibility());
    }

    /**
     * Any open delete confirmation is closed, and DELETE_PREPARE false tells subscribers delete
     * mode is off.
     */
    private void onAddPagesButtonClickUpdateUI(){
        mRemovePagesConfBar.setVisibility(GONE);

        //let the activities know of the UI change from the toolbar
        mToolbarActionEmitter.onNext(new ToolbarAction<>(ActionType.DELETE_PREPARE, Boolean.FALSE));

        //publish toolbar state changes
        mToolbarStateChangeEmitter.onNext(mRemovePagesConfBar.getVisibility());
    }

    /**
     * Marks Add active and Remove inactive. It opens the picker only while the page count is under
     * the limit, and otherwise shows the limit dialog.
     */
    private void onAddPagesButtonClicked(){
        Logger.d(TAG, "submitting page - add pages button clicked");
        onAddPagesButtonClickUpdateUI();

        toggleRemovePagesButtonStates(false, true);
        toggleAddPagesButtonStates(true, true);

        // Uses a strict comparison, so a book already at the limit goes straight to the warning.
        if(getInnerPagesCount() < mMaxPageLimit){
            //total page count has not yet reached the max allowed
            mAddRemoveBtnLayout.setVisibility(GONE);
            mQtySpinnerLayout.setVisibility(VISIBLE);
            addSpinnerValues();
        }else{
            showMaxPageLimitWarning();
        }

        TrackingManager.getInstance().reportEvent(getContext(), "BooksAddPages", null);

        //publish the toolbar changes
        mToolbarStateChangeEmitter.onNext(mQtySpinnerLayout.getVisibility());
    }

    /**
     * Closes the picker without adding pages and publishes DISMISS.
     */
    private void onCancelAddPageClicked(){
        Logger.d(TAG, "submitting page - cancel button clicked");
        mAddRemoveBtnLayout.setVisibility(VISIBLE);
        mQtySpinnerLayout.setVisibility(GONE);
        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(false, true);

        //let the activities know of the toolbar UI changes
        mToolbarActionEmitter.onNext(new ToolbarAction<>(ActionType.DISMISS, Boolean.FALSE));

        //publish toolbar state changes
        mToolbarStateChangeEmitter.onNext(mQtySpinnerLayout.getVisibility());
    }

    /**
     * The Remove button works as a toggle. Its activated state decides whether the confirmation
     * bar shows and what DELETE_PREPARE carries.
     */
    private void onDeletePagesButtonClicked(){
        Logger.d(TAG, "submitting page - remove pages button clicked");
        //update the toolbar UI
        toggleRemovePagesButtonStates(!mRemovePageButton.isActivated(), true);

        // Visible right after activation, hidden when the second tap deactivates it.
        mRemovePagesConfBar.setVisibility(mRemovePageButton.isActivated() ? VISIBLE: GONE);

        //let the activities know of the UI change from the toolbar
        mToolbarActionEmitter.onNext(new ToolbarAction<>(ActionType.DELETE_PREPARE, mRemovePageButton.isActivated()));

        // The backup is taken only when entering delete mode, so undo reverts to the state from
        // that moment.
        if(mRemovePageButton.isActivated()){
            backupProject();
        }

        // Add stays disabled while the confirmation bar is showing.
        toggleAddPagesButtonStates(false, mRemovePagesConfBar.getVisibility() == GONE);

        TrackingManager.getInstance().reportEvent(getContext(), "BooksRemovePage", null);
        mToolbarStateChangeEmitter.onNext(mRemovePagesConfBar.getVisibility());
    }

    /**
     * The project is rebuilt from a fresh serialization of the backup. If that fails, the stack
     * trace is printed and the current project stays as it is.
     */
    private void restoreProject() {
        //revert to the original project state
        if(mProjectCopy != null){
            try {
                mViewModel.setProject(Project.objectFromData(new Gson().toJson(mProjectCopy)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The backup is cleared whether or not the restore worked.
        mProjectCopy = null;
        // undoDeletePages runs right after this and resets Remove to inactive, so the activated
        // state set here does not last in that path.
        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(true, true);
    }

    private void setMinPageCountBoundaryText(int minPageCount) {
        String template = getResources().getString(R.string.remove_pages_warning);
        Formatter formatter = new Formatter();
        formatter.format(template, minPageCount);
        HeapInternal.suppress_android_widget_TextView_setText(mMinPageLimitTxt, formatter.toString());
    }

    /**
     * Sets Add's activated and enabled flags, and its text color follows the activated flag.
     */
    private void toggleAddPagesButtonStates(boolean activated, boolean enabled) {
        mAddPageButton.setActivated(activated);
        mAddPageButton.setEnabled(enabled);
        toggleButtonTextState(mAddPageButton, activated);
    }

    /**
     * Activated buttons take the action-bar background color, others white text.
     */
    private void toggleButtonTextState(Button btn, boolean activated) {
        if(activated)
            btn.setTextColor(getResources().getColor(R.color.sf_action_bar_background));
        else
            btn.setTextColor(getResources().getColor(R.color.sfb_text_white));
    }

    private void toggleRemovePagesButtonStates(boolean activated, boolean enabled) {
        mRemovePageButton.setActivated(activated);
        mRemovePageButton.setEnabled(enabled);
        toggleButtonTextState(mRemovePageButton, activated);
    }

    /**
     * Reverts pending deletions and closes the confirmation bar. It then sends PROJECT with the
     * view model's current project so subscribers can redraw.
     */
    private void undoDeletePages() {
        restoreProject();
        mRemovePagesConfBar.setVisibility(GONE);
        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(false, true);
        //publish the UI changes
        mToolbarStateChangeEmitter.onNext(mRemovePagesConfBar.getVisibility());
        mToolbarActionEmitter.onNext(new ToolbarAction<>(ActionType.PROJECT, mViewModel.getProject()));
    }

    /**
     * Created once on first use with the project and SKU present at that moment. Later calls
     * return the same instance.
     */
    public BooksSurfaceManager getBooksSurfaceManager() {
        if(mBooksSurfaceManager == null){
            mBooksSurfaceManager = new BooksSurfaceManager(mViewModel.getProject(), mSkuInfo);
        }
        return mBooksSurfaceManager;
    }

    public b0<ToolbarAction> getToolbarActionObservable(){
        return mToolbarActionEvent;
    }

    /**
     * Each call makes a new stream, and subscribing to it takes over the state emitter field.
     */
    public b0<Integer> getToolbarStateChangeUpdates(){
        b0<Integer> result = b0.p1(new e0<Integer>() {
            @Override
            public void subscribe(@f_2 d0<Integer> emitter) throws Exception {
                mToolbarStateChangeEmitter = emitter;
            }
        });
        return result;
    }

    /**
     * True while either the quantity picker or the delete confirmation bar is visible.
     */
    public boolean isEditModeOn() {
        if(mQtySpinnerLayout.getVisibility() == VISIBLE)
            return true;
        return mRemovePagesConfBar.getVisibility() == VISIBLE;
    }

    /**
     * The picker's value is an index into its displayed strings, so the real quantity is parsed
     * from the string. Index 1 of "20","40","60" adds 40 pages.
     */
    public void onAdditionalPageNumberSelected(){
        int inputPosition = mPageIncrementSpinner.getValue();
        int purchaseQuantity = Integer.parseInt(mPageIncrementSpinner.getDisplayedValues()[inputPosition]);//this is the value to submit to the customer's book

        Logger.d(TAG, "submitting page number: "+purchaseQuantity);
        addBookInsidePages(purchaseQuantity);
    }

    /**
     * On pause, an open picker is hidden without publishing, and a pending delete is undone, which
     * does publish.
     */
    public void onBuilderPause() {
        if(mQtySpinnerLayout.isShown())
            mQtySpinnerLayout.setVisibility(GONE);
        if(mRemovePagesConfBar.isShown())
            undoDeletePages();
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the analytics hook before dispatching by view id.
        HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
        switch (v.getId()){
            case R.id.addPageButton:
                onAddPagesButtonClicked();
                break;
            case R.id.removePageButton:
                onDeletePagesButtonClicked();
                break;
            case R.id.addPageSubmit:
                onAddPageConfirmClicked();
                break;
            case R.id.addPageCancel:
                onCancelAddPageClicked();
                break;
            case R.id.removePageSubmit:
                confirmDeletePages();
                break;
            case R.id.removePageCancel:
                undoDeletePages();
                break;
            default:
                break;
        }
    }

    public void setCommerceOptions(CommerceOption additionalPageOptions){
        mAdditionalPageOptions = additionalPageOptions;
    }

    /**
     * The subtitle reads the options too, so setCommerceOptions must come first or the default
     * subtitle is shown.
     */
    public void setCommerceOptionsPrice(ProductPricingInfo additionalPagesPrice){
        mAdditionalPagesPrice = additionalPagesPrice;
        HeapInternal.suppress_android_widget_TextView_setText(mOptionSubtitleText, getOptionsSubTitle());
    }

    /**
     * A SKU without attributes hides the whole toolbar and leaves the page limit and minimum-page
     * text unchanged.
     */
    public void setSkuInfo(SKUInfo sku){
        mSkuInfo = sku;
        //if attributes is null, don't display the toolbar, then do nothing
        if(mSkuInfo.getAttributes() == null){
            setVisibility(GONE);
            return;
        }
        mMaxPageLimit = mSkuInfo.getAttributes().getMaximumNumberOfSurfaces();
        // Fills the minimum-page warning shown in the delete confirmation bar.
        setMinPageCountBoundaryText(mSkuInfo.getAttributes().getMinimumNumberOfSurfaces());
    }

    public void setViewModel(ProductBuilderViewModel viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Builds a dialog with the max-out title and text whose positive button only dismisses it.
     */
    public void showMaxPageLimitWarning() {
        String title = getResources().getString(R.string.books_preview_page_maxout_title);
        String text = getResources().getString(R.string.books_preview_page_maxout_text);

        c_2 alertDialog = new c_2.a_2(getContext()).a();
        alertDialog.setTitle(title);
        alertDialog.l(text);
        // Setting positive button
        alertDialog.d(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(R.string.sfb_onBack_pressed_warning_leave),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, which);
                        dialog.dismiss();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Inner class, so instances belong to this toolbar. Type and payload are generic, and the
     * payload meaning depends on the action type.
     */
    public class ToolbarAction<T,D>{
        private T mActionType;
        private D mActionData;

        public ToolbarAction(T actionType, D actionData){
            mActionType = actionType;
            mActionData = actionData;
        }

        public D getActionData() {
            return mActionData;
        }

        public T getActionType() {
            return mActionType;
        }
    }
}
