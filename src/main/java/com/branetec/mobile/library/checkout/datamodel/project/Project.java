/*
 * Models a whole project as parsed from JSON. A project holds surface categories, each category
 * holds surfaces, and each surface holds SurfaceData with page details and layer items.
 * objectFromData sets up the Gson adapters that the whole tree needs. The add methods create their
 * lists on first use, and the getters hand back those same lists rather than copies.
 * getOrientation reads only the first surface of the first category. Metadata changes are passed
 * on to CProjectUtil.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.library.checkout.util.LayerItemDeserializer;

import java.util.ArrayList;
import java.util.List;

public class Project extends BaseModel {

  @SerializedName("accountHash")
  private long accountHash;

  @SerializedName("accountId")
  private String accountId;

  @SerializedName("cartIconUrl")
  private String cartIconUrl;

  @SerializedName("commerceOptions")
  private List<CommerceOptionProject> commerceOptions;

  @SerializedName("commerceSku")
  private String commerceSku;

  /**
   * This field is a boxed Long, so it stays null when the JSON leaves it out. Primitive fields
   * such as orderId and shardKey default to 0 instead.
   */
  @SerializedName("commerceSkuQuantity")
  private Long commerceSkuQuantity;

  @SerializedName("context")
  private String context;

  @SerializedName("createDate")
  private String createDate;

  @SerializedName("dataCenter")
  private String dataCenter;

  @SerializedName("designProductCategory")
  private String designProductCategory;

  @SerializedName("editProjectUrl")
  private String editProjectUrl;

  @SerializedName("environment")
  private String environment;

  @SerializedName("iconUrl")
  private String iconUrl;

  /**
   * The JSON key is "_id", not "id".
   */
  @SerializedName("_id")
  private String id;

  @SerializedName("orderId")
  private long orderId;

  @SerializedName("originalVersion")
  private String originalVersion;

  @SerializedName("partner")
  private String partner;

  @SerializedName("photoWell")
  private List<ImageObject> photoWell;

  @SerializedName("projectMetadata")
  private List<Metadata> projectMetadata;

  @SerializedName("projectName")
  private String projectName;

  @SerializedName("projectType")
  private ProjectType projectType;

  /**
   * The rounding adapter is registered only for long and Long, so qty uses Gson's default int
   * handling.
   */
  @SerializedName("qty")
  private int qty;

  @SerializedName("saveSourceGroup")
  private List<String> saveSourceGroup;

  @SerializedName("shardKey")
  private long shardKey;

  @SerializedName("sourceGroup")
  private String sourceGroup;

  @SerializedName("state")
  private String state;

  /**
   * The field starts as an empty list, so a new Project can be searched right away.
   * setSurfaceCategories(null) or an explicit JSON null replaces it with null.
   * getSurfaceCategoryOfType and removeSurfaceCategory expect it to be non-null.
   */
  @SerializedName("surfaceCategories")
  private List<SurfaceCategory> surfaceCategories = new ArrayList<>();

  @SerializedName("thumbnailUrl")
  private String thumbnailUrl;

  @SerializedName("updateDate")
  private String updateDate;

  @SerializedName("version")
  private String version;

  /**
   * Each call builds a fresh GsonBuilder. The rounding adapter is registered for both Long and
   * long because Gson looks up adapters by exact type. LayerItemDeserializer builds every
   * LayerItem found anywhere in the tree, such as SurfaceData.layeredItems.
   */
  public static Project objectFromData(String str) {

    return new GsonBuilder().registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
        .registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter())
        .registerTypeAdapter(LayerItem.class, new LayerItemDeserializer()).create()
        .fromJson(str, Project.class);
  }

  /**
   * The list is created even when the argument is null, and a null argument is then skipped. After
   * addCommerceOption(null), getCommerceOptions returns an empty list rather than null.
   */
  public void addCommerceOption(CommerceOptionProject commerceOption) {
    if (this.commerceOptions == null) {
      this.commerceOptions = new ArrayList<>();
    }

    if (commerceOption != null) {
      this.commerceOptions.add(commerceOption);
    }
  }

  /**
   * Unlike addCommerceOption, this does not filter out null, so a null image is stored in the
   * list.
   */
  public void addPhotoWellImage(ImageObject image) {
    if (this.photoWell == null) {
      this.photoWell = new ArrayList<>();
    }
    this.photoWell.add(image);
  }

  /**
   * The list must exist before the call because CProjectUtil.setMetadataInList works on the list
   * it is given. That helper decides how an entry is added or replaced.
   */
  public void addProjectMetadata(Metadata meta) {
    if (this.projectMetadata == null) {
      this.projectMetadata = new ArrayList<>();
    }
    CProjectUtil.setMetadataInList(this.projectMetadata, meta);
  }

  /**
   * There is no null check and no duplicate check, so the same category can appear twice.
   */
  public void addSurfaceCategory(SurfaceCategory surfaceCategory) {
    if (this.surfaceCategories == null) {
      this.surfaceCategories = new ArrayList<>();
    }
    this.surfaceCategories.add(surfaceCategory);
  }

  public long getAccountHash() {
    return this.accountHash;
  }

  public String getAccountId() {
    return this.accountId;
  }

  public String getCartIconUrl() {
    return this.cartIconUrl;
  }

  /**
   * Returns the live list, not a copy. It is null until addCommerceOption or setCommerceOptions
   * fills it.
   */
  public List<CommerceOptionProject> getCommerceOptions() {
    return this.commerceOptions;
  }

  public String getCommerceSku() {
    return this.commerceSku;
  }

  public Long getCommerceSkuQuantity() {
    return this.commerceSkuQuantity;
  }

  public String getContext() {
    return this.context;
  }

  public String getCreateDate() {
    return this.createDate;
  }

  public String getDataCenter() {
    return this.dataCenter;
  }

  public String getDesignProductCategory() {
    return this.designProductCategory;
  }

  public String getEditProjectUrl() {
    return this.editProjectUrl;
  }

  public String getEnvironment() {
    return this.environment;
  }

  public String getIconUrl() {
    return this.iconUrl;
  }

  public String getId() {
    return this.id;
  }

  public long getOrderId() {
    return this.orderId;
  }

  /**
   * Returns "" when there are no categories. Otherwise the first category must hold at least one
   * surface with surfaceData and pageDetails, or the get(0) calls and the chained getters throw.
   */
  public String getOrientation() {
    String orientation = "";
    if (getSurfaceCategories() != null && getSurfaceCategories().size() > 0) {
      long Width = getSurfaceCategories().get(0).getSurfaces().get(0).getSurfaceData().getPageDetails().getWidth();
      long Height = getSurfaceCategories().get(0).getSurfaces().get(0).getSurfaceData().getPageDetails().getHeight();

      // Width 3000 and height 2000 gives "landscape", 2000 and 3000 gives "portrait", and equal
      // sides give "square".
      orientation =
          Width == Height ? "square" : Width > Height ? "landscape" : "portrait";
    }
    return orientation;
  }

  public String getOriginalVersion() {
    return this.originalVersion;
  }

  public String getPartner() {
    return this.partner;
  }

  /**
   * Returns the live list, which may be null.
   */
  public List<ImageObject> getPhotoWell() {
    return this.photoWell;
  }

  /**
   * Returns the live list, which may be null until addProjectMetadata or setProjectMetadata fills
   * it.
   */
  public List<Metadata> getProjectMetadata() {
    return this.projectMetadata;
  }

  public String getProjectName() {
    return this.projectName;
  }

  public ProjectType getProjectType() {
    return this.projectType;
  }

  public int getQty() {
    return this.qty;
  }

  public List<String> getSaveSourceGroup() {
    return this.saveSourceGroup;
  }

  public long getShardKey() {
    return this.shardKey;
  }

  public String getSourceGroup() {
    return this.sourceGroup;
  }

  public String getState() {
    return this.state;
  }

  public List<SurfaceCategory> getSurfaceCategories() {
    return this.surfaceCategories;
  }

  /**
   * Returns the first category found by its name.
   *
   * @param categoryName Name of the category you are looking for
   * @return SurfaceCategory instance if found, null otherwise
   */
  public SurfaceCategory getSurfaceCategoryOfType(String categoryName) {
    // Categories are checked in list order, the match ignores case, and the first hit wins. A null
    // categoryName never matches, so the method returns null. Each category must have a non-null
    // name, since the method calls equalsIgnoreCase on it.
    for (SurfaceCategory aSc : surfaceCategories) {
      if (aSc.getCategoryName().equalsIgnoreCase(categoryName)) {
        return aSc;
      }
    }
    return null;
  }

  public String getThumbnailUrl() {
    return this.thumbnailUrl;
  }

  public String getUpdateDate() {
    return this.updateDate;
  }

  public String getVersion() {
    return this.version;
  }

  /**
   * A null or "" commerceSku counts as a prints order, while "ABC" does not.
   */
  public boolean isPrintsOrder() {
    return commerceSku == null || commerceSku.isEmpty();
  }

  /**
   * List.remove(Object) drops the first element that equals the argument. SurfaceCategory does not
   * override equals, so this compares by identity.
   */
  public void removeSurfaceCategory(SurfaceCategory surfaceCategory) {
    this.surfaceCategories.remove(surfaceCategory);
  }

  /**
   * Despite its name, this works on projectMetadata. It does nothing when the list is null;
   * otherwise it passes both keys to CProjectUtil.removeMetadataInList.
   */
  public void removeSurfaceMetadata(String navName, String metaKey) {
    if (this.projectMetadata == null) {
      return;
    }
    CProjectUtil.removeMetadataInList(this.projectMetadata, navName, metaKey);
  }

  public void setAccountHash(long accountHash) {
    this.accountHash = accountHash;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public void setCartIconUrl(String cartIconUrl) {
    this.cartIconUrl = cartIconUrl;
  }

  public void setCommerceOptions(List<CommerceOptionProject> commerceOptions) {
    this.commerceOptions = commerceOptions;
  }

  public void setCommerceSku(String commerceSku) {
    this.commerceSku = commerceSku;
  }

  public void setCommerceSkuQuantity(Long commerceSkuQuantity) {
    this.commerceSkuQuantity = commerceSkuQuantity;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  public void setDataCenter(String dataCenter) {
    this.dataCenter = dataCenter;
  }

  public void setDesignProductCategory(String designProductCategory) {
    this.designProductCategory = designProductCategory;
  }

  public void setEditProjectUrl(String editProjectUrl) {
    this.editProjectUrl = editProjectUrl;
  }

  public void setEnvironment(String environment) {
    this.environment = environment;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setOrderId(long orderId) {
    this.orderId = orderId;
  }

  public void setOriginalVersion(String originalVersion) {
    this.originalVersion = originalVersion;
  }

  public void setPartner(String partner) {
    this.partner = partner;
  }

  public void setPhotoWell(List<ImageObject> photoWell) {
    this.photoWell = photoWell;
  }

  public void setProjectMetadata(List<Metadata> projectMetadata) {
    this.projectMetadata = projectMetadata;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public void setProjectType(ProjectType projectType) {
    this.projectType = projectType;
  }

  public void setQty(int qty) {
    this.qty = qty;
  }

  public void setSaveSourceGroup(List<String> saveSourceGroup) {
    this.saveSourceGroup = saveSourceGroup;
  }

  public void setShardKey(long shardKey) {
    this.shardKey = shardKey;
  }

  public void setSourceGroup(String sourceGroup) {
    this.sourceGroup = sourceGroup;
  }

  public void setState(String state) {
    this.state = state;
  }

  /**
   * The given list is stored as is, with no copy, and null is accepted.
   */
  public void setSurfaceCategories(List<SurfaceCategory> surfaceCategories) {
    this.surfaceCategories = surfaceCategories;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public void setUpdateDate(String updateDate) {
    this.updateDate = updateDate;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
