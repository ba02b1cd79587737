/*
 * Fetches the design category tree for the current session, or a new guest session, and picks one
 * group from it by id, all wrapped in an RxJava Single. getDesignCategoryGroup drives the path:
 * getDesignCategoryTree builds the query list through getRequestUriQuery and addQueryParams, then
 * getDesignCategoryGroupById searches the result. Both a thrown exception and a missing group are
 * reported through BuilderUtils under one tag and then emitted as errors.
 */
package com.branetec.mobile.builder.common

import android.content.Context
import android.text.TextUtils

import com.branetec.mobile.builder.util.BuilderUtils
import com.branetec.mobile.checkout.api.v2.search.DesignCategoryTreeResource
import com.branetec.mobile.checkout.datamodel.search.DesignCategoryGroup
import com.branetec.mobile.checkout.datamodel.search.DesignCategoryTree
import com.branetec.mobile.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper

import io.reactivex.Single

import java.util.ArrayList

open class ProductCatalogDataManager constructor(
    private val mContext: Context,
    private val mSessionManager: CSessionManager,
    private val mDesignCategoryTreeResource: DesignCategoryTreeResource,
    private val mBuilderUtils: BuilderUtils) {
    companion object {
        const val INCLUDE_FOIL_TEXT_OPTION = "incFoilText=true"
    }

    /**
     * The fetch and search run synchronously inside Single.create when subscribed, so which thread
     * does the work depends on the subscriber's scheduler.
     */
    fun getDesignCategoryGroup(categoryId: String, skuList: List<String>?, minAppVersion: String?, productName: String): Single<DesignCategoryGroup> {
        return Single.create { emitter ->
            try {
                val designCategoryTree: DesignCategoryTree? = getDesignCategoryTree(skuList, minAppVersion, productName)
                val designCategoryGroup = getDesignCategoryGroupById(categoryId, designCategoryTree)
                if (designCategoryGroup == null) {
                    mBuilderUtils.reportErrorToSplunkNonStatic("updateDesignCategoryTile", Throwable(), mContext)
                    // A missing group is emitted as a fresh Throwable with no message, so
                    // subscribers cannot tell it apart by message from other failures.
                    emitter.onError(Throwable())
                } else {
                    emitter.onSuccess(designCategoryGroup)
                }
            } catch (error: Exception) {
                mBuilderUtils.reportErrorToSplunkNonStatic("updateDesignCategoryTile", error, mContext)
                emitter.onError(error)
            }
        }
    }

    private fun getDesignCategoryTree(skuList: List<String>?, minAppVersion: String?, productName: String): DesignCategoryTree {
        return mSessionManager.getCurrentSessionOrCreateGuestSession(mContext).let { session ->
            val requestUriQuery = getRequestUriQuery(session as CSFSession, productName, minAppVersion)
            mDesignCategoryTreeResource.getDesignCategoryTree(session, skuList, requestUriQuery, productName, true)
        }
    }

    private fun getRequestUriQuery(session: CSFSession, productName: String, minAppVersion: String?): List<String> {
        // Lowercasing makes "Cards" and "CARDS" take the cards branch too, where the caller's
        // minAppVersion is ignored in favour of the session metadata value.
        val productNameLowercase = productName.toLowerCase()
        // Cards use the foil text option, gated by the version from the application metadata
        return if (productNameLowercase == "cards") {
            val applicationMetaData = session.applicationMetaData
            val enableCardsFoilTextMinAppVersion = applicationMetaData.enableCardsFoilTextMinAppVersion
            addQueryParams(mContext, enableCardsFoilTextMinAppVersion, INCLUDE_FOIL_TEXT_OPTION)
        } else {
            addQueryParams(mContext, minAppVersion, "")
        }
    }

    /**
     * Returns a list with param as its only element when the version check passes, otherwise an
     * empty list; it uses the context argument rather than mContext.
     */
    fun addQueryParams(context: Context, minAppVersion: String?, param: String): List<String> {
        val dynamicVersionParams: MutableList<String> = ArrayList()
        val productIsAvailable: Boolean = ProductAvailabilityHelper.isAvailableForVersion(context, minAppVersion)
        if (productIsAvailable) {
            dynamicVersionParams.add(param)
        }
        return dynamicVersionParams
    }

    fun getDesignCategoryGroupById(categoryId: String?, categoryTree: DesignCategoryTree?): DesignCategoryGroup? {
        if (categoryTree?.designCategoryGroups == null) {
            return null
        }
        val designCategoryGroups = categoryTree.designCategoryGroups
        if (designCategoryGroups != null) {
            for (designCategoryGroup in designCategoryGroups) {
                // The first case-insensitive match in list order wins.
                if (designCategoryGroup.id.equals(categoryId, ignoreCase = true)) {
                    return designCategoryGroup
                }
            }
        }
        // Fallback when no id matched: a tree with exactly one group whose id is null or empty
        // yields that group for any categoryId, while two or more unmatched groups yield null.
        return if (designCategoryGroups == null || designCategoryGroups.size != 1) {
            null
        } else if (TextUtils.isEmpty(designCategoryGroups[0].id)) {
            designCategoryGroups[0]
        } else {
            null
        }
    }
}
