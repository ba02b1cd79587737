/*
 * Abstract root of the JSON-mapped types that share the "typeName" discriminator, and the factory
 * that turns a JSON object into the right subtype. newFromJSON reads "typeName" and hands the
 * whole object to the matching subtype's own newFromJSON, which fills it through
 * setFieldsFromJSON. A subclass such as DiscoveryType calls super.setFieldsFromJSON and
 * super.toJSON first and then adds its own fields. Its toJSON also puts "typeName" again,
 * replacing the name written here.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Entry {

	/**
	 * Any two Entry instances are equal at this level because the base holds no fields; a subclass
	 * with state overrides this.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (!(obj instanceof Entry))
			return false;

		Entry that = (Entry)obj;

		return true;
	}

	/**
	 * Fixed at 1 so it agrees with equals, under which all plain Entry values match.
	 */
	public int hashCode() {
		int result = 1;
		return result;
	}

	/**
	 * Returns null for a null object or when JsonHelper.getString yields null for "typeName", and
	 * throws IllegalArgumentException for a name with no branch below. Matching is exact and case
	 * sensitive, so "Album" and "album" differ. For example, an object whose "typeName" is
	 * "discoveryType" comes back as a DiscoveryType built by DiscoveryType.newFromJSON.
	 */
	public static Entry newFromJSON(JSONObject object) throws JSONException {
		if (object == null) {
			return null;
		}
		String typeName = JsonHelper.getString(object, "typeName");
		if (typeName == null) {
			return null;
		}

		// Branches are tried top to bottom until one matches; a new subtype needs its own branch
		// here, or parsing its output fails.
		if (typeName.equals("shippingType")) {
			return ShippingType.newFromJSON(object);
		}
		else if (typeName.equals("accountType")) {
			return AccountType.newFromJSON(object);
		}
		else if (typeName.equals("genericProjectList")) {
			return GenericProjectList.newFromJSON(object);
		}
		else if (typeName.equals("hiResDownload")) {
			return HiResDownload.newFromJSON(object);
		}
		else if (typeName.equals("grantPromotionType")) {
			return GrantPromotionType.newFromJSON(object);
		}
		else if (typeName.equals("paymentType")) {
			return PaymentType.newFromJSON(object);
		}
		else if (typeName.equals("localizedWebsiteType")) {
			return LocalizedWebsiteType.newFromJSON(object);
		}
		else if (typeName.equals("AppdataEntry")) {
			return AppdataEntry.newFromJSON(object);
		}
		else if (typeName.equals("mrchType")) {
			return MrchType.newFromJSON(object);
		}
		else if (typeName.equals("userPhotoImage")) {
			return UserPhotoImage.newFromJSON(object);
		}
		else if (typeName.equals("promotionType")) {
			return PromotionType.newFromJSON(object);
		}
		else if (typeName.equals("publisherOrderState")) {
			return PublisherOrderState.newFromJSON(object);
		}
		else if (typeName.equals("prefStoreType")) {
			return PrefStoreType.newFromJSON(object);
		}
		else if (typeName.equals("shippingOptions")) {
			return ShippingOptions.newFromJSON(object);
		}
		else if (typeName.equals("genericProjectDetailSpec")) {
			return GenericProjectDetailSpec.newFromJSON(object);
		}
		else if (typeName.equals("contactType")) {
			return ContactType.newFromJSON(object);
		}
		else if (typeName.equals("devAppDetailsType")) {
			return DevAppDetailsType.newFromJSON(object);
		}
		else if (typeName.equals("genericProjectDetail")) {
			return GenericProjectDetail.newFromJSON(object);
		}
		else if (typeName.equals("codCitiesType")) {
			return CodCitiesType.newFromJSON(object);
		}
		else if (typeName.equals("accountPromotionList")) {
			return AccountPromotionList.newFromJSON(object);
		}
		else if (typeName.equals("publisherEmailList")) {
			return PublisherEmailList.newFromJSON(object);
		}
		else if (typeName.equals("Album")) {
			return Album.newFromJSON(object);
		}
		else if (typeName.equals("message")) {
			return Message.newFromJSON(object);
		}
		else if (typeName.equals("orderStateRequest")) {
			return OrderStateRequest.newFromJSON(object);
		}
		else if (typeName.equals("orderHist")) {
			return OrderHist.newFromJSON(object);
		}
		else if (typeName.equals("Person")) {
			return Person.newFromJSON(object);
		}
		else if (typeName.equals("orderStateResponse")) {
			return OrderStateResponse.newFromJSON(object);
		}
		else if (typeName.equals("transferResponseType")) {
			return TransferResponseType.newFromJSON(object);
		}
		else if (typeName.equals("discoveryType")) {
			return DiscoveryType.newFromJSON(object);
		}
		else if (typeName.equals("genericProjectListElement")) {
			return GenericProjectListElement.newFromJSON(object);
		}
		else if (typeName.equals("mrchPrice")) {
			return MrchPrice.newFromJSON(object);
		}
		else if (typeName.equals("paypalPaymentType")) {
			return PaypalPaymentType.newFromJSON(object);
		}
		else if (typeName.equals("publisherOrderStores")) {
			return PublisherOrderStores.newFromJSON(object);
		}
		else if (typeName.equals("restEndpoints")) {
			return RestEndpoints.newFromJSON(object);
		}
		else if (typeName.equals("appMrchInfoType")) {
			return AppMrchInfoType.newFromJSON(object);
		}
		else if (typeName.equals("codOptionType")) {
			return CodOptionType.newFromJSON(object);
		}
		else if (typeName.equals("publisherEmail")) {
			return PublisherEmail.newFromJSON(object);
		}
		else if (typeName.equals("orderHistory")) {
			return OrderHistory.newFromJSON(object);
		}
		else if (typeName.equals("MediaItem")) {
			return MediaItem.newFromJSON(object);
		}
		else if (typeName.equals("publisherOrder")) {
			return PublisherOrder.newFromJSON(object);
		}
		else if (typeName.equals("forgotPassword")) {
			return ForgotPassword.newFromJSON(object);
		}
		else {
			// "Entry", the name this class's own toJSON writes, has no branch, so such an object
			// also ends here.
			throw new IllegalArgumentException("Unexpected type: '" + typeName + "' while parsing Entry");
		}

	}

	/**
	 * Base step of the parsing chain: it reads nothing because this class has no fields, and
	 * returns this so subclass steps can follow.
	 */
	protected Entry setFieldsFromJSON(JSONObject jo) throws JSONException {
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		// DiscoveryType replaces this value with its own name by putting "typeName" again after
		// calling super.toJSON.
		jo.put("typeName", "Entry");
		return jo;
	}


}
