/*
 * Builds, finds and swaps the envelope part of a card project, where each envelope choice is
 * stored as a CommerceOptionProject whose surface categories hold the envelope Surface. Catalog
 * CommerceOption entries are classified by their includeReturnAddress or includeAddressPrinting
 * attribute, and the available ones for a SKU are picked from them. Other lookups find the
 * envelope entry already stored in a Project, either by option id or by surface category name.
 * Creation goes from an SVG layout or a design asset to a Surface whose pixel size is the option's
 * surface size times the SKU print resolution, then wraps it through
 * createReturnAddressEnvelopeOption. Replacing an envelope first removes the blank, "Flap" and
 * "Flap_design" entries, then appends the new one, and many project lookups log any exception and
 * return null or false.
 */
package com.branetec.mobile.library.builder.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.CommerceOptionValidity;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.cards.CardsDesignDataManager;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.checkout.util.SurfaceLayoutSVGData;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Only createReturnAddressEnvelope needs an instance, because it loads layouts through the
 * CardsDesignDataManager passed to the constructor; every other method is static.
 */
public class EnvelopeUtil {
    /**
     * Compared, ignoring case, with an option's includeReturnAddress attribute to recognise the
     * blank envelope.
     */
    public static final String OPTION_BLANK = "none";
    public static final String OPTION_MAIL_FOR_ME_CATEGORY = "Face";
    /**
     * Compared, ignoring case, with includeAddressPrinting to recognise a mail-for-me option.
     */
    public static final String OPTION_MAIL_FOR_ME_ADDRESS_PRINTING = "Face_from_Face_to";

    /**
     * Serves both as an includeReturnAddress value and as a surface category name;
     * getEnvelopeSurfaceFromCommerceOption matches any category whose lowercased name contains
     * "flap", so it also catches "Flap_design" categories.
     */
    public static final String OPTION_RETURN_ADDR = "Flap";
    /**
     * Design variant of the return-address envelope, matched as a whole name ignoring case by
     * getDesignSurfaceIdFromProject and getReturnAddressWithDesignCommerceOptionFromProject.
     */
    public static final String OPTION_RETURN_ADDR_DESIGN = "Flap_design";
    public static final String OPTION_MAIL_FOR_ME_RETURN_ADDRESS = "both";

    private Context mContext;
    /**
     * Supplies the SVG layout Single that createReturnAddressEnvelope converts into a surface.
     */
    private CardsDesignDataManager mCardsDesignDataManager;

    public EnvelopeUtil(Context context, CardsDesignDataManager cardsDesignDataManager) {
        mContext = context;
        mCardsDesignDataManager = cardsDesignDataManager;
    }

    /**
     * Gives the surface a white solid-colour background layer that covers the whole page from the
     * origin with no rotation. The surface data and page details must already be set, because the
     * container size is copied from them.
     */
    private static void addBackgroundLayerToReturnAddressSurface(Surface returnAddressSurface) {
        LayerItem backLayerItem = new LayerItem();
        backLayerItem.setType("background");
        Content content = new Content();
        backLayerItem.setContent(content);
        backLayerItem.getContent().setContentType("SolidColor");
        backLayerItem.getContent().setUserData(new UserData());
        backLayerItem.getContent().getUserData().setFill("#FFFFFF");
        backLayerItem.addBackgroundColorMetadata();

        //Create container
        Container container = new Container();
        // The container takes the page size, so a 1500 by 1050 pixel page gets a 1500 by 1050
        // background.
        container.setHeight(returnAddressSurface.getSurfaceData().getPageDetails().getHeight());
        container.setWidth(returnAddressSurface.getSurfaceData().getPageDetails().getWidth());
        container.setX(0L);
        container.setY(0L);
        container.setRotation(0L);
        backLayerItem.setContainer(container);
        returnAddressSurface.getSurfaceData().addBackgroundLayerItem(backLayerItem);
    }

    /**
     * Stores the design asset id as "designSurfaceId" metadata of type "Builder".
     * getDesignSurfaceIdFromProject reads it back, and isDesignSurfaceAppliedToEnvelopeSurface
     * compares it with a design held in memory.
     */
    public static void addDesignSurfaceMetadata(DesignAsset designSurface, Surface returnDesignSurface) {
        Metadata metadata = new Metadata();
        metadata.setName("designSurfaceId");
        metadata.setType("Builder");
        metadata.setValue(designSurface.getId());
        returnDesignSurface.addSurfaceMetadata(metadata);
    }

    /**
     * Copies the return-address text of one option into the other option's return-address text
     * layer, replacing its lines and copying userEditedText, then returns the target option. If
     * the source has no such layer, the target comes back unchanged; null is returned only when an
     * exception is caught and logged.
     */
    public static CommerceOptionProject copyAddressInfoFromOption(CommerceOptionProject returnAddCommerceOpt, CommerceOptionProject mailForMeCommerceOpt) {
        try {
            TextLayerItem returnAddTextLayerItem = getTextLayerItemFromCommerceOptionProject(returnAddCommerceOpt);
            if (returnAddTextLayerItem == null)
                return mailForMeCommerceOpt;
            TextLayerItem mailForMeTextLayerItem = getTextLayerItemFromCommerceOptionProject(mailForMeCommerceOpt);
            List<String> lineOfTextList = getLinesOfTextFromTextLayerItem(returnAddTextLayerItem);
            // setLinesOfTextFromTextLayerItem returns early for a null target or an empty line
            // list, so it is safe to call before the null check; the check below guards the
            // userEditedText copy, which dereferences the target.
            setLinesOfTextFromTextLayerItem(mailForMeTextLayerItem, lineOfTextList);
            if (mailForMeTextLayerItem == null)
                return mailForMeCommerceOpt;
            mailForMeTextLayerItem.getContent().getUserData().setUserEditedText(returnAddTextLayerItem.getContent().getUserData().getUserEditedText());
            return mailForMeCommerceOpt;
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return null;
    }

    /**
     * Wraps an option id in a new CommerceOptionProject that has no surface categories yet;
     * callers attach them afterwards.
     */
    public static CommerceOptionProject createCommerceOptions(String optionID) {
        CommerceOptionProject commerceOPtion = new CommerceOptionProject();
        commerceOPtion.setCommerceOption(optionID);
        return commerceOPtion;
    }

    /**
     * Builds a white page for a blank envelope that has no layout, sized from the option's surface
     * size times the SKU print resolution and recorded with that resolution as its dpi. The
     * background layer is the same one addBackgroundLayerToReturnAddressSurface creates, built
     * inline here.
     */
    public static Surface createDummyBlankSurface(SKUInfo SKUInfoBean, CommerceOption selectedEnvelopeOption) {

        // Math.round gives the nearest whole pixel: a width of 7.25 at resolution 300 gives 2175,
        // and 4.125 at 150 gives 618.75, rounded to 619.
        int widthInPixels = Math.round(selectedEnvelopeOption.getAttributes().getSurfaceWidth().getValue() * SKUInfoBean.getAttributes().getPrintResolution());
        int heightInPixels = Math.round(selectedEnvelopeOption.getAttributes().getSurfaceHeight().getValue() * SKUInfoBean.getAttributes().getPrintResolution());
        Surface surface = new Surface();
        surface.setSurfaceData(new SurfaceData());
        surface.getSurfaceData().setPageDetails(new PageDetails());
        surface.getSurfaceData().getPageDetails().setDpi(SKUInfoBean.getAttributes().getPrintResolution());
        surface.getSurfaceData().getPageDetails().setWidth(widthInPixels);
        surface.getSurfaceData().getPageDetails().setHeight(heightInPixels);
        // The layered item list has to exist before addBackgroundLayerItem is called below.
        surface.getSurfaceData().setLayeredItems(new ArrayList<>());
        LayerItem backLayerItem = new LayerItem();
        backLayerItem.setType("background");
        Content content = new Content();
        backLayerItem.setContent(content);
        backLayerItem.getContent().setContentType("SolidColor");
        backLayerItem.getContent().setUserData(new UserData());
        backLayerItem.getContent().getUserData().setFill("#FFFFFF");//White color
        backLayerItem.addBackgroundColorMetadata();
        Container container = new Container();
        container.setHeight(surface.getSurfaceData().getPageDetails().getHeight());
        container.setWidth(surface.getSurfaceData().getPageDetails().getWidth());
        container.setX(0L);
        container.setY(0L);
        container.setRotation(0L);
        backLayerItem.setContainer(container);
        surface.getSurfaceData().addBackgroundLayerItem(backLayerItem);
        return surface;
    }

    /**
     * Converts the design asset's surface data through ProjectGenerator and numbers the result
     * "4", a number getEnvelopeSurfaceFromCommerceOption accepts as the envelope face. It then
     * marks the first text layer as the return-address box and records the design id as metadata.
     */
    private static Surface createEnvelopeSurface(DesignAsset designSurface, SKUInfo SKUInfoBean) {
        SurfaceData layoutSVGData = designSurface.getSurfaceSpec().getDesignSurfaceData();

        Surface returnDesignSurfaceEnvelope = ProjectGenerator.createSurfaceFromSurfaceData(layoutSVGData, SKUInfoBean, true);
        returnDesignSurfaceEnvelope.setSurfaceNumber("4");
        updateTextLayerToReturnAddressType(returnDesignSurfaceEnvelope);
        addDesignSurfaceMetadata(designSurface, returnDesignSurfaceEnvelope);
        return returnDesignSurfaceEnvelope;
    }

    /**
     * Wraps one envelope surface in one surface category inside one CommerceOptionProject keyed by
     * the option id. Returns null when the option, its id, its attributes, its
     * includeReturnAddress value or the surface is missing.
     */
    private static CommerceOptionProject createReturnAddressEnvelopeOption(CommerceOption optionSelected, Surface envelopeSurface) {
        if ((optionSelected == null) || (optionSelected.get_id() == null)
                || (optionSelected.getAttributes() == null)
                || (optionSelected.getAttributes().getIncludeReturnAddress() == null)
                || (envelopeSurface == null)) return null;
        List<Surface> envelopeSurfaces = new ArrayList<>();
        envelopeSurfaces.add(envelopeSurface);
        SurfaceCategory surfaceCategory = new SurfaceCategory();
        surfaceCategory.setSurfaces(envelopeSurfaces);
        ReturnAddressEnvelopeUtil mailForMeEnvelopUtil = new ReturnAddressEnvelopeUtil();
        // When includeAddressPrinting is set, ReturnAddressEnvelopeUtil derives the category name
        // from its lowercased value; otherwise the lowercased includeReturnAddress is used, so
        // "Flap_design" becomes "flap_design", which the case-insensitive finders still match.
        if (optionSelected.getAttributes().getIncludeAddressPrinting() != null) {
            surfaceCategory.setCategoryName(mailForMeEnvelopUtil.getCategoryNameFromIncludeAddressPrinting(optionSelected.getAttributes().getIncludeAddressPrinting().toLowerCase(Locale.ROOT)));
        } else
            surfaceCategory.setCategoryName(optionSelected.getAttributes().getIncludeReturnAddress().toLowerCase());
        List<SurfaceCategory> surfaceCategories = new ArrayList<SurfaceCategory>();
        surfaceCategories.add(surfaceCategory);
        CommerceOptionProject envelopeCommerceOption = createCommerceOptions(optionSelected.get_id());
        envelopeCommerceOption.setSurfaceCategories(surfaceCategories);
        return envelopeCommerceOption;
    }

    /**
     * Asynchronous design envelope: fetches the first return-address design for the SKU and option
     * through a new CardsDesignDataManager, then builds the envelope synchronously with the given
     * address. Errors from the design lookup pass through the returned Single.
     */
    public static Single<CommerceOptionProject> createReturnAddressWithDesignEnvelope(Context context, CommerceOption selectedCommerceOption, SKUInfo skuInfoBean, AddressType addressType) {
        CardsDesignDataManager cardsDesignDataManager = new CardsDesignDataManager(context);
        // flatMap over Single.just acts like map here; if createReturnAddressEnvelopeOption
        // returns null, Single.just throws inside the lambda and the Single ends with that error.
        return cardsDesignDataManager.getFirstReturnAddressEnvelopeDesign(skuInfoBean, selectedCommerceOption)
                .flatMap(designAsset -> Single.just(createReturnAddressWithDesignEnvelope(selectedCommerceOption, designAsset, skuInfoBean, addressType)));
    }

    /**
     * True when any project option either holds an envelope surface or carries the blank option's
     * id, ignoring case. A null project or option list throws inside the try, is logged, and gives
     * false.
     */
    public static boolean doesProjectContainEnvelopeOption(Project project, List<CommerceOption> envelopeCommerceOptionList) {
        try {
            // Looked up once before the loop; when the list has no blank option this is null, and
            // only envelope surfaces can make the result true.
            CommerceOption blankEnvelopeOption = getBlankEnvelopeOption(envelopeCommerceOptionList);
            for (CommerceOptionProject commerceOption : project.getCommerceOptions()) {
                Surface envelopeSurface = getEnvelopeSurfaceFromCommerceOption(commerceOption);
                if (envelopeSurface != null)
                    return true;
                if (blankEnvelopeOption != null && commerceOption.getCommerceOption().equalsIgnoreCase(blankEnvelopeOption.get_id()))
                    return true;
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return false;
    }

    /**
     * Returns the envelope option whose id equals selectedOptionId ignoring case, skipping options
     * that are not envelopes or not available in this context; null when there is no match or no
     * list.
     */
    public static CommerceOption getAvailableEnvelopeOptionById(Context context, List<CommerceOption> availableOptionsForSKU, String selectedOptionId) {
        if (availableOptionsForSKU == null)
            return null;
        for (CommerceOption option : availableOptionsForSKU) {
            if (!OptionsDataManager.isEnvelopeOption(option))
                continue;
            if (!OptionsDataManager.isOptionAvailable(context, option))
                continue;

            if (option.get_id().equalsIgnoreCase(selectedOptionId)
            ) {
                return option;
            }
        }
        return null;
    }

    /**
     * Builds the picker list in a fixed order: blank, first available return address, first
     * available return address with design, first available mail-for-me. Each kind appears at most
     * once, so the list holds zero to four entries, and a null input gives null rather than an
     * empty list.
     */
    public static List<CommerceOption> getAvailableEnvelopeOptions(Context context, List<CommerceOption> availableOptionsForSKU) {
        if (availableOptionsForSKU == null)
            return null;
        List<CommerceOption> result = new ArrayList<>();
        // The blank option is added without the isOptionAvailable check that the other three kinds
        // pass through.
        CommerceOption blankEnvelopeOption = getBlankEnvelopeOption(availableOptionsForSKU);
        if (blankEnvelopeOption != null)
            result.add(blankEnvelopeOption);

        CommerceOption returnAddressOption = getFirstAvailableReturnAddressOption(context, availableOptionsForSKU);
        if (returnAddressOption != null)
            result.add(returnAddressOption);

        CommerceOption returnAddressWithDesignOption = getAvailableReturnAddressWithDesignOption(context, availableOptionsForSKU);
        if (returnAddressWithDesignOption != null)
            result.add(returnAddressWithDesignOption);


        CommerceOption firstAvailableMailForMeOption = getFirstAvailableMailForMeOption(context, availableOptionsForSKU);
        if (firstAvailableMailForMeOption != null)
            result.add(firstAvailableMailForMeOption);


        return result;
    }

    /**
     * Returns the first envelope option of the design kind that is also available; null when none
     * or no list.
     */
    public static CommerceOption getAvailableReturnAddressWithDesignOption(Context context, List<CommerceOption> typeOfEnvelopeList) {
        if (typeOfEnvelopeList == null)
            return null;
        for (CommerceOption option : typeOfEnvelopeList) {
            if (!OptionsDataManager.isEnvelopeOption(option))
                continue;
            if (!isReturnAddressWithDesignOption(option))
                continue;
            if (!OptionsDataManager.isOptionAvailable(context, option))
                continue;
            return option;
        }
        return null;
    }

    /**
     * Returns the project entry whose option id equals the blank catalog option's id, ignoring
     * case. With no blank option in the list, reading its id throws, which is logged and gives
     * null.
     */
    public static CommerceOptionProject getBlankCommerceOptionFromProject(Project project, List<CommerceOption> availableOptionsForSKU) {
        try {
            CommerceOption blankEnvelopeOption = getBlankEnvelopeOption(availableOptionsForSKU);
            for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
                if ((commerceOptionProject.getCommerceOption().equalsIgnoreCase(blankEnvelopeOption.get_id())))
                    return commerceOptionProject;
            }

        } catch (Exception ex) {
            Logger.e(ex);
        }
        return null;
    }

    /**
     * First envelope option whose includeReturnAddress is "none"; availability is not checked
     * here.
     */
    public static CommerceOption getBlankEnvelopeOption(List<CommerceOption> typeOfEnvelopeList) {
        if (typeOfEnvelopeList == null)
            return null;
        for (CommerceOption option : typeOfEnvelopeList) {
            if (!OptionsDataManager.isEnvelopeOption(option))
                continue;
            if (!isBlankEnvelopeOption(option))
                continue;
            return option;
        }
        return null;
    }

    /**
     * Returns the id of the first SKU validity entry in the "Envelopes" category, ignoring case,
     * whose defaultOption is true. Entries with a null category or a null defaultOption are
     * skipped; null when none qualifies.
     */
    public static String getDefaultEnvelopeOptionId(SKUInfo skuInfo) {
        if ((skuInfo == null) || (skuInfo.getCommerceOptionValidityList() == null))
            return null;
        for (CommerceOptionValidity commerceOptionValidity : skuInfo.getCommerceOptionValidityList()) {
            if (commerceOptionValidity.getOptionCategory() == null)
                continue;
            if (!commerceOptionValidity.getOptionCategory().equalsIgnoreCase("Envelopes"))
                continue;
            if (commerceOptionValidity.getDefaultOption() == null)
                continue;
            if (commerceOptionValidity.getDefaultOption())
                return commerceOptionValidity.get_id();
        }
        return null;
    }

    /**
     * Returns the designSurfaceId metadata of the first surface in the first "Flap_design"
     * category; the inner loop returns on its first surface, so later surfaces are never read, and
     * a category with no surfaces lets the search move on.
     */
    public static String getDesignSurfaceIdFromProject(Project project) {
        try {
            for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
                if (commerceOptionProject.getSurfaceCategories() == null)
                    continue;
                for (SurfaceCategory surfaceCategory : commerceOptionProject.getSurfaceCategories()) {
                    if (surfaceCategory.getCategoryName().equalsIgnoreCase(OPTION_RETURN_ADDR_DESIGN)) {
                        for (Surface surface : surfaceCategory.getSurfaces()) {
                            List<Metadata> surfaceMetadata = surface.getSurfaceMetadata();
                            return BuilderUtils.getMetadataValue(surfaceMetadata, "designSurfaceId");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return null;
    }

    /**
     * Returns null for mail-for-me SKUs; otherwise the first project option that either holds an
     * envelope surface or whose id is in the SKU's "Envelopes" id list. The list check uses
     * contains, so ids must match exactly, including case.
     */
    public static CommerceOptionProject getEnvelopeOptionFromProject(Project project, SKUInfo skuInfo) {
        try {
            if (project.getCommerceOptions() == null)
                return null;
            if (new BuilderHelper().isMailForMeSku(skuInfo)) {
                return null;
            }

            for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
                Surface envelopeSurface = getEnvelopeSurfaceFromCommerceOption(commerceOptionProject);
                if (envelopeSurface != null)
                    return commerceOptionProject;
                // Rebuilt on each pass; the SKU does not change inside the loop, so each pass gets
                // the same list.
                List<String> enevlopIds = getEnvelopeOptionIDList(skuInfo);

                if (enevlopIds.contains(commerceOptionProject.getCommerceOption()))
                    return commerceOptionProject;
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return null;
    }

    /**
     * Collects the id of each validity entry whose category equals "Envelopes" ignoring case; a
     * null SKU or validity list gives an empty list, not null.
     */
    public static List<String> getEnvelopeOptionIDList(SKUInfo skuInfo) {
        List<String> ids = new ArrayList<>();
        if (skuInfo == null || (skuInfo.getCommerceOptionValidityList() == null)) {
            return ids;
        }

        for (CommerceOptionValidity commerceOptionValidity : skuInfo.getCommerceOptionValidityList()) {
            if (commerceOptionValidity.getOptionCategory().equalsIgnoreCase("Envelopes"))
                ids.add(commerceOptionValidity.get_id());
        }
        return ids;
    }

    /**
     * Finds the envelope face: the first surface numbered "4", or numbered with
     * ReturnAddressEnvelopeUtil's face lower limit, inside any category whose lowercased name
     * contains "flap". Categories with a null name are skipped; null when nothing matches.
     */
    public static Surface getEnvelopeSurfaceFromCommerceOption(CommerceOptionProject returnAddCommerceOpt) {
        if ((returnAddCommerceOpt == null) || (returnAddCommerceOpt.getSurfaceCategories() == null))
            return null;
        for (SurfaceCategory surfaceCategory : returnAddCommerceOpt.getSurfaceCategories()) {
            if (surfaceCategory.getCategoryName() == null)
                continue;
            if (surfaceCategory.getCategoryName().toLowerCase().contains(OPTION_RETURN_ADDR.toLowerCase())) {
                for (Surface surface : surfaceCategory.getSurfaces()) {
                    // The "4" comparison is exact, while the lower-limit comparison ignores case.
                    if (surface.getSurfaceNumber().equals("4") || (surface.getSurfaceNumber().equalsIgnoreCase(String.valueOf(ReturnAddressEnvelopeUtil.Companion.getENVELOPE_FACE_LOWER_LIMIT()))))
                        return surface;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first available mail-for-me envelope option that also has a non-empty landscape
     * product spec; options without one are skipped.
     */
    public static CommerceOption getFirstAvailableMailForMeOption(Context context, List<CommerceOption> typeOfEnvelopeList) {
        if (typeOfEnvelopeList == null)
            return null;
        for (CommerceOption option : typeOfEnvelopeList) {
            if (!OptionsDataManager.isEnvelopeOption(option))
                continue;
            if (!isMailForMeEnvelopeOption(option))
                continue;
            if (!OptionsDataManager.isOptionAvailable(context, option))
                continue;

            // The landscape product spec is the layout id that createReturnAddressEnvelope loads,
            // so options lacking it cannot produce a surface there.
            if (BranetecUtils.isEmpty(option.getAttributes().getProductSpecLandscape()))
                continue;
            return option;
        }
        return null;
    }

    /**
     * Among available return-address envelope options with a landscape spec, the first whose
     * printColor is null or "color" is returned at once. Otherwise the last "bw" option seen is
     * kept and returned after the loop, and other colours are skipped: for bw A, bw B, color C the
     * result is C; for bw A, bw B it is B.
     */
    public static CommerceOption getFirstAvailableReturnAddressOption(Context context, List<CommerceOption> typeOfEnvelopeList) {
        if (typeOfEnvelopeList == null)
            return null;
        CommerceOption returnAddrCOpt = null;
        for (CommerceOption option : typeOfEnvelopeList) {
            if (!OptionsDataManager.isEnvelopeOption(option))
                continue;
            if (!isReturnAddressOption(option))
                continue;
            if (!OptionsDataManager.isOptionAvailable(context, option))
                continue;

            if (BranetecUtils.isEmpty(option.getAttributes().getProductSpecLandscape()))
                continue;
            if (option.getAttributes().getPrintColor() == null) {
                return option;
            } else if (!option.getAttributes().getPrintColor().equalsIgnoreCase("color")) {
                if (option.getAttributes().getPrintColor() != null && option.getAttributes().getPrintColor().equalsIgnoreCase("bw"))
                    returnAddrCOpt = option;
            } else {
                return option;
            }
        }

        if (returnAddrCOpt == null)
            return null;
        return returnAddrCOpt;
    }

    /**
     * Returns the text of each line in order, or null rather than an empty list when the item, its
     * content or its user data is missing.
     */
    public static List<String> getLinesOfTextFromTextLayerItem(TextLayerItem returnAddTextLayerItem) {
        List<String> linesOfTextList = new ArrayList<>();
        if (returnAddTextLayerItem == null)
            return null;
        if (returnAddTextLayerItem.getContent() == null)
            return null;
        if (returnAddTextLayerItem.getContent().getUserData() == null) {
            return null;
        }
        for (LineOfText lineOfText : returnAddTextLayerItem.getContent().getUserData().getLinesOfText()) {
            linesOfTextList.add(lineOfText.getText());
        }
        return linesOfTextList;
    }

    /**
     * First envelope option marked for mail-for-me address printing; availability is not checked
     * here.
     */
    public static CommerceOption getMailForMeEnvelopeOption(List<CommerceOption> typeOfEnvelopeList) {
        if (typeOfEnvelopeList == null)
            return null;
        for (CommerceOption option : typeOfEnvelopeList) {
            if (!OptionsDataManager.isEnvelopeOption(option))
                continue;
            if (!isMailForMeEnvelopeOption(option))
                continue;
            return option;
        }
        return null;
    }

    /**
     * Returns the first project option that has a category named "Flap", ignoring case; unlike
     * getEnvelopeSurfaceFromCommerceOption, a "Flap_design" category does not match here. An
     * exception during the search, such as a null category name, is logged and gives null.
     */
    public static CommerceOptionProject getReturnAddressCommerceOptionFromProject(Project project) {
        if (project == null)
            return null;
        try {
            for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
                if (commerceOptionProject.getSurfaceCategories() == null)
                    continue;
                for (SurfaceCategory surfaceCategory : commerceOptionProject.getSurfaceCategories()) {
                    if (surfaceCategory.getCategoryName().equalsIgnoreCase(OPTION_RETURN_ADDR))
                        return commerceOptionProject;
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return null;
    }

    /**
     * First envelope option of the plain return-address kind, whatever its availability.
     */
    public static CommerceOption getReturnAddressOption(List<CommerceOption> typeOfEnvelopeList) {
        if (typeOfEnvelopeList == null)
            return null;
        for (CommerceOption option : typeOfEnvelopeList) {
            if (!OptionsDataManager.isEnvelopeOption(option))
                continue;
            if (!isReturnAddressOption(option))
                continue;
            return option;
        }
        return null;
    }

    /**
     * Maps the project's "Flap" entry back to its catalog option by id, ignoring case. Null when
     * the project has no such entry or no catalog option matches; a null catalog list throws, is
     * logged, and gives null.
     */
    public static CommerceOption getReturnAddressOptionFromProject(Project project, List<CommerceOption> typeOfEnvelopeList) {
        try {
            CommerceOptionProject returnAddOpt = getReturnAddressCommerceOptionFromProject(project);
            if (returnAddOpt == null)
                return null;
            for (CommerceOption commerceOption : typeOfEnvelopeList) {
                if ((commerceOption.get_id().equalsIgnoreCase(returnAddOpt.getCommerceOption())))
                    return commerceOption;
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return null;
    }

    /**
     * Same search as getReturnAddressCommerceOptionFromProject, but for a category named
     * "Flap_design".
     */
    public static CommerceOptionProject getReturnAddressWithDesignCommerceOptionFromProject(Project project) {
        try {
            for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
                if (commerceOptionProject.getSurfaceCategories() == null)
                    continue;
                for (SurfaceCategory surfaceCategory : commerceOptionProject.getSurfaceCategories()) {
                    if (surfaceCategory.getCategoryName().equalsIgnoreCase(OPTION_RETURN_ADDR_DESIGN))
                        return commerceOptionProject;
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return null;
    }

    /**
     * First envelope option of the design kind, whatever its availability.
     */
    public static CommerceOption getReturnAddressWithDesignOption(List<CommerceOption> typeOfEnvelopeList) {
        if (typeOfEnvelopeList == null)
            return null;
        for (CommerceOption option : typeOfEnvelopeList) {
            if (!OptionsDataManager.isEnvelopeOption(option))
                continue;
            if (!isReturnAddressWithDesignOption(option))
                continue;
            return option;
        }
        return null;
    }

    /**
     * Walks every category, surface and layer in order and returns the first TextLayerItem marked
     * as a return-address box whose content type is "UserText", ignoring case. Return-address text
     * layers with another content type are passed over.
     */
    public static TextLayerItem getTextLayerItemFromCommerceOptionProject(CommerceOptionProject returnAddCommerceOpt) {
        if (returnAddCommerceOpt == null)
            return null;
        for (SurfaceCategory surfaceCategory : returnAddCommerceOpt.getSurfaceCategories()) {
            for (Surface surface : surfaceCategory.getSurfaces()) {
                for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                    if (layerItem instanceof TextLayerItem) {
                        TextLayerItem textLayerItem = (TextLayerItem) layerItem;
                        if (!textLayerItem.isReturnAddressTextBox())
                            continue;
                        if (textLayerItem.getContent().getContentType().equalsIgnoreCase("UserText")) {
                            return textLayerItem;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when the first line of the item has non-empty text. A null item, content or user data,
     * a null line list or an empty one all throw; the exception is logged and the result is false.
     */
    public static boolean haveReturnAddressInProject(TextLayerItem returnAddTextLayerItem) {
        try {
            return !TextUtils.isEmpty(returnAddTextLayerItem.getContent().getUserData().getLinesOfText().get(0).getText());
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return false;
    }

    /**
     * True when the project's envelope entry carries the blank option's id, ignoring case. Any
     * null along the way, including mail-for-me SKUs for which getEnvelopeOptionFromProject
     * returns null, throws and yields false without logging.
     */
    public static boolean isBlankEnvelopCommerceOptionProject(List<CommerceOption> availableOptionsForSKU, Project project, SKUInfo skuInfo) {
        try {
            CommerceOption blankEnvelopeOption = getBlankEnvelopeOption(availableOptionsForSKU);
            CommerceOptionProject envelopeCommerceOptionProject = getEnvelopeOptionFromProject(project, skuInfo);
            return envelopeCommerceOptionProject.getCommerceOption().equalsIgnoreCase(blankEnvelopeOption.get_id());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A null option, missing attributes or an empty includeReturnAddress always gives false;
     * otherwise the value must equal "none" ignoring case.
     */
    public static boolean isBlankEnvelopeOption(CommerceOption commerceOption) {
        if ((commerceOption == null) || (commerceOption.getAttributes() == null)
                || (TextUtils.isEmpty(commerceOption.getAttributes().getIncludeReturnAddress())))
            return false;
        return commerceOption.getAttributes().getIncludeReturnAddress().equalsIgnoreCase(OPTION_BLANK);
    }

    /**
     * Compares the stored id with the in-memory design's id, ignoring case; an empty stored id or
     * a missing design id gives false.
     */
    public static boolean isDesignSurfaceAppliedToEnvelopeSurface(String designSurfaceIdFromEnvelope, DesignAsset designSurfaceInMemory) {
        if (TextUtils.isEmpty(designSurfaceIdFromEnvelope))
            return false;
        if (designSurfaceInMemory == null || designSurfaceInMemory.getId() == null)
            return false;
        return designSurfaceInMemory.getId().equalsIgnoreCase(designSurfaceIdFromEnvelope);
    }

    /**
     * Accepts the three kinds identified by includeReturnAddress; an option recognised only
     * through includeAddressPrinting, as mail-for-me options are, is not counted here.
     */
    public static boolean isEnvelopeCommerceOption(CommerceOption selectedCommerceOption) {
        if (isReturnAddressWithDesignOption(selectedCommerceOption))
            return true;
        if (isReturnAddressOption(selectedCommerceOption))
            return true;
        if (isBlankEnvelopeOption(selectedCommerceOption))
            return true;
        return false;
    }

    /**
     * Matches on includeAddressPrinting rather than includeReturnAddress; an empty value gives
     * false.
     */
    public static boolean isMailForMeEnvelopeOption(CommerceOption commerceOption) {
        if ((commerceOption == null) || (commerceOption.getAttributes() == null)
                || (TextUtils.isEmpty(commerceOption.getAttributes().getIncludeAddressPrinting())))
            return false;
        return commerceOption.getAttributes().getIncludeAddressPrinting().equalsIgnoreCase(OPTION_MAIL_FOR_ME_ADDRESS_PRINTING);
    }

    /**
     * True only when includeReturnAddress equals "Flap" ignoring case, so "Flap_design" options
     * are not counted as plain return address.
     */
    public static boolean isReturnAddressOption(CommerceOption commerceOption) {
        if ((commerceOption == null) || (commerceOption.getAttributes() == null)
                || (TextUtils.isEmpty(commerceOption.getAttributes().getIncludeReturnAddress())))
            return false;
        return commerceOption.getAttributes().getIncludeReturnAddress().equalsIgnoreCase(OPTION_RETURN_ADDR);
    }

    /**
     * True only when includeReturnAddress equals "Flap_design" ignoring case.
     */
    public static boolean isReturnAddressWithDesignOption(CommerceOption selectedCommerceOption) {
        if ((selectedCommerceOption == null) || (selectedCommerceOption.getAttributes() == null)
                || (TextUtils.isEmpty(selectedCommerceOption.getAttributes().getIncludeReturnAddress())))
            return false;
        return selectedCommerceOption.getAttributes().getIncludeReturnAddress().equalsIgnoreCase(OPTION_RETURN_ADDR_DESIGN);
    }

    /**
     * Clears the surface's return-address text field before filling it from the address.
     */
    private static void populateReturnAddressInSurface(Surface surface, AddressType returnAddress) {
        BuilderHelper builderHelper = new BuilderHelper(new ShoppingCartDataManager());
        builderHelper.clearReturnAddressTextFieldInSurface(surface);
        builderHelper.populateReturnAddressTextFieldInSurface(returnAddress, surface);
    }

    /**
     * Removes, in order, the first blank entry, the first "Flap" entry and the first "Flap_design"
     * entry; each lookup sees the list after the earlier removals, and other options stay. Each
     * lookup catches its own failure and returns null, so one failing lookup does not stop the
     * later removals.
     */
    public static void removeEnvelopeOptionFromProject(Project project, List<CommerceOption> availableOptionsForSKU) {
        try {
            CommerceOptionProject blankCommerceOptionFromProject = getBlankCommerceOptionFromProject(project, availableOptionsForSKU);
            if (blankCommerceOptionFromProject != null) {
                project.getCommerceOptions().remove(blankCommerceOptionFromProject);
            }

            CommerceOptionProject returnAddressCommerceOptionFromProject = getReturnAddressCommerceOptionFromProject(project);
            if (returnAddressCommerceOptionFromProject != null) {
                project.getCommerceOptions().remove(returnAddressCommerceOptionFromProject);
            }

            CommerceOptionProject returnAddressWithDesignCommerceOptionFromProject = getReturnAddressWithDesignCommerceOptionFromProject(project);
            if (returnAddressWithDesignCommerceOptionFromProject != null) {
                project.getCommerceOptions().remove(returnAddressWithDesignCommerceOptionFromProject);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Removal runs first, so the project ends with the given entry appended and no earlier blank
     * or return-address envelope left beside it.
     */
    public static void replaceEnvelopeOptionFromProject(Project project, CommerceOptionProject commerceOptionProject, List<CommerceOption> availableOptionsForSKU) {
        try {
            removeEnvelopeOptionFromProject(project, availableOptionsForSKU);
            project.addCommerceOption(commerceOptionProject);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Copies the project's existing return-address lines onto every text layer of the new surface
     * and marks each as a return-address box. A null line list leaves the surface unchanged;
     * exceptions are logged.
     */
    public static void repopulateEnvelopeSurfaceFromProject(Surface envelopeSurface, TextLayerItem returnAddTextLayerItem) {
        try {
            List<LineOfText> linesOfText = returnAddTextLayerItem.getContent().getUserData().getLinesOfText();
            if (linesOfText == null)
                return;
            for (LayerItem layerItem : envelopeSurface.getSurfaceData().getLayeredItems()) {
                if (layerItem instanceof TextLayerItem) {
                    TextLayerItem textLayerItem = (TextLayerItem) layerItem;
                    textLayerItem.setTextBoxType("ReturnAddress");
                    // Each text layer receives the same list object from the project's text layer
                    // through its setter.
                    textLayerItem.getContent().getUserData().setLinesOfText(linesOfText);
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Sizes a preview ImageView to the envelope's shape: the pixel size comes from surface size
     * times resolution, and both sides are multiplied by the factor from
     * BuilderUtils.calculateScaleFactor for the given bounds. For example, 1500 by 1050 pixels
     * with a factor of 0.2 gives 300 by 210.
     */
    public static void setBlankEnvelopeViewDimensions(SKUInfo SKUInfoBean, CommerceOption selectedEnvelopeOption, ImageView imageView, int maxWidth, int maxHeight) {
        int envelopeSurfaceWidth = Math.round(selectedEnvelopeOption.getAttributes().getSurfaceWidth().getValue() * SKUInfoBean.getAttributes().getPrintResolution());
        int envelopeSurfaceHeight = Math.round(selectedEnvelopeOption.getAttributes().getSurfaceHeight().getValue() * SKUInfoBean.getAttributes().getPrintResolution());
        double scalingFactor = BuilderUtils.calculateScaleFactor(envelopeSurfaceWidth, envelopeSurfaceHeight, maxWidth, maxHeight);
        imageView.getLayoutParams().height = (int) Math.round(envelopeSurfaceHeight * scalingFactor);
        imageView.getLayoutParams().width = (int) Math.round(envelopeSurfaceWidth * scalingFactor);
    }

    /**
     * Replaces the item's lines with new LineOfText objects, one per string in order. A null item,
     * content or user data, or a null or empty list, leaves the existing text untouched, so an
     * empty source never wipes an address.
     */
    public static void setLinesOfTextFromTextLayerItem(TextLayerItem mailForMeTextLayerItem, List<String> lineOfTextList) {
        if (mailForMeTextLayerItem == null)
            return;
        if (mailForMeTextLayerItem.getContent() == null)
            return;
        if (mailForMeTextLayerItem.getContent().getUserData() == null)
            return;
        if (lineOfTextList == null || lineOfTextList.size() == 0)
            return;

        List<LineOfText> linesOfText = new ArrayList<>();
        for (int i = 0; i < lineOfTextList.size(); i++) {
            String line = lineOfTextList.get(i);
            LineOfText lineOfText = new LineOfText();
            lineOfText.setText(line);
            linesOfText.add(lineOfText);
        }
        mailForMeTextLayerItem.getContent().getUserData().setLinesOfText(null);
        mailForMeTextLayerItem.getContent().getUserData().setLinesOfText(linesOfText);
    }

    /**
     * Builds a design envelope for an existing project: if the project already has return-address
     * text with a non-empty first line, those lines carry over; otherwise the surface is filled
     * from returnAddress. The result is null when the option fails the checks in
     * createReturnAddressEnvelopeOption.
     */
    public static CommerceOptionProject updateProjectAddressReturnDesignEnvelope(Project project, CommerceOption commerceOption, DesignAsset designAsset, SKUInfo skuInfo, AddressType returnAddress) {
        Surface envelopeSurface = createEnvelopeSurface(designAsset, skuInfo);
        TextLayerItem returnAddTextLayerItem = BuilderHelper.getReturnAddressTextLayerFromProject(project);
        if (haveReturnAddressInProject(returnAddTextLayerItem)) {
            repopulateEnvelopeSurfaceFromProject(envelopeSurface, returnAddTextLayerItem);
        } else populateReturnAddressInSurface(envelopeSurface, returnAddress);
        return createReturnAddressEnvelopeOption(commerceOption, envelopeSurface);
    }

    /**
     * Marks only the first text layer as the return-address box; the break stops the loop after
     * it.
     */
    private static void updateTextLayerToReturnAddressType(Surface returnDesignSurfaceEnvelope) {
        for (LayerItem layerItem : returnDesignSurfaceEnvelope.getSurfaceData().getLayeredItems()) {
            if (layerItem instanceof TextLayerItem) {
                TextLayerItem textLayerItem = (TextLayerItem) layerItem;
                textLayerItem.setTextBoxType("ReturnAddress");
                break;
            }
        }
    }

    /**
     * Returns an error Single when the option has no landscape spec. Otherwise it loads that SVG
     * layout, converts it to a surface at the pixel size, adds a white background, clears the
     * return-address field so no address text is present, and wraps the surface as an envelope
     * option.
     */
    public Single<CommerceOptionProject> createReturnAddressEnvelope(CommerceOption selectedCommerceOption, SKUInfo skuInfoBean) {
        if (BranetecUtils.isEmpty(selectedCommerceOption.getAttributes().getProductSpecLandscape())) {
            //No ReturnAddress Layout defined ...
            return Single.error(new Throwable("no return address layout defined"));
        }
        return mCardsDesignDataManager.getSurfaceLayoutXMLObservable(selectedCommerceOption.getAttributes().getProductSpecLandscape())
                .flatMap(surfaceLayoutSVGData ->
                {
                    SurfaceLayoutsManager layoutsManager = new SurfaceLayoutsManager();
                    layoutsManager.setSKUInfo(skuInfoBean);
                    Surface returnAddressSurface = layoutsManager.convertLayoutToSurface(surfaceLayoutSVGData, Math.round(selectedCommerceOption.getAttributes().getSurfaceWidth().getValue() * skuInfoBean.getAttributes().getPrintResolution()),
                            Math.round(selectedCommerceOption.getAttributes().getSurfaceHeight().getValue() * skuInfoBean.getAttributes().getPrintResolution()));
                    // The background comes after conversion because its size is read from the page
                    // details the conversion sets.
                    addBackgroundLayerToReturnAddressSurface(returnAddressSurface);
                    new BuilderHelper(new ShoppingCartDataManager()).clearReturnAddressTextFieldInSurface(returnAddressSurface);
                    // A null from createReturnAddressEnvelopeOption makes Single.just throw inside
                    // flatMap, so the Single ends with that error.
                    return Single.just(createReturnAddressEnvelopeOption(selectedCommerceOption, returnAddressSurface));
                });
    }

    /**
     * Synchronous design envelope: builds the surface from the design and always fills it from the
     * given address, ignoring any text already in a project, then wraps it.
     */
    public static CommerceOptionProject createReturnAddressWithDesignEnvelope(CommerceOption selectedCommerceOption, DesignAsset designSurface, SKUInfo skuInfoBean, AddressType returnAddress) {
        Surface returnDesignSurfaceEnvelope = createEnvelopeSurface(designSurface, skuInfoBean);
        populateReturnAddressInSurface(returnDesignSurfaceEnvelope, returnAddress);
        return createReturnAddressEnvelopeOption(selectedCommerceOption, returnDesignSurfaceEnvelope);
    }


}
