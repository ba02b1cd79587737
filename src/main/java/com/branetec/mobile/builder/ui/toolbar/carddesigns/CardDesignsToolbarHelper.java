/*
 * Static helpers that decide, for one SKU, which designs of a group belong to each foil option,
 * and from that whether the foil picker should show. getDesignsByFoil matches every option on a
 * design's device SKU entry against the SKU's foil options. isFoilToolbarVisible reports whether
 * that match produced any key.
 */
package com.branetec.mobile.builder.ui.toolbar.carddesigns;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.DeviceSku;
import com.branetec.mobile.checkout.datamodel.search.Option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardDesignsToolbarHelper {
    /**
     * Get Designs indexed by their Foil Options
     */
    public static Map<String, List<Design>> getDesignsByFoil(final SKUInfo sku, final List<CommerceOption> skuOptions, final DesignGroup designId) {
        // Keys use the design option's own spelling of the id, while matching ignores case.
        // Example: design A has options "f1" and "x", and the only foil is "F1", which gives
        // {"f1": [A]}.
        Map<String, List<Design>> designsByFoilId = new HashMap<>();
        if (designId != null) {
            // Any exception, such as a null sku, is printed and swallowed, returning the entries
            // gathered up to that point.
            try {
                // loop through designs in the group
                for (Design design : designId.getDesigns()) {
                    // check if this design is available for phone that is being customized
                    DeviceSku deviceSku = design.getDeviceSkuMap().findSkuInPhone(sku.get_id());
                    // Works from skuOptions alone, so it gives the same list for every design in
                    // the loop.
                    List<CommerceOption> foilOptions = FoilUtil.getAllFoilOptions(skuOptions);
                    // A design with no entry for this SKU's id is skipped entirely.
                    if (deviceSku != null) {
                        // match each option of the design against the available foil options
                        for (Option singleDesignFoilOption : deviceSku.getOptions()) {
                            for (CommerceOption allDeviceFoilOptions : foilOptions) {
                                if (singleDesignFoilOption.getId().equalsIgnoreCase(allDeviceFoilOptions.get_id())) {
                                    if (!designsByFoilId.containsKey(singleDesignFoilOption.getId())) {
                                        designsByFoilId.put(singleDesignFoilOption.getId(), new ArrayList<Design>());
                                    }
                                    designsByFoilId.get(singleDesignFoilOption.getId()).add(design);
                                    // Stops at the first matching foil, so one option adds its
                                    // design at most once.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return designsByFoilId;
    }

    /**
     * Returns true only when at least one foil has a matching design; any exception or a null
     * design group gives false.
     */
    public static boolean isFoilToolbarVisible(final SKUInfo sku, final List<CommerceOption> skuOptions, final DesignGroup designGroup) {
        boolean isVisible = false;
        try {
            Map<String, List<Design>> designsByFoil = getDesignsByFoil(sku, skuOptions, designGroup);
            final Set<String> foils = designsByFoil.keySet();
            if (foils.size() > 0) {
                isVisible = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVisible;
    }
}
