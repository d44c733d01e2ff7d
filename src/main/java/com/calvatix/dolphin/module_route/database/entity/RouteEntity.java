/*
 * Serves as a row of ROUTE_ENTITY and as a JSON body. It describes one region (province, city and
 * county) with an insurance type and an operation type, plus the two URLs and the check settings
 * kept for that combination. RouteEntityDao maps the fields in declared order to column ordinals 0
 * to 9. Jackson fills the same fields through the setters and skips JSON keys that have no
 * matching property. Every field is nullable, and unset fields are stored as NULL.
 */
package com.calvatix.dolphin.module_route.database.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 地区路由配置：按省市县给出业务地址与文件服务地址
 */
@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteEntity {

    /**
     * Unlike FavoriteLocation's id, this one is not autoincrement. A given id is stored as is, so
     * an id that arrives with the JSON can be kept as the key, and a null id gets a row id chosen
     * by SQLite.
     */
    @Id
    private Long id;
    private String province;
    private String city;
    private String county;
    /**
     * insuranceType and operationType are free text that the code does not check.
     */
    private String insuranceType;
    private String operationType;
    private String routeUrl;
    private String fileUrl;
    /**
     * needCheck is kept as text, not as a boolean, and is stored and read back unchanged.
     */
    private String needCheck;
    private String checkApiPath;

    public RouteEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(String needCheck) {
        this.needCheck = needCheck;
    }

    public String getCheckApiPath() {
        return checkApiPath;
    }

    public void setCheckApiPath(String checkApiPath) {
        this.checkApiPath = checkApiPath;
    }
}
