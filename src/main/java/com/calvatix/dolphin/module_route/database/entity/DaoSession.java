/*
 * Builds one DAO for FavoriteLocation and one for RouteEntity on a single database connection. For
 * each DAO, the constructor copies its config from the master's map and gives the copy an identity
 * scope of the requested type. It then registers the DAO under its entity class, so generic
 * session calls such as insert(entity) find the right DAO. clear empties both scopes, and the
 * getters hand out the two DAOs.
 */
package com.calvatix.dolphin.module_route.database.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the route database: one DAO per entity, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteLocationDaoConfig;
    private final DaoConfig routeEntityDaoConfig;

    private final FavoriteLocationDao favoriteLocationDao;
    private final RouteEntityDao routeEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is its own and is not shared
        // with other sessions made by the same DaoMaster.
        favoriteLocationDaoConfig = daoConfigMap.get(FavoriteLocationDao.class).clone();
        favoriteLocationDaoConfig.initIdentityScope(type);

        routeEntityDaoConfig = daoConfigMap.get(RouteEntityDao.class).clone();
        routeEntityDaoConfig.initIdentityScope(type);

        favoriteLocationDao = new FavoriteLocationDao(favoriteLocationDaoConfig, this);
        routeEntityDao = new RouteEntityDao(routeEntityDaoConfig, this);

        // Registration by entity class is what lets session-level calls pick this DAO from the
        // object's class alone.
        registerDao(FavoriteLocation.class, favoriteLocationDao);
        registerDao(RouteEntity.class, routeEntityDao);
    }

    /**
     * After this call, entities loaded earlier are no longer served from the cache, and the next
     * load reads them from the database again.
     */
    public void clear() {
        favoriteLocationDaoConfig.clearIdentityScope();
        routeEntityDaoConfig.clearIdentityScope();
    }

    public FavoriteLocationDao getFavoriteLocationDao() {
        return favoriteLocationDao;
    }

    public RouteEntityDao getRouteEntityDao() {
        return routeEntityDao;
    }

}
