/*
 * Holds a list of branch records bound from the JSON key branchesInfos. Unknown keys are skipped,
 * and the list is null when the key is absent.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentInfo {

    /**
     * 支行列表
     */
    List<BranchInfo> branchesInfos;

    public List<BranchInfo> getBranchesInfos() {
        return branchesInfos;
    }

    public void setBranchesInfos(List<BranchInfo> branchesInfos) {
        this.branchesInfos = branchesInfos;
    }
}
