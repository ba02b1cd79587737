/*
 * Holds one project as Gson reads it from or writes it to JSON: account and order identifiers, the
 * commerce SKU and options, photo-well images, project metadata and a list of surface categories,
 * each of which owns its surfaces. objectFromData is the parsing entry point. It registers
 * adapters for long values and for LayerItem, which is reached through the nested surface
 * categories. The add methods create their list on first use, so they also work when a list was
 * absent from the JSON or set to null. Getters and setters pass the live list references in and
 * out without copying them.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.checkout.util.LayerItemDeserializer;

import java.util.ArrayList;
import java.util.List;

public class Project extends BaseModel {

	/**
	 * Parsed through the DoubleRoundToLongTypeAdapter that objectFromData registers for long, as
	 * are orderId and shardKey; a plain Gson instance would not apply that adapter.
	 */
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
	 * Bound to the JSON key "_id", not "id".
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
	 * Stays 0 when the JSON has no qty key, because Gson leaves missing primitives at their
	 * default.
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
	 * The initializer gives an empty list to objects made with new, but a JSON null or
	 * setSurfaceCategories(null) can still clear it, which is why addSurfaceCategory checks again.
	 */
	@SerializedName("surfaceCategories")
	private List<SurfaceCategory> surfaceCategories = new ArrayList<SurfaceCategory>();

	@SerializedName("thumbnailUrl")
	private String thumbnailUrl;

	@SerializedName("updateDate")
	private String updateDate;

	@SerializedName("version")
	private String version;

	public static Project objectFromData(String str) {

		// Both Long and long are registered because Gson picks adapters by exact type. The
		// LayerItem deserializer applies to every LayerItem in the tree, for example the layered
		// items inside each surface's surface data.
		return new GsonBuilder()
				.registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
				.registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter())
				.registerTypeAdapter(LayerItem.class, new LayerItemDeserializer())
				.create().fromJson(str, Project.class);
	}

	public void addCommerceOption(CommerceOptionProject commerceOption) {

		// Creates the list lazily so the first add works on a project whose JSON had no
		// commerceOptions.
		if (commerceOptions == null) {
			commerceOptions = new ArrayList<>();
		}

		commerceOptions.add(commerceOption);
	}

	public void addPhotoWellImage(ImageObject imageObject) {

		if (photoWell == null) {
			photoWell = new ArrayList<>();
		}

		photoWell.add(imageObject);
	}

	public void addProjectMetadata(Metadata metadata) {

		if (projectMetadata == null) {
			projectMetadata = new ArrayList<>();
		}

		// Delegates the insert to CProjectUtil.setMetadataInList instead of a plain add, unlike
		// the other add methods.
		CProjectUtil.setMetadataInList(projectMetadata, metadata);
	}

	public void addSurfaceCategory(SurfaceCategory surfaceCategory) {

		if (surfaceCategories == null) {
			surfaceCategories = new ArrayList<>();
		}

		surfaceCategories.add(surfaceCategory);
	}

	public long getAccountHash() {

		return accountHash;
	}

	public String getAccountId() {

		return accountId;
	}

	public String getCartIconUrl() {

		return cartIconUrl;
	}

	public List<CommerceOptionProject> getCommerceOptions() {

		return commerceOptions;
	}

	public String getCommerceSku() {

		return commerceSku;
	}

	public String getContext() {

		return context;
	}

	public String getCreateDate() {

		return createDate;
	}

	public String getDataCenter() {

		return dataCenter;
	}

	public String getDesignProductCategory() {

		return designProductCategory;
	}

	public String getEditProjectUrl() {

		return editProjectUrl;
	}

	public String getEnvironment() {

		return environment;
	}

	public String getIconUrl() {

		return iconUrl;
	}

	public String getId() {

		return id;
	}

	public long getOrderId() {

		return orderId;
	}

	public String getOriginalVersion() {

		return originalVersion;
	}

	public String getPartner() {

		return partner;
	}

	public List<ImageObject> getPhotoWell() {

		return photoWell;
	}

	public List<Metadata> getProjectMetadata() {

		return projectMetadata;
	}

	public String getProjectName() {

		return projectName;
	}

	public ProjectType getProjectType() {

		return projectType;
	}

	public int getQty() {

		return qty;
	}

	public List<String> getSaveSourceGroup() {

		return saveSourceGroup;
	}

	public long getShardKey() {

		return shardKey;
	}

	public String getSourceGroup() {

		return sourceGroup;
	}

	public String getState() {

		return state;
	}

	public List<SurfaceCategory> getSurfaceCategories() {

		return surfaceCategories;
	}

	public String getThumbnailUrl() {

		return thumbnailUrl;
	}

	public String getUpdateDate() {

		return updateDate;
	}

	public String getVersion() {

		return version;
	}

	/**
	 * return true if the current project is a prints order
	 *
	 * @return boolean
	 */
	public boolean isPrintsOrder() {

		// Example: a null or "" SKU gives true, while any other value gives false, even "  ",
		// because isEmpty does not trim.
		return commerceSku == null || commerceSku.isEmpty();
	}

	public void removeSurfaceCategory(SurfaceCategory surfaceCategory) {

		// Uses List.remove(Object). SurfaceCategory defines no equals, so only the very same
		// instance is removed, and only its first occurrence.
		surfaceCategories.remove(surfaceCategory);
	}

	public void removeSurfaceMetadata(String pName, String pMetadataValue) {

		// Nothing to remove when project metadata was never set. The removal itself is done by
		// CProjectUtil.removeMetadataInList on projectMetadata.
		if (projectMetadata == null) {
			return;
		}
		CProjectUtil.removeMetadataInList(projectMetadata, pName, pMetadataValue);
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

	public void setCommerceOptions(List<CommerceOptionProject> commerceOptionsParam) {

		// Keeps the caller's list, so a later addCommerceOption appends to that same list object.
		commerceOptions = commerceOptionsParam;
	}

	public void setCommerceSku(String commerceSku) {

		this.commerceSku = commerceSku;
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

	public void setSurfaceCategories(List<SurfaceCategory> surfaceCategories) {

		// A null passed here is tolerated by addSurfaceCategory, which creates a fresh list.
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
