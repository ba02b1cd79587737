/*
 * Fetches a design category tree for a product and picks one category group from it, wrapped in an
 * RxJava Single. getDesignCategoryGroup does the session lookup, the tree request and the group
 * selection inside Single.create, reporting any failure before emitting it as an error. The query
 * list sent with the request holds at most one parameter, added only when the app version passes a
 * minimum-version check. For cards that minimum comes from session metadata and the parameter is
 * the foil-text option.
 */
package com.branetec.mobile.library.builder.common

import android.content.Context

import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.checkout.api.v2.search.DesignCategoryTreeResource
import com.branetec.mobile.library.checkout.checkout.SFException
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryTree
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper

import io.reactivex.Single
import io.reactivex.SingleEmitter

import org.json.JSONException

open class ProductCatalogDataManager(private val mContext: Context,
                                     private val mSessionManager: CSessionManager,
                                     private val mDesignCategoryTreeResource: DesignCategoryTreeResource,
                                     private val mBuilderUtils: BuilderUtils) {


    @Throws(SFException::class, JSONException::class)
    private fun getDesignCategoryTree(skuList: List<String>?, minAppVersion: String?, productName: String) : DesignCategoryTree {
        // Uses the current session or a new guest session; the cast requires that session to be a
        // CSFSession.
        val sfSession = mSessionManager.getCurrentSessionOrCreateGuestSession(mContext) as CSFSession
        val uriQuery = getRequestUriQuery(sfSession, productName, minAppVersion)
        // productName serves both as the catalog id for building the query and as an argument to
        // the tree request.
        return mDesignCategoryTreeResource.getDesignCategoryTree(sfSession, skuList, uriQuery, productName, true)
    }

    private fun getRequestUriQuery(sfSession: CSFSession, catalogId: String, minAppVersion: String?): List<String> {
        // The comparison is case-insensitive, so "Cards" and "CARDS" also take the foil-text
        // branch.
        return if (catalogId.lowercase() == "cards") {
            addQueryParams(mContext, sfSession.applicationMetaData.enableCardsFoilTextMinAppVersion, INCLUDE_FOIL_TEXT_OPTION)
        } else {
            addQueryParams(mContext, minAppVersion, "")
        }
    }


    fun addQueryParams(context: Context, minAppVersion: String?, param: String): List<String> {
        val requestUriQueries: MutableList<String> = ArrayList()

        // For example, cards on a version ProductAvailabilityHelper accepts give
        // ["incFoilText=true"]; on a version it rejects they give an empty list.
        if (ProductAvailabilityHelper.isAvailableForVersion(context, minAppVersion)) {
            requestUriQueries.add(param)
        }
        return requestUriQueries
    }

    fun getDesignCategoryGroup(categoryId: String, skuList: List<String>?, minAppVersion: String?, productName: String): Single<DesignCategoryGroup> {
        // The work runs each time the Single is subscribed to, not when this method is called.
        return Single.create { emitter: SingleEmitter<DesignCategoryGroup> ->
            try {
                val designCategoryGroup = getDesignCategoryGroupById(categoryId, getDesignCategoryTree(skuList, minAppVersion, productName))
                // A tree without a matching group is reported and emitted as an error built from a
                // new Throwable with no message.
                if (designCategoryGroup == null) {
                    mBuilderUtils.reportErrorToSplunkNonStatic("updateDesignCategoryTile", Throwable(), mContext)
                    emitter.onError(Throwable())
                } else {
                    emitter.onSuccess(designCategoryGroup)
                }
            } catch (e: Exception) {
                mBuilderUtils.reportErrorToSplunkNonStatic("updateDesignCategoryTile", e, mContext)
                emitter.onError(e)
            }
        }
    }

    /**
     * The first group whose id equals categoryId ignoring case wins; with no match, a tree of
     * exactly one group returns that group anyway. For example, groups "A" and "B" with id "c"
     * give null, while a lone group "A" with id "c" gives "A"; a null or empty tree gives null.
     */
    fun getDesignCategoryGroupById(categoryId: String?, categoryTree: DesignCategoryTree?): DesignCategoryGroup? {
        var categoryGroup: DesignCategoryGroup? = null
        if (categoryTree != null && categoryTree!!.designCategoryGroups != null && !categoryTree!!.designCategoryGroups.isEmpty()) {
            val categoryGroups: List<DesignCategoryGroup> = categoryTree.designCategoryGroups
            for (designCategoryGroup in categoryGroups) {
                if (designCategoryGroup.getId().equals(categoryId, ignoreCase = true)) {
                    categoryGroup = designCategoryGroup
                    break
                }
            }
            if (categoryGroup == null && categoryGroups.size == 1) {
                categoryGroup = categoryGroups[0]
            }
        }
        return categoryGroup
    }

    companion object {
        const val INCLUDE_FOIL_TEXT_OPTION = "incFoilText=true"
    }
}
