/*
 * A row of the FAVORITE_LOCATION table: a user's chosen province, city and county, the time the
 * choice was made, and a route id. FavoriteLocationDao maps each field to one column and back.
 * Every field is a nullable wrapper, and null is stored as SQL NULL. Because the class is
 * Serializable, an instance can be put into an Intent or a Bundle.
 */
package com.calvatix.dolphin.module_route.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户最近选择的参保地点
 */
@Entity
public class FavoriteLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With autoincrement, SQLite never reuses the id of a deleted row. A null id on insert lets
     * the database choose the id, and the DAO then writes it back into this field.
     */
    @Id(autoincrement = true)
    private Long id;
    private Long userId;
    private String province;
    private String city;
    private String county;
    /**
     * Stored as epoch milliseconds in an INTEGER column.
     */
    private Date createTime;
    /**
     * A plain column: the table declares no foreign key to ROUTE_ENTITY.
     */
    private Long routeId;

    public FavoriteLocation() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }
}
