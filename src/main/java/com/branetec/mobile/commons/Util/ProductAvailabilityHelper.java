/*
 * Decides whether a product with a given status string may be shown, based on the environment name
 * and the running app's version. The five-argument isAvailableForStatusAndVersion does the work.
 * The four-argument form passes false for considering future status. isAvailableForVersion
 * compares the device version name from AppUpgradeHelper with the product's version. A single
 * static flag, set through setFutureProductsOnProduction, is shared by every caller and decides
 * the production case for future or hidden products when that case is asked for.
 */
package com.branetec.mobile.commons.Util;

import android.content.Context;
import android.text.TextUtils;

public class ProductAvailabilityHelper {

	 private static String SkuProductStatusAvailable = "available";
	 private static String SkuProductStatusHidden = "hidden";
	 private static String SkuProductStatusFuture = "future";
	 /**
	  * Shared by the whole process and false by default, so future or hidden products stay off
	  * production until a caller sets it.
	  */
	 private static boolean mAllowFutureProductsOnProd=false;
	 public static final String QA = "qa";
	 public static final String STG = "stg";
	 public static final String BETA = "beta";
	 public static final String PROD = "prod";

	 public static boolean allowFutureProductsOnProd(){
		 return mAllowFutureProductsOnProd;
	 }

	 public static void setFutureProductsOnProduction(final boolean allowFutureProducts){
		 mAllowFutureProductsOnProd=allowFutureProducts;
	 }
	 
	 
	 public static boolean isAvailableForStatusAndVersion(final Context context,final String environment, 
			 					   final String status, final String version) {
		 return isAvailableForStatusAndVersion(context,environment, status, version, false);
	 }

	 /**
	  * Returns false only when the device version is known, is not "0", and versionCompare ranks
	  * it below the given version. A null version or an unknown device version counts as
	  * available.
	  */
	 public static boolean isAvailableForVersion(final Context context,final String version) {
		 if (version != null) {
			 final String currDeviceVersion=AppUpgradeHelper.getAppVersionName(context);
			 if (currDeviceVersion != null) {
				 if (AppUpgradeHelper.versionCompare(currDeviceVersion, version) < 0) {
					// A device version of exactly "0" passes regardless of the required version.
					if(!currDeviceVersion.equals("0"))
					 return false;
				 }
			 }
         }
		 return true;
	 }
	 
	 public boolean isAvailableForVersionNonStatic(final Context context,final String version) {
		 return ProductAvailabilityHelper.isAvailableForVersion(context, version);
	 }
	 public static boolean isFutureProduct(String status) {
		 if (TextUtils.isEmpty(status))
			return false;
		 return (status.equalsIgnoreCase(SkuProductStatusFuture) || status.equalsIgnoreCase(SkuProductStatusHidden)) ? true : false;	
	 }
	 
	 /**
	  * All status and environment checks ignore case. In qa or stg, any of the three known
	  * statuses passes with no version check. In prod with considerFutureProductstatus true,
	  * future or hidden returns the shared flag. Otherwise only "available" passes, and only when
	  * the version check allows it. Any other environment name, such as beta, falls through to
	  * false.
	  */
	 public static boolean isAvailableForStatusAndVersion(final Context context,String environment,
			 					final String status, final String version,boolean considerFutureProductstatus) {
		 
		 if (TextUtils.isEmpty(status))
			return false;

		 boolean isFutureProductStatus = (status.equalsIgnoreCase(SkuProductStatusFuture)  || status.equalsIgnoreCase(SkuProductStatusHidden)) ? true : false;
		 boolean isUnknownProduct = !(status.equalsIgnoreCase(SkuProductStatusAvailable) || status.equalsIgnoreCase(SkuProductStatusFuture) || status.equalsIgnoreCase(SkuProductStatusHidden));

		 // A missing version or a null context skips the version check and counts as visible.
		 boolean isVisibleForThisVersion = TextUtils.isEmpty(version) || context == null ? true :ProductAvailabilityHelper.isAvailableForVersion(context, version);
		 if (TextUtils.isEmpty(environment)) {
			 //if environment is not set, assume prod
			 environment = PROD;
		 }
		 if (status != null && !status.trim().equals("") && environment != null && !environment.trim().equals("")) {
			 if ((environment.equalsIgnoreCase(STG) || environment.equalsIgnoreCase(QA))) {
				 if (!isUnknownProduct)
					return true;
			 }
			 else if ((environment.equalsIgnoreCase(PROD)) && isFutureProductStatus && considerFutureProductstatus)//if futureproducts should be visible on production
				 return mAllowFutureProductsOnProd;
			 else if ((environment.equalsIgnoreCase(PROD)) && status.equalsIgnoreCase(SkuProductStatusAvailable) 
					 &&  isVisibleForThisVersion == true){
				 	return true;
			 }
		 }
		 return false;
	 }
}
