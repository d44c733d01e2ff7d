/*
 * Marks one payable year: whether it is ticked and which PayGrades entry was picked for it.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaybackYear implements Serializable {

    private static final long serialVersionUID = -1924720879773611560L;

    private Integer year;

    private Boolean isCheck;

    private PayGrades selectedGrade;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * The accessors getCheck and setCheck make the JSON property check, not isCheck; the Boolean
     * wrapper stays null until set.
     */
    public Boolean getCheck() {
        return isCheck;
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }

    public PayGrades getSelectedGrade() {
        return selectedGrade;
    }

    public void setSelectedGrade(PayGrades selectedGrade) {
        this.selectedGrade = selectedGrade;
    }
}
