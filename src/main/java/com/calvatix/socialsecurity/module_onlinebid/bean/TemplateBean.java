/*
 * Bundles a flow template: its node list, a publicity page address, whether the id number must be
 * validated, and the re-entry definitions. Unknown JSON keys are skipped.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateBean implements Serializable {
    private static final long serialVersionUID = -7381221640019529733L;

    /**
     * Null when the JSON has no nodes key, so check it before iterating.
     */
    private List<NodesBean> nodes;

    private String publicityUrl;

    private Boolean needValidationIdNumber;

    private List<RedefineBean> redefines;

    public List<NodesBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<NodesBean> nodes) {
        this.nodes = nodes;
    }

    public String getPublicityUrl() {
        return publicityUrl;
    }

    public void setPublicityUrl(String publicityUrl) {
        this.publicityUrl = publicityUrl;
    }

    /**
     * Boolean wrapper, so it may be null; unboxing it straight into a boolean throws
     * NullPointerException.
     */
    public Boolean getNeedValidationIdNumber() {
        return needValidationIdNumber;
    }

    public void setNeedValidationIdNumber(Boolean needValidationIdNumber) {
        this.needValidationIdNumber = needValidationIdNumber;
    }

    public List<RedefineBean> getRedefines() {
        return redefines;
    }

    public void setRedefines(List<RedefineBean> redefines) {
        this.redefines = redefines;
    }
}
