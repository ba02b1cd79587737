/*
 * Android toolbar view for the book builder that adds inside pages to the project through a number
 * picker and runs a remove-pages mode with confirm and undo. Clicks arrive at onClick, whose
 * handlers swap the visible button row, picker and confirm bar, then report to two kinds of
 * listener. Every subscriber of getToolbarActionObservable receives ToolbarAction events, and the
 * latest subscriber of getToolbarStateChangeUpdates receives the visibility of the bar just
 * changed. setViewModel, setSkuInfo, setCommerceOptions and setCommerceOptionsPrice, and a
 * subscription to the state updates, must all happen before any click, because the handlers use
 * those values and the state emitter directly. A JSON copy of the project is taken when remove
 * mode opens; undo restores it and confirm discards it.
 */
package com.branetec.mobile.library.builder.ui.toolbar;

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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.books.BooksSurfaceManager;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.json.JSONException;

/**
 * Additional page options toolbar for the book builder.
 */
public class BooksAdditionalOptionsToolbar extends LinearLayout implements View.OnClickListener {

    private Button mAddPageButton;
    private LinearLayout mAddRemoveBtnLayout;
    private RelativeLayout mQtySpinnerLayout;
    protected ProductBuilderViewModel mViewModel;
    private ImageButton mAddPageQuantity;
    private ImageButton mCancelAddQuantity;
    private Button mRemovePageButton;
    private BooksSurfaceManager mBooksSurfaceManager;
    private NumberPicker mPageIncrementSpinner;
    private CommerceOption mAdditionalPageOptions;
    private ProductPricingInfo mAdditionalPagesPrice;
    /**
     * Upper bound on inner pages, read from the SKU attributes in setSkuInfo; it stays 0 until
     * then, which makes every add attempt show the limit warning.
     */
    private int mMaxPageLimit;
    private TextView mOptionSubtitleText;
    private LinearLayout mRemovePagesConfBar;
    private Project mProjectCopy; // project backup to handled undo operation
    private SKUInfo mSkuInfo;
    private TextView mMinPageLimitTxt;
    private ImageButton mRemovePagesConfirmBtn;
    private ImageButton mUndoRemovePagesBtn;
    /**
     * Holds only the emitter of the most recent subscriber to getToolbarStateChangeUpdates and is
     * null before any subscription, so handlers that call onNext on it need that subscription
     * first.
     */
    private ObservableEmitter<Integer> mToolbarStateChangeEmitter;
    /**
     * One entry is appended per subscription to mToolbarActionEvent, and the shown code never
     * removes entries; each handler sends its ToolbarAction to all of them in turn.
     */
    private List<ObservableEmitter<ToolbarAction>> mToolbarActionEmitters = new ArrayList<ObservableEmitter<ToolbarAction>>();
    
    /**
     * Payloads sent with each type here: ADD_PAGES carries the list of surfaces just added,
     * DELETE_PREPARE and DISMISS carry a Boolean, DELETE_CONFIRM carries null, and PROJECT carries
     * the restored project.
     */
    public enum ActionType {
    	ADD_PAGES, DELETE_PREPARE, DELETE_CONFIRM, DISMISS, PROJECT, SPINE
    };
    
    /**
     * The subscribe callback only records the emitter; events are pushed later by the click
     * handlers, so a subscriber sees only actions that happen after it subscribes.
     */
    private Observable<ToolbarAction> mToolbarActionEvent = Observable.create(new ObservableOnSubscribe<ToolbarAction>() {

		@Override
		public void subscribe(@NonNull ObservableEmitter<ToolbarAction> emitter) throws Exception {
			mToolbarActionEmitters.add(emitter);
		}
		
	});
        
    /**
     * Pairs an action type with its payload. As a non-static inner class, each instance keeps a
     * reference to the toolbar that created it.
     */
    public class ToolbarAction<T, D> {
    	
    	private T mActionType;
    	private D mActionData;
    	
    	public ToolbarAction(T actionType, D actionData) {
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

    /**
     * Each constructor inflates the layout and wires the click listeners through initViews;
     * project, SKU and pricing data arrive later through the setters.
     */
    public BooksAdditionalOptionsToolbar(final Context context) {
        super(context);
        initViews(context);
    }

    public BooksAdditionalOptionsToolbar(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BooksAdditionalOptionsToolbar(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Appends pageCount full-photo surfaces to surface category 1, the inner pages, then resizes
     * the cover spine once and sends ADD_PAGES with the new surfaces. Each surface is numbered
     * with the page count before it is added, so with 20 existing pages and pageCount 4 the new
     * surfaces are numbered "20" to "23". Nothing is added or emitted when the category is missing
     * or has no surface list.
     */
    private void addBookInsidePages(final int pageCount) {
    	
        // ensure we have enough surface categories and at least one surface bearing category
        if (mViewModel.getProject().getSurfaceCategories().size() < 2) {
            return;
        }

        if (null == mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces()) {
            return;
        }
        
        List<Surface> addedSurfaces = new ArrayList<Surface>();

        for (int i = 0; i < pageCount; i++) {
            // Recounted on every pass because the previous iteration added a surface, which keeps
            // the surface numbers consecutive.
            final int currentPageCount = mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().size();
            final Surface surfaceToAdd = getBooksSurfaceManager().createFullPhotoSurface(mSkuInfo);
            final Metadata metadata = new Metadata();
            metadata.setType("AndroidBuilder");
            metadata.setName("isMobileAutoLayout");
            metadata.setValue(true);
            surfaceToAdd.addSurfaceMetadata(metadata);
            Logger.d("adding new surface #: " + currentPageCount);
            surfaceToAdd.setSurfaceNumber(String.valueOf(currentPageCount));
            mViewModel.getProject().getSurfaceCategories().get(1).addSurface(surfaceToAdd);
            addedSurfaces.add(surfaceToAdd);
        }
        
        // Runs after the whole batch so the spine is adjusted once for the final page count.
        adjustCover();
        
        for (ObservableEmitter<ToolbarAction> emitter : mToolbarActionEmitters) {
        	emitter.onNext(new ToolbarAction<ActionType, List<Surface>>(ActionType.ADD_PAGES, addedSurfaces));
        }
    }

    /**
     * based on page increment value create a list of incremental value
     * starting with the page increment value and ending when max value is reaches
     */
    private void addSpinnerValues() {
        // Remaining capacity. For example, with a limit of 100, 80 inner pages and an increment of
        // 4, the picker shows "4", "8", "12", "16", "20" and the highest index is 4.
        final int page_max_val = mMaxPageLimit - getInnerPagesCount();
        final ArrayList<String> numberPickerValues = getNumberPickerValues(getPageIncrementValue(), page_max_val);
        final String[] numberPickerValuesArray = numberPickerValues.toArray(new String[numberPickerValues.size()]);
        if (numberPickerValuesArray.length > 0) {
            final int maxValue = numberPickerValuesArray.length - 1; // give index of last element
            Logger.d("numberPicker - maxVal: " + maxValue);
            Logger.d("numberPicker - max value: " + page_max_val);
            Logger.d("numberPicker - input length: " + numberPickerValuesArray.length);
            Logger.d("numberPicker - prev maxVal: " + mPageIncrementSpinner.getMaxValue());
            if (null != mPageIncrementSpinner.getDisplayedValues()) {
                Logger.d("numberPicker - prev input length: " + mPageIncrementSpinner.getDisplayedValues().length);
            }
            // Displayed values are cleared before the range changes, so the old array is never
            // paired with a new range of a different size while the limits are updated.
            mPageIncrementSpinner.setDisplayedValues(null);
            mPageIncrementSpinner.setMinValue(0);
            mPageIncrementSpinner.setMaxValue(maxValue);
            mPageIncrementSpinner.setDisplayedValues(numberPickerValuesArray);
            mPageIncrementSpinner.setWrapSelectorWheel(true);
        } else {
            // No step fits in the remaining capacity, or the increment is 0, so the picker is
            // closed again, the button row returns and the warning dialog shows.
            mQtySpinnerLayout.setVisibility(View.GONE);
            mAddRemoveBtnLayout.setVisibility(View.VISIBLE);
            showMaxPageLimitWarning();
        }
    }

    private void adjustCover() {
        getBooksSurfaceManager().adjustCoverSpineForExtraPages(mViewModel.getProject(),
                mSkuInfo);
    }

    /**
     * Deep-copies the project by serializing it with Gson and parsing it back, so later edits to
     * the live project leave the copy untouched. No copy is made when the project is null.
     */
    private void backupProject() {
        if (mViewModel.getProject() != null) {
            mProjectCopy = Project.objectFromData(new Gson().toJson(mViewModel.getProject()));
        }
    }

    /**
     * Sends DELETE_CONFIRM with a null payload and drops the backup, so a later restore leaves the
     * project as it is.
     */
    private void commitProjectChanges() {    	
        for (ObservableEmitter<ToolbarAction> emitter : mToolbarActionEmitters) {
        	emitter.onNext(new ToolbarAction<ActionType, Project>(ActionType.DELETE_CONFIRM, null));
        }
        mProjectCopy = null; // clear project backup
    }

    private void confirmDeletePages() {
        // call out to remove pages from project

        commitProjectChanges();

        mRemovePagesConfBar.setVisibility(View.GONE);
        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(false, true);

        // Reports GONE because the confirm bar was hidden just above.
        mToolbarStateChangeEmitter.onNext(mRemovePagesConfBar.getVisibility());
    }

    /**
     * @return current page count of only product pages not the cover pages
     */
    private int getInnerPagesCount() {
        // Assumes category 1 exists and has a non-null surface list whenever a project is set;
        // only a missing project is handled, returning 0.
        if (null == mViewModel.getProject()) {
            return 0;
        }
        return mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().size();
    }

    private ArrayList<String> getNumberPickerValues(final int step, final int maxValue) {
        final ArrayList<String> numberPickerValues = new ArrayList<String>();

        // Returns only multiples of step up to maxValue. The list is empty when step is not
        // positive, when step exceeds maxValue or maxValue is zero or negative, and
        // addSpinnerValues then shows the limit warning instead of the picker.
        for (int i = step; step > 0 && i <= maxValue; i = i + step) {
            numberPickerValues.add("" + i);
        }
        return numberPickerValues;
    }

    /**
     * Uses the default string when no options or no option name is set; otherwise it joins the
     * option's long title and the tier-one price taken from mAdditionalPagesPrice.
     */
    private String getOptionsSubTitle() {
        final String defaultSubtitle = getResources().getString(R.string.add_pages_toolbar_subtitle);

        if (null == mAdditionalPageOptions) {
            return defaultSubtitle;
        } else {
            if (null == mAdditionalPageOptions.getName()) {
                return defaultSubtitle;
            } else {
                try {
                    Logger.d("additional page options: " + mAdditionalPageOptions.toJSON());
                } catch (JSONException e) {
                    Logger.e(e);
                }
                return mAdditionalPageOptions.getAttributes().getLongTitle() + " "
                        + BuilderUtils.getTierOnePrice(mAdditionalPagesPrice, getContext());
            }
        }
    }

    /**
     * A value of 0 leaves the picker list empty, which leads addSpinnerValues to show the limit
     * warning.
     */
    private int getPageIncrementValue() {
        if (null == mAdditionalPageOptions) {
            return 0;
        } else {
            if (null == mAdditionalPageOptions.getName()) {
                return 0;
            } else {
                return mAdditionalPageOptions.getAttributes().getAdditionalSurfacesIncrement();
            }
        }
    }

    /**
     * The layout is inflated straight into this view, and all six buttons share this class as
     * their listener, so every click goes through onClick.
     */
    private void initViews(Context context) {
    	
        final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = li.inflate(R.layout.sku_options_tool_bar, this);

        mOptionSubtitleText = (TextView) rootView.findViewById(R.id.addPagesSpinnerDetail);

        mAddPageButton = (Button) rootView.findViewById(R.id.addPageButton);
        mAddPageButton.setOnClickListener(this);

        mRemovePageButton = (Button) rootView.findViewById(R.id.removePageButton);
        mRemovePageButton.setOnClickListener(this);
        mRemovePageButton.setEnabled(true);

        mAddPageQuantity = (ImageButton) rootView.findViewById(R.id.addPageSubmit);
        mAddPageQuantity.setOnClickListener(this);

        mCancelAddQuantity = (ImageButton) rootView.findViewById(R.id.addPageCancel);
        mCancelAddQuantity.setOnClickListener(this);

        mPageIncrementSpinner = (NumberPicker) rootView.findViewById(R.id.pageNumberSpinner);
        mQtySpinnerLayout = (RelativeLayout) rootView.findViewById(R.id.addRemoveQuantityLayout);
        mAddRemoveBtnLayout = (LinearLayout) rootView.findViewById(R.id.addRemoveBtnLayout);
        mRemovePagesConfBar = (LinearLayout) rootView.findViewById(R.id.removePagesConfirmBar);

        mRemovePagesConfirmBtn = (ImageButton) rootView.findViewById(R.id.removePageSubmit);
        mRemovePagesConfirmBtn.setOnClickListener(this);

        mUndoRemovePagesBtn = (ImageButton) rootView.findViewById(R.id.removePageCancel);
        mUndoRemovePagesBtn.setOnClickListener(this);

        mMinPageLimitTxt = (TextView) rootView.findViewById(R.id.removePagesWarningTxt);

    }

    /**
     * Reads the picker and adds the pages before collapsing the picker, then resets both buttons
     * and reports the picker as GONE.
     */
    private void onAddPageConfirmClicked() {
        Logger.d("submitting page - submit button clicked");
        onAdditionalPageNumberSelected();

        mAddRemoveBtnLayout.setVisibility(View.VISIBLE);
        mQtySpinnerLayout.setVisibility(View.GONE);

        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(false, true);

        mToolbarStateChangeEmitter.onNext(mQtySpinnerLayout.getVisibility());
    }

    /**
     * Closes any open remove mode and sends DELETE_PREPARE false so subscribers also leave delete
     * selection.
     */
    private void onAddPagesButtonClickUpdateUI() {
        mRemovePagesConfBar.setVisibility(View.GONE);
        for (ObservableEmitter<ToolbarAction> emitter : mToolbarActionEmitters) {
        	emitter.onNext(new ToolbarAction<ActionType, Boolean>(ActionType.DELETE_PREPARE, false));
        }
        mToolbarStateChangeEmitter.onNext(mRemovePagesConfBar.getVisibility());
    }

    /**
     * Opens the picker when there is room for more pages; otherwise it only shows the warning and
     * leaves the button row in place. The add button is left highlighted in both cases.
     */
    private void onAddPagesButtonClicked() {
        Logger.d("submitting page - add pages button clicked");
        
        onAddPagesButtonClickUpdateUI();
        toggleRemovePagesButtonStates(false, true);
        toggleAddPagesButtonStates(true, true);

        if (getInnerPagesCount() < mMaxPageLimit) {
            mAddRemoveBtnLayout.setVisibility(View.GONE);
            mQtySpinnerLayout.setVisibility(View.VISIBLE);
            addSpinnerValues();
        } else {
            showMaxPageLimitWarning();
        }
        
        TrackingManager.getInstance().reportEvent(getContext(),
                "BooksAddPages",
                null);
        
        // Sends VISIBLE when the picker opened and GONE when the page limit was already reached or
        // no step fit.
        mToolbarStateChangeEmitter.onNext(mQtySpinnerLayout.getVisibility());
    }

    /**
     * Returns to the button row without adding pages and sends DISMISS with false.
     */
    private void onCancelAddPageClicked() {
        Logger.d("submitting page - cancel button clicked");
        mAddRemoveBtnLayout.setVisibility(View.VISIBLE);
        mQtySpinnerLayout.setVisibility(View.GONE);

        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(false, true);
        
        for (ObservableEmitter<ToolbarAction> emitter : mToolbarActionEmitters) {
        	emitter.onNext(new ToolbarAction<ActionType, Boolean>(ActionType.DISMISS, false));
        }

        mToolbarStateChangeEmitter.onNext(mQtySpinnerLayout.getVisibility());
    }

    /**
     * Each click flips remove mode. On entry the confirm bar shows, subscribers get DELETE_PREPARE
     * true and the project is backed up; on exit the bar hides and they get false. The add button
     * stays disabled while the bar is visible.
     */
    private void onDeletePagesButtonClicked() {
        Logger.d("submitting page - remove pages button clicked");
        toggleRemovePagesButtonStates(!mRemovePageButton.isActivated(), true);

        if (mRemovePageButton.isActivated()) {
            mRemovePagesConfBar.setVisibility(View.VISIBLE);
        } else {
            mRemovePagesConfBar.setVisibility(View.GONE);
        }

        for (ObservableEmitter<ToolbarAction> emitter : mToolbarActionEmitters) {
        	emitter.onNext(new ToolbarAction<ActionType, Boolean>(ActionType.DELETE_PREPARE, mRemovePageButton.isActivated()));
        }

        if (mRemovePageButton.isActivated()) {
            // backup project
            backupProject();
        }

        toggleAddPagesButtonStates(false, (mRemovePagesConfBar.getVisibility() == View.GONE));
        
        TrackingManager.getInstance().reportEvent(getContext(),
                "BooksRemovePage",
                null);
        
        mToolbarStateChangeEmitter.onNext(mRemovePagesConfBar.getVisibility());
    }

    /**
     * Puts a fresh copy of the backup into the view model, so the stored copy is never handed out
     * itself; a failed copy is logged and the current project stays. The backup is cleared in
     * every case.
     */
    private void restoreProject() {
        // restore project
        if (mProjectCopy != null) {
            try {
                mViewModel.setProject(Project.objectFromData(new Gson().toJson(mProjectCopy)));
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        mProjectCopy = null;
        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(true, true);
    }

    /**
     * Only stores the options; the subtitle is rebuilt in setCommerceOptionsPrice, so call this
     * first.
     */
    public void setCommerceOptions(final CommerceOption options) {
        mAdditionalPageOptions = options;
    }

    public void setCommerceOptionsPrice(final ProductPricingInfo price) {
        mAdditionalPagesPrice = price;
        mOptionSubtitleText.setText(getOptionsSubTitle());
    }

    /**
     * When the SKU has no attributes the whole toolbar is hidden and the page limit keeps its
     * previous value.
     */
    public void setSkuInfo(final SKUInfo skuInfo) {
        mSkuInfo = skuInfo;

        if (mSkuInfo.getAttributes() == null) {
            setVisibility(GONE);
            return;
        }

        mMaxPageLimit = mSkuInfo.getAttributes().getMaximumNumberOfSurfaces();

        setMinPageCountBoundaryText(mSkuInfo.getAttributes().getMinimumNumberOfSurfaces());
    }

    /**
     * Inserts the minimum page count into the remove-pages warning using a format string resource.
     */
    private void setMinPageCountBoundaryText(int minPageCount){
        String minPagesWarning = getResources().getString(R.string.remove_pages_warning);
        Formatter formatter = new Formatter();
        formatter.format(minPagesWarning, minPageCount);

        mMinPageLimitTxt.setText(formatter.toString());
    }

    public void setViewModel(final ProductBuilderViewModel viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Shows a dialog with a single positive button that only dismisses it; no toolbar state
     * changes.
     */
    public void showMaxPageLimitWarning() {
        String title = getResources().getString(R.string.books_preview_page_maxout_title);
        String message = getResources().getString(R.string.books_preview_page_maxout_text);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.sfb_onBack_pressed_warning_leave),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Activation controls the highlight and the text colour, and the enabled flag controls whether
     * clicks are accepted.
     */
    private void toggleAddPagesButtonStates(final boolean activationState, final boolean clickState) {
        mAddPageButton.setActivated(activationState);
        mAddPageButton.setEnabled(clickState);

        toggleButtonTextState(mAddPageButton, activationState);
    }

    /**
     * Activated buttons use the action bar background colour for their text; all others use white.
     */
    private void toggleButtonTextState(final Button btn, final boolean activationState) {
        if(activationState){
            btn.setTextColor(getResources().getColor(R.color.sf_action_bar_background));
        }
        else{
            btn.setTextColor(getResources().getColor(R.color.sfb_text_white));
        }
    }

    private void toggleRemovePagesButtonStates(final boolean activationState, final boolean clickState) {
        mRemovePageButton.setActivated(activationState);
        mRemovePageButton.setEnabled(clickState);

        toggleButtonTextState(mRemovePageButton, activationState);
    }

    /**
     * Restores the backup, hides the confirm bar and reports GONE, then sends PROJECT with the
     * restored project so subscribers can reload it.
     */
    private void undoDeletePages() {
        restoreProject();

        mRemovePagesConfBar.setVisibility(View.GONE);
        toggleAddPagesButtonStates(false, true);
        toggleRemovePagesButtonStates(false, true);
        
        mToolbarStateChangeEmitter.onNext(mRemovePagesConfBar.getVisibility());
        
        for (ObservableEmitter<ToolbarAction> emitter : mToolbarActionEmitters) {
        	emitter.onNext(new ToolbarAction<ActionType, Project>(ActionType.PROJECT, mViewModel.getProject()));
        }
    }

    /**
     * @return booksSurfaceManager The book surface manger for this toolbar. If book surface manager is null create a new
     *         instance.
     */
    public BooksSurfaceManager getBooksSurfaceManager() {
        // Created on first use with the project and SKU of that moment, and the same instance is
        // returned on later calls.
        if (mBooksSurfaceManager == null) {
            mBooksSurfaceManager = new BooksSurfaceManager(mViewModel.getProject(), mSkuInfo);
        }
        return mBooksSurfaceManager;
    }
    
    public Observable<ToolbarAction> getToolbarActionObservable() {
    	return mToolbarActionEvent;
    }

    /**
     * Every call builds a new Observable, and each subscription overwrites the single stored
     * emitter, so only the newest subscriber receives state updates.
     */
    public Observable<Integer> getToolbarStateChangeUpdates() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                mToolbarStateChangeEmitter = emitter;
            }
        });
    }
    
    /**
     * Edit mode is on while the add-pages picker or the remove-pages confirm bar is visible.
     */
    public boolean isEditModeOn() {
    	if (mQtySpinnerLayout.getVisibility() == VISIBLE) {
    		return true;
    	}
    	
    	return mRemovePagesConfBar.getVisibility() == VISIBLE; // if remove pages bar is visible, edit mode is on 
    }

    /**
     * The picker value is an index into the displayed strings; for example, index 2 of "4", "8",
     * "12" adds 12 pages.
     */
    public void onAdditionalPageNumberSelected() {
        final int numberPickerPosition = mPageIncrementSpinner.getValue();
        final int numberOfPages = Integer.parseInt(mPageIncrementSpinner.getDisplayedValues()[numberPickerPosition]);
        Logger.d("submitting page number: " + numberOfPages);
        addBookInsidePages(numberOfPages);
    }

    public void onBuilderPause(){
        // On pause the quantity picker is closed and no state change is emitted. A pending
        // deletion is rolled back through undo instead of being committed.
        if(mQtySpinnerLayout.isShown()){
            mQtySpinnerLayout.setVisibility(GONE);
            mAddRemoveBtnLayout.setVisibility(VISIBLE);
        }

        if(mRemovePagesConfBar.isShown()){
            undoDeletePages();
        }
    }
    
    /**
     * Routes each click by view id to its handler; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.addPageButton) {
            onAddPagesButtonClicked();
        } else if (id == R.id.removePageButton) {
            onDeletePagesButtonClicked();
        } else if (id == R.id.addPageSubmit) {
            onAddPageConfirmClicked();
        } else if (id == R.id.addPageCancel) {
            onCancelAddPageClicked();
        } else if (id == R.id.removePageSubmit) {
            confirmDeletePages();
        } else if (id == R.id.removePageCancel) {
            undoDeletePages();
        }
    }
}
