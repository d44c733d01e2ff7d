/*
 * Read-only holder for one certification result: insurance name, result label, a color string and
 * cycle. It has no setters or constructor, so its fields stay null unless filled reflectively, for
 * example by a JSON mapper.
 */
package com.calvatix.socialsecurity.modulequery.data.bean;

public class AuthRecord {
    private String insuranceName;
    private String certificationResultName;
    private String certificationResultColor;
    private String cycle;

    public String getInsuranceName() {
        return insuranceName;
    }

    public String getCertificationResultName() {
        return certificationResultName;
    }

    public String getCertificationResultColor() {
        return certificationResultColor;
    }

    public String getCycle() {
        return cycle;
    }
}
