/*
 * Downloads the portray material list from the server and caches materials, categories and
 * material-to-category links in a local database, with each table split by sub business type. The
 * network path builds a GET request with optional token headers. Only a successful response that
 * reports an update is passed to the base class's server loading path. Each table rewrite deletes
 * the rows for one sub type and then inserts the new rows while holding a lock from
 * PortrayDbLocks, and it re-runs database security setup before each DAO use whenever DBHelper
 * reports it is not active. For sub type 0, loading from either the database or the server also
 * stores a default selection in the shared companion field defaultPortray.
 */
package com.renvozo.aiphoto.aiphotography.model

import android.text.TextUtils
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoSelectPortrayResponse
import com.renvozo.aiphoto.aiphotography.bean.IAIPhotoResponseData
import com.renvozo.aiphoto.aiphotography.bean.PortrayMergeListBean
import com.renvozo.aiphoto.bean.AiPhotoSelectPortrayBean
import com.renvozo.aiphoto.bean.DBHelper
import com.renvozo.aiphoto.bean.IAIPhotoCateBean
import com.renvozo.aiphoto.bean.IAIPhotoJoinCate
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean
import com.renvozo.aiphoto.bean.PortrayCateBean
import com.renvozo.aiphoto.bean.PortrayJoinCate
import com.renvozo.aiphoto.bean.dao.AiPhotoSelectPortrayBeanDao
import com.renvozo.aiphoto.bean.dao.PortrayCateBeanDao
import com.renvozo.aiphoto.bean.dao.PortrayJoinCateDao
import com.renvozo.aiphoto.common.service.StaticService
import com.renvozo.aiphoto.common.util.HostConfig
import com.renvozo.aiphoto.xxapi.CommonDeserializer
import com.renvozo.library.application.BaseApplication
import com.renvozo.aiphoto.common.new_api.ApiRequest
import com.renvozo.myxj.beauty_new.viewmodel.BeautyRequestParamsFactory
import ni.DbSecurityInitializer
import uh.AIPhotoNetHolder
import yh.PortrayDbLocks

class AIPhotoPortrayHelper : AbsAIPhotoDataHelper() {

    companion object {
        private var mIsDefaultSelected = true
        const val TAG = "AiPhotography-AiPhotoSelectPortrayModel"

        /**
         * Shared by every instance through the companion. It is overwritten each time
         * getDefaultSelect receives a non-empty list and keeps its previous value when the list is
         * empty.
         */
        var defaultPortray: AiPhotoSelectPortrayBean? = null

        @Deprecated("Deprecated")
        fun setSelectPortrayManul(selectPortrayBean: IAIPhotoMaterialBean?) {
        }

    }

    override fun getBizType(): Int = 1


    /**
     * Picks the last item flagged isDefault, or the first item if none is flagged. For flags
     * [false, true, true] it picks index 2; for [false, false] it picks index 0. Both casts throw
     * ClassCastException if an item is not an AiPhotoSelectPortrayBean.
     */
    private fun getDefaultSelect(portrayList: List<IAIPhotoMaterialBean>): AiPhotoSelectPortrayBean? {
        if (portrayList.isNotEmpty()) {
            var defaultSelect = portrayList.lastOrNull { it.isDefault } as AiPhotoSelectPortrayBean?
            if (defaultSelect == null) {
                defaultSelect = portrayList[0] as AiPhotoSelectPortrayBean
            }
            defaultPortray = defaultSelect
            return defaultSelect
        }
        return null
    }

    /**
     * Returns null both when the request fails and when the server reports no update, including a
     * null response, so the return value alone cannot tell these cases apart.
     */
    override fun handlerNetDataRequest(subBizType: Int?): PortrayMergeListBean? {
        val jsonDeserializer: CommonDeserializer<AIPhotoSelectPortrayResponse> =
            AIPhotoNetHolder.selectPortrayDeserializer
        val url =
            HostConfig.getCurrentUrl(false) + "/act/ai_photography/material_list.json"
        val params = BeautyRequestParamsFactory.create()

        // A token header is added only when its token is non-empty, so an anonymous request
        // carries neither header.
        val headers: MutableMap<String, String> = HashMap(16)
        val accessToken = StaticService.getAccount().accessToken
        if (!TextUtils.isEmpty(accessToken)) {
            headers["Access-Token"] = accessToken
        }
        val gnumToken = StaticService.getApp().gnumToken
        if (!TextUtils.isEmpty(gnumToken)) {
            headers["Gnum-Token"] = gnumToken
        }
        val request = ApiRequest()
        request.url = url
        request.headers = headers
        request.params = params
        request.method = "GET"
        // The connect timeout is 60000 ms and the read timeout is 20000 ms.
        request.connectTimeout = 1000 * 60
        request.readTimeout = 20 * 1000

        // A null sub type is sent as "0".
        params.put("sub_biz_type", (subBizType ?: 0).toString())

        //执行真正的网络请求
        val sourceBaseBean = AIPhotoNetHolder.netClient.value.request(request) as AIPhotoSelectPortrayResponse
        //解析result
        if (sourceBaseBean.isSuccess && (sourceBaseBean.response?.isUpdate == true)) {
            // Set only on the update path and never reset anywhere in this class.
            isRequestSuccess = true
            return loadLocalDataSyncFromServer(subBizType, sourceBaseBean.response)
        }
        return null
    }

    @Synchronized
    override fun loadLocalDataFromDBSync(subBizType: Int?): PortrayMergeListBean? {
        return super.loadLocalDataFromDBSync(subBizType).also {
            // Only sub type 0 changes the default; loads for other sub types leave defaultPortray
            // as it was.
            if (subBizType == 0) {
                getDefaultSelect(PortrayDbLocks.queryPortrayList(subBizType))
            }
        }
    }

    override fun loadLocalDataSyncFromServer(
            subBizType: Int?,
            response: IAIPhotoResponseData?
    ): PortrayMergeListBean? {
        return super.loadLocalDataSyncFromServer(subBizType, response).also {
            if (subBizType == 0) {
                // A null response or a null material list becomes an empty list, so
                // getDefaultSelect leaves the default unchanged.
                getDefaultSelect(response?.iMaterialList ?: emptyList())
            }
        }
    }

    /**
     * Deletes the material rows for this sub type (getSubBizTypeNotNull resolves a null sub type
     * first) and then inserts the new list in one transaction. Holding portrayLock across both
     * steps keeps any code that takes the same lock from seeing the empty table between them.
     */
    override fun clearAndInsertAIPhotoMaterialBeanFromDB(subBizType: Int?, materials: List<IAIPhotoMaterialBean>) {
        val aiPhotoMaterialBeanList = materials.map { it as AiPhotoSelectPortrayBean }.toMutableList()
        synchronized(PortrayDbLocks.portrayLock) {
            if (!DBHelper.isSecurity()) {
                DbSecurityInitializer.initSecurity(BaseApplication.getApplication())
            }
            DBHelper.getDaoSession().aiPhotoSelectPortrayBeanDao
                .queryBuilder()
                .where(
                    AiPhotoSelectPortrayBeanDao.Properties.SubBizType.eq(AIPhotoDataModel.getSubBizTypeNotNull(subBizType))
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            if (!DBHelper.isSecurity()) {
                DbSecurityInitializer.initSecurity(BaseApplication.getApplication())
            }
            DBHelper.getDaoSession().aiPhotoSelectPortrayBeanDao.insertOrReplaceInTx(aiPhotoMaterialBeanList)
        }
    }


    /**
     * Uses the same portrayLock as the material rewrite, so a category rewrite and a material
     * rewrite never interleave.
     */
    override fun clearAndInsertCateFromDB(subBizType: Int?, cateList: List<IAIPhotoCateBean>) {
        val portrayCates = cateList.map { it as PortrayCateBean }.toMutableList()
        synchronized(PortrayDbLocks.portrayLock) {
            if (!DBHelper.isSecurity()) {
                DbSecurityInitializer.initSecurity(BaseApplication.getApplication())
            }
            DBHelper.getDaoSession().portrayCateBeanDao
                    .queryBuilder()
                    .where(PortrayCateBeanDao.Properties.SubBizType.eq(AIPhotoDataModel.getSubBizTypeNotNull(subBizType)))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            if (!DBHelper.isSecurity()) {
                DbSecurityInitializer.initSecurity(BaseApplication.getApplication())
            }
            DBHelper.getDaoSession().portrayCateBeanDao.insertOrReplaceInTx(portrayCates)
        }
    }

    /**
     * Link rows use joinCateLock, which is separate from portrayLock, so a link rewrite can run
     * alongside a material or category rewrite.
     */
    override fun clearAndInsertPortrayJoinCateFromDB(subBizType: Int?, aiPhotoJoinCates: List<IAIPhotoJoinCate>) {
        val portrayJoinCateList = aiPhotoJoinCates.map { it as PortrayJoinCate }.toMutableList()
        synchronized(PortrayDbLocks.joinCateLock) {
            if (!DBHelper.isSecurity()) {
                DbSecurityInitializer.initSecurity(BaseApplication.getApplication())
            }
            DBHelper.getDaoSession().portrayJoinCateDao
                    .queryBuilder()
                    .where(PortrayJoinCateDao.Properties.SubBizType.eq(AIPhotoDataModel.getSubBizTypeNotNull(subBizType)))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            if (!DBHelper.isSecurity()) {
                DbSecurityInitializer.initSecurity(BaseApplication.getApplication())
            }
            DBHelper.getDaoSession().portrayJoinCateDao.insertOrReplaceInTx(portrayJoinCateList)
        }
    }

    /**
     * Categories come back ordered by Index ascending. The read takes portrayLock, so it waits for
     * any material or category rewrite that is in progress.
     */
    override fun getAllCateFromDB(subBizType: Int?): List<IAIPhotoCateBean>? {
        var portrayCates: MutableList<PortrayCateBean>?
        synchronized(PortrayDbLocks.portrayLock) {
            if (!DBHelper.isSecurity()) {
                DbSecurityInitializer.initSecurity(BaseApplication.getApplication())
            }
            portrayCates = DBHelper.getDaoSession().portrayCateBeanDao.queryBuilder()
                    .where(PortrayCateBeanDao.Properties.SubBizType.eq(AIPhotoDataModel.getSubBizTypeNotNull(subBizType)))
                    .orderAsc(
                        PortrayCateBeanDao.Properties.Index
                    ).list()
        }
        // Returns a fresh copy of the query result.
        return portrayCates?.toMutableList()
    }

    override fun createJoinCateData(
            materialId: String?,
            cateId: String?,
            cateIndex: Int,
            subBizType: Int
    ): IAIPhotoJoinCate {
        return PortrayJoinCate(materialId, cateId, cateIndex, subBizType)
    }

    /**
     * Takes portrayQueryLock rather than portrayLock, so this read is not serialized against the
     * clear-and-insert methods.
     */
    override fun getAIPhotoMaterialBeanByCateIdFromDB(subBizType: Int?, id: String?): List<IAIPhotoMaterialBean> {
        synchronized(PortrayDbLocks.portrayQueryLock) {
            if (!DBHelper.isSecurity()) {
                DbSecurityInitializer.initSecurity(BaseApplication.getApplication())
            }

            val selectPortrayBeanDao = DBHelper.getDaoSession().aiPhotoSelectPortrayBeanDao
            // 关联分类表，按分类内的排序查询素材；参数以绑定方式传入
            val where =
                ", PORTRAY_JOIN_CATE P WHERE P.CATE_ID = ? AND P.SUB_BIZ_TYPE = ? AND T.MATERIAL_ID = P.MATERIAL_ID ORDER BY P.\"INDEX\" ASC "
            return selectPortrayBeanDao.queryRawCreate(
                where,
                id.toString(),
                AIPhotoDataModel.getSubBizTypeNotNull(subBizType)
            ).list()
        }
    }

    /**
     * Records whether a request has returned updated data.
     */
    var isRequestSuccess: Boolean = false
}
