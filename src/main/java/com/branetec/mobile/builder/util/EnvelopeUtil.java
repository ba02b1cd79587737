/*
 * Builds, finds and swaps the envelope commerce option of a card project. Catalog options are told
 * apart by their includeReturnAddress attribute ("none", "flap" or "flap_design"). List lookups
 * also filter them through OptionsDataManager for envelope category and, in some methods,
 * availability. On the project side, each option is a CommerceOptionProject whose surface
 * categories are named after that attribute and whose envelope surface is numbered "4". Creation
 * paths build a surface, either plain white and sized from option dimensions and SKU print
 * resolution or taken from a design asset, fill or clear its return-address text box through
 * BuilderHelper, and wrap it in a one-category option project. Many lookups catch any exception,
 * print it, and return null or false.
 */
package com.branetec.mobile.builder.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.CommerceOptionValidity;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.common.DesignDataManager;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;

import f.a.k0;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no state, so callers pass the project, option lists
 * and SKU on every call.
 */
public class EnvelopeUtil {

   /**
    * The three includeReturnAddress values, always compared ignoring case;
    * createReturnAddressEnvelopeOption also lowercases the value to name the surface category.
    */
   public static final String OPTION_BLANK = "none";
   public static final String OPTION_RETURN_ADDR = "flap";
   public static final String OPTION_RETURN_ADDR_DESIGN = "flap_design";

   /**
    * Tags the surface with metadata named designSurfaceId, of type Builder, holding the asset id;
    * getDesignSurfaceIdFromProject reads this entry back by name.
    */
   public static void addDesignSurfaceMetadata(DesignAsset designAsset, Surface surface) {
      Metadata metadata = new Metadata();
      metadata.setName("designSurfaceId");
      metadata.setType("Builder");
      metadata.setValue(designAsset.getId());
      surface.addSurfaceMetadata(metadata);
   }

   /**
    * Copies the return-address lines and the userEditedText flag from the old option's
    * return-address text box into the new option's, changing newOption in place. Returns newOption
    * unchanged when the old option has no such box, and null if any step throws.
    */
   public static CommerceOptionProject copyAddressInfoFromOption(CommerceOptionProject oldOption, CommerceOptionProject newOption) {
      try {
         TextLayerItem oldTextLayerItem = getTextLayerItemFromCommerceOptionProject(oldOption);
         if (oldTextLayerItem == null) {
            return newOption;
         }
         List<String> oldLinesOfText = getLinesOfTextFromTextLayerItem(oldTextLayerItem);
         TextLayerItem newTextLayerItem = getTextLayerItemFromCommerceOptionProject(newOption);
         // Runs before the null check on the new item because setLinesOfTextFromTextLayerItem
         // ignores a null item itself; a null or empty old line list leaves the new lines as they
         // were.
         setLinesOfTextFromTextLayerItem(newTextLayerItem, oldLinesOfText);
         if (newTextLayerItem == null) {
            return newOption;
         }
         // Carries over the edited flag, which otherwise keeps whatever value the new box was
         // built with (false for boxes from createReturnAddressSurface).
         UserData oldUserData = oldTextLayerItem.getContent().getUserData();
         newTextLayerItem.getContent().getUserData().setUserEditedText(oldUserData.getUserEditedText());
      } catch (Exception Ex) {
         Ex.printStackTrace();
         return null;
      }

      return newOption;
   }

   /**
    * Only the id is set; callers such as createReturnAddressEnvelopeOption attach the surface
    * categories.
    */
   public static CommerceOptionProject createCommerceOptions(String optionID) {
      CommerceOptionProject commerceOptionProject = new CommerceOptionProject();
      commerceOptionProject.setCommerceOption(optionID);
      return commerceOptionProject;
   }

   /**
    * Builds a surface from the design asset's design surface data through ProjectGenerator. It
    * numbers the surface "4" so getEnvelopeSurfaceFromCommerceOption finds it, marks the first
    * text layer as the return-address box, and records the design id in metadata.
    */
   private static Surface createEnvelopeSurface(DesignAsset designAsset, SKUInfo skuInfo) {
      SurfaceData surfaceData = designAsset.getSurfaceSpec().getDesignSurfaceData();
      Surface surface = ProjectGenerator.createSurfaceFromSurfaceData(surfaceData, skuInfo, true);
      surface.setSurfaceNumber("4");
      updateTextLayerToReturnAddressType(surface);
      addDesignSurfaceMetadata(designAsset, surface);
      return surface;
   }

   /**
    * Only the first TextLayerItem in layer order is retyped; later text layers keep their type.
    */
   private static void updateTextLayerToReturnAddressType(Surface newSurface) {
      for (LayerItem layerItem : newSurface.getSurfaceData().getLayeredItems()) {
         if (layerItem instanceof TextLayerItem) {
            ((TextLayerItem)layerItem).setTextBoxType("ReturnAddress");
            break;
         }
      }
   }

   /**
    * Plain return-address envelope: builds a white surface from option and SKU sizes, clears its
    * return-address field through BuilderHelper, and wraps it. The result is null when
    * createReturnAddressEnvelopeOption rejects the option or surface.
    */
   public static CommerceOptionProject createReturnAddressEnvelope(CommerceOption option, SKUInfo skuInfo) {
      Surface surface = createReturnAddressSurface(option, skuInfo);
      BuilderHelper builderHelper = new BuilderHelper(new ShoppingCartDataManager());
      builderHelper.clearReturnAddressTextFieldInSurface(surface);
      return createReturnAddressEnvelopeOption(option, surface);
   }

   /**
    * Wraps one surface in a single category named by the lowercased includeReturnAddress value, so
    * "Flap" becomes "flap" and matches the equalsIgnoreCase and contains("flap") lookups below.
    * Returns null if the option, its id, its attributes, that attribute or the surface is missing.
    */
   private static CommerceOptionProject createReturnAddressEnvelopeOption(CommerceOption option, Surface surface) {
      if (option == null || option.get_id() == null || option.getAttributes() == null ||
          option.getAttributes().getIncludeReturnAddress() == null || surface == null) {
         return null;
      }
      List<Surface> surfaceList = new ArrayList<>();
      surfaceList.add(surface);
      SurfaceCategory surfaceCategory = new SurfaceCategory();
      surfaceCategory.setSurfaces(surfaceList);
      surfaceCategory.setCategoryName(option.getAttributes().getIncludeReturnAddress().toLowerCase());
      List<SurfaceCategory> surfaceCategoryList = new ArrayList<>();
      surfaceCategoryList.add(surfaceCategory);
      CommerceOptionProject commerceOptionProject = createCommerceOptions(option.get_id());
      commerceOptionProject.setSurfaceCategories(surfaceCategoryList);
      return commerceOptionProject;
   }

   /**
    * Returns null unless the option's height and width and the SKU's print resolution are present.
    * Pixel sizes are dimension times print resolution, rounded: a width of 7 and height of 5 at
    * resolution 300 give 2100 by 1500.
    */
   private static Surface createReturnAddressSurface(CommerceOption option, SKUInfo skuInfo) {
      if (option == null || skuInfo == null || option.getAttributes() == null ||
          option.getAttributes().getSurfaceHeight() == null || option.getAttributes().getSurfaceWidth() == null ||
          skuInfo.getAttributes() == null || skuInfo.getAttributes().getPrintResolution() == null) {
         return null;
      }

      Surface surface = new Surface();
      surface.setVersion("4.0");
      PageDetails pageDetails = new PageDetails();
      pageDetails.setDpi(skuInfo.getAttributes().getPrintResolution());
      pageDetails.setMinDpi(skuInfo.getAttributes().getMinimumResolution());
      Integer totalPixelHeight = Math.round(option.getAttributes().getSurfaceHeight().getValue() * skuInfo.getAttributes().getPrintResolution());
      pageDetails.setHeight(totalPixelHeight);
      Integer totalPixelWidth = Math.round(option.getAttributes().getSurfaceWidth().getValue() * skuInfo.getAttributes().getPrintResolution());
      pageDetails.setWidth(totalPixelWidth);
      surface.setSurfaceData(new SurfaceData());
      surface.getSurfaceData().setPageDetails(pageDetails);
      // Surface number "4" is the one getEnvelopeSurfaceFromCommerceOption looks for.
      surface.setSurfaceNumber("4");
      surface.setSurfaceMetadata(new ArrayList<Metadata>());
      // The background is a white solid-color layer placed at the origin with no rotation and
      // sized to the full computed page.
      LayerItem layerItem = new LayerItem();
      layerItem.setType("background");
      layerItem.setContent(new Content());
      layerItem.getContent().setContentType("SolidColor");
      layerItem.getContent().setUserData(new UserData());
      layerItem.getContent().getUserData().setFill("#FFFFFF");
      Container container = new Container();
      container.setHeight(surface.getSurfaceData().getPageDetails().getHeight());
      container.setWidth(surface.getSurfaceData().getPageDetails().getWidth());
      container.setX(0L);
      container.setY(0L);
      container.setRotation(0L);
      layerItem.setContainer(container);
      surface.getSurfaceData().addBackgroundLayerItem(layerItem);

      // The text box is typed ReturnAddress with content type UserText;
      // getTextLayerItemFromCommerceOptionProject requires UserText when searching for the
      // return-address box.
      TextLayerItem textLayerItem = new TextLayerItem();
      textLayerItem.setType("text");
      textLayerItem.setTextBoxType("ReturnAddress");
      textLayerItem.setVersion("2.0");
      textLayerItem.setContent(new Content());
      textLayerItem.getContent().setContentType("UserText");
      textLayerItem.getContent().setUserData(new UserData());
      textLayerItem.getContent().getUserData().setAssetId("d5b2cb2c7f8a4db7aee0c0db1932743d");
      textLayerItem.getContent().getUserData().setFontSize(16L);
      textLayerItem.getContent().getUserData().setFontColor("#000000");
      textLayerItem.getContent().getUserData().setAlignmentAnchor("5");
      textLayerItem.getContent().getUserData().setLineSpacing(TextLayerItem.DEFAULT_LINE_SPACING);
      // The text container uses fixed pixel bounds that do not depend on the page size computed
      // above.
      Container textContainer = new Container();
      textContainer.setHeight(656L);
      textContainer.setWidth(2005L);
      textContainer.setX(95L);
      textContainer.setY(47L);
      textContainer.setRotation(0L);
      textLayerItem.setContainer(textContainer);
      // Starts with one empty line and userEditedText false, so haveReturnAddressInProject reports
      // no address until the lines are filled.
      LineOfText lineOfText = new LineOfText();
      lineOfText.setText("");
      textLayerItem.getContent().getUserData().addLineOfText(lineOfText);
      textLayerItem.getContent().getUserData().setUserEditedText(false);
      surface.getSurfaceData().addLayerItem(textLayerItem);
      return surface;
   }

   /**
    * Asks DesignDataManager for the first return-address envelope design for this SKU and option.
    * It then passes a lambda that builds the envelope from the received asset with the
    * four-argument overload, which fills in addressType.
    */
   public static k0<CommerceOptionProject> createReturnAddressWithDesignEnvelope(Context appContext, CommerceOption option, SKUInfo skuInfo, AddressType addressType) {
      return new DesignDataManager(appContext).getFirstReturnAddressEnvelopeDesign(skuInfo, option)
                                              .Z(designAsset -> k0.p0(
                                                  createReturnAddressWithDesignEnvelope(option, designAsset, skuInfo,
                                                                                        addressType)));
   }

   /**
    * True when any project option holds a flap surface numbered "4", or when its id equals the
    * blank option's id ignoring case. The blank option is taken from availableOptionList. A null
    * project or option list throws inside and gives false.
    */
   public static boolean doesProjectContainEnvelopeOption(Project project, List<CommerceOption> availableOptionList) {
      try {
         CommerceOption blankOption = getBlankEnvelopeOption(availableOptionList);
         List<CommerceOptionProject> commerceOptionProjectList = project.getCommerceOptions();
         for (CommerceOptionProject commerceOptionProject : commerceOptionProjectList) {
            if (getEnvelopeSurfaceFromCommerceOption(commerceOptionProject) != null ||
                (blankOption != null && commerceOptionProject.getCommerceOption().equalsIgnoreCase(blankOption.get_id()))) {
               return true;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
      return false;
   }

   /**
    * Returns the first option that passes both OptionsDataManager checks and whose id matches
    * optionID ignoring case; null for a null list or no match.
    */
   public static CommerceOption getAvailableEnvelopeOptionById(Context appContext, List<CommerceOption> commerceOptionList, String optionID) {
      if (commerceOptionList == null) {
         return null;
      }
      for (CommerceOption option : commerceOptionList) {
         if (!OptionsDataManager.isEnvelopeOption(option) || !OptionsDataManager.isOptionAvailable(appContext, option)) {
            continue;
         }
         if (option.get_id().equalsIgnoreCase(optionID)) {
            return option;
         }
      }
      return null;
   }

   /**
    * Adds at most one of each kind, in fixed order: blank, then the preferred available
    * return-address option, then the available designed one. The blank option is taken without an
    * availability check. Returns null only for a null input list; otherwise the list may be empty.
    */
   public static List<CommerceOption> getAvailableEnvelopeOptions(Context appContext, List<CommerceOption> commerceOptionList) {
      if (commerceOptionList == null) {
         return null;
      }
      List<CommerceOption> availableOptionList = new ArrayList<>();
      CommerceOption blankEnvelopeOption = getBlankEnvelopeOption(commerceOptionList);
      if (blankEnvelopeOption != null) {
         availableOptionList.add(blankEnvelopeOption);
      }

      CommerceOption returnAddressOption = getFirstAvailableReturnAddressOption(appContext, commerceOptionList);
      if (returnAddressOption != null) {
         availableOptionList.add(returnAddressOption);
      }
      CommerceOption returnAddressWithDesign = getAvailableReturnAddressWithDesignOption(appContext, commerceOptionList);
      if (returnAddressWithDesign != null) {
         availableOptionList.add(returnAddressWithDesign);
      }
      return availableOptionList;
   }

   /**
    * First option that is an envelope option, of the flap_design kind, and available for the
    * context; null otherwise.
    */
   public static CommerceOption getAvailableReturnAddressWithDesignOption(Context appContext, List<CommerceOption> commerceOptionList) {
      if (commerceOptionList == null) {
         return null;
      }
      for (CommerceOption option : commerceOptionList) {
         if (!OptionsDataManager.isEnvelopeOption(option) || !isReturnAddressWithDesignOption(option)) {
            continue;
         }
         if (!OptionsDataManager.isOptionAvailable(appContext, option)) {
            continue;
         }
         return option;
      }
      return null;
   }

   /**
    * Finds the project entry whose id equals the blank option's id ignoring case. When the list
    * has no blank option, or the project or its options are null, the exception is caught and null
    * is returned.
    */
   public static CommerceOptionProject getBlankCommerceOptionFromProject(Project project, List<CommerceOption> availableOptionList) {
      CommerceOptionProject commerceOptionProject = null;
      try {
         CommerceOption blankOption = getBlankEnvelopeOption(availableOptionList);
         List<CommerceOptionProject> commerceOptionProjectList = project.getCommerceOptions();
         for (CommerceOptionProject objectListItem : commerceOptionProjectList) {
            if (objectListItem.getCommerceOption().equalsIgnoreCase(blankOption.get_id())) {
               commerceOptionProject = objectListItem;
               break;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return commerceOptionProject;
   }

   /**
    * First envelope option whose includeReturnAddress is "none"; availability is not checked here.
    */
   public static CommerceOption getBlankEnvelopeOption(List<CommerceOption> commerceOptionList) {
      if (commerceOptionList == null) {
         return null;
      }
      for (CommerceOption option : commerceOptionList) {
         if (!OptionsDataManager.isEnvelopeOption(option) || !isBlankEnvelopeOption(option)) {
            continue;
         }
         return option;
      }
      return null;
   }

   /**
    * Returns the id of the first validity entry in category Envelopes (case ignored) whose default
    * flag is true; a null flag or null category counts as no match.
    */
   public static String getDefaultEnvelopeOptionId(SKUInfo skuInfo) {
      if (skuInfo != null && skuInfo.getCommerceOptionValidityList() != null) {
         List<CommerceOptionValidity> commerceOptionValidityList = skuInfo.getCommerceOptionValidityList();
         for (CommerceOptionValidity commerceOptionValidity : commerceOptionValidityList) {
            if (commerceOptionValidity.getOptionCategory() != null &&
                commerceOptionValidity.getOptionCategory().equalsIgnoreCase("Envelopes") &&
                commerceOptionValidity.getDefaultOption() != null && commerceOptionValidity.getDefaultOption()) {
               return commerceOptionValidity.get_id();
            }
         }
      }
      return null;
   }

   /**
    * Reads designSurfaceId from the first surface of the first category named flap_design; the
    * inner loop returns on its first pass. A flap_design category with no surfaces is passed over
    * and the search goes on. Null on no match or any exception.
    */
   public static String getDesignSurfaceIdFromProject(Project project) {
      try {
         List<CommerceOptionProject> commerceOptions = project.getCommerceOptions();
         for (CommerceOptionProject commerceOptionProject : commerceOptions) {
            if (commerceOptionProject.getSurfaceCategories() == null) {
               continue;
            }
            for (SurfaceCategory surfaceCategory : commerceOptionProject.getSurfaceCategories()) {
               if (surfaceCategory.getCategoryName().equalsIgnoreCase("flap_design")) {
                  for (Surface surface : surfaceCategory.getSurfaces()) {
                     return BuilderUtils.getMetadataValue(surface.getSurfaceMetadata(), "designSurfaceId");
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return null;
   }

   /**
    * Returns the first project option that either holds an envelope surface or whose id is in the
    * SKU's envelope id list. That list check is case-sensitive, and the list is rebuilt for each
    * entry tested.
    */
   public static CommerceOptionProject getEnvelopeOptionFromProject(Project project, SKUInfo skuInfo) {
      try {
         List<CommerceOptionProject> commerceOptionProjectList = project.getCommerceOptions();
         if (commerceOptionProjectList != null) {
            for (CommerceOptionProject commerceOptionProject : commerceOptionProjectList) {
               if (getEnvelopeSurfaceFromCommerceOption(commerceOptionProject) != null
                   || getEnvelopeOptionIDList(skuInfo).contains(commerceOptionProject.getCommerceOption())) {
                  return commerceOptionProject;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return null;
   }

   /**
    * Collects ids of validity entries whose category is Envelopes (case ignored), in SKU order;
    * gives an empty list for a null SKU or validity list.
    */
   public static List<String> getEnvelopeOptionIDList(SKUInfo skuInfo) {
      List<String> optionIDList = new ArrayList<>();
      if (skuInfo != null && skuInfo.getCommerceOptionValidityList() != null) {
         for (CommerceOptionValidity option : skuInfo.getCommerceOptionValidityList()) {
            if (option.getOptionCategory().equalsIgnoreCase("Envelopes")) {
               optionIDList.add(option.get_id());
            }
         }
      }
      return optionIDList;
   }

   /**
    * Category names are lowercased before the contains("flap") test, so both "flap" and
    * "flap_design" categories match. Null-named categories are skipped, and the first surface
    * numbered "4" is returned.
    */
   public static Surface getEnvelopeSurfaceFromCommerceOption(CommerceOptionProject returnAddressCommerceOptionProject) {
      if (returnAddressCommerceOptionProject == null || returnAddressCommerceOptionProject.getSurfaceCategories() == null) {
         return null;
      }
      for (SurfaceCategory surfaceCategory : returnAddressCommerceOptionProject.getSurfaceCategories()) {
         if (surfaceCategory.getCategoryName() == null) {
            continue;
         }
         if (!surfaceCategory.getCategoryName().toLowerCase().contains("flap")) {
            continue;
         }
         for (Surface surface : surfaceCategory.getSurfaces()) {
            if (surface.getSurfaceNumber().equals("4")) {
               return surface;
            }
         }
      }
      return null;
   }

   /**
    * Takes only envelope options of the flap kind that are available for the context, then chooses
    * among them by print color.
    */
   public static CommerceOption getFirstAvailableReturnAddressOption(Context appContext, List<CommerceOption> commerceOptionList) {
      CommerceOption bwOption = null;
      if (commerceOptionList == null) {
         return null;
      }
      // A color (or unspecified) option wins; otherwise fall back to the last black-and-white one.
      for (CommerceOption option : commerceOptionList) {
         if (!OptionsDataManager.isEnvelopeOption(option) || !isReturnAddressOption(option)) {
            continue;
         }
         if (!OptionsDataManager.isOptionAvailable(appContext, option)) {
            continue;
         }
         // A null printColor counts as color and is returned at once; values other than color and
         // bw (case ignored) are never chosen.
         if (option.getAttributes().getPrintColor() != null &&
             !option.getAttributes().getPrintColor().equalsIgnoreCase("color")) {
            if (option.getAttributes().getPrintColor() != null &&
                option.getAttributes().getPrintColor().equalsIgnoreCase("bw")) {
               bwOption = option;
            }
         } else {
            return option;
         }
      }
      return bwOption;
   }

   /**
    * Returns each line's text in order. It returns null, not an empty list, when the item, its
    * content or its user data is missing, and setLinesOfTextFromTextLayerItem treats that as
    * nothing to copy.
    */
   public static List<String> getLinesOfTextFromTextLayerItem(TextLayerItem textLayerItem) {
      List<String> linesOfText = new ArrayList<>();
      if (textLayerItem == null || textLayerItem.getContent() == null || textLayerItem.getContent().getUserData() == null) {
         return null;
      }

      List<LineOfText> textList = textLayerItem.getContent().getUserData().getLinesOfText();
      for (LineOfText line : textList) {
         linesOfText.add(line.getText());
      }
      return linesOfText;
   }

   /**
    * Matches only a category named exactly flap (case ignored), so flap_design entries are not
    * returned here. Exceptions are printed and give null.
    */
   public static CommerceOptionProject getReturnAddressCommerceOptionFromProject(Project project) {
      if (project == null) {
         return null;
      }
      try {
         List<CommerceOptionProject> commerceOptions = project.getCommerceOptions();
         for (CommerceOptionProject commerceOptionProject : commerceOptions) {
            if (commerceOptionProject.getSurfaceCategories() == null) {
               continue;
            }

            for (SurfaceCategory surfaceCategory : commerceOptionProject.getSurfaceCategories()) {
               if (surfaceCategory.getCategoryName().equalsIgnoreCase("flap")) {
                  return commerceOptionProject;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * First envelope option of the flap kind, with no availability or print-color check, unlike
    * getFirstAvailableReturnAddressOption.
    */
   public static CommerceOption getReturnAddressOption(List<CommerceOption> commerceOptionList) {
      if (commerceOptionList == null) {
         return null;
      }
      for (CommerceOption option : commerceOptionList) {
         if (!OptionsDataManager.isEnvelopeOption(option) || !isReturnAddressOption(option)) {
            continue;
         }
         return option;
      }
      return null;
   }

   /**
    * Maps the project's flap entry back to its catalog option by id, ignoring case. Gives null
    * when the project has no such entry, no option matches, or an exception occurs, such as from a
    * null list.
    */
   public static CommerceOption getReturnAddressOptionFromProject(Project project, List<CommerceOption> availableOptionList) {
      CommerceOption returnAddressOption = null;
      try {
         CommerceOptionProject returnAddressCommerceOptionProject = getReturnAddressCommerceOptionFromProject(project);
         if (returnAddressCommerceOptionProject == null) {
            return null;
         }
         for (CommerceOption option : availableOptionList) {
            if (option.get_id().equalsIgnoreCase(returnAddressCommerceOptionProject.getCommerceOption())) {
               returnAddressOption = option;
               break;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return returnAddressOption;
   }

   /**
    * Same search as getReturnAddressCommerceOptionFromProject but for the category named
    * flap_design; exceptions give null.
    */
   public static CommerceOptionProject getReturnAddressWithDesignCommerceOptionFromProject(Project project) {
      try {
         List<CommerceOptionProject> commerceOptions = project.getCommerceOptions();
         for (CommerceOptionProject objectListItem : commerceOptions) {
            if (objectListItem.getSurfaceCategories() == null) {
               continue;
            }
            for (SurfaceCategory surfaceCategory : objectListItem.getSurfaceCategories()) {
               if (surfaceCategory.getCategoryName().equalsIgnoreCase("flap_design")) {
                  return objectListItem;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * First envelope option of the flap_design kind, without an availability check.
    */
   public static CommerceOption getReturnAddressWithDesignOption(List<CommerceOption> commerceOptionList) {
      if (commerceOptionList == null) {
         return null;
      }
      for (CommerceOption option : commerceOptionList) {
         if (!OptionsDataManager.isEnvelopeOption(option) || !isReturnAddressWithDesignOption(option)) {
            continue;
         }
         return option;
      }
      return null;
   }

   /**
    * Walks categories, surfaces and layer items in order and returns the first text layer that is
    * a return-address box with content type UserText (case ignored). It expects non-null category,
    * surface, surface data and layer lists; callers such as copyAddressInfoFromOption catch what
    * they throw.
    */
   public static TextLayerItem getTextLayerItemFromCommerceOptionProject(CommerceOptionProject option) {
      if (option == null) {
         return null;
      }
      List<SurfaceCategory> categories = option.getSurfaceCategories();
      for (SurfaceCategory surfaceCategory : categories) {
         List<Surface> surfaces = surfaceCategory.getSurfaces();
         for (Surface surfaceNumber : surfaces) {
            List<LayerItem> designLayerItems = surfaceNumber.getSurfaceData().getLayeredItems();
            for (LayerItem layerItem : designLayerItems) {
               if (!(layerItem instanceof TextLayerItem)) {
                  continue;
               }
               TextLayerItem item = (TextLayerItem)layerItem;
               if (item.isReturnAddressTextBox() &&
                   item.getContent().getContentType().equalsIgnoreCase("UserText")) {
                  return item;
               }
            }
         }
      }
      return null;
   }

   /**
    * Only the first line is tested: true when its text is non-empty. A null item, an empty line
    * list or a null anywhere on the path ends in the catch and gives false.
    */
   public static boolean haveReturnAddressInProject(TextLayerItem textLayerItem) {
      try {
         String returnAddress = textLayerItem.getContent().getUserData().getLinesOfText().get(0).getText();
         if (TextUtils.isEmpty(returnAddress)) {
            return false;
         } else {
            return true;
         }
      } catch (Exception Ex) {
         Ex.printStackTrace();
         return false;
      }
   }

   /**
    * True when the project's envelope entry, as found by getEnvelopeOptionFromProject, has the
    * blank option's id ignoring case. A missing blank option, a missing entry or other failures
    * throw inside and give false without printing.
    */
   public static boolean isBlankEnvelopCommerceOptionProject(List<CommerceOption> availableOptionList, Project project,
                                                             SKUInfo skuInfo) {
      try {
         CommerceOption blankOption = getBlankEnvelopeOption(availableOptionList);
         CommerceOptionProject commerceOptionProject = getEnvelopeOptionFromProject(project, skuInfo);
         if (commerceOptionProject.getCommerceOption().equalsIgnoreCase(blankOption.get_id())) {
            return true;
         }
      } catch (Exception e) {
         return false;
      }
      return false;
   }

   /**
    * False for a null option, null attributes or an empty attribute; otherwise compares with
    * "none" ignoring case. The two methods below use the same guard.
    */
   public static boolean isBlankEnvelopeOption(CommerceOption option) {
      if (option == null || option.getAttributes() == null ||
          TextUtils.isEmpty(option.getAttributes().getIncludeReturnAddress())) {
         return false;
      }
      return option.getAttributes().getIncludeReturnAddress().equalsIgnoreCase(OPTION_BLANK);
   }

   /**
    * False when either id is missing; otherwise the design id and surface id are compared ignoring
    * case.
    */
   public static boolean isDesignSurfaceAppliedToEnvelopeSurface(String envelopeSurfaceID, DesignAsset designAsset) {
      if (TextUtils.isEmpty(envelopeSurfaceID) || designAsset == null || designAsset.getId() == null) {
         return false;
      }
      String surfaceDesignID = designAsset.getId();
      return surfaceDesignID.equalsIgnoreCase(envelopeSurfaceID);
   }

   /**
    * Accepts any of the three attribute values, but unlike the list lookups it does not call
    * OptionsDataManager.isEnvelopeOption.
    */
   public static boolean isEnvelopeCommerceOption(CommerceOption option) {
      if (isReturnAddressWithDesignOption(option)) {
         return true;
      } else if (isReturnAddressOption(option)) {
         return true;
      } else if (isBlankEnvelopeOption(option)) {
         return true;
      }
      return false;
   }

   public static boolean isReturnAddressOption(CommerceOption option) {
      if (option != null && option.getAttributes() != null &&
          !TextUtils.isEmpty(option.getAttributes().getIncludeReturnAddress())) {
         return option.getAttributes().getIncludeReturnAddress().equalsIgnoreCase(OPTION_RETURN_ADDR);
      }
      return false;
   }

   public static boolean isReturnAddressWithDesignOption(CommerceOption option) {
      if (option != null && option.getAttributes() != null &&
          !TextUtils.isEmpty(option.getAttributes().getIncludeReturnAddress())) {
         return option.getAttributes().getIncludeReturnAddress().equalsIgnoreCase(OPTION_RETURN_ADDR_DESIGN);
      }
      return false;
   }

   /**
    * Clears the surface's return-address field and then fills it from addressType, both through a
    * fresh BuilderHelper.
    */
   private static void populateReturnAddressInSurface(Surface surface, AddressType addressType) {
      BuilderHelper builderHelper = new BuilderHelper(new ShoppingCartDataManager());
      builderHelper.clearReturnAddressTextFieldInSurface(surface);
      builderHelper.populateReturnAddressTextFieldInSurface(addressType, surface);
   }

   /**
    * Removes at most one entry of each kind, in this order: the blank entry, the first flap entry,
    * then the first flap_design entry. Each lookup runs after the previous removal. An exception
    * stops the remaining removals and is only printed.
    */
   public static void removeEnvelopeOptionFromProject(Project project, List<CommerceOption> availableOptionList) {
      try {
         CommerceOptionProject blankOption = getBlankCommerceOptionFromProject(project, availableOptionList);
         if (blankOption != null) {
            project.getCommerceOptions().remove(blankOption);
         }
         CommerceOptionProject returnAddressOption = getReturnAddressCommerceOptionFromProject(project);
         if (returnAddressOption != null) {
            project.getCommerceOptions().remove(returnAddressOption);
         }
         CommerceOptionProject projectRemoveOption = getReturnAddressWithDesignCommerceOptionFromProject(project);
         if (projectRemoveOption != null) {
            project.getCommerceOptions().remove(projectRemoveOption);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * removeEnvelopeOptionFromProject catches its own exceptions, so the new option is still added
    * after a failed removal; a failure while adding is printed.
    */
   public static void replaceEnvelopeOptionFromProject(Project project, CommerceOptionProject addCommerceOption,
                                                       List<CommerceOption> availableOptionList) {
      try {
         removeEnvelopeOptionFromProject(project, availableOptionList);
         project.addCommerceOption(addCommerceOption);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Gives every text layer on the surface the ReturnAddress type and passes each the old item's
    * line list. A null list leaves the surface untouched, and exceptions are printed.
    */
   public static void repopulateEnvelopeSurfaceFromProject(Surface surface, TextLayerItem oldTextLayerItem) {
      try {
         List<LineOfText> linesOfText = oldTextLayerItem.getContent().getUserData().getLinesOfText();
         if (linesOfText == null) {
            return;
         }
         List<LayerItem> layerItems = surface.getSurfaceData().getLayeredItems();
         for (LayerItem layerItem : layerItems) {
            if (!(layerItem instanceof TextLayerItem)) {
               continue;
            }
            ((TextLayerItem)layerItem).setTextBoxType("ReturnAddress");
            layerItem.getContent().getUserData().setLinesOfText(linesOfText);
         }
      } catch (Exception Ex) {
         Ex.printStackTrace();
      }
   }

   /**
    * Expects the option's width and height and the view's layout params to be present. It sizes
    * the preview to keep the envelope's aspect ratio against the screen.
    */
   public static void setBlankEnvelopeViewDimensions(Context context, CommerceOption option, ImageView blankEnvelopeView) {
      float envelopeWidth = option.getAttributes().getSurfaceWidth().getValue();
      float envelopeHeight = option.getAttributes().getSurfaceHeight().getValue();
      int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
      int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

      // Only one layout dimension is set, and the other keeps its layout value. Example: width 7
      // and height 5 on a 1080×1920 screen give 5/1920 ≈ 0.0026 < 7/1080 ≈ 0.0065, so height =
      // round(1080 × 5/7) = 771.
      if (envelopeHeight / screenHeight < envelopeWidth / screenWidth) {
         blankEnvelopeView.getLayoutParams().height = Math.round(screenWidth * (envelopeHeight / envelopeWidth));
      } else {
         blankEnvelopeView.getLayoutParams().width = Math.round(screenHeight * (envelopeWidth / envelopeHeight));
      }
   }

   /**
    * Replaces the item's lines with new LineOfText objects built from the strings, in order. A
    * null or empty string list leaves the existing lines, so copying from an address-less box
    * never blanks the target.
    */
   public static void setLinesOfTextFromTextLayerItem(TextLayerItem textLayerItem, List<String> oldLinesOfText) {
      if (textLayerItem == null || textLayerItem.getContent() == null || textLayerItem.getContent().getUserData() == null) {
         return;
      }
      if (oldLinesOfText == null || oldLinesOfText.size() == 0) {
         return;
      }
      List<LineOfText> linesOfText = new ArrayList<>();
      for (int i = 0; i < oldLinesOfText.size(); i++) {
         String line = oldLinesOfText.get(i);
         LineOfText lineOfText = new LineOfText();
         lineOfText.setText(line);
         linesOfText.add(lineOfText);
      }
      textLayerItem.getContent().getUserData().setLinesOfText(null);
      textLayerItem.getContent().getUserData().setLinesOfText(linesOfText);
   }

   /**
    * For a newly chosen design, a non-empty first line in the project's current return-address box
    * means those lines are moved onto the new surface; otherwise the surface is filled from
    * addressType. The result is null when createReturnAddressEnvelopeOption rejects the option.
    */
   public static CommerceOptionProject updateProjectAddressReturnDesignEnvelope(Project project, CommerceOption newSelectedOption,
                                                                                DesignAsset designSurface, SKUInfo skuInfo,
                                                                                AddressType addressType) {
      Surface newEnvelopeSurface = createEnvelopeSurface(designSurface, skuInfo);
      TextLayerItem oldReturnAddressTextLayer = BuilderHelper.getReturnAddressTextLayerFromProject(project);
      if (haveReturnAddressInProject(oldReturnAddressTextLayer)) {
         repopulateEnvelopeSurfaceFromProject(newEnvelopeSurface, oldReturnAddressTextLayer);
      } else {
         populateReturnAddressInSurface(newEnvelopeSurface, addressType);
      }
      return createReturnAddressEnvelopeOption(newSelectedOption, newEnvelopeSurface);
   }

   /**
    * Builds the design envelope from an already fetched asset and always fills the address from
    * addressType, unlike updateProjectAddressReturnDesignEnvelope.
    */
   public static CommerceOptionProject createReturnAddressWithDesignEnvelope(CommerceOption option, DesignAsset designAsset, SKUInfo skuInfo, AddressType addressType) {
      Surface surface = createEnvelopeSurface(designAsset, skuInfo);
      populateReturnAddressInSurface(surface, addressType);
      return createReturnAddressEnvelopeOption(option, surface);
   }
}
