/*
 * Backs a product detail screen. loadPDPData fetches endpoints, the catalog, an Afterpay
 * configuration and, when a design group id is given, a design search, all merged into one
 * Completable. Once all of them finish it picks the category, the SKU variants and the first
 * selected SKU on the main thread. The selected SKU lives in a LiveData, and nearly every title,
 * price, image and attribute getter reads it, so those getters only give useful results after
 * loading has completed. Choosing an attribute works by narrowing skuVariants to the SKUs that
 * share the selected SKU's specs for every other varies-by attribute and then matching the chosen
 * spec. UI events are published through LiveData, and every Rx subscription is held in the
 * injected CompositeDisposable, which onCleared clears.
 */
package com.branetec.mobile.ui.shop.pdp

import android.content.Context
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.branetec.android.generated.v2.bean.CommerceOption
import com.branetec.android.generated.v2.bean.ProductPricingInfo
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.component.util.CardDesignGroupUtil
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.common.DesignDataManager
import com.branetec.mobile.library.builder.common.ProductCatalogDataManager
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.builder.util.FoilUtil
import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager
import com.branetec.mobile.library.checkout.catalog.Catalog
import com.branetec.mobile.library.checkout.catalog.Category
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayConfiguration
import com.branetec.mobile.library.checkout.datamodel.search.Design
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.ui.shop.pdp.PDPAttributeAdapter.PDPAttributeViewType

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

import javax.inject.Inject

/**
 * Hilt supplies every dependency; the context is the application context, so keeping it in the
 * ViewModel does not hold an Activity.
 */
@HiltViewModel
open class PDPViewModel @Inject constructor(
        @ApplicationContext private val context: Context,
        private val trackingManager: TrackingManager,
        private val catalogDataManager: CatalogDataManager,
        private val designDataManager: DesignDataManager,
        private val productCatalogDataManager: ProductCatalogDataManager,
        private val afterpayDataManager: AfterpayDataManager,
        private val skuManager: CSKUManager,
        private val builderUtils: BuilderUtils,
        private val foilUtil: FoilUtil,
        private val compositeDisposable: CompositeDisposable,
        private val endpointsManager: CEndpointsManager,
        private val cardDesignGroupUtil : CardDesignGroupUtil
        ): ViewModel() {

    /**
     * Assigned in getCatalog's success callback; reading it before loadPDPData has completed
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var catalog: Catalog
    /**
     * Assigned by loadSkuAndVariants, either to the design group's phone SKUs found in the
     * category or to all of the category's SKUs; every attribute lookup searches this list.
     */
    private lateinit var skuVariants: List<SKUInfo>
    /**
     * Chosen after loading: the category for storeCatId when that lookup finds one, otherwise the
     * category that holds the selected SKU.
     */
    lateinit var category: Category
    /**
     * Prefix that getImageWithHost puts in front of the relative image paths stored on SKUs.
     */
    private lateinit var cdnEndpoint: String
    /**
     * These two flags are never changed inside this class; callers read and set them so each event
     * is tracked once.
     */
    var hasTrackedInfoButtonClicked = false
    var hasTrackedScroll = false
    /**
     * Makes sure trackDefaultSkuSelectionChanged reports only the first successful change of
     * selection for the lifetime of this ViewModel.
     */
    private var hasDefaultSkuChanged = false

    /**
     * Stays null when loading the configuration fails, because that failure is swallowed rather
     * than failing the page.
     */
    var afterpayConfiguration: AfterpayConfiguration? = null
        private set

    /**
     * The design shown in the design flow; getDesignGroup sets it, and updateDesign replaces it
     * when it has no preview for the selected SKU.
     */
    var design: Design? = null
        private set

    /**
     * Being non-null is what isDesignFlow checks, and it limits skuVariants to the group's phone
     * SKUs.
     */
    var designGroup: DesignGroup? = null
        private set

    private var skuOptionMap: Map<SKUInfo, CommerceOption>? = null

    /**
     * Filled by getCommerceOptionsCompletable and handed to the callback of
     * loadCommerceOptionsForSku.
     */
    var commerceOption: CommerceOption? = null
    var commerceOptionPricingInfo: ProductPricingInfo? = null

    private val _selectedSKU = MutableLiveData<SKUInfo>()
    val selectedSKU: LiveData<SKUInfo> = _selectedSKU

    private val _promoBanner = MutableLiveData<DealBanner>()
    val promoBanner: LiveData<DealBanner> = _promoBanner

    private val _showExtraInfoDialog = MutableLiveData<Category.Attribute>()
    val showExtraInfoDialog: LiveData<Category.Attribute> = _showExtraInfoDialog

    private val _showProgress = MutableLiveData<Boolean>()
    val showProgress: LiveData<Boolean> = _showProgress

    private val _showErrorMessage = MutableLiveData<Boolean>()
    val showErrorMessage: LiveData<Boolean> = _showErrorMessage

    private val _createProduct = MutableLiveData<SKUInfo>()
    val createProduct: LiveData<SKUInfo> = _createProduct

    private val _designCategoryGroup = MutableLiveData<DesignCategoryGroup>()
    val designCategoryGroup: LiveData<DesignCategoryGroup> = _designCategoryGroup

    /**
     * The attributes the category's SKUs differ by, set during loading;
     * getSkusThatMatchOtherAttributes only compares these.
     */
    private lateinit var variesBy : List<Category.Attribute>

    /**
     * Colour swatches use five columns and every other view type uses three; the when has no else,
     * so a new view type needs a branch here.
     */
    fun getAttributeAdapterSpanCount(attributeViewType: PDPAttributeViewType)
        = when (attributeViewType) {
            PDPAttributeViewType.Color -> 5
            PDPAttributeViewType.LargeImage,
            PDPAttributeViewType.SmallImage,
            PDPAttributeViewType.LargeText,
            PDPAttributeViewType.BooksBindingLargeTextImage,
            PDPAttributeViewType.BooksLargeText -> 3
        }

    /**
     * First looks among the SKUs that keep the current choices for the other attributes. For
     * example, if the selection is 5x7 matte and the user picks glossy, 5x7 glossy is chosen when
     * it exists; otherwise the first glossy variant of any size is chosen, which changes the other
     * attributes too. If no variant has the spec at all, the outer catch logs the error and shows
     * the error message.
     */
    fun changeSelectedSku(attribute: Category.Attribute, attributeSpec: String) {
        try{
            val filteredSkus = getSkusThatMatchOtherAttributes(attribute)
            try {
                _selectedSKU.value = filteredSkus.first {
                    getAttributeSpecFromSku(attribute, it) == attributeSpec
                }
            }catch(exception: NoSuchElementException){
                _selectedSKU.value = skuVariants.first {
                    getAttributeSpecFromSku(attribute, it) == attributeSpec
                }
            }
            trackDefaultSkuSelectionChanged()
        }catch(exception: Exception){
            Logger.e(exception)
            _showErrorMessage.value = true
        }
    }

    /**
     * Returns an empty string when no SKU is selected yet, because the !! throws and the exception
     * is caught.
     */
    fun getCTASkuName(): String {
        return try {
            _selectedSKU.value!!.attributes.longTitle
        } catch (exception: Exception) {
            Logger.e(exception)
            ""
        }
    }

    /**
     * The price is parsed as a Float before formatting, so a missing SKU or a price that is not
     * numeric yields an empty string.
     */
    fun getCTASkuPrice(): String {
        return try {
            builderUtils.getPriceStringNonStatic(_selectedSKU.value?.attributes!!.price.toFloat(), context)
        } catch (exception: Exception) {
            Logger.e(exception)
            ""
        }
    }

    /**
     * Throws if no SKU is selected or afterpayConfiguration is null, so callers must check that
     * the configuration loaded before calling it.
     */
    fun isInvalidAmountRangeForAfterpay(): Boolean {
        return afterpayDataManager.isInvalidAmountRangeForAfterpay(_selectedSKU.value!!.attributes.price.toFloat(),
                afterpayConfiguration!!)
    }

    /**
     * Maps every attribute to a string resource id; the when has no else, so a new attribute needs
     * an entry here and in getAttributePluralString.
     */
    fun getAttributeTitle(attribute: Category.Attribute) = when (attribute) {
        Category.Attribute.SUBTYPE -> R.string.pdp_subtype_name
        Category.Attribute.ORIENTATION -> R.string.pdp_orientation_name
        Category.Attribute.BINDING -> R.string.pdp_binding_name
        Category.Attribute.SHAPE -> R.string.pdp_shape_name
        Category.Attribute.DIMENSIONS -> R.string.pdp_dimension_name
        Category.Attribute.BOOKDIMENSIONS -> R.string.pdp_book_size_name
        Category.Attribute.PAGEFINISH -> R.string.pdp_paper_type_name
        Category.Attribute.COVERTYPE -> R.string.pdp_cover_type_name
        Category.Attribute.FINISH -> R.string.pdp_finish_name
        Category.Attribute.COLORID -> R.string.pdp_colorid_name
        Category.Attribute.FRAMECOLOR -> R.string.pdp_framecolor_name
        Category.Attribute.MATERIAL -> R.string.pdp_material_name
        Category.Attribute.CANVASDEPTH -> R.string.pdp_canvasdepth_name
    }


    fun getAttributePluralString(attribute: Category.Attribute) = when (attribute) {
        Category.Attribute.SUBTYPE -> R.string.pdp_subtype_name_plural
        Category.Attribute.SHAPE -> R.string.pdp_shape_name_plural
        Category.Attribute.DIMENSIONS -> R.string.pdp_dimension_name_plural
        Category.Attribute.BOOKDIMENSIONS -> R.string.pdp_book_size_name_plural
        Category.Attribute.PAGEFINISH -> R.string.pdp_paper_type_name_plural
        Category.Attribute.COVERTYPE -> R.string.pdp_cover_type_name_plural
        Category.Attribute.ORIENTATION -> R.string.pdp_orientation_name_plural
        Category.Attribute.FINISH -> R.string.pdp_finish_name_plural
        Category.Attribute.COLORID -> R.string.pdp_colorid_name_plural
        Category.Attribute.FRAMECOLOR -> R.string.pdp_framecolor_name_plural
        Category.Attribute.MATERIAL -> R.string.pdp_material_name_plural
        Category.Attribute.CANVASDEPTH -> R.string.pdp_canvasdepth_name_plural
        Category.Attribute.BINDING -> R.string.pdp_binding_name_plural
    }

    /**
     * Colour and frame colour always use fixed view types. For any other attribute, LargeImage is
     * used only if every spec left by the current filter has an image on some variant; one spec
     * without an image switches the whole row to LargeText. An empty spec list yields LargeImage.
     */
    open fun getAttributeViewTypeForAttribute(attribute: Category.Attribute): PDPAttributeViewType {
        return when {
            attribute == Category.Attribute.COLORID -> PDPAttributeViewType.Color
            attribute == Category.Attribute.FRAMECOLOR -> PDPAttributeViewType.SmallImage
            else -> {
                val specs = getFilteredAttributeSpecs(attribute)
                for (spec in specs) {
                    if (getImageForAttributeSpecNonFilter(attribute, spec) == null) {
                        return PDPAttributeViewType.LargeText
                    }
                }
                PDPAttributeViewType.LargeImage
            }
        }
    }

    /**
     * In the design flow the design group's name is the title; otherwise the selected SKU supplies
     * it, and any failure yields an empty string.
     */
    fun getScreenTitle(): String {
        return try{
            if(isDesignFlow()){
                designGroup!!.name
            }else{
                skuManager.getSkuTitleNonStatic(_selectedSKU.value)
            }
        }catch(exception: Exception){
            Logger.e(exception)
            ""
        }
    }

    /**
     * Fixed strings that do not depend on any loaded state.
     */
    fun getFirebaseCategory(): String {
        return "home"
    }

    fun getFirebaseCategoryValue(): String {
        return "pdp"
    }

    /**
     * In the design flow the design preview, when one can be built, comes first, followed by the
     * SKU's own images; any exception gives an empty list.
     */
    fun getProductImageUrls(): List<String>{
        return try {
            val urlList = mutableListOf<String>()
            if (isDesignFlow()) {
                getDesignPreviewImageUrl()?.let { urlList.add(it) }
            }
            urlList.addAll(getProductImageUrlsFromSku())
            return urlList
        }catch(exception: Exception){
            Logger.e(exception)
            listOf()
        }
    }

    fun isDesignFlow(): Boolean {
        return designGroup != null
    }

    /**
     * Returns true when there is no design group or no design supports the selected SKU; it
     * returns false only when the first supported design has no personalization level.
     */
    fun canPersonalizeDesign(): Boolean {
        val supportedDesign = designGroup?.getDesignsSupportedBySku(_selectedSKU.value?._id)?.firstOrNull()
            ?: return true
        return !supportedDesign.isPersonalizationLevelNone
    }

    /**
     * Call after the selected SKU changes, so the design shown always has a preview for that SKU;
     * the design group must then support the SKU, since index 0 of its list is read.
     */
    fun updateDesign(){
        val designPreviewUrl =
            design?.frontSurfaceInfo?.let { it.previewUrlMap[_selectedSKU.value?._id] }
        if(designPreviewUrl == null && designGroup != null){
            // Current design not available for selected SKU, we select the 1st supported design
            val designList = designGroup!!.getDesignsSupportedBySku(selectedSKU.value?._id)
            design = designList[0]
        }
    }

    /**
     * Returns null rather than an empty string, so the caller can hide the section; errors also
     * yield null.
     */
    fun getSkuProductBullets(): String? {
        return try {
            val bullets = builderUtils.getMobileDescriptionBulletNonStatic(_selectedSKU.value)
            if (bullets.isEmpty()) null else bullets
        } catch (exception: Exception) {
            Logger.e(exception)
            null
        }
    }

    /**
     * Null when no SKU is selected, the description is missing or empty, or reading it fails.
     */
    fun getSkuProductDetails(): String? {
        return try {
            val attributes = _selectedSKU.value?.attributes!!
            if (attributes.longDescription.isNullOrEmpty()) null else attributes.longDescription
        } catch (exception: Exception) {
            Logger.e(exception)
            null
        }
    }

    /**
     * Extra info is shown only when the category supplies all three values (image, description and
     * title) as non-empty strings.
     */
    fun shouldShowExtraInfoForAttribute(attribute: Category.Attribute): Boolean {
        val image = getExtraInfoImageForAttribute(attribute)
        if(image.isNullOrEmpty())
            return false

        val description = getExtraInfoDescriptionForAttribute(attribute)
        if(description.isNullOrEmpty())
            return false

        val title = getExtraInfoTitleForAttribute(attribute)
        if(title.isNullOrEmpty())
            return false

        return true
    }

    /**
     * The icon comes from a SKU that keeps the other current choices if one exists, otherwise from
     * any variant with that binding; if no variant has it, first throws NoSuchElementException to
     * the caller.
     */
    fun getBindingIconForAttribute(attributeSpec: String) : String {
        //Find SKU for attribute spec that will own the current attribute, and maintain the other attribute selections
        val skusThatMatchAttributeSpec = findSkuWithAttributeSpec(Category.Attribute.BINDING, attributeSpec)

        //Fall back to any SKU variant with the attribute spec if prior search fails
        val skuThatMatch = skusThatMatchAttributeSpec ?: skuVariants.first {
            getAttributeSpecFromSku(Category.Attribute.BINDING, it) == attributeSpec
        }

        return skuThatMatch.attributes.bindingIcon
    }
    
    /**
     * These three look up the category's attributesExtraInfo map under the attribute's string form
     * followed by a fixed suffix.
     */
    fun getExtraInfoTitleForAttribute(attribute: Category.Attribute) : String? {
        return getExtraInfoValueForAttribute(attribute, "ComparisonTitle")
    }

    fun getExtraInfoDescriptionForAttribute(attribute: Category.Attribute) : String? {
        return getExtraInfoValueForAttribute(attribute, "ComparisonDescription")
    }

    fun getExtraInfoImageForAttribute(attribute: Category.Attribute) : String? {
        return getExtraInfoValueForAttribute(attribute, "ComparisonImage")
    }

    /**
     * Only SKUs compatible with the other current choices are searched, so a spec that cannot be
     * combined with them returns null; the NonFilter variant below searches every variant.
     */
    fun getImageForAttributeSpec(attribute: Category.Attribute, attributeSpec: String): String? {
        val skuWithAttributeSpec = findSkuWithAttributeSpec(attribute, attributeSpec) ?: return null
        return when (attribute) {
            Category.Attribute.COLORID -> skuWithAttributeSpec.attributes.colorIdIcon
            Category.Attribute.FRAMECOLOR -> skuWithAttributeSpec.attributes.productFrameIcon
            else -> getValueForAttributeWithSuffix(skuWithAttributeSpec, attribute, "Image")
        }
    }

    fun getImageForAttributeSpecNonFilter(attribute: Category.Attribute, attributeSpec: String): String? {
        val skuWithAttributeSpec = skuVariants.firstOrNull {
            getAttributeSpecFromSku(attribute, it) == attributeSpec
        } ?: return null
        return when (attribute) {
            Category.Attribute.COLORID -> skuWithAttributeSpec.attributes.colorIdIcon
            Category.Attribute.FRAMECOLOR -> skuWithAttributeSpec.attributes.productFrameIcon
            else -> getValueForAttributeWithSuffix(skuWithAttributeSpec, attribute, "Image")
        }
    }

    /**
     * Dimension attributes join the two dimension lines with a newline when a second one exists;
     * other attributes read the value stored under the attribute's string form plus "Name", and an
     * empty string is returned when nothing matches.
     */
    fun getNameForAttributeSpec(attribute: Category.Attribute, attributeSpec: String): String {
        val skuWithAttributeSpec = findSkuWithAttributeSpec(attribute, attributeSpec)
            ?: return ""
        return when (attribute) {
            Category.Attribute.DIMENSIONS, Category.Attribute.BOOKDIMENSIONS -> {
                if (skuWithAttributeSpec.attributes.dimensions2 != null) {
                    skuWithAttributeSpec.attributes.dimensions + "\n" + skuWithAttributeSpec.attributes.dimensions2
                } else {
                    skuWithAttributeSpec.attributes.dimensions
                }
            }
            else -> getValueForAttributeWithSuffix(skuWithAttributeSpec, attribute, "Name") ?: ""
        }
    }

    /**
     * Same as getNameForAttributeSpec but searches all variants, so a name is found even when the
     * spec conflicts with the current choices.
     */
    fun getNameForAttributeSpecNonFilter(attribute: Category.Attribute, attributeSpec: String): String {
        val skuWithAttributeSpec = skuVariants.firstOrNull {
            getAttributeSpecFromSku(attribute, it) == attributeSpec
        } ?: return ""
        return when (attribute) {
            Category.Attribute.DIMENSIONS, Category.Attribute.BOOKDIMENSIONS -> {
                if (skuWithAttributeSpec.attributes.dimensions2 != null) {
                    skuWithAttributeSpec.attributes.dimensions + "\n" + skuWithAttributeSpec.attributes.dimensions2
                } else {
                    skuWithAttributeSpec.attributes.dimensions
                }
            }
            else -> getValueForAttributeWithSuffix(skuWithAttributeSpec, attribute, "Name") ?: ""
        }
    }

    /**
     * Null when no SKU compatible with the other choices has the spec, or that SKU has no
     * punchline value.
     */
    fun getPunchlineForAttributeSpec(attribute: Category.Attribute, attributeSpec: String): String? {
        val skuWithAttributeSpec = findSkuWithAttributeSpec(attribute, attributeSpec) ?: return null
        return getValueForAttributeWithSuffix(skuWithAttributeSpec, attribute, "PunchLine")
    }

    fun getPunchlineForAttributeSpecNonFilter(attribute: Category.Attribute, attributeSpec: String): String? {
        val skuWithAttributeSpec = skuVariants.firstOrNull {
            getAttributeSpecFromSku(attribute, it) == attributeSpec
        } ?: return null
        return getValueForAttributeWithSuffix(skuWithAttributeSpec, attribute, "PunchLine")
    }

    /**
     * Throws if nothing is selected yet; returns an empty string when the selected SKU lacks the
     * attribute.
     */
    fun getSelectedSkuAttributeSpec(attribute: Category.Attribute) = getAttributeSpecFromSku(attribute, _selectedSKU.value!!) ?: ""

    /**
     * Serializes the SKU's attributes to JSON on every call and reads the key named by the
     * attribute's string form; filters that scan many variants repeat this serialization for each
     * SKU.
     */
    fun getAttributeSpecFromSku(attribute: Category.Attribute, sku: SKUInfo): String? {
        val attributesJson = sku.attributes.toJSON()
        return if (attributesJson.has(attribute.toString())) {
            attributesJson.getString(attribute.toString())
        } else {
            null
        }
    }

    /**
     * Distinct specs across all variants, in first-seen order. If any variant lacks the attribute,
     * the !! throws, the error message is shown and an empty list is returned.
     */
    fun getAttributeSpecs(attribute: Category.Attribute): List<String> {
        return try {
            skuVariants.map { getAttributeSpecFromSku(attribute, it)!! }.distinct()
        } catch (exception: Exception) {
            Logger.e(exception)
            _showErrorMessage.value = true
            listOf()
        }
    }

    fun getVariesBy(): List<Category.Attribute> {
        return variesBy
    }

    /**
     * Produces one entry per SKU that matches the other choices, without removing duplicates; SKUs
     * that lack the attribute are dropped.
     */
    fun getFilteredAttributeSpecs(attribute: Category.Attribute): List<String> {
        return try {
            val filteredSkus = getSkusThatMatchOtherAttributes(attribute)
            return filteredSkus.mapNotNull { getAttributeSpecFromSku(attribute, it) }
        } catch (exception: Exception) {
            Logger.e(exception)
            _showErrorMessage.value = true
            listOf()
        }
    }

    /**
     * postValue lets this be called from any thread; it publishes the current selection, which can
     * still be null before loading.
     */
    fun createProduct() {
        _createProduct.postValue(_selectedSKU.value)
    }

    /**
     * Requires a selected SKU with an id and a design product category, otherwise only the error
     * flag is set. The minimum app version comes from the first availability entry that has one.
     * Both outcomes are handled in the doOn callbacks, and the empty subscribe handlers stop
     * errors from reaching the global Rx error handler.
     */
    fun launchDesignSubCategoryFragment(designCategoryGroupId: String, designSubCategoryId: String) {
        val minAndroidAppVersion = _selectedSKU.value?.coBrandCommerceAvailabilityList
                ?.firstOrNull { it.minAndroidAppVersion != null }?.minAndroidAppVersion
        val designProductCategory = _selectedSKU.value?.attributes?.designProductCategory

        if (_selectedSKU.value != null && _selectedSKU.value?._id != null && designProductCategory != null) {
            _showProgress.value = true
            compositeDisposable.add(productCatalogDataManager.getDesignCategoryGroup(designCategoryGroupId,
                    listOf(_selectedSKU.value?._id ?: ""), minAndroidAppVersion, designProductCategory)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { group ->
                        _showProgress.value = false
                        // The subcategory id is stored on the group before it is published, so
                        // observers receive it already set.
                        group.subCategoryId = designSubCategoryId
                        _designCategoryGroup.value = group
                    }
                    .doOnError {
                        _showProgress.value = false
                        _showErrorMessage.value = true
                    }
                    .subscribe({ }, { }))
            return
        }
        _showErrorMessage.postValue(true)
    }

    /**
     * Merge subscribes to all the loads together and completes only when every one has finished. A
     * failure in the endpoints, catalog or design load fails the merge and runs doOnError, while
     * Afterpay failures are turned into completion. Selection setup in doOnComplete then relies on
     * catalog, cdnEndpoint and designGroup already being assigned.
     */
    fun loadPDPData(defaultSkuId: String, designGroupId: String?, designId: String?, filters: List<String>?, skuIds: List<String>,
                    designSubCategoryId: String, storeCatId: String?, promoBanner: DealBanner?, productCategory: String) {

        // postValue is used because the caller's thread is not known; the completion callbacks
        // below run on the main thread and use value.
        _showProgress.postValue(true)
        val listOfCompletables = mutableListOf<Completable>()
        listOfCompletables.add(getEndpoints())
        listOfCompletables.add(getCatalog())
        listOfCompletables.add(loadAfterpayConfiguration())

        if (designGroupId != null) {
            listOfCompletables.add(getDesignGroup(defaultSkuId, designGroupId, designId, filters, skuIds, designSubCategoryId, productCategory))
        }

        compositeDisposable.add(Completable.merge(listOfCompletables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // Any missing SKU or category (the !! lookups) or an empty variant list lands
                    // in this catch and shows the error message.
                    try {
                        //Set selected sku
                        val selectedSku = catalog.getSKUById(defaultSkuId)!!

                        // storeCatId takes priority; if it is null or not found, the category that
                        // contains the default SKU is used.
                        category = storeCatId?.let { catalog.getCategoryById(it) }
                                 ?: catalog.getCategoryForProduct(selectedSku._id)!!
                        variesBy = category.variesByAttributes
                        // Must run after category and variesBy are assigned, since it reads
                        // category.allSKUs and the selection it sets is filtered by variesBy.
                        loadSkuAndVariants(selectedSku)

                        //Set promo banner if valid
                        setupPromoBanner(promoBanner)
                    } catch (exception: Exception) {
                        Logger.e(exception)
                        _showErrorMessage.value = true
                    }
                    // The spinner is hidden whether or not the setup above succeeded.
                    _showProgress.value = false
                }
                .doOnError {
                    _showProgress.value = false
                    _showErrorMessage.value = true
                }
                .subscribe({ }, { }))

    }

    /**
     * Clearing disposes pending loads, so their callbacks cannot touch LiveData after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * The callback runs on the main thread with the stored option and price. On any error,
     * including no extra-pages option being available, the stack trace is printed and the callback
     * is never called.
     */
    fun loadCommerceOptionsForSku(skuId: String, optionComplete: (commerceOption: CommerceOption?, pricingInfo: ProductPricingInfo?) -> Unit) {
        compositeDisposable.add(
                getCommerceOptionsCompletable(skuId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete { optionComplete(commerceOption, commerceOptionPricingInfo) }
                        .doOnError { e ->
                            e.printStackTrace()
                        }
                        .subscribe({ }, { })
        )
    }

    /**
     * With a design group that has a phone SKU list, only those category SKUs become variants;
     * otherwise every SKU in the category does and the default SKU is selected as given.
     */
    private fun loadSkuAndVariants(defaultSku: SKUInfo) {
        designGroup?.let {
            it.skuMap?.let { applicableSkuMap ->
                applicableSkuMap.phone?.let { skuIds ->
                    //Set list of applicable sku variants
                    skuVariants = category.allSKUs.filter { sku ->
                        skuIds.contains(sku._id)
                    }

                    // indexOfFirst gives -1 when the default SKU is not in the list, and getOrElse
                    // then runs the lambda; an empty list makes the lambda throw, which the
                    // caller's catch handles.
                    _selectedSKU.value = skuVariants.getOrElse(skuVariants.indexOfFirst { skuInfo -> skuInfo._id == defaultSku._id }, {
                        //Just use the first sku if no valid one was specified
                        skuVariants[0]
                    })

                    //return since a valid designGroup was used to set the selected sku
                    return
                }
            }
        }

        // Couldn't find a valid skuId/designGroup pair, just show all skus
        skuVariants = category.allSKUs ?: emptyList()
        _selectedSKU.value = defaultSku
    }

    /**
     * The banner is published only if its action target is the id of one of the variants or the
     * category's name.
     */
    private fun setupPromoBanner(promoBanner: DealBanner?) {
        if (promoBanner != null) {
            //Show if the deal targets one of the sku variants or the category
            val showPromoBanner = skuVariants.any { it._id == promoBanner.actionTarget }
                || category.name == promoBanner.actionTarget

            if (showPromoBanner) {
                _promoBanner.value = promoBanner!!
            }
        }
    }

    /**
     * The first variant that keeps the other current choices and has the given spec, or null.
     */
    private fun findSkuWithAttributeSpec(attribute: Category.Attribute, attributeSpec: String): SKUInfo? {
        return getSkusThatMatchOtherAttributes(attribute).firstOrNull {
            getAttributeSpecFromSku(attribute, it) == attributeSpec
        }
    }

    /**
     * Stores the catalog as a side effect and drops the value, so it can be merged with the other
     * loads.
     */
    private fun getCatalog(): Completable {
        return catalogDataManager.getCatalogSingle(context)
                .doOnSuccess {
                    catalog = it
                }
                .ignoreElement()
    }

    /**
     * Walks the options in order and keeps the first one that is an extra-pages option and is
     * available, stores it, then fetches its price. If none qualifies the chain fails.
     * commerceOption is set before the price request, so a failed price request leaves the new
     * option stored next to the earlier pricing info.
     */
    private fun getCommerceOptionsCompletable(skuId: String): Completable {
        val optionsDataManager = OptionsDataManager(context)
        return optionsDataManager.getCommerceOptionsForSku(skuId, true)
            .subscribeOn(Schedulers.io())
            .toSingle()
            .flatMap{ commerceOptionList ->
                for (curCommerceOption in commerceOptionList) {
                    if (OptionsDataManager.isExtraPagesOption(curCommerceOption) &&
                        OptionsDataManager.isOptionAvailable(context, curCommerceOption)) {
                        commerceOption = curCommerceOption
                        return@flatMap optionsDataManager.getCommerceOptionPrice(curCommerceOption.get_id()).toSingle()
                    }
                }
                Single.error(Exception("no available extra pages commerce option"))
            }
            .doOnSuccess { pricingInfo ->
                commerceOptionPricingInfo = pricingInfo
            }
            .ignoreElement()
    }

    /**
     * Keeps only the catalog CDN endpoint, which image URLs are built from.
     */
    private fun getEndpoints(): Completable {
        return endpointsManager.getEndpointsAndRefreshSessionIfNeededNonStatic(context)
                .doOnSuccess { endpoints ->
                    cdnEndpoint = endpoints.catalogCdnEndpoint
                }
                .ignoreElement()
    }

    /**
     * Example: with variesBy of shape, dimensions and finish, a selected round 5x7 matte SKU and
     * FINISH passed in, the result keeps every round 5x7 variant of any finish. An attribute the
     * selected SKU does not have is skipped instead of removing every variant. This needs a
     * selected SKU; otherwise the !! throws.
     */
    private fun getSkusThatMatchOtherAttributes(attribute: Category.Attribute): List<SKUInfo> {
        var filteredSkuVariants = skuVariants.toMutableList()

        val attributesToEvaluate = getVariesBy().filter { it != attribute }

        //Keep the sku variants that match the selected sku's specs for all the other attributes
        for (attrib in attributesToEvaluate) {
            val accessAttribute = getAttributeSpecFromSku(attrib, _selectedSKU.value!!)
            if (accessAttribute != null) filteredSkuVariants = filteredSkuVariants.filter { accessAttribute == getAttributeSpecFromSku(attrib, it) }.toMutableList()
        }
        return filteredSkuVariants
    }

    /**
     * Reads the key made of the attribute's string form followed by the suffix, such as "Image" or
     * "PunchLine"; a missing key or a JSON error gives null.
     */
    fun getValueForAttributeWithSuffix(sku: SKUInfo, attribute: Category.Attribute, suffix: String): String? {
        try {
            val attributesJson = sku.attributes.toJSON()
            if (attributesJson.has(attribute.toString() + suffix)) {
                return attributesJson.getString(attribute.toString() + suffix)
            }
        } catch (exception: Exception) {
            Logger.e(exception)
        }
        return null
    }

    /**
     * Reading category before it is assigned throws, and that is caught here too, so the result is
     * null until loading has finished.
     */
    private fun getExtraInfoValueForAttribute(attribute: Category.Attribute, suffix: String) : String? {
        try {
            if(category.attributesExtraInfo.containsKey(attribute.toString()+suffix)) {
                return category.attributesExtraInfo[attribute.toString()+suffix]
            }
        } catch (exception: Exception) {
            Logger.e(exception)
        }

        return null
    }

    fun showExtraInfoForAttribute(attribute: Category.Attribute) {
        _showExtraInfoDialog.value = attribute
    }

    /**
     * If tracking throws, the flag stays false and the next selection change tries again.
     */
    private fun trackDefaultSkuSelectionChanged(){
        try{
            if(!hasDefaultSkuChanged) {
                trackingManager.trackPDPDefaultSelectionChanged(context)
                hasDefaultSkuChanged = true
            }
        }catch(exception: Exception){
            Logger.e(exception)
        }
    }

    /**
     * onErrorComplete turns a failure into completion, so the page loads without Afterpay and
     * afterpayConfiguration stays null.
     */
    private fun loadAfterpayConfiguration(): Completable {
        return afterpayDataManager.getAfterpayConfiguration()
            .doOnSuccess {
                afterpayConfiguration = it
            }
            .doOnError {
                afterpayConfiguration = null
            }
            .ignoreElement()
            .onErrorComplete()
    }

    /**
     * Each emitted search result is parsed again and overwrites designGroup and design, so the
     * last emission wins. If no group has designGroupId, designGroup becomes null and the screen
     * falls back to showing all of the category's SKUs.
     */
    private fun getDesignGroup(skuId: String,
                               designGroupId: String,
                               designId: String?,
                               filters: List<String>?,
                               skuIds: List<String>,
                               designSubCategoryId: String,
                               productCategory: String): Completable {
        return designDataManager.getEntitiesFromDesignSearch(filters, designSubCategoryId, productCategory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { designsJson ->
                    val designGroupList = cardDesignGroupUtil.parseDesignGroupData(designsJson, skuIds)
                    designGroup = designGroupList.find { it.id == designGroupId }
                    design = designGroup?.getDesignById(skuId, designId)
                }
                .ignoreElements()
    }

    /**
     * The preview URL is looked up by the selected SKU's id. For foil cards, option data from the
     * first option of the first phone SKU of the group's first design is appended. Fixed "ht" and
     * "format" query parameters are then added. Any failure is logged and gives null, so the
     * gallery simply leaves out the preview.
     */
    private fun getDesignPreviewImageUrl(): String? {
        return try {
            val frontDesignSurfaceInfo = design?.frontSurfaceInfo
            var uri = Uri.parse(frontDesignSurfaceInfo!!.getPreviewUrlMap().get(_selectedSKU.value?._id))
            if (skuManager.getSkuBuilderCategoryNonStatic(_selectedSKU.value).equals("cards", true)
                    && foilUtil.isFoilCardNonStatic(_selectedSKU.value)) {
                uri = foilUtil.appendOptionDataNonStatic(context,
                    uri, designGroup!!.designs[0].deviceSkuMap.phone[0].options[0].id)
            }
            uri.buildUpon()
                .appendQueryParameter("ht", "400")
                .appendQueryParameter("format", "png").build().toString()
        } catch (e: Exception) {
            Logger.e(e);
            null
        }
    }

    /**
     * If mobile image 1 is present, only mobile images 1 to 4 are used, each of 2 to 4 when
     * present; otherwise the generic images 1 to 4 are used, skipping any that are null. For
     * example, a SKU with no mobile image 1 but generic images 1 and 3 gives two URLs.
     */
    private fun getProductImageUrlsFromSku(): List<String> {
        val imageUrlsFromSku = mutableListOf<String>()
        if (_selectedSKU.value?.attributes?.alternateProductImageMobileUrl1 != null) {
            imageUrlsFromSku.add(getImageWithHost(_selectedSKU.value?.attributes!!.alternateProductImageMobileUrl1))
            if (_selectedSKU.value?.attributes?.alternateProductImageMobileUrl2 != null) {
                imageUrlsFromSku.add(getImageWithHost(_selectedSKU.value?.attributes!!.alternateProductImageMobileUrl2))
            }

            if (_selectedSKU.value?.attributes?.alternateProductImageMobileUrl3 != null) {
                imageUrlsFromSku.add(getImageWithHost(_selectedSKU.value?.attributes!!.alternateProductImageMobileUrl3))
            }

            if (_selectedSKU.value?.attributes?.alternateProductImageMobileUrl4 != null) {
                imageUrlsFromSku.add(getImageWithHost(_selectedSKU.value?.attributes!!.alternateProductImageMobileUrl4))
            }
        } else {
            if (_selectedSKU.value?.attributes?.alternateProductImageUrl1 != null) {
                imageUrlsFromSku.add(getImageWithHost(_selectedSKU.value?.attributes!!.alternateProductImageUrl1))
            }

            if (_selectedSKU.value?.attributes?.alternateProductImageUrl2 != null) {
                imageUrlsFromSku.add(getImageWithHost(_selectedSKU.value?.attributes!!.alternateProductImageUrl2))
            }

            if (_selectedSKU.value?.attributes?.alternateProductImageUrl3 != null) {
                imageUrlsFromSku.add(getImageWithHost(_selectedSKU.value?.attributes!!.alternateProductImageUrl3))
            }

            if (_selectedSKU.value?.attributes?.alternateProductImageUrl4 != null) {
                imageUrlsFromSku.add(getImageWithHost(_selectedSKU.value?.attributes!!.alternateProductImageUrl4))
            }
        }

        return imageUrlsFromSku
    }

    /**
     * Joins the strings with no separator added; before the endpoint is loaded this throws, and
     * getProductImageUrls catches it.
     */
    private fun getImageWithHost(imageUrl: String): String {
        return cdnEndpoint + imageUrl
    }
}
