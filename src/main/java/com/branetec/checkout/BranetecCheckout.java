/*
 * Static checkout entry points that build the Android Intent for the cart screen, list the app's
 * supported merchandise and grant app-launch promotions for a session. Order and promotion calls
 * first pass through validateSessionForOrder, which rejects client sessions. createOrderIntent
 * serializes one project to JSON under PROJECT_LIST, and getGenericProjectDetailWithImages turns
 * that extra back into project objects on the receiving side. Granting runs grantPromo, then
 * getAppLaunchPromotions to fetch guest promotion details from the URL that BranetecUtils builds,
 * then _grantPromo to send the collected IDs and wrap each returned promotion.
 */
package com.branetec.checkout;

import android.content.Context;
import android.content.Intent;

import com.branetec.BoolResources;
import com.branetec.android.generated.bean.GrantPromotionType;
import com.branetec.android.generated.bean.PromotionType;
import com.branetec.auth.ISFSession;
import com.branetec.internal.api.GrantPromotionResource;
import com.branetec.internal.api.TeamLifeSiteResource;
import com.branetec.internal.core.data.CPromoDetail;
import com.branetec.internal.core.data.CPromoDetail.Promo;
import com.branetec.internal.core.data.CPromoDetail.PromoType;
import com.branetec.internal.datamodel.CAppMrchManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.error.CExceptionManager;
import com.branetec.internal.exception.CAppTemperarilySuspendedException;
import com.branetec.products.IProject;
import com.branetec.products.impl.CGenericProjectDetailWithImages;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.CTabletBackgroundActivity;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BranetecCheckout {

   /**
    * One logger shared by every static method here; it is used for debug traces of intents and
    * promotions and for warnings on bad URLs.
    */
   private static final CLogger sLogger = CLogger
            .getInstance(BranetecCheckout.class.getName());

   /**
    * Intent extra key whose value is an ArrayList of project JSON strings; createOrderIntent
    * writes it and getGenericProjectDetailWithImages reads it back.
    */
   public static final String PROJECT_LIST = "project_list";
   public static final String SHIPPING_ADDRESS = "shipping_address";

   /**
    * Sends the ID list through GrantPromotionResource.put and appends one GrantPromoInfo per
    * returned promotion to the caller's list, so the result comes back through grantPromoInfo
    * rather than a return value. An empty ID list is still sent.
    */
   private static void _grantPromo(CSFSession sfSession,
            List<GrantPromoInfo> grantPromoInfo,
            List<Long> grantPromotionIdList) {
      GrantPromotionType resource = GrantPromotionResource.put(sfSession,
               grantPromotionIdList);

      sLogger.debug("from the response of grantPromo the prmotinfo values is "
               + resource.getPromotionList().size());
      for (PromotionType promoInfo : resource.getPromotionList()) {
         sLogger.debug("\n"+promoInfo.getDescription() + "---"
                  + promoInfo.getExpiryDate() + "----"
                  + promoInfo.getIsAdded());
         grantPromoInfo.add(new GrantPromoInfo(promoInfo));
      }

   }

   /**
    * The session must not be a client session, and project must be a
    * CGenericProjectDetailWithImages whose leading merchandise ID is valid for the app. Any other
    * failure, including a failed cast, reaches the Throwable handler and is converted by
    * CExceptionManager.
    */
   public static Intent createOrderIntent(ISFSession sfSession,
            IProject project, boolean guestCheckout) throws SFException {
      try {
         CSFSession sFSessionInternal = validateSessionForOrder(sfSession);
         sLogger.debug("Creating order intent for session: "
                  + sFSessionInternal.getId());

         Context context = sFSessionInternal.getContext();
         // The phone cart activity is the default; the tablet check below replaces the whole
         // Intent, so extras must only be added after it.
         Intent orderIntent = new Intent(context, CShoppingCartActivity.class);

         // check if it is a tablet and then execute
         if (context.getResources().getBoolean(BoolResources.isTablet)) {
            orderIntent = new Intent(context, CTabletBackgroundActivity.class);
         }

         // Always holds exactly one entry here, but it stays a list because the reader iterates
         // over any number of project strings.
         ArrayList<String> listOfProjectsString = new ArrayList<String>();

         CGenericProjectDetailWithImages dimensionSpecificProjectImpl = (CGenericProjectDetailWithImages) project;
         listOfProjectsString.add(dimensionSpecificProjectImpl.toJSON()
                  .toString());
         Long merchId = dimensionSpecificProjectImpl.getGenericProjectDetail()
                  .getLeadingMrchId();
         // The merchandise check runs before any extras are written, so an invalid merchandise ID
         // yields no partly filled Intent.
         if (!CAppMrchManager.isValidMrch(sFSessionInternal, merchId)) {
            throw new SFException(ErrorCodes.INVALID_MERCHANDISE.toString(),
                     "Mrch " + merchId
                              + " is not valid for the app key "
                              + sFSessionInternal.getAppCredentials().getAppKey());
         }
         orderIntent.putStringArrayListExtra(PROJECT_LIST,
                  listOfProjectsString);
         
         // Guest checkout is only flagged when both sides agree; for example, guestCheckout true
         // on a non-guest session stores false.
         orderIntent.putExtra( "is_guest_checkout", 
                  guestCheckout && sFSessionInternal.isGuest());

         return orderIntent;

      } catch (JSONException e) {
         // A JSONException from toJSON is mapped to INTERNAL_ERROR; this catch precedes the
         // Throwable catch, so it keeps its own code.
         throw new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(), ErrorCodes.INTERNAL_ERROR.getMessage(), e);
      } catch (Throwable e) {
         throw CExceptionManager.asSFException(e, "Error creating order intent");
      }
   }

  
   /**
    * Collects the key of every user promotion under the guest promotions whose type equals
    * PromoType.APP. It returns null when no promotion detail comes back. A malformed URL is only
    * logged, and the list stays empty because URL construction fails before anything is added.
    */
   private static List<Long> getAppLaunchPromotions(CSFSession sfSession) {

      List<Long> grantPromotionIdList = new ArrayList<Long>();

      try {
         String url = BranetecUtils.getTslsPromotURL(
                  sfSession.getContext(), sfSession);

         CPromoDetail cPromoDetail = TeamLifeSiteResource.get(sfSession,
                  new URL(url));

         if (cPromoDetail != null) {

            List<Promo> promoList = cPromoDetail.getGuestUsrPromo();

            for (Promo promo : promoList) {

               if (promo.getType().equals(PromoType.APP)) {

                  for (Long promotionId : promo.getUsrPromos().keySet()) {
                     grantPromotionIdList.add(promotionId);
                  }

               }

            }
         } else {
            // Null rather than an empty list lets grantPromo tell "no promotion detail" apart from
            // "no APP promotions" and skip granting.
            grantPromotionIdList = null;
         }

      } catch (MalformedURLException e) {
         sLogger.warn(e.toString(), e);
      }

      return grantPromotionIdList;

   }

   /**
    * Expects the Intent to carry the PROJECT_LIST extra. Each entry is parsed on its own, and an
    * entry that fails to parse is logged and skipped, so three strings with one bad entry give two
    * projects.
    */
   public static final List<CGenericProjectDetailWithImages> getGenericProjectDetailWithImages(
            Intent intent) {
      ArrayList<String> listOfProjectJSON = intent
               .getStringArrayListExtra(PROJECT_LIST);
      sLogger.debug("deserialize: "+listOfProjectJSON);
      ArrayList<CGenericProjectDetailWithImages> listOfProject = new ArrayList<CGenericProjectDetailWithImages>();
      String projjson;
       Iterator<String> it=listOfProjectJSON.iterator();
       while(it.hasNext()){
            projjson=it.next();
            JSONObject json;
            try {
               json = new JSONObject(projjson);
               CGenericProjectDetailWithImages project = CGenericProjectDetailWithImages
                        .newFromJSON(json);
               listOfProject.add(project);
            } catch (JSONException e) {
               sLogger.error("Issue with project JSON", e);
            } 
       }
      return listOfProject;
   }


   /**
    * Works like getAppLaunchPromotions but matches promotion types against eventCode. It throws
    * INVALID_PROMOTION_TYPE when guest promotions exist but none match; for example, two
    * promotions with other types throw, while an empty promotion list returns an empty list
    * without error.
    */
   private static List<Long> getPromotionsForEvent(String eventCode,
            CSFSession sfSession) throws SFException {

      List<Long> grantPromotionIdList = new ArrayList<Long>();

      try {
         String url = BranetecUtils.getTslsPromotURL(
                  sfSession.getContext(), sfSession);

         CPromoDetail cPromoDetail = TeamLifeSiteResource.get(sfSession,
                  new URL(url));

         List<Promo> promoList = cPromoDetail.getGuestUsrPromo();
         for (Promo promo : promoList) {

            if (promo.getType().equals(eventCode)) {

               for (Long promotionId : promo.getUsrPromos().keySet()) {
                  grantPromotionIdList.add(promotionId);
               }

            }

         }
         if (promoList.size() > 0 && grantPromotionIdList.size() == 0) {

            throw new SFException(
                     ErrorCodes.INVALID_PROMOTION_TYPE.getErrorCode(),
                     ErrorCodes.INVALID_PROMOTION_TYPE.getMessage());

         }

      } catch (MalformedURLException e) {
         sLogger.warn(e.toString(), e);
      }
      return grantPromotionIdList;
   }

   /**
    * Unlike the order methods, this only needs a valid app session, so client sessions are
    * accepted. Validation sits outside the try, so its exception passes through unwrapped.
    */
   public static List<Merchandise> getSupportedMerchandise(ISFSession session)
            throws SFException {
      CSFSession sfSession = CSessionManager
               .validateSessionFromAppOrThrow(session);
      try {
         return CAppMrchManager.getSupportedProducts(sfSession);
      } catch (CAppTemperarilySuspendedException e) {
         // Suspension gets its own error code; this catch comes before the general Exception
         // catch, which would otherwise absorb it.
         throw new SFException(
                  ErrorCodes.APP_TEMPORARILY_SUSPENDED.getErrorCode(),
                  ErrorCodes.APP_TEMPORARILY_SUSPENDED.getMessage(), e);
      } catch (Exception e) {
         throw CExceptionManager.asSFException(e, e.getMessage()
                  + " - Error getting supported merchandises");
      }
   }

   /**
    * Returns null when no promotion detail was fetched; otherwise it returns the possibly empty
    * list filled by _grantPromo.
    */
   public static List<GrantPromoInfo> grantPromo(ISFSession sfSession)
            throws SFException {
      CSFSession sFSessionInternal = validateSessionForOrder(sfSession);

      List<GrantPromoInfo> grantPromoInfoList = new ArrayList<GrantPromoInfo>();
      List<Long> grantPromotionIdList = null;

      if ((grantPromotionIdList = getAppLaunchPromotions(sFSessionInternal)) != null) {
         _grantPromo(sFSessionInternal, grantPromoInfoList,
                  grantPromotionIdList);
      } else {
         grantPromoInfoList = null;
      }

      return grantPromoInfoList;
   }

   /**
    * Shared gate for order-related calls: it first applies the app-level session validation and
    * then refuses client sessions with INVALID_SESSION.
    */
   private static CSFSession validateSessionForOrder(ISFSession sfSession)
            throws SFException {
      CSFSession sFSessionInternal = CSessionManager
               .validateSessionFromAppOrThrow(sfSession);
      if (sFSessionInternal.isClient()) {
         throw new SFException(ErrorCodes.INVALID_SESSION.toString(),
                  "Client Session is not authorized to create order.");
      }
      return sFSessionInternal;
   }

}
