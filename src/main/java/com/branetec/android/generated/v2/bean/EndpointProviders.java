/*
 * Holds one optional endpoints object for each of twenty-one backend services and converts the
 * whole set to and from org.json objects. Parsing starts at newFromJSON, which builds an empty
 * instance and lets setFieldsFromJSON fill each field from a lowercase key by delegating to that
 * nested type's own newFromJSON. toJSON writes the fields back out and tags the result with a
 * typeName. Fields, equals, hashCode, parsing and serialization all list the services in one
 * order, while getters and setters are alphabetical, so adding a service means updating seven
 * places consistently.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable bean in which every field may be null and no method validates its input. Java
 * serialization writes all twenty-one references, so serializing only succeeds when each non-null
 * nested object is itself serializable.
 */
public class EndpointProviders implements Serializable {
	/**
	 * Returns null rather than an empty instance when given null, so callers, including the nested
	 * parse in Endpoints, must null-check the result. If any nested parse throws JSONException,
	 * the half-filled instance is dropped, because the exception escapes before anything is
	 * returned.
	 */
	public static EndpointProviders newFromJSON(JSONObject json) throws JSONException {
		EndpointProviders instance = null;
		if (json != null) {
			instance = new EndpointProviders().setFieldsFromJSON(json);
		}
		return instance;
	}

	/**
	 * Each field holds the value parsed from the JSON key of the same lowercase name, for example
	 * mStoreapi from "storeapi". Null means nothing was set or the nested parse produced nothing,
	 * and every method below treats null as a normal value.
	 */
	private AccountEndpoints mAccounts;
	private AssetrendererEndpoints mAssetrenderer;
	private CentraldesignEndpoints mCentraldesign;
	private CreateapiEndpoints mCreateapi;
	private EcommerceEndpoints mEcommerce;
	private GlobalsessionEndpoints mGlobalsession;
	private NotificationEndpoints mNotification;
	private PhotosEndpoints mPhotos;
	private PictEndpoints mPict;
	private ProjectrendererEndpoints mProjectrenderer;
	private ProjectsEndpoints mProjects;
	private RetailEndpoints mRetail;
	private SearchserviceEndpoints mSearchservice;
	private StoreEndpoints mStore;
	private CartEndpoints mCart;
	private StoreApiEndpoints mStoreapi;
	private ThumbnailerEndpoints mThumbnailer;
	private UplEndpoints mUpl;
	private CdnEndpoints mCdn;
	private GatewayEndpoints mGateway;
	private ImagingEndpoints mImaging;
	
	/**
	 * Leaves every provider null until setFieldsFromJSON or the chained setters fill it in.
	 */
	public EndpointProviders() {
	}

	/**
	 * Compares all twenty-one fields in declaration order and returns false at the first
	 * difference. Two null fields count as equal, but a null field against a non-null one does
	 * not. Because the test uses instanceof, an instance of a subclass can compare equal to a
	 * plain instance that has the same fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof EndpointProviders))
			return false;
		EndpointProviders other = (EndpointProviders) o;
		// Each block follows the same null-safe pattern: when this side is null the other side
		// must also be null, and otherwise the nested type's equals decides.
		if (mAccounts == null) {
			if (other.mAccounts != null)
				return false;
		} else if (!mAccounts.equals(other.mAccounts))
			return false;
		if (mAssetrenderer == null) {
			if (other.mAssetrenderer != null)
				return false;
		} else if (!mAssetrenderer.equals(other.mAssetrenderer))
			return false;
		if (mCentraldesign == null) {
			if (other.mCentraldesign != null)
				return false;
		} else if (!mCentraldesign.equals(other.mCentraldesign))
			return false;
		if (mCreateapi == null) {
			if (other.mCreateapi != null)
				return false;
		} else if (!mCreateapi.equals(other.mCreateapi))
			return false;
		if (mEcommerce == null) {
			if (other.mEcommerce != null)
				return false;
		} else if (!mEcommerce.equals(other.mEcommerce))
			return false;
		if (mGlobalsession == null) {
			if (other.mGlobalsession != null)
				return false;
		} else if (!mGlobalsession.equals(other.mGlobalsession))
			return false;
		if (mNotification == null) {
			if (other.mNotification != null)
				return false;
		} else if (!mNotification.equals(other.mNotification))
			return false;
		if (mPhotos == null) {
			if (other.mPhotos != null)
				return false;
		} else if (!mPhotos.equals(other.mPhotos))
			return false;
		if (mPict == null) {
			if (other.mPict != null)
				return false;
		} else if (!mPict.equals(other.mPict))
			return false;
		if (mProjectrenderer == null) {
			if (other.mProjectrenderer != null)
				return false;
		} else if (!mProjectrenderer.equals(other.mProjectrenderer))
			return false;
		if (mProjects == null) {
			if (other.mProjects != null)
				return false;
		} else if (!mProjects.equals(other.mProjects))
			return false;
		if (mRetail == null) {
			if (other.mRetail != null)
				return false;
		} else if (!mRetail.equals(other.mRetail))
			return false;
		if (mSearchservice == null) {
			if (other.mSearchservice != null)
				return false;
		} else if (!mSearchservice.equals(other.mSearchservice))
			return false;
		if (mStore == null) {
			if (other.mStore != null)
				return false;
		} else if (!mStore.equals(other.mStore))
			return false;
		if (mCart == null) {
			if (other.mCart != null)
				return false;
		} else if (!mCart.equals(other.mCart))
			return false;
		if (mStoreapi == null) {
			if (other.mStoreapi != null)
				return false;
		} else if (!mStoreapi.equals(other.mStoreapi))
			return false;
		if (mThumbnailer == null) {
			if (other.mThumbnailer != null)
				return false;
		} else if (!mThumbnailer.equals(other.mThumbnailer))
			return false;
		if (mUpl == null) {
			if (other.mUpl != null)
				return false;
		} else if (!mUpl.equals(other.mUpl))
			return false;
		if (mCdn == null) {
			if (other.mCdn != null)
				return false;
		} else if (!mCdn.equals(other.mCdn))
			return false;
		if (mGateway == null) {
			if (other.mGateway != null)
				return false;
		} else if (!mGateway.equals(other.mGateway))
			return false;
		if (mImaging == null) {
			if (other.mImaging != null)
				return false;
		} else if (!mImaging.equals(other.mImaging))
			return false;
		// Reached only when every pair matched, which includes two objects whose fields are all
		// null.
		return true;
	}

	/**
	 * Getters return the stored reference itself, so any change made through a returned nested
	 * object also shows in this instance and in its hashCode.
	 */
	public AccountEndpoints getAccounts() {
		return mAccounts;
	}
	
	public AssetrendererEndpoints getAssetrenderer() {
		return mAssetrenderer;
	}
	
	public CartEndpoints getCart() {
		return mCart;
	}
	
	public CdnEndpoints getCdn() {
		return mCdn;
	}
	
	public CentraldesignEndpoints getCentraldesign() {
		return mCentraldesign;
	}
	
	public CreateapiEndpoints getCreateapi() {
		return mCreateapi;
	}
	
	public EcommerceEndpoints getEcommerce() {
		return mEcommerce;
	}
	
	public GatewayEndpoints getGateway() {
		return mGateway;
	}
	
	public GlobalsessionEndpoints getGlobalsession() {
		return mGlobalsession;
	}
	
	public ImagingEndpoints getImaging() {
		return mImaging;
	}
	
	public NotificationEndpoints getNotification() {
		return mNotification;
	}
	
	public PhotosEndpoints getPhotos() {
		return mPhotos;
	}
	
	public PictEndpoints getPict() {
		return mPict;
	}
	
	public ProjectrendererEndpoints getProjectrenderer() {
		return mProjectrenderer;
	}
	
	public ProjectsEndpoints getProjects() {
		return mProjects;
	}
	
	public RetailEndpoints getRetail() {
		return mRetail;
	}
	
	public SearchserviceEndpoints getSearchservice() {
		return mSearchservice;
	}
	
	public StoreEndpoints getStore() {
		return mStore;
	}
	
	public StoreApiEndpoints getStoreapi() {
		return mStoreapi;
	}
	
	public ThumbnailerEndpoints getThumbnailer() {
		return mThumbnailer;
	}
	
	public UplEndpoints getUpl() {
		return mUpl;
	}
	
	/**
	 * Folds the fields in the same order as equals: it starts at 1 and multiplies by 31 before
	 * adding each field's hash, using 0 for null, and int overflow wraps silently. Order matters.
	 * If accounts hashes to 5 and assetrenderer is null, the first two steps give 31*(31*1+5)+0 =
	 * 1116, while the swapped values give 31*(31*1+0)+5 = 966.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccounts == null) ? 0 : mAccounts.hashCode());
		result = prime * result + ((mAssetrenderer == null) ? 0 : mAssetrenderer.hashCode());
		result = prime * result + ((mCentraldesign == null) ? 0 : mCentraldesign.hashCode());
		result = prime * result + ((mCreateapi == null) ? 0 : mCreateapi.hashCode());
		result = prime * result + ((mEcommerce == null) ? 0 : mEcommerce.hashCode());
		result = prime * result + ((mGlobalsession == null) ? 0 : mGlobalsession.hashCode());
		result = prime * result + ((mNotification == null) ? 0 : mNotification.hashCode());
		result = prime * result + ((mPhotos == null) ? 0 : mPhotos.hashCode());
		result = prime * result + ((mPict == null) ? 0 : mPict.hashCode());
		result = prime * result + ((mProjectrenderer == null) ? 0 : mProjectrenderer.hashCode());
		result = prime * result + ((mProjects == null) ? 0 : mProjects.hashCode());
		result = prime * result + ((mRetail == null) ? 0 : mRetail.hashCode());
		result = prime * result + ((mSearchservice == null) ? 0 : mSearchservice.hashCode());
		result = prime * result + ((mStore == null) ? 0 : mStore.hashCode());
		result = prime * result + ((mCart == null) ? 0 : mCart.hashCode());
		result = prime * result + ((mStoreapi == null) ? 0 : mStoreapi.hashCode());
		result = prime * result + ((mThumbnailer == null) ? 0 : mThumbnailer.hashCode());
		result = prime * result + ((mUpl == null) ? 0 : mUpl.hashCode());
		result = prime * result + ((mCdn == null) ? 0 : mCdn.hashCode());
		result = prime * result + ((mGateway == null) ? 0 : mGateway.hashCode());
		result = prime * result + ((mImaging == null) ? 0 : mImaging.hashCode());
		return result;
	}
	
	/**
	 * Setters store the argument as given, null included, and return this so that calls can be
	 * chained.
	 */
	public EndpointProviders setAccounts(AccountEndpoints pAccounts) {
		mAccounts = pAccounts;
		return this;
	}
	
	public EndpointProviders setAssetrenderer(AssetrendererEndpoints pAssetrenderer) {
		mAssetrenderer = pAssetrenderer;
		return this;
	}
	
	public EndpointProviders setCart(CartEndpoints pCart) {
		mCart = pCart;
		return this;
	}
	
	public EndpointProviders setCdn(CdnEndpoints pCdn) {
		mCdn = pCdn;
		return this;
	}
	
	public EndpointProviders setCentraldesign(CentraldesignEndpoints pCentraldesign) {
		mCentraldesign = pCentraldesign;
		return this;
	}
	
	public EndpointProviders setCreateapi(CreateapiEndpoints pCreateapi) {
		mCreateapi = pCreateapi;
		return this;
	}
	
	public EndpointProviders setEcommerce(EcommerceEndpoints pEcommerce) {
		mEcommerce = pEcommerce;
		return this;
	}
	
	/**
	 * Overwrites all twenty-one fields, so calling it on an existing instance replaces every
	 * provider, not only those whose keys appear in json. Each line reads the sub-object under one
	 * lowercase key, hands it to that type's newFromJSON, and stores the result, which may be
	 * null, directly. A JSONException from a nested parse stops the sequence part-way, leaving the
	 * earlier fields already set. The typeName key written by toJSON is never read here.
	 */
	protected EndpointProviders setFieldsFromJSON(JSONObject json) throws JSONException {
		setAccounts(AccountEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "accounts")));
		setAssetrenderer(AssetrendererEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "assetrenderer")));
		setCentraldesign(CentraldesignEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "centraldesign")));
		setCreateapi(CreateapiEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "createapi")));
		setEcommerce(EcommerceEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "ecommerce")));
		setGlobalsession(GlobalsessionEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "globalsession")));
		setNotification(NotificationEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "notification")));
		setPhotos(PhotosEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "photos")));
		setPict(PictEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "pict")));
		setProjectrenderer(ProjectrendererEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "projectrenderer")));
		setProjects(ProjectsEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "projects")));
		setRetail(RetailEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "retail")));
		setSearchservice(SearchserviceEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "searchservice")));
		setStore(StoreEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "store")));
		setCart(CartEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "cart")));
		setStoreapi(StoreApiEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "storeapi")));
		setThumbnailer(ThumbnailerEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "thumbnailer")));
		setUpl(UplEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "upl")));
		setCdn(CdnEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "cdn")));
		setGateway(GatewayEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "gateway")));
		setImaging(ImagingEndpoints.newFromJSON(JSONUtils.optJSONObject(json, "imaging")));
		// Returning this lets newFromJSON construct and fill an instance in a single expression.
		return this;
	}
	
	public EndpointProviders setGateway(GatewayEndpoints pGateway) {
		mGateway = pGateway;
		return this;
	}
	
	public EndpointProviders setGlobalsession(GlobalsessionEndpoints pGlobalsession) {
		mGlobalsession = pGlobalsession;
		return this;
	}
	
	public EndpointProviders setImaging(ImagingEndpoints pImaging) {
		mImaging = pImaging;
		return this;
	}
	
	public EndpointProviders setNotification(NotificationEndpoints pNotification) {
		mNotification = pNotification;
		return this;
	}
	
	public EndpointProviders setPhotos(PhotosEndpoints pPhotos) {
		mPhotos = pPhotos;
		return this;
	}
	
	public EndpointProviders setPict(PictEndpoints pPict) {
		mPict = pPict;
		return this;
	}
	
	public EndpointProviders setProjectrenderer(ProjectrendererEndpoints pProjectrenderer) {
		mProjectrenderer = pProjectrenderer;
		return this;
	}
	
	public EndpointProviders setProjects(ProjectsEndpoints pProjects) {
		mProjects = pProjects;
		return this;
	}
	
	public EndpointProviders setRetail(RetailEndpoints pRetail) {
		mRetail = pRetail;
		return this;
	}
	
	public EndpointProviders setSearchservice(SearchserviceEndpoints pSearchservice) {
		mSearchservice = pSearchservice;
		return this;
	}
	
	public EndpointProviders setStore(StoreEndpoints pStore) {
		mStore = pStore;
		return this;
	}
	
	public EndpointProviders setStoreapi(StoreApiEndpoints pStoreapi) {
		mStoreapi = pStoreapi;
		return this;
	}
	
	public EndpointProviders setThumbnailer(ThumbnailerEndpoints pThumbnailer) {
		mThumbnailer = pThumbnailer;
		return this;
	}
	
	public EndpointProviders setUpl(UplEndpoints pUpl) {
		mUpl = pUpl;
		return this;
	}
	
	/**
	 * Builds a fresh JSONObject on every call, always adding typeName "endpointProviders" and then
	 * one key for each non-null field, in declaration order. Null fields are left out entirely
	 * rather than written as JSON null, so an instance whose fields are all null serializes to an
	 * object holding only typeName.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "endpointProviders");
		// Each nested toJSON runs only after its null check, and any JSONException it throws
		// propagates out of this method.
		if (mAccounts != null) json.put("accounts", mAccounts.toJSON());
		if (mAssetrenderer != null) json.put("assetrenderer", mAssetrenderer.toJSON());
		if (mCentraldesign != null) json.put("centraldesign", mCentraldesign.toJSON());
		if (mCreateapi != null) json.put("createapi", mCreateapi.toJSON());
		if (mEcommerce != null) json.put("ecommerce", mEcommerce.toJSON());
		if (mGlobalsession != null) json.put("globalsession", mGlobalsession.toJSON());
		if (mNotification != null) json.put("notification", mNotification.toJSON());
		if (mPhotos != null) json.put("photos", mPhotos.toJSON());
		if (mPict != null) json.put("pict", mPict.toJSON());
		if (mProjectrenderer != null) json.put("projectrenderer", mProjectrenderer.toJSON());
		if (mProjects != null) json.put("projects", mProjects.toJSON());
		if (mRetail != null) json.put("retail", mRetail.toJSON());
		if (mSearchservice != null) json.put("searchservice", mSearchservice.toJSON());
		if (mStore != null) json.put("store", mStore.toJSON());
		if (mCart != null) json.put("cart", mCart.toJSON());
		if (mStoreapi != null) json.put("storeapi", mStoreapi.toJSON());
		if (mThumbnailer != null) json.put("thumbnailer", mThumbnailer.toJSON());
		if (mUpl != null) json.put("upl", mUpl.toJSON());
		if (mCdn != null) json.put("cdn", mCdn.toJSON());
		if (mGateway != null) json.put("gateway", mGateway.toJSON());
		if (mImaging != null) json.put("imaging", mImaging.toJSON());
		return json;
	}
	
}
