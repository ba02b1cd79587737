/*
 * Loads a card-style product project and everything its builder screens need, then answers
 * questions about that project's surfaces and some UI flags. loadCardsBuilderData picks one source
 * for the project: a locally stored file, a server copy, or a fresh project generated from design
 * ids. It chains that with catalog, commerce-option, pricing, design, recent-address and session
 * loads into one cached Completable. The project, design group and design are written into
 * inherited fields as each step finishes, and later steps read them, so the order of the chain
 * matters. After loading, getSurfaces and the is/has methods read the loaded project, so they must
 * not be called before a project exists.
 */
package com.branetec.mobile.library.builder.cards;

import android.app.Application;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds builder state for one screen: ids and flags set either during loading or through the
 * public setters. The surface queries assume getProject() is non-null, which only holds after the
 * load stream has completed.
 */
public class CardsBuilderViewModel extends ProductBuilderViewModel {

    /**
     * Both flags start false and change only through their setters; nothing in this class reads
     * them except their getters.
     */
    private boolean mChangedDesignWarningShown = false;
    private boolean mReturnAddressTooltipShown = false;

    /**
     * These four ids are filled only on the new-design branch of loadCardsBuilderData, or by
     * setDesignId, so they stay null when a project is loaded from a file or the server.
     */
    private String mDesignCategoryId;
    private String mDesignSubCategoryId;
    private String mDesignId;
    private String mDesignSubCategoryName;
    /**
     * Computed once the load stream completes; null until then, or when no matching envelope
     * option carries a landscape overlay.
     */
    private String mEnvelopeOverlayURL;
    private CommerceOptionProject mBlankEnvelopeOptionProject;
    private CommerceOptionProject mReturnAddressOption;
    private CommerceOptionProject mReturnAddressWithDesignEnvelopeOption;

    /**
     * Assigned at the start of loadCardsBuilderData, and loadCommerceOptionsAndPricing reads it
     * only when that Completable is subscribed.
     */
    private OptionsDataManager mOptionsDataManager;

    /**
     * Keyed by commerce option id and filled only for envelope options that are available. Unlike
     * the commerce option map, it is not cleared when options are reloaded, so entries from an
     * earlier load remain.
     */
    private Map<String, ProductPricingInfo> optionsPricingInfoMap = new HashMap<>();
    private Map<SKUInfo, ProductPricingInfo> mProductPricingInfo = new HashMap<SKUInfo, ProductPricingInfo>();


    public CardsBuilderViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Surface type the screen should open on; null unless setOpenTo is called.
     */
    private CardsSurfaceType openTo = null;
    private boolean mHasSeenReturnAddressSurface = false;
    private boolean hasShownOnboarding = false;

    /**
     * Stays null when the recent-address lookup fails or has not run yet.
     */
    private AddressType mRecentUserAddress = null;

    /**
     * The project source is chosen by priority: a non-empty localFileName wins, then projectId,
     * then the five design values. For example, passing both a file name and a project id reads
     * only the file. The sku argument is used only on the design branch; the file and server paths
     * use the SKU stored in the project itself.
     */
    public Completable loadCardsBuilderData(String sku,
                                            String projectId,
                                            String localFileName,
                                            String designCategoryId,
                                            String designCategorySubId,
                                            String designGroupId,
                                            String designSubCategoryName,
                                            String designId,
                                            OptionsDataManager dataManager) {
        // The Completables are run one after another by concat, in the order they are added here.
        List<Completable> loadDataCompletables = new ArrayList<>();

        // Must be set before the returned stream is subscribed, because the commerce-option step
        // reads it at subscribe time.
        mOptionsDataManager = dataManager;
        if (!BranetecUtils.isEmpty(localFileName)) {
            loadDataCompletables.add(getProjectFromLocalFile(localFileName));

        } else if (!BranetecUtils.isEmpty(projectId)) {
            loadDataCompletables.add(getProjectFromServer(projectId));

        } else if (BranetecUtils.isEmpty(designCategoryId) ||
                BranetecUtils.isEmpty(designCategorySubId) ||
                BranetecUtils.isEmpty(designGroupId) ||
                BranetecUtils.isEmpty(designSubCategoryName) ||
                BranetecUtils.isEmpty(designId)) {
            // Returns before any state changes. mLoadBuilderDataStream is not reassigned, and the
            // address and session loads are not started.
            return Completable.error(new Exception("could not build project missing design data"));

        } else {
            // createProject reads these fields when it is subscribed, which happens only after the
            // design and catalog step below has completed.
            mDesignCategoryId = designCategoryId;
            mDesignSubCategoryId = designCategorySubId;
            mDesignSubCategoryName = designSubCategoryName;
            mDesignId = designId;

            // Must come before createProject: concat subscribes createProject only after this step
            // completes, so mDesignGroup is already set when it is passed to the generator.
            loadDataCompletables.add(addDesignAndCatalogCompletables(sku, designGroupId, designId));
            loadDataCompletables.add(createProject());
        }

        // Appended on every branch that does not error out. An address error is logged but still
        // passed on, so it ends the whole concatenated stream.
        loadDataCompletables.add(loadUserAddress(new ShoppingCartDataManager()));
        loadDataCompletables.add(getActiveSession());

        // cache() runs the chain at most once. Later subscribers replay its completion or error
        // instead of starting the loads again.
        mLoadBuilderDataStream = Completable.concat(loadDataCompletables).cache();

        // The action is attached to the returned stream, not the cached field, so anyone who
        // subscribes to mLoadBuilderDataStream directly does not trigger the overlay lookup.
        return mLoadBuilderDataStream.doOnComplete(new Action() {
            @Override
            public void run() {
                // Runs only after both the project and the commerce option map have been filled,
                // since findEnvelopeOverlayURL needs both.
                mEnvelopeOverlayURL = findEnvelopeOverlayURL();
            }
        });
    }

    /**
     * andThen makes the commerce-option load wait for getCatalogData. The design group and design
     * loads are merged in, so they run alongside that chain. The result completes only when all
     * three have finished, and fails on the first error.
     */
    private Completable addDesignAndCatalogCompletables(String sku, String designGroupId, String designId) {
        return getCatalogData(sku)
                .andThen(loadCommerceOptionsAndPricing())
                .mergeWith(loadDesignGroup(sku, designGroupId))
                .mergeWith(loadDesign(sku, designId));
    }

    /**
     * Finds the envelope option chosen in the project, then scans the options stored for mSku in
     * order. It returns the landscape overlay of the first option whose id matches ignoring case
     * and has one. For example, a project option "ENV1" matches a stored id "env1". If that match
     * has no overlay, the scan keeps going.
     */
    private String findEnvelopeOverlayURL() {
        String imageUrl = null;
        List<CommerceOption> sortedOptions = getCommerceOptionMap().get(mSku);
        // No stored options for mSku, or an empty list, leaves the result null.
        if (sortedOptions != null && sortedOptions.size() != 0) {
            CommerceOptionProject envelopeOutOption = EnvelopeUtil.getEnvelopeOptionFromProject(getProject(), mSku);
            if (envelopeOutOption != null) {
                for (CommerceOption co : sortedOptions) {
                    if (co != null && co.get_id() != null && co.get_id().equalsIgnoreCase(envelopeOutOption.getCommerceOption())) {
                        if (co.getAttributes() != null && co.getAttributes().getProductOverlayLandscape() != null) {
                            imageUrl = co.getAttributes().getProductOverlayLandscape();
                            break;
                        }
                    }
                }
            }
        }
        return imageUrl;
    }

    /**
     * Runs on the io scheduler, which is why blockingGet is used inside. The commerce option map
     * is replaced on every subscription. A variant whose option list is null or empty gets no
     * entry at all. Every option of a non-empty list is stored, but only available envelope
     * options are priced. An exception thrown by a blocking call inside create is delivered as
     * onError.
     */
    private Completable loadCommerceOptionsAndPricing() {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                setCommerceOptionMap(new HashMap<>());
                for (SKUInfo variant : mSkuVariants) {
                    // A blocking call per variant, so the total time grows with the number of
                    // variants and their envelope options.
                    List<CommerceOption> commerceOptions = mOptionsDataManager.getCommerceOptionsForSku(variant.get_id(), true).blockingGet();
                    if (commerceOptions != null && !commerceOptions.isEmpty()) {
                        for (CommerceOption option : commerceOptions) {
                            if (EnvelopeUtil.isEnvelopeCommerceOption(option)) {
                                if (OptionsDataManager.isOptionAvailable(getApplication().getApplicationContext(), option)) {
                                    ProductPricingInfo productPricingInfo = mOptionsDataManager.getCommerceOptionPrice(option.get_id()).blockingGet();
                                    getOptionsPricingInfoMap().put(option.get_id(), productPricingInfo);
                                }
                            }
                        }
                        // The list is stored whole, keyed by the variant's SKUInfo;
                        // findEnvelopeOverlayURL later looks it up by mSku.
                        getCommerceOptionMap().put(variant, commerceOptions);
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches off the main thread and writes mDesignGroup on the main thread. createProject later
     * passes that group to the project generator. The value itself is dropped, so callers see only
     * completion.
     */
    private Completable loadDesignGroup(String sku, String designGroupId) {
        DesignDataManager designDataManager = new DesignDataManager(getApplication().getApplicationContext());
        return designDataManager.getDesignGroup(sku, designGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<DesignGroup>() {
                    @Override
                    public void accept(DesignGroup designGroup) throws Exception {
                        mDesignGroup = designGroup;
                    }
                }).ignoreElement();
    }

    /**
     * Same shape as loadDesignGroup. The design is written into the inherited mDesign, which
     * getDesign returns.
     */
    private Completable loadDesign(String sku, String designId) {
        DesignDataManager designDataManager = new DesignDataManager(getApplication().getApplicationContext());
        return designDataManager.getDesign(sku, designId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<Design>() {
                    @Override
                    public void accept(Design design) throws Exception {
                        mDesign = design;
                    }
                })
                .ignoreElement();
    }

    /**
     * doOnSuccess sits before observeOn, so mRecentUserAddress is written on the thread the source
     * emits on. Only the completion signal is moved to the main thread.
     */
    private Completable loadUserAddress(final ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getAddressFromRecentEntryAsync(getApplication().getApplicationContext())
                .doOnSuccess(new Consumer<AddressType>() {
                    @Override
                    public void accept(AddressType addressType) {
                        mRecentUserAddress = addressType;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(throwable.getMessage());
                    }
                })
                .ignoreElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public CommerceOptionProject getBlankEnvelopeOptionProject() {
        return mBlankEnvelopeOptionProject;
    }

    /**
     * Returns whatever loadDesign or setDesign last stored; null before either runs.
     */
    @Override
    public Design getDesign() {
        return mDesign;
    }

    public String getDesignCategoryId() {
        return this.mDesignCategoryId;
    }

    public String getDesignId() {
        return this.mDesignId;
    }

    public String getDesignSubCategoryName() {
        return this.mDesignSubCategoryName;
    }

    public String getEnvelopeOverlayURL() {
        return mEnvelopeOverlayURL;
    }

    /**
     * Depends only on whether an inside category exists, not on the surface count. A project with
     * inside, back and envelope yields five surfaces, yet this still returns 4.
     */
    public int getOffScreenPageCount() {
        return (hasInsideSurfaces() ? 4 : 1);
    }

    public CardsSurfaceType getOpenTo() {
        return openTo;
    }

    public Map<String, ProductPricingInfo> getOptionsPricingInfoMap() {
        return optionsPricingInfoMap;
    }

    public Map<SKUInfo, ProductPricingInfo> getProductPricingInfo() {
        return mProductPricingInfo;
    }

    public AddressType getRecentUserAddress() {
        return this.mRecentUserAddress;
    }

    public CommerceOptionProject getReturnAddressOption() {
        return this.mReturnAddressOption;
    }

    public CommerceOptionProject getReturnAddressWithDesignEnvelopeOption() {
        return this.mReturnAddressWithDesignEnvelopeOption;
    }

    /**
     * Builds the pages in a fixed order: front, inside left, inside right, back, envelope. Each is
     * included only if the project has it. The front is the first surface of the first category,
     * whatever that category's type. An inside category must hold at least two surfaces, or get(1)
     * throws. Example: inside and envelope but no back gives [front, insideLeft, insideRight,
     * envelope]. forEditor selects the EDITOR or VIEW type for every entry.
     */
    public List<SurfaceInfo> getSurfaces(boolean forEditor) {
        List<SurfaceInfo> surfaces = new ArrayList<>();

        Surface frontSurface = getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        surfaces.add(new SurfaceInfo(frontSurface, (forEditor ? CardsSurfaceType.CARDS_FRONT_EDITOR : CardsSurfaceType.CARDS_FRONT_VIEW)));

        if (hasInsideSurfaces()) {
            Surface insideSurfaceLeft = getProject().getSurfaceCategoryOfType("inside").getSurfaces().get(0);
            surfaces.add(new SurfaceInfo(insideSurfaceLeft, (forEditor ? CardsSurfaceType.CARDS_INSIDE_LEFT_EDITOR : CardsSurfaceType.CARDS_INSIDE_LEFT_VIEW)));
            Surface insideSurfaceRight = getProject().getSurfaceCategoryOfType("inside").getSurfaces().get(1);
            surfaces.add(new SurfaceInfo(insideSurfaceRight, (forEditor ? CardsSurfaceType.CARDS_INSIDE_RIGHT_EDITOR : CardsSurfaceType.CARDS_INSIDE_RIGHT_VIEW)));
        }

        if (hasBackSurface()) {
            Surface backSurface = getProject().getSurfaceCategoryOfType("back").getSurfaces().get(0);
            surfaces.add(new SurfaceInfo(backSurface, (forEditor ? CardsSurfaceType.CARDS_BACK_EDITOR : CardsSurfaceType.CARDS_BACK_VIEW)));
        }

        if (EnvelopeUtil.getEnvelopeOptionFromProject(getProject(), getSku()) != null) {
            CommerceOptionProject option = EnvelopeUtil.getEnvelopeOptionFromProject(getProject(), getSku());
            if (option != null) {
                // The envelope surface comes from the project's envelope commerce option, not from
                // the project's own surface categories.
                Surface envelopeSurface = EnvelopeUtil.getEnvelopeSurfaceFromCommerceOption(option);
                surfaces.add(new SurfaceInfo(envelopeSurface, (forEditor ? CardsSurfaceType.CARDS_ENVELOPE_EDITOR : CardsSurfaceType.CARDS_ENVELOPE_VIEW)));
            }
        }

        return surfaces;
    }

    /**
     * Both has-checks look up categories by type name on the current project and throw if no
     * project has been loaded.
     */
    public boolean hasBackSurface() {
        return (getProject().getSurfaceCategoryOfType("back") != null);
    }

    public boolean hasInsideSurfaces() {
        return (getProject().getSurfaceCategoryOfType("inside") != null);
    }

    public boolean hasSeenReturnAddressSurface() {
        return this.mHasSeenReturnAddressSurface;
    }

    public boolean hasShownOnboarding() {
        return hasShownOnboarding;
    }


    /**
     * Compares by identity, so only the exact first back surface object counts; an equal copy
     * returns false.
     */
    public boolean isBackSurface(Surface surface) {
        return (hasBackSurface() &&
                getProject().getSurfaceCategoryOfType("back").getSurfaces().get(0) == surface);
    }

    public boolean isChangedDesignWarningShown() {
        return mChangedDesignWarningShown;
    }

    /**
     * Handles an inside category of one or two surfaces, using identity comparison. Any other
     * size, for example three surfaces, returns false even for a real inside surface.
     */
    public boolean isInsideSurface(Surface surface) {
        if (hasInsideSurfaces()) {
            if (getProject().getSurfaceCategoryOfType("inside") != null) {
                if (getProject().getSurfaceCategoryOfType("inside").getSurfaces().size() == 2) {
                    return (getProject().getSurfaceCategoryOfType("inside").getSurfaces().get(0) == surface ||
                            getProject().getSurfaceCategoryOfType("inside").getSurfaces().get(1) == surface);
                } else {
                    if (getProject().getSurfaceCategoryOfType("inside").getSurfaces().size() == 1) {
                        return (getProject().getSurfaceCategoryOfType("inside").getSurfaces().get(0) == surface);
                    }
                }
            }
        }
        return false;
    }

    public boolean isMailForMe() {
        BuilderHelper helper = new BuilderHelper();
        return helper.isMailForMeSku(mSku);
    }

    /**
     * Mail-for-me SKUs never report a missing return address. Otherwise both conditions must hold,
     * so once setHasSeenReturnAddressSurface(true) is called this returns false even if the text
     * is still missing.
     */
    public boolean isMissingReturnAddress() {
        if (isMailForMe()) {
            return false;
        } else {
            return (BuilderHelper.isProjectMissingReturnAddressText(getProject(), getApplication().getApplicationContext()) &&
                    !hasSeenReturnAddressSurface());
        }
    }

    public boolean isReturnAddressTooltipShown() {
        return mReturnAddressTooltipShown;
    }

    public void setBlankEnvelopeOptionProject(CommerceOptionProject mBlankEnvelopeOptionProject) {
        this.mBlankEnvelopeOptionProject = mBlankEnvelopeOptionProject;
    }

    public void setChangedDesignWarningShown(boolean changedDesignWarningShown) {
        mChangedDesignWarningShown = changedDesignWarningShown;
    }

    public void setDesign(Design design) {
        mDesign = design;
    }

    public void setDesignId(String designId) {
        this.mDesignId = designId;
    }

    public void setHasSeenReturnAddressSurface(boolean hasSeenReturnAddressSurface) {
        mHasSeenReturnAddressSurface = hasSeenReturnAddressSurface;
    }

    public void setHasShownOnboarding(boolean shown) {
        hasShownOnboarding = shown;
    }

    public void setOpenTo(CardsSurfaceType openToType) {
        openTo = openToType;
    }

    public void setReturnAddressOption(CommerceOptionProject returnAddressOption) {
        this.mReturnAddressOption = returnAddressOption;
    }

    public void setReturnAddressTooltipShown(boolean returnAddressTooltipShown) {
        mReturnAddressTooltipShown = returnAddressTooltipShown;
    }

    public void setReturnAddressWithDesignEnvelopeOption(CommerceOptionProject returnAddressWithDesignEnvelopeOption) {
        this.mReturnAddressWithDesignEnvelopeOption = returnAddressWithDesignEnvelopeOption;
    }

    /**
     * Walks commerce options, then categories named Flap (ignoring case), then surface "4", then
     * its text layers. Each text layer it reaches is retyped as ReturnAddress. When a layer holds
     * a line equal to the localized envelope help message, its lines become one empty line and the
     * method returns at once. For example, with two text layers where the first holds that
     * message, the second is never retyped. Any exception is logged and the same, possibly partly
     * changed, project is returned; a null project returns null.
     */
    private Project updateReturnAddressTextType(Project project) {
        Project updatedProject = null;
        try {
            // Assigned before the loop so that the catch path still returns the input project
            // rather than null.
            updatedProject = project;
            if (project != null && project.getCommerceOptions() != null) {
                for (CommerceOptionProject co : project.getCommerceOptions()) {
                    if (co.getSurfaceCategories() != null) {
                        for (SurfaceCategory sc : co.getSurfaceCategories()) {
                            if (sc.getCategoryName().equalsIgnoreCase("Flap")) {
                                for (Surface surf : sc.getSurfaces()) {
                                    if (surf != null && surf.getSurfaceNumber() != null && surf.getSurfaceNumber().equals("4")
                                            && surf.getSurfaceData() != null && surf.getSurfaceData().getLayeredItems() != null) {
                                        for (LayerItem layerItem : surf.getSurfaceData().getLayeredItems()) {
                                            if (layerItem instanceof TextLayerItem) {
                                                TextLayerItem groupItem = (TextLayerItem) layerItem;
                                                groupItem.setTextBoxType("ReturnAddress");
                                                if (layerItem.getContent().getUserData().getLinesOfText() != null) {
                                                    for (LineOfText lt : layerItem.getContent().getUserData().getLinesOfText()) {
                                                        if (lt.getText() != null && lt.getText().equals(getApplication().getApplicationContext().getString(R.string.envelope_help_message))) {
                                                            LineOfText emptyLot = new LineOfText();
                                                            emptyLot.setText("");
                                                            // Collections.singletonList is fixed-size, so later
                                                            // code that adds to or removes from these lines
                                                            // would throw UnsupportedOperationException.
                                                            layerItem.getContent().getUserData().setLinesOfText(Collections.singletonList(emptyLot));
                                                            return project;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return updatedProject;
    }


    /**
     * Turns the generator's callbacks into a Completable. It uses the design ids, mDesignGroup and
     * mSku as they are at subscribe time. Picked photos are copied into a new list, so later
     * picker changes do not reach the generator. Success stores mProject and records a create
     * event, using "unknown" when mSku is null. Failure tags the error with a builder message and
     * fails the stream.
     */
    @Override
    protected Completable createProject() {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                ArrayList photoList = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());
                CardsProjectGenerator generator = new CardsProjectGenerator(getApplication().getApplicationContext(),
                        mDesignCategoryId,
                        mDesignSubCategoryId,
                        mDesignGroup,
                        mSku,
                        photoList);

                generator.createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                    @Override
                    public void projectGenerationComplete(Project project) {
                        mProject = project;
                        TrackingManager.getInstance().trackCreateProject(getApplication().getApplicationContext(), (mSku != null ? mSku.get_id() : "unknown"));
                        e.onComplete();
                    }

                    @Override
                    public void projectGenerationFailed(InvalidProjectDataException error) {
                        error.setBuilderErrorMessage("failed to create card product");
                        e.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Reads the saved string on the io scheduler and parses it into a Project. It stores that as
     * mProject, then loads catalog, options, design group and design using the project's own SKU
     * and the designGroupId and designId metadata. Read or parse errors are logged and still
     * passed on. Unlike the server path, no project updates or category step run here.
     */
    @Override
    protected Completable getProjectFromLocalFile(String fileName) {
        ActivityStateFileStore store = new ActivityStateFileStore();
        return store.readData(this.getApplication(), fileName)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, Project>() {
                    @Override
                    public Project apply(Object data) throws Exception {
                        // Casts the stored data to String; any other type fails with
                        // ClassCastException, which goes down the error path.
                        return Project.objectFromData((String) data);
                    }
                }).doOnSuccess(new Consumer<Project>() {
                    @Override
                    public void accept(Project project) throws Exception {
                        mProject = project;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(throwable);
                    }
                })
                .flatMapCompletable(new Function<Project, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Project project) throws Exception {
                        String groupId = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designGroupId").getStringValue();
                        String designId = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designId").getStringValue();
                        return addDesignAndCatalogCompletables(project.getCommerceSku(), groupId, designId);
                    }
                });
    }

    /**
     * Fetches the project on the io scheduler and runs three updates in a fixed order:
     * archived-project update, V1 text update, then return-address retyping. Only then is it
     * stored in mProject. Design and catalog data are then loaded from the project's own SKU and
     * metadata.
     */
    @Override
    protected Completable getProjectFromServer(String projectId) {
        ProjectDataManager manager = new ProjectDataManager(new ProjectResource());
        return manager.getProjectObservable(this.getApplication().getApplicationContext(), projectId)
                .subscribeOn(Schedulers.io())
                .map(new Function<Project, Project>() {
                    @Override
                    public Project apply(Project project) {
                        return updateArchivedProject(project);
                    }
                })
                .map(new Function<Project, Project>() {
                    @Override
                    public Project apply(Project project) {
                        return updateV1TextProject(project);
                    }
                }).map(new Function<Project, Project>() {
                    @Override
                    public Project apply(Project project) {
                        return updateReturnAddressTextType(project);
                    }
                }).doOnSuccess(new Consumer<Project>() {
                    @Override
                    public void accept(Project project) throws Exception {
                        mProject = project;
                    }
                })
                .flatMapCompletable(new Function<Project, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Project project) throws Exception {
                        String groupId = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designGroupId").getStringValue();
                        String designId = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designId").getStringValue();
                        return addDesignAndCatalogCompletables(project.getCommerceSku(), groupId, designId);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // Runs only after the design and catalog loads have completed, so it sees
                        // the design, group and options they stored.
                        maybeAddDesignProductCategory();
                    }
                });
    }


    /**
     * Immutable pairing of a surface with the page type getSurfaces assigned to it.
     */
    public static class SurfaceInfo {

        private final Surface surface;
        private final CardsSurfaceType surfaceType;

        public SurfaceInfo(Surface surface, CardsSurfaceType surfaceType) {
            this.surface = surface;
            this.surfaceType = surfaceType;
        }

        public Surface getSurface() {
            return surface;
        }

        public CardsSurfaceType getSurfaceType() {
            return surfaceType;
        }
    }

    /**
     * Constant order is part of the contract: getTypeFromInt maps an int by position. For example,
     * 5 maps to CARDS_FRONT_VIEW. Inserting or reordering constants changes what every stored int
     * means.
     */
    public enum CardsSurfaceType {

        CARDS_FRONT_EDITOR,
        CARDS_INSIDE_LEFT_EDITOR,
        CARDS_INSIDE_RIGHT_EDITOR,
        CARDS_BACK_EDITOR,
        CARDS_ENVELOPE_EDITOR,
        CARDS_FRONT_VIEW,
        CARDS_INSIDE_LEFT_VIEW,
        CARDS_INSIDE_RIGHT_VIEW,
        CARDS_BACK_VIEW,
        CARDS_ENVELOPE_VIEW;

        /**
         * Any value outside 0 to 9 throws ArrayIndexOutOfBoundsException. values() also builds a
         * new array on each call.
         */
        public static CardsSurfaceType getTypeFromInt(int value) {
            return CardsSurfaceType.values()[value];
        }
    }
}
