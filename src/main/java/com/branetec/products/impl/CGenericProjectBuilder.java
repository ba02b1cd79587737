package com.branetec.products.impl;

import android.content.Context;
import android.net.Uri;

import com.branetec.android.generated.bean.ArgbColorChoice;
import com.branetec.android.generated.bean.Attribute;
import com.branetec.android.generated.bean.AttributeSpec;
import com.branetec.android.generated.bean.ColorValue;
import com.branetec.android.generated.bean.EnumeratedValue;
import com.branetec.android.generated.bean.GenericProjectDetail;
import com.branetec.android.generated.bean.GenericProjectDetailSpec;
import com.branetec.android.generated.bean.NumericRange;
import com.branetec.android.generated.bean.NumericValue;
import com.branetec.android.generated.bean.StringValue;
import com.branetec.android.generated.bean.Surface;
import com.branetec.android.generated.bean.SurfaceCategory;
import com.branetec.android.generated.bean.SurfaceCategorySpec;
import com.branetec.android.generated.bean.UserPhotoImage;
import com.branetec.checkout.ErrorCodes;
import com.branetec.checkout.Image;
import com.branetec.checkout.Image.ImageType;
import com.branetec.checkout.Merchandise;
import com.branetec.checkout.ProjectSurface;
import com.branetec.checkout.SFException;
import com.branetec.products.IGenericProjectBuilder;
import com.branetec.products.IProject;
import com.branetec.products.IProjectBuilder.RenderingType;
import com.branetec.util.CImageHelper;
import com.branetec.util.CLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * This class is a builder to build an instance of
 * {@link CGenericProjectDetailWithImages}. One builder serves every type of
 * project described by a {@link GenericProjectDetailSpec}.
 * 
 * A project is made of surface categories. Each surface category holds a list
 * of project surfaces, and each surface maps layout ids to images. The
 * surfaces of a category are numbered in the order they were supplied.
 */
public class CGenericProjectBuilder implements IGenericProjectBuilder {

  protected static final String RENDERINGTYPE = "renderingType";
  private static final String LANDSCAPE = "landscape"; 
  private static final String PORTRAIT = "portrait"; 
  private static final String ATTR_NAME_PICTURE_ORIENTATION = "picture_orientation"; 
  private static final String ATTR_NAME_ORIENTATION = "orientation"; 
  private static final long SURFACE_NUM_START = 1L;
  private static final CLogger sLogger = CLogger.getInstance(CGenericProjectBuilder.class.getName());

  /**
   * Each surface must hold exactly one image. A null layout map, or any other count, throws. The
   * result keeps the surface order and cannot be modified.
   */
  final static List<Image> asFullBleedImageList(List<ProjectSurface> mrchList) throws SFException {
    List<Image> iList = new ArrayList<Image>();
    for (ProjectSurface proj : mrchList) {
     Map<String, Image> imageMap = proj.getLayoutMap();
      if (imageMap == null) {
        throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Cannot convert surface with no images to full-bleed");
      }
      if (imageMap.size() != 1) {
        // Ok, this is no good -- the surface isn't full-bleed
        throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Cannot convert surface with " + imageMap.size() + " images to single full-bleed image.");
      }
      for (Image img : imageMap.values()) {
       iList.add(img);
      }
    }
    return Collections.unmodifiableList(iList);
  }

  /**
   * Wraps each image in its own full-bleed surface, in list order. The result cannot be modified.
   */
  final static List<ProjectSurface> asFullBleedSurfaceList(List<Image> imgList) {
    List<ProjectSurface> prjList = new ArrayList<ProjectSurface>();
    for (Image img : imgList) {
      prjList.add(ProjectSurface.newFullBleedSurface(img));
    }
    return Collections.unmodifiableList(prjList);
  }

  protected final Context m_context;
  protected String m_projectName;
  protected final GenericProjectDetailSpec m_spec;
  protected final Merchandise m_mrchInfo;
  // Field m_productImageUri which keeps a reference to the product image.
  protected Uri m_productImageUri;

  protected int m_quantity;

  // Field m_performDimensionCheck has setting which indicates whether dimension check should be performed on images..
  protected boolean m_performDimensionCheck = true;

  protected Map<String, Attribute> m_projectAttributeMap = new HashMap<String, Attribute>();

  private Map<String, List<ProjectSurface>> m_categoryMap = new HashMap<String, List<ProjectSurface>>();

  /**
   * New builders start with quantity 1, a name made from the merchandise description plus "
   * project", and rendering type NO_RENDERING stored as the "renderingType" project attribute.
   */
  public CGenericProjectBuilder(Context context, Merchandise mrchInfo, GenericProjectDetailSpec spec) {
    this.m_context = context;
    this.m_mrchInfo = mrchInfo;
    this.m_spec = spec;
    m_quantity = 1;
    m_projectName = mrchInfo.getMrchDesc() + " project";
    setRenderingType(RenderingType.NO_RENDERING);
  }

  /**
   * Constructs the GenericProjectDetail half-built object into a completed and validated object.
   */
  private CGenericProjectDetailWithImages buildGenericProjectDetailWithImages() throws SFException {

    GenericProjectDetail prjDetail = new GenericProjectDetail().setAppVersion(4).setLeadingMrchId(m_mrchInfo.getMrchId()).setStatus("BRW").setProjectName(m_projectName);
    // add the project attributes first
    Collection<Attribute> attrs = m_projectAttributeMap.values();
    // Every stored attribute is copied, including renderingType, which the constructor always
    // stores. None of them is checked against the spec's attribute list here.
    for (Attribute a : attrs) {
      prjDetail = prjDetail.addProjectAttributes(a);
    }

    // check if required project attributes exist
    List<AttributeSpec> attrSpecs = m_spec.getProjectAttributesList();
    for (AttributeSpec specEntry : attrSpecs) {
      if (specEntry.getIsRequired()) {
        String specAttrName = specEntry.getAttrName();
        if (!m_projectAttributeMap.containsKey(specAttrName)) {

          // add a default value for missing required attributes
          // selects the first enumerated value
          List<EnumeratedValue> enumerated = specEntry.getEnumeratedValueList();
          if (enumerated != null && 0 < enumerated.size()) {
            prjDetail.addProjectAttributes(makeStringValueAttribute(specAttrName, enumerated.get(0).getValue()));
            continue;
          }

          // selects the lower bound of the first numeric range
          List<NumericRange> numericRange = specEntry.getNumericRangeList();
          if (numericRange != null && 0 < numericRange.size()) {
            prjDetail.addProjectAttributes(makeNumericValueAttribute(specAttrName, numericRange.get(0).getLowerBound()));
            continue;
          }

          // selects the first ARGB color choice in the list
          List<ArgbColorChoice> colorChoices = specEntry.getArgbColorChoiceList();
          if (colorChoices != null && 0 < colorChoices.size()) {
            ArgbColorChoice colorChoice = colorChoices.get(0);
            prjDetail.addProjectAttributes(makeColorValueAttribute(specAttrName,
                new ColorValue().setAlpha(colorChoice.getAlpha()).setBlue(colorChoice.getBlue()).setGreen(colorChoice.getGreen()).setRed(colorChoice.getRed())));

          }
        }
      }
    }

    List<Image> iList = new ArrayList<Image>();

    // Check that each category from the spec has a list of surfaces set on
    // this builder.
    Set<String> nameSet = m_categoryMap.keySet();

    List<SurfaceCategorySpec> catSpecs = m_spec.getSurfaceCategoriesList();
    for (SurfaceCategorySpec specEntry : catSpecs) {

      // Every category named in the spec must have had a list set, even one whose minimum is zero.
      // Passing an empty list meets this; not calling setProjectSurfaces does not.
      if (!nameSet.contains(specEntry.getCategoryName())) {
        throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Missing project list for " + specEntry.getCategoryName());
      }
    }
    // Now we are going through each of the surface-category of surfaces
    // then each one of the surfaces within each of the category.
    // The surface number is assigned in a simple counting order within each category.
    for (String cname : nameSet) {
      List<ProjectSurface> prjList = m_categoryMap.get(cname);

      SurfaceCategory prCat = new SurfaceCategory().setCategoryName(cname);
      SurfaceCategorySpec specEntry = findSurfaceCategorySpecByNameOrThrow(cname);

      // The surfaces associated with the category do not have
      // an assigned number, so we start assigning number for it here
      long surfaceNumberStart = SURFACE_NUM_START;
      for (ProjectSurface prjSurface : prjList) {
        // Only full-bleed surfaces are accepted here.
        Map<String, Image> layoutMap = prjSurface.getLayoutMap();
        // A full-bleed surface has exactly one layout entry. Any other count fails the whole
        // build, even if the list passed the min/max check in setProjectSurfaces.
        if (layoutMap.size() != 1) {
          throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Surface for " + cname + " not a full-bleed surface (" + layoutMap.size() + ")");
        }
        for (final String layoutId : layoutMap.keySet()) {
          validateImageForSurface(specEntry, layoutId, layoutMap.get(layoutId));
        }
        // Note the addition of the newly built object Surface to the category
        // Note within this statement is the sub-procedure which can throw SFExceptions.
        prCat = prCat.addSurfaces(buildProjectSurface(prjSurface, prCat, surfaceNumberStart, iList));
        surfaceNumberStart++;
      }
      prjDetail = prjDetail.addSurfaceCategories(prCat);
    }
    
    Uri productImageUri = m_productImageUri;
    if (productImageUri == null){
      sLogger.debug("No product image specified - let's find one");
      // The user did not explicitly set a product image -- let's try to
      // find one among the images associated with this project
      Image prodImage = iList.get(0);
      Uri imageToUse = prodImage.getImageUri();
      if (imageToUse != null){
        productImageUri = imageToUse;
      } else {
        productImageUri = prodImage.getThumbnailUri();
      }
    }

    return new CGenericProjectDetailWithImages(prjDetail, m_quantity, iList, productImageUri);
  }

  // Builds the catalog surface for a project surface, copying its images into
  // iList and adding user photo images for album pictures.
  private Surface buildProjectSurface(ProjectSurface prjSurface, SurfaceCategory prCat, long surfaceNumberStart, List<Image> iList) throws SFException {
    // The surface number given here must match the number set on each of its images below.
    Surface ret = new Surface().setSurfaceNumber(surfaceNumberStart);
    // iterate over the set of all attributes on the surface, adding them to the result
    for (Attribute a : prjSurface.getSurfaceAttributes().values()) {
      ret = ret.addSurfaceAttributes(a);
      // REVIEW: is it correct to include the attr object into the catalog
      // object without making a copy? This is a mutable value-type.
    }
    Map<String, Image> imageMap = prjSurface.getLayoutMap();
    // A null or empty layout map is rejected. Every surface therefore adds at least one image to
    // iList.
    if (imageMap == null || imageMap.size() == 0) {
      throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Missing image list for  " + prCat.getCategoryName());
    }
    for (String layoutId : imageMap.keySet()) {
      final Image img = Image.copy(imageMap.get(layoutId));
      // Images collected in iList carry the same category name and surface number as the Surface
      // built from them.
      img.setSurfaceCategory(prCat.getCategoryName());
      img.setSurfaceNumber(surfaceNumberStart);
      iList.add(img);

      // Now let's fill in the UserPhotoImages
      final ImageType imageType = img.getImageType();
      // Only album images produce a UserPhotoImage, keyed by album id, picture id and layout id.
      // Other image types are still collected in iList.
      switch (imageType) {
      case BRANETEC_ALBUM:
        UserPhotoImage upImage = new UserPhotoImage();
        upImage.setAlbumId(img.getAlbumID());
        upImage.setPictId(img.getPictureId());
        upImage.setLayoutId(layoutId);
        ret = ret.addUserPhotoImages(upImage);
        break;
      default:
        break;
      }
    }
    return ret;
  }

  /**
   * Finds the project attribute spec with the given name, or null if there is none.
   */
  protected AttributeSpec findProjectAttributeSpec(String attrName) {
    // Names are compared exactly, and the first spec with a matching name is returned.
    for (AttributeSpec entry : m_spec.getProjectAttributesList()) {
      if (attrName.equals(entry.getAttrName())) {
        return entry;
      }
    }
    return null;
  }

  protected AttributeSpec findProjectAttributeSpecOrThrow(String attrName) throws SFException {
    AttributeSpec attrSpec = findProjectAttributeSpec(attrName);
    if (attrSpec != null) {
      return attrSpec;
    } else {
      throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), attrName + " is not a valid project attribute");
    }
  }

  protected SurfaceCategorySpec findSurfaceCategorySpecByName(String name) {
    for (SurfaceCategorySpec spec : m_spec.getSurfaceCategoriesList()) {
      if (spec.getCategoryName().equals(name)) {
        return spec;
      }
    }
    return null;
  }

  /**
   * Finds the surface category spec with the given name, throwing if there is none.
   */
  protected SurfaceCategorySpec findSurfaceCategorySpecByNameOrThrow(String categoryName) throws SFException {
    SurfaceCategorySpec csSpec = findSurfaceCategorySpecByName(categoryName);
    if (csSpec == null) {
      throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Category '" + categoryName + "' not found for " + m_mrchInfo
          + " in its the spec.");
    }
    return csSpec;
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public IProject build() throws SFException {
    sLogger.debug("Building the project.");
    CGenericProjectDetailWithImages ret = buildGenericProjectDetailWithImages();
    try {
      // toJSON runs even when debug output is discarded. A JSONException from it becomes an
      // INTERNAL_ERROR, so build fails instead of returning an unserializable project.
      sLogger.debug("CGenericProjectDetailsWithImages is Built: " + ret.toJSON());
    } catch (JSONException e) {
      sLogger.error("Project cannot be built, something is wrong ", e);
      throw new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(), "Error Creating the project. ", e);
    }
    return ret;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<AttributeSpec> getProjectAttributes() {
    return this.m_spec.getProjectAttributesList();
  }

  private ColorValue getProjectColorAttributeValueByName(String name) {
    Attribute attr = m_projectAttributeMap.get(name);
    return attr.getColorValue();
  }

  protected NumericValue getProjectNumericAttributeValueByName(String name) {
    Attribute attr = m_projectAttributeMap.get(name);
    if (attr != null) return attr.getNumericValue();
    return null;
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public GenericProjectDetailSpec getProjectSpec() {
    return m_spec;
  }

  protected StringValue getProjectStringAttributeValueByName(String name) {
    Attribute attr = m_projectAttributeMap.get(name);
    if (attr != null) return attr.getStringValue();
    return null;
  }

  @Override
  public List<ProjectSurface> getProjectSurfaces(String categoryName) {
    // Returns null for a null name or a category with no list set. Otherwise it returns a
    // read-only view of the stored list.
    return categoryName == null ? null : m_categoryMap.get(categoryName) == null ? null : Collections.unmodifiableList(m_categoryMap.get(categoryName));
  }

  protected void setImageDimensionCheck(boolean performDimensionCheck) {
    this.m_performDimensionCheck = performDimensionCheck;
  }

  @Override
  public void setProductImage(Uri imageUri) {
    m_productImageUri = Image.sane(imageUri);
  }

  @Override
  public void setProjectAttribute(String attrName, ColorValue aColor) throws SFException {
    sLogger.debug("Setting attribute '" + attrName + "' with value '" + aColor + "'.");
    AttributeSpec attrSpec = findProjectAttributeSpecOrThrow(attrName);
    checkAttributeHasColorValue(attrSpec, attrName, aColor);
    m_projectAttributeMap.put(attrName, makeColorValueAttribute(attrName, aColor));
  }
  @Override
  public void setProjectAttribute(String attrName, String aString) throws SFException {
    sLogger.debug("Setting attribute '" + attrName + "' with value '" + aString + "'.");
    AttributeSpec attrSpec = findProjectAttributeSpecOrThrow(attrName);
    checkAttributeHasStringValue(attrSpec, attrName, aString);
    m_projectAttributeMap.put(attrName, makeStringValueAttribute(attrName, aString));
  }

  @Override
  public void setProjectAttribute(String attrName, BigDecimal aVal) throws SFException {
    sLogger.debug("Setting attribute '" + attrName + "' with value '" + aVal + "'.");
    AttributeSpec attrSpec = findProjectAttributeSpecOrThrow(attrName);
    checkAttributeHasRangeValue(attrSpec, attrName, aVal);
    m_projectAttributeMap.put(attrName, makeNumericValueAttribute(attrName, aVal));
  }

  @Override
  public void setProjectName(String projName) {
    m_projectName = projName;
  }

  /**
   * {@inheritDoc}
   * 
   * @throws SFException
   *           if the category is not in the project specification, or the number of surfaces is outside its limits
   */
  @Override
  public void setProjectSurfaces(String categoryName, List<ProjectSurface> surfaces) throws SFException {
    // A null list clears the category. The next build then fails for any category the spec lists.
    if (surfaces == null) {
      this.m_categoryMap.remove(categoryName);
    } else {
      // The count is checked when the list is set, so build only sees lists within the category's
      // limits. The list is copied into a new ArrayList, so later adds or removes on the caller's
      // list do not reach the builder.
      checkProjectSurfaceListMeetsSpec(findSurfaceCategorySpecByNameOrThrow(categoryName), surfaces);
      m_categoryMap.put(categoryName, new ArrayList<ProjectSurface>(surfaces));
    }
    return;
  }

  @Override
  public void setQuantity(int quantity) {
    this.m_quantity = quantity;
  }

  @Override
  public void setRenderingType(RenderingType renderingType) {

    // A null rendering type removes the attribute, so no renderingType attribute is added when the
    // project is built.
    if (renderingType == null) {
      m_projectAttributeMap.remove(RENDERINGTYPE);
    } else {
      m_projectAttributeMap.put(RENDERINGTYPE, makeStringValueAttribute(RENDERINGTYPE, renderingType.toString()));
    }
  }

  // Reject any project-level 'surfaces' list that doesn't have the correct number of surfaces in it.
  private final void checkProjectSurfaceListMeetsSpec(SurfaceCategorySpec prCatSpec, List<ProjectSurface> surfaces) throws SFException {
    // Both limits are inclusive. With a maximum of 2, a list of 3 is rejected and a list of 2 is
    // accepted.
    if (surfaces.size() > prCatSpec.getMaxSurfaces()) {
      throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Getting " + surfaces.size()
          + " project surface(s), while the project only allows " + prCatSpec.getMaxSurfaces() + " for " + prCatSpec.getCategoryName());
    } else if (surfaces.size() < prCatSpec.getMinSurfaces()) {
      throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Getting " + surfaces.size()
          + " project surface(s), while the project needs at least " + prCatSpec.getMinSurfaces() + " for " + prCatSpec.getCategoryName());
    }
  }
  // Check that the color(as an ARGB quad) provided matches one of the sample colors provided in the merchandise definition.
  private static final void checkAttributeHasColorValue(AttributeSpec attrSpec, String attrName, ColorValue attrValue) throws SFException {
    List<ArgbColorChoice> colorChoices = attrSpec.getArgbColorChoiceList();
    // A null choice list means the attribute is not a color attribute. This is reported as an
    // error, not treated as allowing any color.
    if (colorChoices == null) {
      throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), attrName + " is not a color-value project attribute");
    }
    for (ArgbColorChoice choice : colorChoices) {
      if (choice.getAlpha().equals(attrValue.getAlpha()) && choice.getBlue().equals(attrValue.getBlue()) && choice.getRed().equals(attrValue.getRed())) {
        // Ok!
        return;
      }
    }
    // Bad value.
    throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), attrValue + " is not a legal choice for " + attrName);
  }
  // Check that the decimal value provided falls within the ranges specified by the merchandise definition.
  private static final void checkAttributeHasRangeValue(AttributeSpec attrSpec, String attrName, BigDecimal attrVal) throws SFException {
    List<NumericRange> rangeChoices = attrSpec.getNumericRangeList();
    // A null range list means the attribute is not numeric, so every value is rejected.
    if (rangeChoices == null) {
      throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), attrName + " is not a numeric project attribute");
    }
    for (NumericRange r : rangeChoices) {
      // Both bounds are inclusive, and compareTo ignores scale. For a range of 1 to 10, the values
      // 1, 10 and 2.00 pass, while 10.5 fails. The first range that holds the value accepts it.
      if ((attrVal.compareTo(r.getLowerBound()) >= 0) && (attrVal.compareTo(r.getUpperBound()) <= 0)) {
        // Ok!
        return;
      }
    }
    // Bad value.
    throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), attrVal + " is not a legal choice for " + attrName);
  }

  // Check that the string provided matches one of the sample strings provided by the merchandise definition.
  private static final void checkAttributeHasStringValue(AttributeSpec attrSpec, String attrName, String attrValue) throws SFException {
    List<EnumeratedValue> choices = attrSpec.getEnumeratedValueList();
    for (EnumeratedValue choice : choices) {
      // Matching is exact and case-sensitive against the enumerated values.
      if (attrValue.equals(choice.getValue())) {
        // Ok!
        return;
      }
    }
    // Bad value.
    throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), attrValue + " is not a legal choice for " + attrName);
  }
  private boolean equalWithinTolerence(long v1, long v2) {
    // Exact match; no tolerance is applied.
    return v1 == v2;
  }

  private AttributeSpec findProjectOrientationAttrSpec() {
    AttributeSpec retval = findProjectAttributeSpec(ATTR_NAME_ORIENTATION);
    return retval != null ? retval : findProjectAttributeSpec(ATTR_NAME_PICTURE_ORIENTATION);
  }

  private String findProjectOrientationAttributeValue() {
    // Uses the 'orientation' attribute, falling back to 'picture_orientation'.
    StringValue orientationAttrValue = getProjectStringAttributeValueByName(ATTR_NAME_ORIENTATION);
    if (orientationAttrValue == null) {
      orientationAttrValue = getProjectStringAttributeValueByName(ATTR_NAME_PICTURE_ORIENTATION);
    }
    return orientationAttrValue != null ? orientationAttrValue.getValue() : null;
  }

  private static final Attribute makeColorValueAttribute(String attrName, ColorValue aColor) {
    return new Attribute().setAttrName(attrName).setColorValue(aColor);
  }
  private static final Attribute makeNumericValueAttribute(String attrName, BigDecimal attrVal) {
    return new Attribute().setAttrName(attrName).setNumericValue(new NumericValue().setValue(attrVal));
  }

  private static final Attribute makeStringValueAttribute(String attrName, String aString) {
    return new Attribute().setAttrName(attrName).setStringValue(new StringValue().setValue(aString));
  }
  // The image of the dimenion must be conform to the spec of the surface to which it is assigned.
  private void validateImageDimension(SurfaceCategorySpec catSpecEntry, Image img) throws SFException {

    final ImageType imgType = img.getImageType();

    // No dimension check for remote or album images.
    if (imgType == ImageType.REMOTE || imgType == ImageType.BRANETEC_ALBUM) {
      return;
    }
    // Width and height are filled in on the image here, before they are read below.
    CImageHelper.calculateImageWidthAndHeight(m_context, img);
    sLogger.debug("Image WxH=" + img.getImageWidth() + "x" + img.getImageHeight() + ", spec's WxH=" + catSpecEntry.getWidthInPixels() + "x"
        + catSpecEntry.getHeightInPixels());

    long validWidth = catSpecEntry.getWidthInPixels();
    long validHeight = catSpecEntry.getHeightInPixels();
    long actualWidth = img.getImageWidth();
    long actualHeight = img.getImageHeight();

    String projOrientation = findProjectOrientationAttributeValue();     
    sLogger.debug("Project orientation is set to " + projOrientation);
  
    // Compare the WxH to the project's orientation:
    // For LANDSCAPE, accept the image if W is exactly the larger value and H is exactly the smaller value.
    // For PORTRAIT, accept the image if W is exactly the smaller value and H is exactly the larger value.
    boolean isValidImage = false;
    // With no orientation attribute set, either the spec size or its rotation passes. A 1800x1200
    // spec accepts a 1800x1200 or a 1200x1800 image.
    if (projOrientation == null) {
      // We have no project-level override, therefore we make our judge per the image dimension itself:
      final boolean validDimensionLandscape = equalWithinTolerence(actualWidth, validWidth) && equalWithinTolerence(actualHeight, validHeight);
      final boolean validDimensionPortrait = equalWithinTolerence(actualHeight, validWidth) && equalWithinTolerence(actualWidth, validHeight);
      // If the WxH conforms to either the spec or its rotation, we're fine with it.
      isValidImage = validDimensionLandscape || validDimensionPortrait;
    } else {
      // Each orientation fixes the width the image must have. For a 1800x1200 spec, "landscape"
      // needs a 1800x1200 image and "portrait" needs 1200x1800. Any other value needs exactly the
      // spec's 1800x1200, with no rotation.
      long largerDimension = validWidth;
      long smallerDimension = validHeight;
      if (LANDSCAPE.equals(projOrientation)) {
        largerDimension = Math.max(validWidth, validHeight);
        smallerDimension = Math.min(validWidth, validHeight);
      } else if (PORTRAIT.equals(projOrientation)) {
        largerDimension = Math.min(validWidth, validHeight);
        smallerDimension = Math.max(validWidth, validHeight);
      } else {
        // For other orientation values, just leave the validWidth/Height unchanged.
      }
      sLogger.debug("Image WxH=" + actualWidth + "x" + actualHeight + ", valid WxH=" + largerDimension + "x" + smallerDimension);

      if (equalWithinTolerence(actualWidth, largerDimension) && equalWithinTolerence(actualHeight, smallerDimension)) {
        sLogger.debug("Passed size dimension validation.");
        isValidImage = true;
      }
    }
    if (!isValidImage) {
      throw new SFException(ErrorCodes.INVALID_IMAGE_DIMENSIONS.getErrorCode(), img.getImageUri().toString() + " is " + img.getImageWidth() + "x"
          + img.getImageHeight() + ", but \'" + catSpecEntry.getCategoryName() + " \'from merchandise " + m_mrchInfo + "\' needs "
          + catSpecEntry.getWidthInPixels() + "x" + catSpecEntry.getHeightInPixels());
    }
  }

  /**
   * Validates an image assigned to a surface of the given category.
   * 
   * @param catSpecEntry
   *          The spec of the surface category the image belongs to.
   * @param imageId
   *          The layout id of the image within its surface.
   * @param img
   *          The image to validate.
   * @throws SFException
   *           If the image is null, or a local image fails the dimension check.
   */
  private void validateImageForSurface(SurfaceCategorySpec catSpecEntry, String imageId, Image img) throws SFException {
    if (img == null) {
      throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Image cannot be null.");
    }
    // When the flag is off, images are checked only for null. Width and height are then never
    // measured during build.
    if (m_performDimensionCheck) {
      sLogger.debug("Flag is on. Enforcing image dimension check");
      if (img.getImageType() == ImageType.LOCAL) {
        // Only local images can be validated for dimensions:
        validateImageDimension(catSpecEntry, img);
      }
    } else {
      sLogger.debug("Flag is off. Relaxing on image dimension check");
    }
  }
}
