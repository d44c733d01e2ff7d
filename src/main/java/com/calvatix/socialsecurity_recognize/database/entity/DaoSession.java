/*
 * Binds the greenDAO data-access objects for CollectEntity and ResourceEntity to one database and
 * one identity-scope type, and exposes them through getters.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig collectEntityDaoConfig;
    private final DaoConfig resourceEntityDaoConfig;

    private final CollectEntityDao collectEntityDao;
    private final ResourceEntityDao resourceEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set up, so this session gets its own
        // entity cache rather than sharing one with other sessions built from the same map.
        collectEntityDaoConfig = daoConfigMap.get(CollectEntityDao.class).clone();
        collectEntityDaoConfig.initIdentityScope(type);

        resourceEntityDaoConfig = daoConfigMap.get(ResourceEntityDao.class).clone();
        resourceEntityDaoConfig.initIdentityScope(type);

        collectEntityDao = new CollectEntityDao(collectEntityDaoConfig, this);
        resourceEntityDao = new ResourceEntityDao(resourceEntityDaoConfig, this);

        // Registering maps each entity class to its DAO, so the generic session methods can route
        // an entity to the right table.
        registerDao(CollectEntity.class, collectEntityDao);
        registerDao(ResourceEntity.class, resourceEntityDao);
    }

    /**
     * Empties both identity-scope caches, so later loads read rows from the database again instead
     * of returning cached instances.
     */
    public void clear() {
        collectEntityDaoConfig.clearIdentityScope();
        resourceEntityDaoConfig.clearIdentityScope();
    }

    public CollectEntityDao getCollectEntityDao() {
        return collectEntityDao;
    }

    public ResourceEntityDao getResourceEntityDao() {
        return resourceEntityDao;
    }

}
