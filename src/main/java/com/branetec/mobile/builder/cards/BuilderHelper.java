/*
 * Reads and edits card projects. It handles their surfaces, layers and metadata, picks SKUs by die
 * cut and paper type, builds price tables from product pricing, and fills or checks return-address
 * text boxes. Pricing flows from getCardsPricingTable through getTiersByPrice into
 * buildPriceTable, which turns per-card price tiers into printable set-range rows. Return-address
 * filling goes from populateReturnAddressTextFieldInSurface through getLinesOfTextForAddress.
 * Methods share no mutable state apart from the cart data manager passed to one constructor.
 * Several methods catch any exception, print it and return a default such as null, false or true.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import c.i.p.j;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.PriceGroup;
import com.branetec.android.generated.v2.bean.PriceTier;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.Units;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.datamodel.search.DeviceSku;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BuilderHelper {
    private static final String TAG = BuilderHelper.class.getName();

    /**
     * Keys of each row map built by buildPriceTable. SET_RANGE holds text such as "1-4", "11" or
     * "6+", and the two price keys hold two-decimal strings.
     */
    public static final String SET_RANGE = "setrange";
    public static final String PRICE_PER_SET = "priceperset";
    public static final String PRICE_PER_CARD = "pricepercard";

    // values for units when calculating the card/envelope weight
    public static final String IMPERIAL_UNIT = "unece.unit.LBR"; //Indicates weight in pound
    public static final String METRIC_UNIT = "unece.unit.GM"; //Indicates weight in grams

    // displayable strings for unit of weight of a card/envelope
    public static final String POUND_SYMBOL = "lb";
    public static final String GRAM_SYMBOL = "g";

    /**
     * Set only by the one-argument constructor; the no-arg constructor leaves it null.
     */
    private ShoppingCartDataManager mShoppingCartDataManager;

    public BuilderHelper(final ShoppingCartDataManager shoppingCartDataManager) {
        mShoppingCartDataManager = shoppingCartDataManager;
    }

    public BuilderHelper() {
    }

    /**
     * Turns per-card price tiers keyed by price into one row map per tier, converting unit (card)
     * ranges into set ranges. Rows follow the map's iteration order, which for getTiersByPrice's
     * LinkedHashMap is the order each price was first seen.
     */
    private List<Map<String, String>> buildPriceTable(final Map<Float, j<Integer, Integer>> tiers, final int cardsPerSet) {
        Integer lowSetRange;
        Integer highSetRange;
        Map<String, String> cardsPricing;
        final List<Map<String, String>> pricingTable = new ArrayList<Map<String, String>>();
        for (final Float pricePerCard : tiers.keySet()) {
            final Integer lowUnitRange = tiers.get(pricePerCard).a;
            final Integer highUnitRange = tiers.get(pricePerCard).b;

            // Integer division plus one gives the first set inside the unit range: low 0 with 10
            // cards per set gives set 1, low 50 gives set 6.
            lowSetRange = (lowUnitRange / cardsPerSet) + 1;
            highSetRange = null;
            if (highUnitRange != null) {
                // Integer division rounds down to the last whole set: high 49 with 10 per set
                // gives 4, so the row reads "1-4".
                highSetRange = (highUnitRange / cardsPerSet);
            }

            cardsPricing = new HashMap<String, String>();
            // An open-ended tier prints as e.g. "6+"; when both ends match, as low 100 and high
            // 119 with 10 per set (11 and 11), only "11" is printed.
            if (null == highSetRange) {
                cardsPricing.put(SET_RANGE, String.format("%d+", lowSetRange));
            } else if (highSetRange.equals(lowSetRange)) {
                cardsPricing.put(SET_RANGE, String.format("%d", lowSetRange));
            } else {
                cardsPricing.put(SET_RANGE, String.format("%d-%d", lowSetRange, highSetRange));
            }
            // Price per set is price per card times cards per set, e.g. 0.5 × 10 gives "5.00".
            cardsPricing.put(PRICE_PER_SET, String.format("%.2f", pricePerCard * cardsPerSet));
            cardsPricing.put(PRICE_PER_CARD, String.format("%.2f", pricePerCard));

            pricingTable.add(cardsPricing);
        }
        return pricingTable;
    }

    /**
     * Replaces the layers of baseSurface with its own background layer, the photo and text layers of
     * backSurf and its own logo layer. The layoutId metadata of backSurf is copied to baseSurface.
     *
     * @param backSurf
     * @param baseSurface
     */
    public static void combineBackSurfaces(final Surface backSurf, final Surface baseSurface) {

        // Nothing happens unless the back surface has a layer list; a null base surface also
        // leaves everything untouched.
        if (backSurf != null && backSurf.getSurfaceData() != null && backSurf.getSurfaceData().getLayeredItems() != null) {
            if (baseSurface == null) {
                return;
            }

            // Ensures the setLayeredItems call at the end has SurfaceData to write into.
            if (baseSurface.getSurfaceData() == null) {
                baseSurface.setSurfaceData(new SurfaceData());
            }

            // Copy layout metadata
            if (backSurf.getSurfaceMetadata() != null) {
                // Only the layoutId entry is carried over; the back surface's other metadata is
                // not copied.
                final Metadata metadata = CProjectUtil.findMetadataByName2(backSurf.getSurfaceMetadata(), "layoutId");
                if (metadata != null) {
                    baseSurface.addSurfaceMetadata(metadata);
                }
            }
            // The merged list is ordered background, then the back surface's photo and text layers
            // in their original order, then logo. Any other base layers and other back layer types
            // are dropped.
            final List<LayerItem> mergeLayers = new ArrayList<LayerItem>();
            final LayerItem baseBGLayer = BuilderUtils.getLayerOfTypeFromSurface(baseSurface, "background");
            if (baseBGLayer != null) {
                mergeLayers.add(baseBGLayer);
            }
            for (LayerItem backLayer : backSurf.getSurfaceData().getLayeredItems()) {
                if (backLayer.getType().equalsIgnoreCase("photo") || backLayer.getType().equalsIgnoreCase("text")) {
                    mergeLayers.add(backLayer);
                }
            }
            final LayerItem baseLogoLayer = BuilderUtils.getLayerOfTypeFromSurface(baseSurface, "logo");
            if (baseLogoLayer != null) {
                mergeLayers.add(baseLogoLayer);
            }
            //set the new layers
            baseSurface.getSurfaceData().setLayeredItems(mergeLayers);
        }
    }

    /**
     * Gives a text layer one blank line rather than an empty list; used when clearing or when an
     * address yields no lines.
     */
    private LineOfText createEmptyLineOfText() {
        LineOfText text = new LineOfText();
        text.setText("");
        return text;
    }

    /**
     * Decides whether a light logo fits the surface's background. It prefers the design's asset
     * flag for the background's asset id and otherwise falls back to a colour test. It returns
     * true when there is no background layer or any step throws, for example a null design.
     */
    public static boolean doesBackgroundLayerSupportLightLogo(Surface currentSurface, Design selectedDesign) {
		try {
			LayerItem layer = getBackgroundLayerFromSurface(currentSurface);
			if (layer != null) {
				// getBackgroundLayerFromSurface only returns layers whose user data is non-null,
				// so reading the asset id here relies on that.
				DesignAsset asset = selectedDesign.getBackgroundWithAssetId(layer.getContent().getUserData().getAssetId());
				if (asset != null) {
					return asset.isLightLogo();
				} else {
					// Without a matching design asset, only a solid white background rejects the
					// light logo; any other background accepts it.
					return !isLayerItemLightColor(layer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
    }

    /**
     * Determines whether the current sku and design support a round card or envelope die-cut
     * skuInfo The current sku information.
     * mAllSkus A list of all SKuInformation elements returned.
     * selectedDesign The current design.
     * giftOption The commerce option that is currently selected for the project.
     * @return true if the project supports a rounded die-cut, false otherwise.
     */
    public static boolean doesCurrentDesignSupportRoundOption(SKUInfo skuInfo, List<SKUInfo> mAllSkus, Design selectedDesign, CommerceOption giftOption) {
        try {
            // The rounded SKU must share the current SKU's paper type; getSkuInfoByDieCutAndWeight
            // matches both case-insensitively.
            SKUInfo roundedSKU = getSkuInfoByDieCutAndWeight("rounded", skuInfo.getAttributes().getPaperType(), mAllSkus);
            if (roundedSKU == null || selectedDesign == null) {
                return false;
            }

            // The design must list the rounded SKU's id in its device SKU map, otherwise the round
            // option is unavailable.
            DeviceSku deviceSKU = selectedDesign.getDeviceSkuMap().findSkuInPhone(roundedSKU.get_id());

            if (deviceSKU == null) {
                return false;
            } else if (giftOption != null) {
                // With a gift option selected, the rounded SKU must also offer that option id.
                return deviceSKU.findOptionById(giftOption.get_id()) != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached when the rounded SKU exists for the design and no gift option constrains it.
        return true;
    }

    /**
     * Takes the asset id of the first layer of the first back design surface, whatever that
     * layer's type. Any null link or empty list in the chain is caught and gives null.
     */
    public static String getBackgroundAssetIdFromDesign(final Design selectedDesign) {
        final String backSurfaceAssetId;
        try {
            backSurfaceAssetId = selectedDesign.getDesignSurface().getBack().get(0).getSurfaceSpec().getDesignSurfaceData().getLayeredItems().get(0).getContent().getUserData()
                    .getAssetId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return backSurfaceAssetId;
    }

    /**
     * Uses the first surface of the second surface category; a project with fewer categories or
     * surfaces yields null.
     */
    public static LayerItem getBackgroundLayerFromBackSurface(Project proj) {
        LayerItem layer = null;
        try {
            layer = getBackgroundLayerFromSurface(proj.getSurfaceCategories().get(1).getSurfaces().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layer;
    }


    /**
     * Returns the first layer typed "background" (any case) that has user data. An exception on
     * any layer, such as a null type or content, ends the search and returns null.
     */
    public static LayerItem getBackgroundLayerFromSurface(Surface surface) {
        try {
            List<LayerItem> layers = surface.getSurfaceData().getLayeredItems();
            for (LayerItem layer : layers) {
                if (layer.getType().equalsIgnoreCase("background") && layer.getContent().getUserData() != null) {
                    return layer;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the string value of the first metadata entry named designGroupId in any case; a null
     * list or no match gives null.
     */
    public static String getDesignGroupId(final List<Metadata> metadataList) {
        if (metadataList != null) {
            for (final Metadata metadata : metadataList) {
                if (metadata.getName().equalsIgnoreCase("designGroupId")) {
                    return metadata.getStringValue();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getDesignGroupId, for the entry named designId.
     */
    public static String getDesignId(final List<Metadata> metadataList) {
        if (metadataList != null) {
            for (final Metadata metadata : metadataList) {
                if (metadata.getName().equalsIgnoreCase("designId")) {
                    return metadata.getStringValue();
                }
            }
        }
        return null;
    }

    /**
     * Builds the address lines in order: name, company, line1, line2 and line3, then
     * city/state/zip. A null address gives an empty list.
     */
    private List<LineOfText> getLinesOfTextForAddress(AddressType address) {
        List<LineOfText> linesOfText = new ArrayList<LineOfText>();
        if (address == null) {
            return linesOfText;
        }

        try {
            String firstName = "";
            if (!TextUtils.isEmpty(address.getFirstName())) {
                firstName = address.getFirstName();
            }

            String lastName = "";
            // A last name of "." (after trimming) counts as absent. The leading space joins it to
            // the first name, so "Ann" and "Lee" become "Ann Lee".
            if (!TextUtils.isEmpty(address.getLastName()) && !(address.getLastName().trim().equals("."))) {
                lastName = " " + address.getLastName();
            }

            // With only a last name, the line keeps its leading space, e.g. " Lee".
            if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) {
                LineOfText line = new LineOfText();
                line.setText(firstName + lastName);
                linesOfText.add(line);
            }
            if (!TextUtils.isEmpty(address.getCompanyName())) {
                LineOfText line = new LineOfText();
                line.setText(address.getCompanyName());
                linesOfText.add(line);
            }

            // Line1 is added whenever non-null, even if empty, unlike line2, which must also be
            // non-empty.
            if (address.getLine1() != null) {
                LineOfText line = new LineOfText();
                line.setText(address.getLine1());
                linesOfText.add(line);
            }

            if (address.getLine2() != null && address.getLine2().length() != 0) {
                LineOfText line = new LineOfText();
                line.setText(address.getLine2());
                linesOfText.add(line);

                // Line3 is considered only when line2 was added.
                if (address.getLine3() != null) {
                    line = new LineOfText();
                    line.setText(address.getLine3());
                    linesOfText.add(line);
                }
            }

            // State and zip are appended only to a non-null city, giving e.g. "Town, ST 12345";
            // without a city neither appears.
            if (address.getCity() != null) {
                StringBuilder addressLine = new StringBuilder(address.getCity());

                if (address.getState() != null) {
                    addressLine.append(", ");
                    addressLine.append(address.getState());
                }

                if (address.getZip() != null) {
                    addressLine.append(" ");
                    addressLine.append(address.getZip());
                }

                LineOfText line = new LineOfText();
                line.setText(addressLine.toString());
                linesOfText.add(line);
            }
        } catch (Exception e) {
            // On an exception the lines built so far are still returned.
            e.printStackTrace();
        }

        return linesOfText;
    }

    /**
     * Finds the first text layer flagged as a return-address box. It searches the project's own
     * surface categories before those of its commerce options, and returns null if none is found
     * or the project has no categories.
     */
    public static TextLayerItem getReturnAddressTextLayerFromProject(Project project) {
        if (project == null || project.getSurfaceCategories() == null) {
            return null;
        }

        // Copying into a new ArrayList lets the commerce options' categories be appended without
        // modifying the project's own list.
        List<SurfaceCategory> surfaceCategories = new ArrayList<SurfaceCategory>(project.getSurfaceCategories());
        if (project.getCommerceOptions() != null) {
            for (CommerceOptionProject commerceProject : project.getCommerceOptions()) {
                if (commerceProject.getSurfaceCategories() != null) {
                    surfaceCategories.addAll(commerceProject.getSurfaceCategories());
                }
            }
        }

        for (SurfaceCategory surfaceCategory : surfaceCategories) {
            if (surfaceCategory == null || surfaceCategory.getSurfaces() == null) {
                continue;
            }

            for (Surface surface : surfaceCategory.getSurfaces()) {
                if (surface == null || surface.getSurfaceData() == null || surface.getSurfaceData().getLayeredItems() == null) {
                    continue;
                }

                for (LayerItem item : surface.getSurfaceData().getLayeredItems()) {
                    if (item instanceof TextLayerItem) {
                        TextLayerItem textLayerItem = (TextLayerItem) item;
                        if (textLayerItem.isReturnAddressTextBox()) {
                            return textLayerItem;
                        }
                    }
                }
            }
        }

        return null;
	}
	
	/**
	 * The weight argument is compared with the SKU's paper type; both fields match
	 * case-insensitively and the first match in list order wins.
	 */
	public static SKUInfo getSkuInfoByDieCutAndWeight(final String dieCut, final String weight, final List<SKUInfo> skuInfos) {
		if (dieCut == null || weight == null || skuInfos == null) {
			return null;
		}
		
		for (final SKUInfo skuInfo : skuInfos) {
			if (skuInfo.getAttributes() != null && skuInfo.getAttributes().getDieCut().equalsIgnoreCase(dieCut)
					&& skuInfo.getAttributes().getPaperType().equalsIgnoreCase(weight)) {
				return skuInfo;
			}
		}

		return null;
	}

	/**
	 * Ignores die cut and returns the first SKU whose paper type matches case-insensitively.
	 */
	public static SKUInfo getSkuInfoByWeight(String weight, List<SKUInfo> skuInfos) {

		if (weight == null || skuInfos == null) {
			return null;
		}
		
		for (SKUInfo skuInfo : skuInfos) {
			if (skuInfo.getAttributes() != null && skuInfo.getAttributes().getPaperType().equalsIgnoreCase(weight)) {
				return skuInfo;
			}
		}

		return null;
	}

	/**
	 * Groups a price group's tiers by per-unit price, mapping each price to the lowest and highest
	 * unit quantities it covers. Insertion order is preserved for buildPriceTable.
	 */
	private Map<Float, j<Integer, Integer>> getTiersByPrice(final PriceGroup priceGroup, final int cardsPerSet) {
		Map<Float, j<Integer, Integer>> tiers = new LinkedHashMap<Float, j<Integer, Integer>>();
		for (final PriceTier priceTier : priceGroup.getTiersList()) {
			// Skips tiers with no price level or a missing or zero unit count, keeping the
			// division below from using either.
			if (priceTier != null && priceTier.getPriceLevelList() != null && priceTier.getPriceLevelList().size() > 0) {
				if (priceTier.getUnits() != null && priceTier.getUnits() > 0) {
					// Drops tiers whose upper bound is below one full set: with 10 cards per set a
					// tier ending at 5 is skipped, while an open-ended tier is kept.
					if (priceTier.getQuantityHigh() == null || priceTier.getQuantityHigh() >= cardsPerSet) {
						// The first price level divided by units gives the per-unit price, e.g.
						// 25.0 for 50 units gives 0.5.
						final Float pricePerUnit = priceTier.getPriceLevelList().get(0) / priceTier.getUnits();
						Integer lowUnits = priceTier.getQuantityLow();
						final Integer highUnits = priceTier.getQuantityHigh();
						// Tiers with the same per-unit price merge, keeping the earliest low and
						// the latest high: 0-49 and 50-99 at 0.5 become 0-99. Re-putting an
						// existing key keeps its LinkedHashMap position.
						if (tiers.containsKey(pricePerUnit)) {
							lowUnits = tiers.get(pricePerUnit).a;
						}
						tiers.put(pricePerUnit, new j<Integer, Integer>(lowUnits, highUnits));
					}
				}
			}
		}
		return tiers;
	}

    // Check if project has content in projects surface.
    public static boolean hasLayout(Surface surface) {
        if (BuilderUtils.getSurfaceLayoutId(surface) != null) {
            return true;
        }

        int numLayers = 0;
        numLayers = ProjectUtil.getActiveLayers(surface, "photo");
        numLayers += ProjectUtil.getActiveLayers(surface, "text");

        return numLayers > 0;
    }

	/**
	 * Only a solid-colour background whose fill equals "#FFFFFF" exactly, with case-sensitive
	 * comparison, counts as light.
	 */
	private static boolean isLayerItemLightColor(final LayerItem layer) {
		if (layer.getType().equalsIgnoreCase("background") && layer.getContent().getContentType().equals("SolidColor")) {
			return layer.getContent().getUserData().getFill().equals("#FFFFFF");
		}
		return false;
	}

    /**
     * True when the project's return-address text box is active but effectively blank. A null
     * context always gives false because the placeholder string cannot be read.
     */
    public static boolean isProjectMissingReturnAddressText(Project project, Context context) {
        if (context == null) {
            return false;
        }

        final TextLayerItem textlayerItem = getReturnAddressTextLayerFromProject(project);

        // An isActive value of null is treated the same as active.
        if (textlayerItem != null &&
                (Boolean.TRUE.equals(textlayerItem.isActive()) || textlayerItem.isActive() == null)) {
            List<LineOfText> linesOfTextList = textlayerItem.getContent().getUserData().getLinesOfText();
            if (linesOfTextList == null || linesOfTextList.size() == 0) {
                return true;
            } else {
                final LineOfText lineOfText = linesOfTextList.get(0);
                // Only the first line is checked: null, empty, or equal to the envelope
                // help-message placeholder all count as missing.
                return lineOfText.getText() == null || lineOfText.getText()
                        .isEmpty() || lineOfText.getText()
                        .equals(context.getString(R.string.envelope_help_message));
            }
        }
        return false;
    }

    /**
     * Checks only that the first price group has a non-empty tier list; getCardPricingTierOne
     * validates the tier itself.
     */
    private boolean isTierOnePricingValid(final ProductPricingInfo mProductPricing) {
		if (mProductPricing != null && mProductPricing.getPriceGroupsList() != null && mProductPricing.getPriceGroupsList().size() > 0
				&& mProductPricing.getPriceGroupsList().get(0).getTiersList() != null
				&& mProductPricing.getPriceGroupsList().get(0).getTiersList().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Removes just the first layer typed "overlay" (any case) from the surface's own list.
	 * Breaking right after remove also avoids skipping an element when indices shift.
	 */
	public static void removeOverlayLayerFromSurface(Surface surface) {
		if (surface != null && surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null) {
			final List<LayerItem> layers = surface.getSurfaceData().getLayeredItems();

			for (int i = 0; i < layers.size(); i++) {
				if (layers.get(i).getType().equalsIgnoreCase("overlay")) {
					layers.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Adds designId metadata to the project, and adds designSurfaceId metadata with the same value
	 * to the first surface of each of the first two categories. Any failure, such as a category
	 * without surfaces, is caught after possibly adding the project metadata.
	 */
	public static void setCardDesignId(Project project, String productId) {
		if (productId == null || project == null) {
			return;
		}

		try {
			Metadata metaData = new Metadata();
			metaData.setName("designId");
			metaData.setType("Builder");
			metaData.setValue(productId);
			project.addProjectMetadata(metaData);

			metaData = new Metadata();
			metaData.setName("designSurfaceId");
			metaData.setType("Builder");
			metaData.setValue(productId);

			// The project metadata is added even when there are fewer than two categories; only
			// the surface metadata depends on this check. The same Metadata object is passed to
			// both surfaces.
			if (project.getSurfaceCategories().size() > 1) {
				project.getSurfaceCategories().get(0).getSurfaces().get(0).addSurfaceMetadata(metaData);
				project.getSurfaceCategories().get(1).getSurfaces().get(0).addSurfaceMetadata(metaData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like setCardDesignId, but designSurfaceId goes only to the first surface of the first
	 * category.
	 */
	public static void setGiftDesignId(Project project, String productId) {
		if (productId == null || project == null) {
			return;
		}

		try {
			Metadata metaData = new Metadata();
			metaData.setName("designId");
			metaData.setType("Builder");
			metaData.setValue(productId);
			project.addProjectMetadata(metaData);

			metaData = new Metadata();
			metaData.setName("designSurfaceId");
			metaData.setType("Builder");
			metaData.setValue(productId);

			if (project.getSurfaceCategories().size() > 0) {
				project.getSurfaceCategories().get(0).getSurfaces().get(0).addSurfaceMetadata(metaData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the design's front preview URL for the current SKU as mobileCartIconURL project
	 * metadata, with the gift option id added by FoilUtil when present. Any failure, such as a
	 * null design, leaves the project unchanged.
	 */
	public static void setMobileCartIconUrl(Context context, SKUInfo currentSKU, Project selectedProject, Design selectedDesign, CommerceOption giftOption) {
		try {
			Uri iconUrl = Uri.parse(selectedDesign.getFrontSurfaceInfo().getPreviewUrlMap().get(currentSKU.get_id()));

			if (giftOption != null) {
				iconUrl = FoilUtil.appendOptionData(context, iconUrl, giftOption.get_id());
			}

			Metadata metadata = new Metadata();
			metadata.setName("mobileCartIconURL");
			metadata.setType("AndroidBuilder");
			metadata.setValue(iconUrl.toString());
			selectedProject.addProjectMetadata(metadata);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every text layer marked for return-address population to one blank line, not just the
	 * first. The list set is an immutable single-element list.
	 */
	public void clearReturnAddressTextFieldInSurface(Surface surface) {
		if (surface != null && surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null) {
			for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
				if (layerItem instanceof TextLayerItem) {
					TextLayerItem textLayerItem = (TextLayerItem) layerItem;
					if (textLayerItem.shouldPopulateReturnAddress()) {
						layerItem.getContent().getUserData().setLinesOfText(Collections.singletonList(createEmptyLineOfText()));
					}
				}
			}
		}
	}

	/**
	 * Returns the first tier's first price level divided by its units, e.g. 25.0 over 50 units
	 * gives 0.5. It gives 0 when pricing or that tier is incomplete.
	 */
	public float getCardPricingTierOne(final ProductPricingInfo productPricing) {
		float priceTier = 0.0f;

		if (isTierOnePricingValid(productPricing)) {
			PriceTier tier = productPricing.getPriceGroupsList().get(0).getTiersList().get(0);
			if ((tier != null && tier.getPriceLevelList() != null && tier.getPriceLevelList().size() > 0) && tier.getUnits() != null && tier.getUnits() > 0) {
				priceTier = tier.getPriceLevelList().get(0) / tier.getUnits();
			}
		}

		return priceTier;
	}

	/**
	 * Uses only the first price group. The cardsPerSet > 0 check also keeps buildPriceTable from
	 * dividing by zero. Any missing input gives an empty table.
	 */
	public List<Map<String, String>> getCardsPricingTable(final ProductPricingInfo selectedProduct, final int cardsPerSet) {
		List<Map<String, String>> pricingTable = new ArrayList<Map<String, String>>();

		if (selectedProduct != null && selectedProduct.getPriceGroupsList() != null && selectedProduct.getPriceGroupsList().size() > 0) {
			final PriceGroup priceGroup = selectedProduct.getPriceGroupsList().get(0);

			if (cardsPerSet > 0 && priceGroup.getTiersList() != null && priceGroup.getTiersList().size() > 0) {
				final Map<Float, j<Integer, Integer>> tiers = getTiersByPrice(priceGroup, cardsPerSet);
				pricingTable = buildPriceTable(tiers, cardsPerSet);
			}
		}

		return pricingTable;
	}

    /**
     * Returns the first price found, walking groups, then tiers, then price levels in order; a
     * tier with an empty price list is passed over. A null tier list or null price list met before
     * that gives 0.
     */
    public float getReturnAddressPrice(final ProductPricingInfo pricingInfo) {
        if (pricingInfo == null || pricingInfo.getPriceGroupsList() == null) {
            return 0.0f;
        }

        for (PriceGroup pricingGroup : pricingInfo.getPriceGroupsList()) {
            if (pricingGroup.getTiersList() == null) {
                return 0.0f;
            }
            for (PriceTier tier : pricingGroup.getTiersList()) {
                if (tier.getPriceLevelList() == null) {
                    return 0.0f;
                }
                for (Float price : tier.getPriceLevelList()) {
                    return price.floatValue();
                }
            }
        }
        return 0.0f;
    }

    /**
     * Maps the weight unit code to its display symbol; null or an unrecognised code gives an empty
     * string.
     */
    public String getMassUnit(final Units units) {
        if (units == null || units.getUnits() == null) {
            return "";
        }
        switch (units.getUnits()) {
            case METRIC_UNIT:
                return GRAM_SYMBOL;
            case IMPERIAL_UNIT:
                return POUND_SYMBOL;
            default:
                return "";
        }
    }

    /**
     * Returns the first SKU whose id matches case-insensitively, or null when either input is null
     * or nothing matches.
     */
    public SKUInfo getSkuInfoByCommerceId(final String selectedCommerceSkuId, final List<SKUInfo> allSkus) {
        if (allSkus == null || selectedCommerceSkuId == null) {
            return null;
        }

        for (SKUInfo skuInfo : allSkus) {
            if (skuInfo.get_id() != null && skuInfo.get_id().equalsIgnoreCase(selectedCommerceSkuId)) {
                return skuInfo;
            }
        }

        return null;
    }

    /**
     * True when any SKU differs from the current one in die cut or paper type; a comparison is
     * skipped when either value is null. Any exception, for example from a null list or null
     * attributes, gives false.
     */
    public boolean hasAnyVariantAttributes(SKUInfo currentSku, List<SKUInfo> skuInfoList) {
        try {
            for (SKUInfo skuInfo : skuInfoList) {
                if (skuInfo.getAttributes().getDieCut() != null && currentSku.getAttributes().getDieCut() != null) {
                    if (!skuInfo.getAttributes().getDieCut().equalsIgnoreCase(currentSku.getAttributes().getDieCut())) {
                        return true;
                    }
                }
                if (skuInfo.getAttributes().getPaperType() != null && currentSku.getAttributes().getPaperType() != null) {
                    if (!skuInfo.getAttributes().getPaperType().equalsIgnoreCase(currentSku.getAttributes().getPaperType())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * The given name is matched case-insensitively against either a SKU's die cut or its paper
     * type, so it detects both kinds of option.
     */
    public boolean hasOption(String currentDieCutName, List<SKUInfo> skuInfoList) {
        if (currentDieCutName == null || skuInfoList == null) {
            return false;
        }
        for (SKUInfo skuInfo : skuInfoList) {
            if (skuInfo.getAttributes().getDieCut() != null && skuInfo.getAttributes().getDieCut().equalsIgnoreCase(currentDieCutName)) {
                return true;
            }
            if (skuInfo.getAttributes().getPaperType() != null && skuInfo.getAttributes().getPaperType().equalsIgnoreCase(currentDieCutName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a case-sensitive "photo" type check and ProjectUtil's notion of an active layer.
     */
    public boolean hasPhotoBoxInSurface(Surface surface) {
        if (surface == null || surface.getSurfaceData() == null ||
                surface.getSurfaceData().getLayeredItems() == null) {
            return false;
        }

        for (LayerItem layer : surface.getSurfaceData().getLayeredItems()) {
            if (layer.getType().equals("photo") && ProjectUtil.layerIsActive(layer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Boolean form of getSkuInfoByDieCutAndWeight; it expects every SKU to have attributes with
     * both die cut and paper type set.
     */
    public boolean hasSkuOption(String dieCut, String weight, List<SKUInfo> skuInfos) {

        if (dieCut == null || weight == null || skuInfos == null) {
            return false;
        }

        for (SKUInfo skuInfo : skuInfos) {
            if (skuInfo.getAttributes().getDieCut().equalsIgnoreCase(dieCut) && skuInfo.getAttributes().getPaperType().equalsIgnoreCase(weight)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fills only the first text layer that is marked for return-address population and not yet
     * populated, then returns true. It returns false when no such layer exists.
     */
    public boolean populateReturnAddressTextFieldInSurface(AddressType address, Surface surface) {
        if (surface != null && surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null) {
            for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                if (layerItem instanceof TextLayerItem) {
                    TextLayerItem textLayerItem = (TextLayerItem) layerItem;
                    if (textLayerItem.shouldPopulateReturnAddress() && !textLayerItem.hasBeenPopulatedWithReturnAddress()) {
                        List<LineOfText> linesOfText = getLinesOfTextForAddress(address);
                        if (linesOfText == null || linesOfText.size() == 0) {
                            // An address that yields no lines still leaves the layer with one
                            // blank line.
                            linesOfText = Arrays.asList(createEmptyLineOfText());
                        }

                        layerItem.getContent().getUserData().setLinesOfText(linesOfText);

                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Card options are worth showing only when there is more than one SKU to choose between.
     */
    public boolean shouldShowCardOptions(final List<SKUInfo> allSkus) {
        return allSkus != null && allSkus.size() > 1;
    }

    /**
     * Only project, title and SKU id are checked; projectName is set as given, even if null. A
     * missing check logs an error and leaves the project unchanged.
     */
    public void updateProductionOption(Project project, String productTitle, String skuInfoId, String projectName) {
        if (project == null || productTitle == null || skuInfoId == null) {
            Logger.e(TAG, "Project not updated. Project or ProductTitle or Sku Id is null.");
            return;
        }
        project.setProjectName(projectName);
        project.getProjectType().setName(productTitle);
        project.setCommerceSku(skuInfoId);
    }
}
