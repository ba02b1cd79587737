/*
 * Groups a design group's designs by the foil options that each design supports for a given SKU.
 * The foil toolbar is shown exactly when that grouping has at least one entry. The map is keyed by
 * the design option's id, and each value lists the designs offering that foil.
 */
package com.branetec.mobile.library.builder.ui.toolbar.carddesigns;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.search.DeviceSku;
import com.branetec.mobile.library.checkout.datamodel.search.Option;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDesignsToolbarHelper {

    // group designs with foil template
    // key is foil ID
    public static Map<String, List<Design>> getDesignsByFoil(SKUInfo sku,
                                                             List<CommerceOption> skuOptions,
                                                             DesignGroup designGroup) {
        // A null design group gives an empty map. Because any exception is caught and logged, the
        // map built up to the failure point is returned rather than an error.
        Map<String, List<Design>> resultSet = new HashMap<>();
        if(designGroup == null ) {
            return resultSet;
        }
        try {
            List<Design> designs = designGroup.getDesigns();
            for (Design design : designs) {
                // Designs with no device entry for this SKU id are skipped and appear under no
                // foil.
                DeviceSku deviceSku = design.getDeviceSkuMap().findSkuInPhone(sku.get_id());
                List<CommerceOption> foilOptions = FoilUtil.getAllFoilOptions(skuOptions);
                if (deviceSku == null) {
                    continue;
                }
                for (Option option : deviceSku.getOptions()) {
                    for (CommerceOption foilOption : foilOptions) {
                        // Ids are compared case-insensitively, and the map key uses the design
                        // option's id as written. For example, option "AB" matching foil "ab" is
                        // stored under "AB".
                        if (option.getId().equalsIgnoreCase(foilOption.get_id())) {

                            if (!resultSet.containsKey(option.getId())) {
                                resultSet.put(option.getId(), new ArrayList<>());
                            }
                            resultSet.get(option.getId()).add(design);
                            // After the first matching foil, the inner loop stops, so one design
                            // option adds the design once.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return resultSet;
    }

    public static boolean isFoilToolbarVisible(SKUInfo sku,
                                               List<CommerceOption> skuOptions,
                                               DesignGroup designGroup) {
        try {
            // True when at least one foil id maps to a design. A null design group yields an empty
            // map and therefore false.
            return getDesignsByFoil(sku, skuOptions, designGroup).keySet().size() > 0;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }
}
