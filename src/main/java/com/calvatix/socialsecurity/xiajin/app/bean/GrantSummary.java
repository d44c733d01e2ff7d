/*
 * Sums up the pensions received so far as read from JSON: the number of payments and their total
 * amount, both as BigDecimal and null when absent.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrantSummary {
    /**
     * This count is stored as a BigDecimal; intValueExact() converts it and throws if it carries a
     * fraction or exceeds the int range.
     */
    private BigDecimal grantNumber;
    private BigDecimal grantMoneyTotal;

    /**
     * @return 当前已领次数
     */
    public BigDecimal getGrantNumber() {
        return grantNumber;
    }

    /**
     * @param grantNumber 设置当前已领次数
     */
    public void setGrantNumber(BigDecimal grantNumber) {
        this.grantNumber = grantNumber;
    }

    /**
     * @return 当前已领待遇总额
     */
    public BigDecimal getGrantMoneyTotal() {
        return grantMoneyTotal;
    }

    /**
     * @param grantMoneyTotal 设置当前已领待遇总额
     */
    public void setGrantMoneyTotal(BigDecimal grantMoneyTotal) {
        this.grantMoneyTotal = grantMoneyTotal;
    }
}
