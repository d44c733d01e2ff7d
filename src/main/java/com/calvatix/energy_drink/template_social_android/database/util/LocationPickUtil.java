/*
 * Saves a picked province, city and county as a FavoriteLocation stamped with the current time
 * and, if AppSingleton holds user info, that user's id. After the DAO insert, it becomes the
 * singleton's current favorite and sync is turned off.
 */
package com.calvatix.energy_drink.template_social_android.database.util;

import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;

import java.util.Date;

/**
 * 保存地区信息。
 */
public class LocationPickUtil {

    public static void saveFavoriteLocation(String province, String city, String county, FavoriteLocationDaoUtil favoriteLocationDao) {
        FavoriteLocation favoriteLocation = new FavoriteLocation();
        favoriteLocation.setProvince(province);
        favoriteLocation.setCity(city);
        favoriteLocation.setCounty(county);
        favoriteLocation.setCreateTime(new Date());
        // Without user info, the record is inserted with no user id set.
        if (AppSingleton.getInstance().getUserInfo() != null) {
            favoriteLocation.setUserId(AppSingleton.getInstance().getUserInfo().getUserId());
        }
        favoriteLocationDao.insertLocation(favoriteLocation);
        // These singleton updates run only if insertLocation returns without throwing.
        AppSingleton.getInstance().setFavoriteLocation(favoriteLocation);
        AppSingleton.getInstance().setSyncEnabled(false);
    }
}
