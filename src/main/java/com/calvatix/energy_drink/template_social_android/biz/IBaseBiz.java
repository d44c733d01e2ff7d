/*
 * Lets a caller cancel a biz object's outstanding requests with a single call.
 */
package com.calvatix.energy_drink.template_social_android.biz;

public interface IBaseBiz {

    void cancelRequests();
}
