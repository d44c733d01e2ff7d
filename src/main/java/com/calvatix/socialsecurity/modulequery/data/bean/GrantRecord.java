/*
 * Pension payment record decoded from JSON. It holds a number, a start year, a total amount and
 * one UserPensionsBean per paid month. Both levels ignore unknown JSON properties, so extra server
 * fields do not make decoding fail. The same type is returned as a list by the per-year endpoint
 * and as a single object by the summary endpoint in QueryService. All amounts and dates are kept
 * as strings, so callers must parse them.
 */
package com.calvatix.socialsecurity.modulequery.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 发放记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GrantRecord {

    private String number;
    private String startYear;
    private String totalMoney;
    /**
     * Null when the JSON omits the field; it is not defaulted to an empty list.
     */
    private List<UserPensionsBean> userPensions;

    public String getNumber() {
        return number;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }


    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setUserPensions(List<UserPensionsBean> userPensions) {
        this.userPensions = userPensions;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public List<UserPensionsBean> getUserPensions() {
        return userPensions;
    }

    /**
     * Static nested class so Jackson can create it without an outer GrantRecord; it has only
     * getters, and Jackson's default mutator inference fills the private fields through them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserPensionsBean {
        /**
         * pensionMoney : 719.00
         * pensionYear : 2018
         * pensionMonth : 06
         * pensionTime : 2019-01-10 23:59:59
         * pensionBasicMoney : 0
         * pensionPersonalMoney : 0
         * insuranceType : 002
         * pensionGovernmentMoney : 1613
         */

        private String id;
        /**
         * In the sample, money is decimal text ("719.00"), the month is zero-padded ("06"), the
         * time is "yyyy-MM-dd HH:mm:ss" text, and insuranceType "002" keeps its leading zeros
         * because it is a String.
         */
        private String userId;
        private String pensionMoney;
        private String pensionYear;
        private String pensionMonth;
        private String pensionTime;
        private String pensionBasicMoney;
        private String pensionPersonalMoney;
        private String insuranceType;
        private String pensionGovernmentMoney;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getPensionMoney() {
            return pensionMoney;
        }

        public String getPensionYear() {
            return pensionYear;
        }

        public String getPensionMonth() {
            return pensionMonth;
        }

        public String getPensionTime() {
            return pensionTime;
        }

        public String getPensionBasicMoney() {
            return pensionBasicMoney;
        }

        public String getPensionPersonalMoney() {
            return pensionPersonalMoney;
        }

        public String getInsuranceType() {
            return insuranceType;
        }

        public String getPensionGovernmentMoney() {
            return pensionGovernmentMoney;
        }
    }
}
