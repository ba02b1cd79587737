/*
 * Binds a navbar layout for the shop screen to a ShopViewModel. The layout has a constraint-layout
 * root, two buttons, a progress bar, a greeting text and four included child bindings: two credits
 * banners and two home buttons. Each observable read from the view model, each child binding and
 * the view model itself own one bit in mDirtyFlags. onFieldChange, setViewModel and invalidateAll
 * set those bits, and each change asks for a rebind. executeBindings takes and clears the bits,
 * then re-reads and re-registers only the matching observables. It updates visibility, drawables
 * and text, hands the view model to the children and finally runs the children's own bindings.
 */
package com.branetec.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.R;

/**
 * Each view field and child binding is declared in ShopScreenPersonalizedNavbarBinding and filled
 * through the super constructor call below; this class adds the root view, the dirty-bit
 * bookkeeping and the binding logic.
 */
public class ShopScreenPersonalizedNavbarBindingImpl extends ShopScreenPersonalizedNavbarBinding {

    /**
     * Says which included layouts sit under which parent slot, so mapBindings can create a child
     * binding for each include and put it in the right slot of the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 10 must equal the slot count passed to mapBindings in the public constructor,
        // because both describe the same bindings array with indices 0 to 9.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // Under the root at slot 0, two copies of the same credits-banner layout land in slots 6
        // and 9; the constructor casts these to nonUserCreditsInfo and userCreditsInfo.
        sIncludes.setIncludes(0, 
            new String[] {"personalized_navbar_credits_banner", "personalized_navbar_credits_banner"},
            new int[] {6, 9},
            new int[] {R.layout.personalized_navbar_credits_banner,
                R.layout.personalized_navbar_credits_banner});
        // Under slot 4, which the constructor casts to the FrameLayout, the pop button layout goes
        // to slot 7 (popLayout) and the non-pop button layout to slot 8 (nonPopLayout).
        sIncludes.setIncludes(4, 
            new String[] {"personalized_home_pop_button", "personalized_home_non_pop_button"},
            new int[] {7, 8},
            new int[] {R.layout.personalized_home_pop_button,
                R.layout.personalized_home_non_pop_button});
        // With no extra id table, mapBindings finds every bound view only through the tags and
        // includes described above.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Inflation code calls this constructor. It maps the view tree once into a 10-slot array and
     * hands that array to the private constructor, which unpacks it.
     */
    public ShopScreenPersonalizedNavbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ShopScreenPersonalizedNavbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of observable slots the base class tracks; it matches localFieldId
        // cases 0 to 11 in onFieldChange and the ids passed to updateRegistration. The slot
        // indices in the casts must agree with the IncludedLayouts table and the layout tags.
        super(bindingComponent, root, 12
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (com.branetec.mobile.databinding.PersonalizedHomeNonPopButtonBinding) bindings[8]
            , (com.branetec.mobile.databinding.PersonalizedNavbarCreditsBannerBinding) bindings[6]
            , (com.branetec.mobile.databinding.PersonalizedHomePopButtonBinding) bindings[7]
            , (android.widget.FrameLayout) bindings[4]
            , (com.branetec.mobile.databinding.PersonalizedNavbarCreditsBannerBinding) bindings[9]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tag that mapBindings used to locate each bound view, now that the views are
        // held in fields.
        this.createPopProjectProgress.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.navBarLocalPhotosButton.setTag(null);
        this.navBarProjectsButton.setTag(null);
        // Registers each included binding as a child of this one, so that their state is tied into
        // this binding's rebind cycle.
        setContainedBinding(this.nonPopLayout);
        setContainedBinding(this.nonUserCreditsInfo);
        setContainedBinding(this.popLayout);
        this.popProjectButton.setTag(null);
        setContainedBinding(this.userCreditsInfo);
        this.userGreeting.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Must run last: every field used by invalidateAll and executeBindings is assigned by now.
        // It replaces the -1L start value of mDirtyFlags with the full-refresh bit.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x2000. Every mask in executeBindings includes 0x2000, so the next
     * pass recomputes everything, and the one-time font block, which tests 0x2000 alone, runs too.
     * The children are invalidated here as well, so their first pass is complete.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        nonUserCreditsInfo.invalidateAll();
        popLayout.invalidateAll();
        nonPopLayout.invalidateAll();
        userCreditsInfo.invalidateAll();
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame are merged into one pass.
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit set or if any of the four included
     * bindings does. The children are asked in turn and the first true ends the checks.
     */
    @Override
    public boolean hasPendingBindings() {
        // Only the read of mDirtyFlags is locked; the children guard their own state.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (nonUserCreditsInfo.hasPendingBindings()) {
            return true;
        }
        if (popLayout.hasPendingBindings()) {
            return true;
        }
        if (nonPopLayout.hasPendingBindings()) {
            return true;
        }
        if (userCreditsInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Variable id 15 is the only one this binding accepts, and setViewModel notifies under the
     * same id. For any other id the value is ignored and false is returned, so the caller can tell
     * the variable was not set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setViewModel((com.branetec.mobile.library.builder.shop.ShopViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new model and sets bit 0x1000, which every property mask in executeBindings
     * contains, so the next pass re-reads all observables from the new model. Listeners move from
     * the old model's observables to the new ones only when that pass calls updateRegistration.
     * Example: with flags at 0 after a pass, this leaves 0x1000, so all property blocks and the
     * child hand-off run, but the font block (0x2000 only) does not.
     */
    @Override
    public void setViewModel(@Nullable com.branetec.mobile.library.builder.shop.ShopViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /**
     * Passes the same owner to the four included bindings as well, so lifecycle-aware observers in
     * the children follow the same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        nonUserCreditsInfo.setLifecycleOwner(lifecycleOwner);
        popLayout.setLifecycleOwner(lifecycleOwner);
        nonPopLayout.setLifecycleOwner(lifecycleOwner);
        userCreditsInfo.setLifecycleOwner(lifecycleOwner);
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    /**
     * Maps each registered observable slot to its dirty bit: 0 isLoggedIn 0x1, 1 photoGalleryIcon
     * 0x2, 2 personalizedProjectCreationComplete 0x4, 3 popLayout 0x8, 4 showNonPopFlowButton
     * 0x10, 5 userCreditsInfo 0x20, 6 showCreateProjectProgress 0x40, 7 nonUserCreditsInfo 0x80, 8
     * savedProjectsIcon 0x100, 9 showPopNavbarButton 0x200, 10 mFirstName 0x400, 11 nonPopLayout
     * 0x800. Returning true makes the base class request a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoggedIn((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelPhotoGalleryIcon((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 2 :
                return onChangeViewModelPersonalizedProjectCreationComplete((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangePopLayout((com.branetec.mobile.databinding.PersonalizedHomePopButtonBinding) object, fieldId);
            case 4 :
                return onChangeViewModelShowNonPopFlowButton((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeUserCreditsInfo((com.branetec.mobile.databinding.PersonalizedNavbarCreditsBannerBinding) object, fieldId);
            case 6 :
                return onChangeViewModelShowCreateProjectProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeNonUserCreditsInfo((com.branetec.mobile.databinding.PersonalizedNavbarCreditsBannerBinding) object, fieldId);
            case 8 :
                return onChangeViewModelSavedProjectsIcon((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 9 :
                return onChangeViewModelShowPopNavbarButton((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeViewModelMFirstName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeNonPopLayout((com.branetec.mobile.databinding.PersonalizedHomeNonPopButtonBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Every onChange helper follows this pattern: only a change reported with fieldId 0, meaning
     * the whole value changed, sets the bit under the lock and returns true. Any other property id
     * is ignored and returns false, so no rebind is requested.
     */
    private boolean onChangeViewModelIsLoggedIn(androidx.databinding.ObservableBoolean ViewModelIsLoggedIn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhotoGalleryIcon(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelPhotoGalleryIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPersonalizedProjectCreationComplete(androidx.databinding.ObservableBoolean ViewModelPersonalizedProjectCreationComplete, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * The child-binding bits 0x8, 0x20, 0x80 and 0x800 are not tested by any block in
     * executeBindings. Setting one still makes mDirtyFlags non-zero, so hasPendingBindings reports
     * true and the pass that follows ends by running the children's bindings.
     */
    private boolean onChangePopLayout(com.branetec.mobile.databinding.PersonalizedHomePopButtonBinding PopLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowNonPopFlowButton(androidx.databinding.ObservableBoolean ViewModelShowNonPopFlowButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserCreditsInfo(com.branetec.mobile.databinding.PersonalizedNavbarCreditsBannerBinding UserCreditsInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowCreateProjectProgress(androidx.databinding.ObservableBoolean ViewModelShowCreateProjectProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNonUserCreditsInfo(com.branetec.mobile.databinding.PersonalizedNavbarCreditsBannerBinding NonUserCreditsInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSavedProjectsIcon(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelSavedProjectsIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowPopNavbarButton(androidx.databinding.ObservableBoolean ViewModelShowPopNavbarButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMFirstName(androidx.databinding.ObservableField<java.lang.String> ViewModelMFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNonPopLayout(com.branetec.mobile.databinding.PersonalizedHomeNonPopButtonBinding NonPopLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass. It snapshots the dirty bits, computes new values only for the
     * observables whose bits, or the view-model or full-refresh bits, are set, then applies each
     * value to its views under the same mask. It finishes by running the children's bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A change that arrives while the views
        // are being updated sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the view model or one of its observables
        // is null: booleans become false, so the matching views become GONE (only the non-user
        // banner becomes VISIBLE), and drawables and text become null.
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn1GoneViewVISIBLE = 0;
        java.lang.String viewModelMFirstNameAndroidStringHomeScreenGreetingViewModelMFirstName = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowNonPopFlowButton1GoneViewVISIBLE = 0;
        android.graphics.drawable.Drawable viewModelPhotoGalleryIconGet = null;
        // Reads the view model field once, so the whole pass works on a single model even if
        // setViewModel is called from elsewhere in the meantime.
        com.branetec.mobile.library.builder.shop.ShopViewModel viewModel = mViewModel;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn1GoneViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelGetPersonalizedProjectCreationComplete = false;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowPopNavbarButton1GoneViewVISIBLE = 0;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelSavedProjectsIcon = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowCreateProjectProgress1GoneViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowPopNavbarButton = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelMFirstName = null;
        java.lang.String viewModelMFirstNameGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGetPersonalizedProjectCreationComplete1GoneViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowCreateProjectProgress = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn = false;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelPhotoGalleryIcon = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowNonPopFlowButton = false;
        android.graphics.drawable.Drawable viewModelSavedProjectsIconGet = null;
        androidx.databinding.ObservableBoolean viewModelIsLoggedIn = null;
        androidx.databinding.ObservableBoolean viewModelPersonalizedProjectCreationComplete = null;
        androidx.databinding.ObservableBoolean viewModelShowNonPopFlowButton = null;
        androidx.databinding.ObservableBoolean viewModelShowCreateProjectProgress = null;
        androidx.databinding.ObservableBoolean viewModelShowPopNavbarButton = null;

        // 0x3757 is the OR of every view-model property bit with 0x1000 and 0x2000. Example: if
        // only mFirstName changed, the flags are 0x400; this test passes, but only the 0x3400
        // block below matches.
        if ((dirtyFlags & 0x3757L) != 0) {


            // isLoggedIn is read once and produces two opposite visibilities. Example: true gives
            // VISIBLE for the user banner and greeting and GONE for the non-user banner; false or
            // a null model gives the reverse.
            if ((dirtyFlags & 0x3001L) != 0) {
                    // read viewModel.isLoggedIn
                    viewModelIsLoggedIn = viewModel != null ? viewModel.isLoggedIn : null;
                    // Registers a listener on the current observable in slot 0, replacing any
                    // earlier one. Later changes then arrive through onFieldChange case 0; passing
                    // null drops the listener.
                    updateRegistration(0, viewModelIsLoggedIn);
                    // read viewModel.isLoggedIn.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn = viewModelIsLoggedIn != null ? viewModelIsLoggedIn.get() : false;
                if((dirtyFlags & 0x3001L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x1000000L;
                    }
                }


                    // read viewModel.isLoggedIn.get() ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn1GoneViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.isLoggedIn.get() ? View.GONE : View.VISIBLE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn1GoneViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The photo gallery drawable can be null when the model or the field is null; it is
            // then applied as a null top drawable.
            if ((dirtyFlags & 0x3002L) != 0) {


                    // read viewModel.photoGalleryIcon
                    viewModelPhotoGalleryIcon = viewModel != null ? viewModel.photoGalleryIcon : null;
                    updateRegistration(1, viewModelPhotoGalleryIcon);
                    // read viewModel.photoGalleryIcon.get()
                    viewModelPhotoGalleryIconGet = viewModelPhotoGalleryIcon != null ? viewModelPhotoGalleryIcon.get() : null;
            }
            // This flag alone decides whether the included pop button layout is shown, through its
            // root view's visibility.
            if ((dirtyFlags & 0x3004L) != 0) {


                    // read viewModel.personalizedProjectCreationComplete
                    viewModelPersonalizedProjectCreationComplete = viewModel != null ? viewModel.personalizedProjectCreationComplete : null;
                    updateRegistration(2, viewModelPersonalizedProjectCreationComplete);
                    // read viewModel.personalizedProjectCreationComplete.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetPersonalizedProjectCreationComplete = viewModelPersonalizedProjectCreationComplete != null ? viewModelPersonalizedProjectCreationComplete.get() : false;
                if((dirtyFlags & 0x3004L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelGetPersonalizedProjectCreationComplete) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read viewModel.personalizedProjectCreationComplete.get() ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetPersonalizedProjectCreationComplete1GoneViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelGetPersonalizedProjectCreationComplete) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Controls whether the included non-pop button layout's root is shown.
            if ((dirtyFlags & 0x3010L) != 0) {


                    // read viewModel.showNonPopFlowButton
                    viewModelShowNonPopFlowButton = viewModel != null ? viewModel.showNonPopFlowButton : null;
                    updateRegistration(4, viewModelShowNonPopFlowButton);
                    // read viewModel.showNonPopFlowButton.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowNonPopFlowButton = viewModelShowNonPopFlowButton != null ? viewModelShowNonPopFlowButton.get() : false;
                if((dirtyFlags & 0x3010L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowNonPopFlowButton) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read viewModel.showNonPopFlowButton.get() ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowNonPopFlowButton1GoneViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowNonPopFlowButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Controls whether the progress bar is shown; a null model leaves it GONE.
            if ((dirtyFlags & 0x3040L) != 0) {


                    // read viewModel.showCreateProjectProgress
                    viewModelShowCreateProjectProgress = viewModel != null ? viewModel.showCreateProjectProgress : null;
                    updateRegistration(6, viewModelShowCreateProjectProgress);
                    // read viewModel.showCreateProjectProgress.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowCreateProjectProgress = viewModelShowCreateProjectProgress != null ? viewModelShowCreateProjectProgress.get() : false;
                if((dirtyFlags & 0x3040L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowCreateProjectProgress) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read viewModel.showCreateProjectProgress.get() ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowCreateProjectProgress1GoneViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowCreateProjectProgress) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The saved-projects drawable is applied to the projects button's top edge, like the
            // gallery icon above.
            if ((dirtyFlags & 0x3100L) != 0) {


                    // read viewModel.savedProjectsIcon
                    viewModelSavedProjectsIcon = viewModel != null ? viewModel.savedProjectsIcon : null;
                    updateRegistration(8, viewModelSavedProjectsIcon);
                    // read viewModel.savedProjectsIcon.get()
                    viewModelSavedProjectsIconGet = viewModelSavedProjectsIcon != null ? viewModelSavedProjectsIcon.get() : null;
            }
            // Controls the visibility of the pop project button, which is a separate view from the
            // included pop layout.
            if ((dirtyFlags & 0x3200L) != 0) {


                    // read viewModel.showPopNavbarButton
                    viewModelShowPopNavbarButton = viewModel != null ? viewModel.showPopNavbarButton : null;
                    updateRegistration(9, viewModelShowPopNavbarButton);
                    // read viewModel.showPopNavbarButton.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowPopNavbarButton = viewModelShowPopNavbarButton != null ? viewModelShowPopNavbarButton.get() : false;
                if((dirtyFlags & 0x3200L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowPopNavbarButton) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read viewModel.showPopNavbarButton.get() ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowPopNavbarButton1GoneViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowPopNavbarButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Builds the greeting by passing the first name as the single format argument to the
            // greeting string resource. The text is rebuilt only when the name or the model
            // changes, or on a full refresh.
            if ((dirtyFlags & 0x3400L) != 0) {


                    // read viewModel.mFirstName
                    viewModelMFirstName = viewModel != null ? viewModel.mFirstName : null;
                    updateRegistration(10, viewModelMFirstName);
                    // read viewModel.mFirstName.get()
                    viewModelMFirstNameGet = viewModelMFirstName != null ? viewModelMFirstName.get() : null;


                    // read @string/home_screen_greeting
                    viewModelMFirstNameAndroidStringHomeScreenGreetingViewModelMFirstName = java.lang.String.format(this.userGreeting.getResources().getString(com.branetec.mobile.library.R.string.home_screen_greeting), viewModelMFirstNameGet);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3000L) != 0) {

            // Runs only when the model was replaced (0x1000) or on a full refresh (0x2000). Every
            // child gets the same model, the banners through setVm and the buttons through
            // setShopViewModel, before the children's own bindings run at the end of this method.
            this.nonPopLayout.setShopViewModel(viewModel);
            this.nonUserCreditsInfo.setVm(viewModel);
            this.popLayout.setShopViewModel(viewModel);
            this.userCreditsInfo.setVm(viewModel);
        }
        // The gallery drawable is applied under the same mask it was computed under, so a stale
        // null is never written.
        if ((dirtyFlags & 0x3002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.navBarLocalPhotosButton, viewModelPhotoGalleryIconGet);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.navBarProjectsButton, viewModelSavedProjectsIconGet);
        }
        // 0x2000 is set only by invalidateAll, so the bold font is applied on the first pass and
        // after each full invalidation, not on ordinary property changes.
        if ((dirtyFlags & 0x2000L) != 0) {

            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.navBarLocalPhotosButton, "bold");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.navBarProjectsButton, "bold");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.userGreeting, "bold");
        }
        // Each visibility write below uses the same mask as the block that computed its value, so
        // a value is only written after it has been recomputed.
        if ((dirtyFlags & 0x3200L) != 0) {

            this.popProjectButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowPopNavbarButton1GoneViewVISIBLE);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            // Shows the progress bar only while showCreateProjectProgress is true.
            this.createPopProjectProgress.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowCreateProjectProgress1GoneViewVISIBLE);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            // Visibility is set on the included binding's root view, because the include has no
            // view field of its own here.
            this.popLayout.getRoot().setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetPersonalizedProjectCreationComplete1GoneViewVISIBLE);
        }
        // Applies the two isLoggedIn values: the non-user banner gets the inverted one, while the
        // user banner and the greeting get the direct one, so exactly one of the two banners is
        // visible.
        if ((dirtyFlags & 0x3001L) != 0) {

            this.nonUserCreditsInfo.getRoot().setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn1GoneViewGONE);
            this.userCreditsInfo.getRoot().setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn1GoneViewVISIBLE);
            this.userGreeting.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetIsLoggedIn1GoneViewVISIBLE);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            this.nonPopLayout.getRoot().setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetShowNonPopFlowButton1GoneViewVISIBLE);
        }
        // Writes the formatted greeting both as text and, when the build SDK check passes, as
        // content description, so accessibility services read the same words.
        if ((dirtyFlags & 0x3400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userGreeting, viewModelMFirstNameAndroidStringHomeScreenGreetingViewModelMFirstName);
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 4) {
                this.userGreeting.setContentDescription(viewModelMFirstNameAndroidStringHomeScreenGreetingViewModelMFirstName);
            }
        }
        // The children run after this binding has set their view models and root visibility, so
        // their pass sees the current model. Each call is expected to do work only if that child
        // has pending bindings.
        executeBindingsOn(nonUserCreditsInfo);
        executeBindingsOn(popLayout);
        executeBindingsOn(nonPopLayout);
        executeBindingsOn(userCreditsInfo);
    }
}
