/*
 * Finds, filters and swaps foil commerce options for a project. Lookups run over a caller-supplied
 * list of commerce options, narrowed by OptionsDataManager's foil tests, and usually match ids
 * ignoring case. Most of them catch any exception, print it and fall back to null, false, an empty
 * list or the unchanged input. Writing an option into a project adds a CommerceOptionProject plus
 * texture and icon-URL metadata. replaceFoilOptionInProject and updateFoilOptionInProject call
 * each other so that the project's foil option matches whether its layers contain premium text.
 * getFoilTextureBitmap wraps a blocking image load in an RxJava Single that cancels the load on
 * dispose.
 */
package com.branetec.mobile.builder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.ArrayMap;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DeviceSku;
import com.branetec.mobile.checkout.datamodel.search.Option;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoilUtil {

    /**
     * Validation happens before the project is touched, so a rejected option leaves it unchanged.
     * This method does not remove an existing foil option; replaceFoilOptionInProject does that
     * first.
     */
    public static void addFoilOptionToProject(Project project, CommerceOption commerceOption) throws Exception {
        CommerceOptionProject commerceOptionProject;
        if (commerceOption.get_id() == null ||
            commerceOption.getAttributes() == null ||
            commerceOption.getAttributes().getTexture() == null) {
            throw new Exception("Bad foil commerce option");
        }

        commerceOptionProject = new CommerceOptionProject();
        commerceOptionProject.setCommerceOption(commerceOption.get_id());
        project.addCommerceOption(commerceOptionProject);

        // Records the option's texture under "Fulfillment" metadata and a map {"op": option id} as
        // "iconUrlParams" under "Renderer". Both values come from the option already validated
        // above.
        setTextureInMetadata(project, commerceOption);
        setIconUrlParamsInMetadata(project, commerceOption);
    }

    private static void setTextureInMetadata(Project project, CommerceOption commerceOption) {
        CProjectUtil.setMetadataInProject("texture", commerceOption.getAttributes().getTexture(), "Fulfillment", project);
    }

    private static void setIconUrlParamsInMetadata(Project project, CommerceOption commerceOption) {
        Map<String, Object> metadata = new ArrayMap<>();
        metadata.put("op", commerceOption.get_id());
        CProjectUtil.setMetadataInProject("iconUrlParams", metadata, "Renderer", project);
    }

    /**
     * Returns originalUri unchanged when optionParam is null or empty, or when building fails.
     * Otherwise it makes sure a cx parameter exists and then appends op. appendQueryParameter adds
     * rather than replaces, so an existing op stays and a second one is added. Example: a URI
     * ending in "?w=10" with optionParam "abc" gets the default context string as cx and then
     * op=abc, while "?cx=k" simply becomes "?cx=k&op=abc".
     */
    public static Uri appendOptionData(Context context, Uri originalUri, String optionParam) {
        Uri returnUri = originalUri;

        try {
            if (optionParam != null && !optionParam.isEmpty()) {
                String defaultCX = context.getResources().getString(R.string.sf_default_context);

                // if the originalUri has a context string, use it; otherwise use the default context string
                if (returnUri.getQueryParameter("cx") == null) {
                    Uri.Builder builder = returnUri.buildUpon();
                    builder.appendQueryParameter("cx", defaultCX);
                    returnUri = builder.build();
                }

                Uri.Builder builder = returnUri.buildUpon();
                builder.appendQueryParameter("op", optionParam);
                returnUri = builder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnUri;
    }

    /**
     * Keeps, in input order, the options for which isAnyFoilOption is true. A null list yields an
     * empty list, and if the check throws, the options matched so far are returned.
     */
    public static List<CommerceOption> getAllFoilOptions(List<CommerceOption> allCommerceOptions) {
        List<CommerceOption> returnList = new ArrayList<>();
        try {
            if (allCommerceOptions != null) {
                for (CommerceOption option : allCommerceOptions) {
                    if (OptionsDataManager.isAnyFoilOption(option)) {
                        returnList.add(option);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Scans the foil options in input order and returns the first one that OptionsDataManager
     * reports as available and whose builder option category equals builderOptionCategory. A null
     * category disables that filter. Returns null when nothing matches, or when any option throws
     * (for example one without attributes), even if a later option would have matched.
     */
    public static CommerceOption getFirstAvailableFoilOption(Context context, List<CommerceOption> allCommerceOptions,
                                                             String builderOptionCategory) {
        CommerceOption firstAvailableTextOption = null;
        try {
            for (CommerceOption commOption : getAllFoilOptions(allCommerceOptions)) {
                if (OptionsDataManager.isOptionAvailable(context, commOption) &&
                    (builderOptionCategory == null || builderOptionCategory.equals(commOption.getAttributes().getBuilderOptionCategory()))) {
                    firstAvailableTextOption = commOption;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstAvailableTextOption;
    }

    /**
     * The order of preference comes from the device SKU's option list for skuInfo, not from
     * allCommerceOptions. The outer loop walks the SKU's options and the inner loop looks for an
     * available foil option with the same id, ignoring case. If looking up the SKU or its options
     * throws, null is returned.
     */
    public static CommerceOption getFirstAvailableFoilOptionInDesign(Context context, SKUInfo skuInfo, Design design, List<CommerceOption> allCommerceOptions) {
        CommerceOption firstAvailableSupportedTextOption = null;

        try {
            DeviceSku deviceSku = design.getDeviceSkuMap().findSkuInPhone(skuInfo.get_id());
            List<CommerceOption> allPremiumTextCO = getAllFoilOptions(allCommerceOptions);
            for (Option option : deviceSku.getOptions()) {
                for (CommerceOption commerceOption : allPremiumTextCO) {
                    if (option.getId().equalsIgnoreCase(commerceOption.get_id())) {
                        // Found a supported premium text option.  Is it available?
                        if (OptionsDataManager.isOptionAvailable(context, commerceOption)) {
                            // we found it
                            firstAvailableSupportedTextOption = commerceOption;
                            break;
                        }
                    }
                }

                // The inner break only leaves the commerce-option loop. This check stops the outer
                // loop so that an earlier SKU option keeps priority.
                if (firstAvailableSupportedTextOption != null) {
                    // bail out of the loop
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return firstAvailableSupportedTextOption;
    }

    /**
     * Matches ids ignoring case, over foil options only. A null id never matches because
     * equalsIgnoreCase(null) is false, so the result is null.
     */
    public static CommerceOption getFoilOptionById(String foilOptionId, List<CommerceOption> allCommerceOptions) {
        CommerceOption matchingOption = null;

        try {
            for (CommerceOption commOption : getAllFoilOptions(allCommerceOptions)) {
                if (commOption.get_id().equalsIgnoreCase(foilOptionId)) {
                    matchingOption = commOption;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return matchingOption;
    }

    /**
     * Returns the first foil option whose builder option category and texture both equal the
     * arguments exactly (case-sensitive). Unlike the other lookups it has no try/catch, so a null
     * list, or a foil option missing attributes, category or texture, throws to the caller.
     */
    public static CommerceOption getFoilOptionByTypeAndTexture(String optionType, String texture,
                                                               List<CommerceOption> allCommerceOptions) {
        for (CommerceOption commOption : allCommerceOptions) {
            if (OptionsDataManager.isAnyFoilOption(commOption) &&
                commOption.getAttributes().getBuilderOptionCategory().equals(optionType) &&
                commOption.getAttributes().getTexture().equals(texture)) {
                return commOption;
            }
        }
        return null;
    }

    /**
     * Walks the project's commerce options in order and returns the catalog CommerceOption for the
     * first one whose id matches a foil option id, ignoring case. The second break ends the outer
     * loop once a match is found. Returns null when the project has no foil option or an exception
     * occurs.
     */
    public static CommerceOption getFoilOptionFromProject(Project project, List<CommerceOption> allCommerceOptions) {
        CommerceOption matchingOption = null;
        try {
            List<CommerceOption> allCommerceOptionsMinusExix = getAllFoilOptions(allCommerceOptions);
            for (CommerceOptionProject projectOption : project.getCommerceOptions()) {
                for (CommerceOption option : allCommerceOptionsMinusExix) {
                    if (projectOption.getCommerceOption().equalsIgnoreCase(option.get_id())) {
                        matchingOption = option;
                        break;
                    }
                }
                if (matchingOption != null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return matchingOption;
    }

    /**
     * Narrower than getAllFoilOptions: keeps only options passing isFoilOnlyOption. A null list
     * throws inside the try, so the result is an empty list.
     */
    public static List<CommerceOption> getFoilOptions(List<CommerceOption> options) {
        List<CommerceOption> foilOnlyOptions = new ArrayList<>();
        try {
            for (CommerceOption o : options) {
                if (OptionsDataManager.isFoilOnlyOption(o)) {
                    foilOnlyOptions.add(o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foilOnlyOptions;
    }

    /**
     * Runs the same search as getFoilOptionFromProject but returns the project's own
     * CommerceOptionProject entry. replaceFoilOptionInProject needs that entry so it can remove it
     * from the project's list.
     */
    public static CommerceOptionProject getFoilProjectOptionFromProject(Project project, List<CommerceOption> allCommerceOptions) {
        CommerceOptionProject commerceOptionProject = null;
        try {
            List<CommerceOption> allCommerceOptionsMinusExix = getAllFoilOptions(allCommerceOptions);
            for (CommerceOptionProject projectOption : project.getCommerceOptions()) {
                for (CommerceOption option : allCommerceOptionsMinusExix) {
                    if (projectOption.getCommerceOption().equalsIgnoreCase(option.get_id())) {
                        commerceOptionProject = projectOption;
                        break;
                    }
                }
                if (commerceOptionProject != null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commerceOptionProject;
    }

    /**
     * Keeps options passing isFoilWithTextOption. As with getFoilOptions, a null list gives an
     * empty list.
     */
    public static List<CommerceOption> getFoilTextOptions(List<CommerceOption> options) {
        List<CommerceOption> foilTextOptions = new ArrayList<>();
        try {
            for (CommerceOption option : options) {
                if (OptionsDataManager.isFoilWithTextOption(option)) {
                    foilTextOptions.add(option);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return foilTextOptions;
    }

    /**
     * Single.create is lazy: nothing loads until subscription, and each subscriber starts its own
     * load. The load call returns a Bitmap directly and so blocks the subscribing thread, which
     * therefore should be a background scheduler. Disposing asks the wrapper to cancel using the
     * URI's string form.
     */
    public static Single<Bitmap> getFoilTextureBitmap(final Uri foilTextureUri, final Context context) {
        return Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
                try {
                    Bitmap foilTextureBitmap = PicassoWrapper.getInstance(context)
                            .load(foilTextureUri)
                            .get();

                        emitter.onSuccess(foilTextureBitmap);
                } catch (Exception exception) {
                    // Skipping onError after dispose keeps a cancelled load's failure from being
                    // routed to RxJava's global error handler.
                    if (!emitter.isDisposed()) {
                        emitter.onError(exception);
                    }
                }
            }
        }).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                PicassoWrapper.getInstance(context).cancel(foilTextureUri.toString());
            }
        });
    }

    /**
     * True only when the SKU's paper type equals "stationeryCardstockFoil", ignoring case. A null
     * SKU or null attributes throw inside the try and give false.
     */
    public static boolean isFoilCard(SKUInfo skuInfo) {
        try {
            if (skuInfo.getAttributes().getPaperType() == null) {
                return false;
            } else if (skuInfo.getAttributes().getPaperType().equalsIgnoreCase("stationeryCardstockFoil")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Requires a foil card whose die cut is "square", ignoring case. A null die cut throws inside
     * the try, so the answer is false.
     */
    public static boolean isFoilSquareCard(SKUInfo skuInfo) {
        try {
            if (isFoilCard(skuInfo) && skuInfo.getAttributes().getDieCut().equalsIgnoreCase("square")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when any layer item on any surface has the content type "PremiumUserText", compared
     * exactly. The flag is never reset, so surfaces scanned after a match cannot change the
     * answer. If any surface data, layer list or content is null, the exception stops the scan and
     * the value found so far is returned.
     */
    public static boolean projectUsesFoilText(Project project) {
        boolean hasFoilText = false;
        try {
            for (SurfaceCategory category : project.getSurfaceCategories()) {
                for (Surface surface : category.getSurfaces()) {
                    for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                        if (layerItem.getContent().getContentType().equals("PremiumUserText")) {
                            hasFoilText = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasFoilText;
    }

    /**
     * Removes the current foil entry through List.remove, adds newOption, then re-runs
     * updateFoilOptionInProject. That call may swap again if newOption's kind still disagrees with
     * whether the project uses premium text. An invalid newOption makes addFoilOptionToProject
     * throw after the old entry has already been removed.
     */
    public static void replaceFoilOptionInProject(Project project, CommerceOption newOption,
                                                  List<CommerceOption> allCommerceOptions) throws Exception {
        // remove the old foil commerce option from the project, if present
        CommerceOptionProject oldCommerceOptionProject = getFoilProjectOptionFromProject(project, allCommerceOptions);
        if (oldCommerceOptionProject != null) {
            project.getCommerceOptions().remove(oldCommerceOptionProject);
        }

        addFoilOptionToProject(project, newOption);

        updateFoilOptionInProject(project, allCommerceOptions);
    }

    /**
     * Keeps the project's foil option consistent with its content. A foil-only option on a project
     * with premium text is swapped for the "VariableTexture" option with the same texture. A
     * foil-with-text option on a project without premium text is swapped for the matching
     * "FixedTexture" one. Other combinations leave the project unchanged.
     */
    public static void updateFoilOptionInProject(Project project, List<CommerceOption> allCommerceOptions) {
        boolean projectUsesFoilText = projectUsesFoilText(project);
        CommerceOption foilOption = getFoilOptionFromProject(project, allCommerceOptions);
        CommerceOption newFoilOption = null;

        if (OptionsDataManager.isFoilOnlyOption(foilOption) && projectUsesFoilText) {
            // we should swap to "VariableTexture"
            newFoilOption = getFoilOptionByTypeAndTexture("VariableTexture", foilOption.getAttributes().getTexture(),
                    allCommerceOptions);
            try {
                // If no option of the other category shares the texture, newFoilOption is null
                // and the existing foil option is kept.
                if (newFoilOption != null) {
                    replaceFoilOptionInProject(project, newFoilOption, allCommerceOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (OptionsDataManager.isFoilWithTextOption(foilOption) && !projectUsesFoilText) {
            // we should swap to "FixedTexture"
            newFoilOption = getFoilOptionByTypeAndTexture("FixedTexture", foilOption.getAttributes().getTexture(),
                    allCommerceOptions);
            // Failures from the replacement are printed and swallowed, so callers never see an
            // exception from this call.
            try {
                if (newFoilOption != null) {
                    replaceFoilOptionInProject(project, newFoilOption, allCommerceOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
