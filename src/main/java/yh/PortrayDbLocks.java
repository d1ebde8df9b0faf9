/*
 * Three shared lock objects for the portray tables. queryPortrayList holds portrayLock while it
 * makes sure the database security is set up. It then reads every selected-portray bean whose sub
 * biz type matches.
 */
package yh;

import com.renvozo.aiphoto.aiphotography.model.AIPhotoDataModel;
import com.renvozo.aiphoto.bean.DBHelper;
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean;
import com.renvozo.aiphoto.bean.dao.AiPhotoSelectPortrayBeanDao;
import com.renvozo.library.application.BaseApplication;
import java.util.ArrayList;
import java.util.List;
import ni.DbSecurityInitializer;

/** The locks of the portray tables, and the portray materials of a sub biz type. */
public final class PortrayDbLocks {
    public static final Object portrayLock = new Object();
    public static final Object joinCateLock = new Object();
    public static final Object portrayQueryLock = new Object();

    private PortrayDbLocks() {}

    public static List<IAIPhotoMaterialBean> queryPortrayList(Integer subBizType) {
        synchronized (portrayLock) {
            // Security is set up on first use inside the lock, so two concurrent queries cannot
            // both start it.
            if (!DBHelper.isSecurity()) DbSecurityInitializer.initSecurity(BaseApplication.getApplication());
            // A null subBizType is mapped by getSubBizTypeNotNull before the match, and the rows
            // are copied into a new list typed to the material interface.
            return new ArrayList<IAIPhotoMaterialBean>(DBHelper.getDaoSession().getAiPhotoSelectPortrayBeanDao()
                    .queryBuilder()
                    .where(AiPhotoSelectPortrayBeanDao.Properties.SubBizType.eq(AIPhotoDataModel.getSubBizTypeNotNull(subBizType)))
                    .list());
        }
    }
}
