/*
 * Response body of QueryService.insuranceList. It holds one insurance summary, a list of payment
 * rows and a list of years. Both nested classes and the outer class expose only getters. Jackson's
 * default mutator inference fills their private fields through them, and unknown properties are
 * ignored. Every value is a String, so numeric text such as "0.0" must be parsed by callers.
 */
package com.calvatix.socialsecurity.modulequery.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayQueryBean {
    private MobileUserInsuranceVoBean mobileUserInsuranceVo;
    private List<MobileUserBxPayVosBean> mobileUserBxPayVos;
    /**
     * Years arrive as strings, not ints; null if absent.
     */
    private List<String> years;

    public MobileUserInsuranceVoBean getMobileUserInsuranceVo() {
        return mobileUserInsuranceVo;
    }

    public List<MobileUserBxPayVosBean> getMobileUserBxPayVos() {
        return mobileUserBxPayVos;
    }

    public List<String> getYears() {
        return years;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MobileUserInsuranceVoBean {
        /**
         * insuranceName : 城乡居民
         * totalYear : 18
         * totalMonth : 5
         * totalPay : 0.0
         * interruptMonth : 5
         */

        private String insuranceName;
        /**
         * In the sample, totalYear "18" and totalMonth "5" are separate strings, and
         * interruptMonth "5" is also a count as text.
         */
        private String totalYear;
        private String totalMonth;
        private String totalPay;
        private String interruptMonth;

        public String getTotalMonth() {
            return totalMonth;
        }

        public String getTotalPay() {
            return totalPay;
        }

        public String getInsuranceName() {
            return insuranceName;
        }

        public String getInterruptMonth() {
            return interruptMonth;
        }

        public String getTotalYear() {
            return totalYear;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MobileUserBxPayVosBean {
        /**
         * endTime :
         * total : 0.0
         * payBase :
         * unitPay :
         * personalPay :
         * payUnit :
         * startTime :
         * payTime : 2018
         */

        private String endTime;
        /**
         * The sample shows most of these fields as empty strings, so callers must handle "" as
         * well as null before parsing; payTime "2018" holds only a year.
         */
        private String total;
        private String payBase;
        private String unitPay;
        private String personalPay;
        private String payUnit;
        private String startTime;
        private String payTime;

        public String getPayTime() {
            return payTime;
        }

        public String getPersonalPay() {
            return personalPay;
        }

        public String getUnitPay() {
            return unitPay;
        }

        public String getTotal() {
            return total;
        }

        public String getPayBase() {
            return payBase;
        }

        public String getPayUnit() {
            return payUnit;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
