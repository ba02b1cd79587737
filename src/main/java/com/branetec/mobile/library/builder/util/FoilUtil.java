/*
 * Decides which foil commerce option a project carries, and answers foil questions about SKUs,
 * option lists and texture images. addFoilOptionToProject records an option id as a project
 * commerce option and writes its texture and an "op" icon parameter into project metadata.
 * replaceFoilOptionInProject removes the project's current foil entry, adds the new one, then
 * calls updateFoilOptionInProject, which swaps between the FixedTexture and VariableTexture
 * variant of the same texture depending on whether any layer holds "PremiumUserText" content.
 * Lookups filter the full option list through OptionsDataManager's foil predicates and match ids
 * case-insensitively. Most methods log exceptions and return false, null or whatever they had
 * collected.
 */
package com.branetec.mobile.library.builder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.ArrayMap;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DeviceSku;
import com.branetec.mobile.library.checkout.datamodel.search.Option;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.functions.Action;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoilUtil {
    /**
     * Stores a one-entry map from "op" to the option id as the "iconUrlParams" metadata in the
     * "Renderer" group; this is the same "op" key that appendOptionData puts into a uri.
     */
    private static void setIconUrlParamsInMetadata(Project project, CommerceOption commerceOption) {
        Map<String, String> cxOpParam = new ArrayMap<>();
        cxOpParam.put("op", commerceOption.get_id());
        CProjectUtil.setMetadataInProject("iconUrlParams", cxOpParam, "Renderer", project);
    }

    /**
     * Reads attributes and texture without null checks; addFoilOptionToProject validates both
     * before calling it.
     */
    private static void setTextureInMetadata(Project project, CommerceOption commerceOption) {
        CProjectUtil.setMetadataInProject("texture", commerceOption.getAttributes().getTexture(), "Fulfillment", project);
    }

    public static void addFoilOptionToProject(Project project, CommerceOption commerceOption) throws InvalidProjectDataException {
        // Validation runs before any change to the project, so a rejected option leaves the
        // project untouched. Existing foil entries are not removed here; swapping foil options
        // goes through replaceFoilOptionInProject.
        if (commerceOption.get_id() == null || commerceOption.getAttributes() == null || commerceOption.getAttributes().getTexture() == null) {
            throw new InvalidProjectDataException("Bad foil commerce option", "Foil Option ID:" + commerceOption.get_id());
        }

        CommerceOptionProject commerceOptionProject = new CommerceOptionProject();
        commerceOptionProject.setCommerceOption(commerceOption.get_id());
        project.addCommerceOption(commerceOptionProject);
        setTextureInMetadata(project, commerceOption);
        setIconUrlParamsInMetadata(project, commerceOption);
    }

    public static void replaceFoilOptionInProject(Project project, CommerceOption commerceOption, List<CommerceOption> commerceOptionsList) throws InvalidProjectDataException {
        // Checked here because the validation in addFoilOptionToProject dereferences the option
        // before it can report it.
        if (commerceOption == null)
            throw new InvalidProjectDataException("Bad foil commerce option", "Foil Option ID:null");
        // Only the first project entry that matches any foil option is removed.
        CommerceOptionProject commerceOptionProject = getFoilProjectOptionFromProject(project, commerceOptionsList);
        if (commerceOptionProject != null)
            project.getCommerceOptions().remove(commerceOptionProject);
        addFoilOptionToProject(project, commerceOption);
        // Re-checks the new option against the project's text content. That call can reach this
        // method again, but only when the newly added option still fails the foil-only or
        // foil-with-text test.
        FoilUtil.updateFoilOptionInProject(project, commerceOptionsList);
    }

    public static boolean isFoilCard(SKUInfo skuInfo) {
        try {
            // A null skuInfo or attributes raises an exception, which the catch turns into false.
            if (skuInfo.getAttributes().getPaperType() == null)
                return false;
            String paperType = skuInfo.getAttributes().getPaperType();
            return (paperType.equalsIgnoreCase("stationeryCardstockFoil"));
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    public static boolean isFoilSquareCard(SKUInfo skuInfo) {
        boolean isFoilSquareCard = false;

        try {
            if (isFoilCard(skuInfo)) {
                // Only foil cards are checked for a square die cut; a null die cut throws and the
                // catch returns false.
                isFoilSquareCard = skuInfo.getAttributes().getDieCut().equalsIgnoreCase("square");
            }
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }

        return isFoilSquareCard;
    }

    public static boolean projectUsesFoilText(Project project) {
        boolean isFoilTextUsed = false;
        try {
            // The break leaves only the innermost layer loop; the outer loops keep running, but
            // the flag never goes back to false. If an exception happens, for example a layer with
            // null content, the result is whatever was found before it.
            for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                for (Surface surface : surfaceCategory.getSurfaces()) {
                    List<LayerItem> layerItems = surface.getSurfaceData().getLayeredItems();
                    for (LayerItem layerItem : layerItems) {
                        if (layerItem.getContent().getContentType().equals("PremiumUserText")) {
                            isFoilTextUsed = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return isFoilTextUsed;
    }

    /**
     * A foil-only option is swapped for the VariableTexture option of the same texture when foil
     * text is present. A foil-with-text option is swapped for the FixedTexture one when it is not.
     * Without such an option of the same texture, the current one is kept.
     */
    public static void updateFoilOptionInProject(Project project, List<CommerceOption> commerceOptionsList) {
        // currentFoilOption is null when the project has no foil option from the list; its
        // attributes are read only after one of the predicates accepts it.
        boolean isFoilTextUsed = projectUsesFoilText(project);
        CommerceOption currentFoilOption = getFoilOptionFromProject(project, commerceOptionsList);
        boolean isCurrentFoilOptionFoilOnly = OptionsDataManager.isFoilOnlyOption(currentFoilOption);

        if (isCurrentFoilOptionFoilOnly && isFoilTextUsed) {
            // Example: the project has a FixedTexture option with texture "gold" and a layer with
            // PremiumUserText; this finds the VariableTexture "gold" option and swaps it in. The
            // lookup is outside the try, so its exceptions reach the caller.
            CommerceOption foilTextOption = getFoilOptionByTypeAndTexture("VariableTexture", currentFoilOption.getAttributes().getTexture(), commerceOptionsList);
            try {
                if (foilTextOption != null) {
                    replaceFoilOptionInProject(project, foilTextOption, commerceOptionsList);
                }
            } catch (InvalidProjectDataException e) {
                Logger.e(e);
            }
        } else if (OptionsDataManager.isFoilWithTextOption(currentFoilOption) && !isFoilTextUsed) {
            // Reverse case: text-capable foil with no foil text left is swapped for the
            // FixedTexture option of the same texture, if one exists.
            CommerceOption foilOnlyOption = getFoilOptionByTypeAndTexture("FixedTexture", currentFoilOption.getAttributes().getTexture(), commerceOptionsList);
            try {
                if (foilOnlyOption != null) {
                    replaceFoilOptionInProject(project, foilOnlyOption, commerceOptionsList);
                }
            } catch (InvalidProjectDataException e) {
                Logger.e(e);
            }
        }
    }

    public static List<CommerceOption> getFoilOptions(List<CommerceOption> commerceOptions) {
        List<CommerceOption> foilOptions = new ArrayList<>();
        try {
            // A null list throws, which is caught, giving an empty list. A failure part-way
            // returns the options gathered so far.
            for (CommerceOption commerceOption : commerceOptions) {
                if (OptionsDataManager.isFoilOnlyOption(commerceOption))
                    foilOptions.add(commerceOption);
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return foilOptions;
    }

    public static List<CommerceOption> getFoilTextOptions(List<CommerceOption> commerceOptionsList) {
        List<CommerceOption> foilOptions = new ArrayList<>();
        try {
            for (CommerceOption commerceOption : commerceOptionsList) {
                if (OptionsDataManager.isFoilWithTextOption(commerceOption))
                    foilOptions.add(commerceOption);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return foilOptions;
    }

    public static List<CommerceOption> getAllFoilOptions(List<CommerceOption> commerceOptionsList) {
        List<CommerceOption> foilOptions = new ArrayList<>();

        // Unlike the two filters above, a null list is handled explicitly, so callers such as the
        // project lookups start from an empty list.
        if (commerceOptionsList == null)
            return foilOptions;
        try {
            for (CommerceOption commerceOption : commerceOptionsList) {
                if (OptionsDataManager.isAnyFoilOption(commerceOption))
                    foilOptions.add(commerceOption);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return foilOptions;
    }

    public static CommerceOption getFirstAvailableFoilOption(Context context, List<CommerceOption> commerceOptionsList, String optionType) {
        List<CommerceOption> foilOptions = getAllFoilOptions(commerceOptionsList);
        try {
            for (CommerceOption commerceOption : foilOptions) {
                // Returns the first option, in list order, that is available and whose
                // builderOptionCategory equals optionType. A null optionType matches any category.
                if (OptionsDataManager.isOptionAvailable(context, commerceOption) && (optionType == null || optionType.equals(commerceOption.getAttributes().getBuilderOptionCategory()))) {
                    return commerceOption;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    public static CommerceOption getFirstAvailableFoilOptionInDesign(Context context, SKUInfo outsideSKUWrapAroundSKu, Design design, List<CommerceOption> commerceOptionsList) {
        try {
            DeviceSku deviceSku = design.getDeviceSkuMap().findSkuInPhone(outsideSKUWrapAroundSKu.get_id());
            List<CommerceOption> foilOptions = getAllFoilOptions(commerceOptionsList);
            // With no options on the design's SKU entry, any available foil option qualifies.
            // Otherwise the SKU's own option order decides which match comes first, not the
            // commerce option list. A SKU missing from the design throws, and the method returns
            // null.
            if (deviceSku.getOptions() == null || deviceSku.getOptions().isEmpty()) {
                for (CommerceOption commerceOption : foilOptions) {
                    if (OptionsDataManager.isOptionAvailable(context, commerceOption))
                        return commerceOption;
                }
            } else {
                for (Option option : deviceSku.getOptions()) {
                    for (CommerceOption commerceOption : foilOptions) {
                        if (option.getId().equalsIgnoreCase(commerceOption.get_id()) && OptionsDataManager.isOptionAvailable(context, commerceOption))
                            return commerceOption;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    public static CommerceOption getFoilOptionFromProject(Project project, List<CommerceOption> commerceOptionsList) {
        try {
            List<CommerceOption> foilOptions = getAllFoilOptions(commerceOptionsList);
            // Project entry order wins: the first project commerce option whose id matches a foil
            // option determines the result.
            for (CommerceOptionProject optionProject : project.getCommerceOptions()) {
                for (CommerceOption commerceOption : foilOptions) {
                    if (optionProject.getCommerceOption().equalsIgnoreCase(commerceOption.get_id()))
                        return commerceOption;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    public static CommerceOption getFoilOptionByTypeAndTexture(String type, String texture, List<CommerceOption> commerceOptionsList) {
        // There is no try here: a null list, or an option with a null category or texture, throws
        // to the caller. Type and texture are compared case-sensitively.
        for (CommerceOption commerceOption : commerceOptionsList) {
            if (OptionsDataManager.isAnyFoilOption(commerceOption) && commerceOption.getAttributes().getBuilderOptionCategory().equals(type) && commerceOption.getAttributes().getTexture().equals(texture)) {
                return commerceOption;
            }
        }
        return null;
    }

    public static CommerceOptionProject getFoilProjectOptionFromProject(Project project, List<CommerceOption> commerceOptionsList) {
        try {
            List<CommerceOption> foilOptions = getAllFoilOptions(commerceOptionsList);
            // Uses the same search as getFoilOptionFromProject, but returns the project's own
            // entry, so the caller can remove it from getCommerceOptions.
            for (CommerceOptionProject optionProject : project.getCommerceOptions()) {
                for (CommerceOption commerceOption : foilOptions) {
                    if (optionProject.getCommerceOption().equalsIgnoreCase(commerceOption.get_id()))
                        return optionProject;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    public static CommerceOption getFoilOptionById(String commerceOptionId, List<CommerceOption> commerceOptionsList) {
        try {
            List<CommerceOption> foilOptions = getAllFoilOptions(commerceOptionsList);
            for (CommerceOption commerceOption : foilOptions) {
                // Only foil options are searched. A null id never matches, so the result is null.
                if (commerceOption.get_id().equalsIgnoreCase(commerceOptionId)) {
                    return commerceOption;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    public static Uri appendOptionData(Context context, Uri uri, String optionId) {
        try {
            // A null or empty id returns the uri unchanged, without a cx parameter.
            if (optionId != null && !optionId.isEmpty()) {
                String cxParam = context.getResources().getString(R.string.sf_default_context);
                Uri.Builder skuBuilder = uri.buildUpon();

                // An existing cx value is kept. The default is added only when the parameter is
                // absent.
                if (uri.getQueryParameter("cx") == null) {
                    //Add context param if not already added
                    uri = skuBuilder.appendQueryParameter("cx", cxParam).build();
                }

                // A new builder is taken from the current uri so that the cx parameter, if it was
                // just added, is included. appendQueryParameter does not replace, so a uri that
                // already has op ends up with a second op.
                skuBuilder = uri.buildUpon();
                uri = skuBuilder.appendQueryParameter("op", optionId).build();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return uri;
    }

    /**
     * Instance forms simply delegate to the static methods.
     */
    public Uri appendOptionDataNonStatic(Context context, Uri uri, String optionId) {
        return appendOptionData(context, uri, optionId);
    }

    public boolean isFoilCardNonStatic(SKUInfo skuInfo) {
        return isFoilCard(skuInfo);
    }

    public static Single<Bitmap> getFoilTextureBitmap(Uri foilTextureUri, Context context) {
        return Single.create(new SingleOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
                                try {
                                    // The load runs synchronously on whichever thread subscribes,
                                    // so the caller picks the thread with its scheduler.
                                    Bitmap textureBitmap = PicassoWrapper.getInstance(context).load(foilTextureUri).get();
                                    emitter.onSuccess(textureBitmap);
                                } catch (Exception e) {
                                    // Skipping onError after disposal keeps RxJava from routing an
                                    // undeliverable error to its global error handler.
                                    if (!emitter.isDisposed())
                                        emitter.onError(e);
                                }
                            }
                        }
        ).doOnDispose(new Action() {
            // Runs only when the subscriber disposes, not after success or error.
            @Override
            public void run() throws Exception {
                // Cancels the Picasso request for the texture
                PicassoWrapper.getInstance(context).cancel(foilTextureUri.toString());
            }
        });
    }
}
