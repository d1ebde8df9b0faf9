/*
 * Creates one DAO per table from the master's configs and registers each under its entity class.
 * This lets greenDAO's session-level insert, load and query calls find the right DAO for a bean.
 * The getters return the same DAO instances for the life of the session.
 */
package com.renvozo.aiphoto.bean.dao;

import com.renvozo.aiphoto.bean.AiPhotoSelectPortrayBean;
import com.renvozo.aiphoto.bean.PortrayCateBean;
import com.renvozo.aiphoto.bean.PortrayJoinCate;
import java.util.Map;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** The module database's DAOs. */
public class DaoSession extends AbstractDaoSession {
    private final AiPhotoSelectPortrayBeanDao aiPhotoSelectPortrayBeanDao;
    private final PortrayCateBeanDao portrayCateBeanDao;
    private final PortrayJoinCateDao portrayJoinCateDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each config is cloned before its identity scope is set, so sessions made with different
        // scope types do not share one cache through the master's map.
        DaoConfig portray = daoConfigMap.get(AiPhotoSelectPortrayBeanDao.class).clone();
        portray.initIdentityScope(type);
        DaoConfig cate = daoConfigMap.get(PortrayCateBeanDao.class).clone();
        cate.initIdentityScope(type);
        DaoConfig join = daoConfigMap.get(PortrayJoinCateDao.class).clone();
        join.initIdentityScope(type);
        aiPhotoSelectPortrayBeanDao = new AiPhotoSelectPortrayBeanDao(portray, this);
        portrayCateBeanDao = new PortrayCateBeanDao(cate, this);
        portrayJoinCateDao = new PortrayJoinCateDao(join, this);
        // Maps each entity class to its DAO; a bean type not registered here has no DAO in this
        // session.
        registerDao(AiPhotoSelectPortrayBean.class, aiPhotoSelectPortrayBeanDao);
        registerDao(PortrayCateBean.class, portrayCateBeanDao);
        registerDao(PortrayJoinCate.class, portrayJoinCateDao);
    }

    public AiPhotoSelectPortrayBeanDao getAiPhotoSelectPortrayBeanDao() { return aiPhotoSelectPortrayBeanDao; }

    public PortrayCateBeanDao getPortrayCateBeanDao() { return portrayCateBeanDao; }

    public PortrayJoinCateDao getPortrayJoinCateDao() { return portrayJoinCateDao; }
}
