/*
 * Session over the template cache database that holds one TemplateEntityDao, built by
 * DaoMaster.newSession from the master's shared config map.
 */
package com.calvatix.socialsecurity.module_onlinebid.database.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the template cache database, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig templateEntityDaoConfig;

    private final TemplateEntityDao templateEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of sharing the master's
        // config.
        templateEntityDaoConfig = daoConfigMap.get(TemplateEntityDao.class).clone();
        templateEntityDaoConfig.initIdentityScope(type);

        templateEntityDao = new TemplateEntityDao(templateEntityDaoConfig, this);

        registerDao(TemplateEntity.class, templateEntityDao);
    }

    public void clear() {
        // Empties the identity scope so entities loaded earlier are no longer served from it;
        // DaoManager.closeConnection calls this before dropping the session.
        templateEntityDaoConfig.clearIdentityScope();
    }

    public TemplateEntityDao getTemplateEntityDao() {
        return templateEntityDao;
    }

}
