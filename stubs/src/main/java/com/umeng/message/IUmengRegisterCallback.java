// Stand-in for Umeng push (com.umeng.umsdk:push, served, but its classes fail bytecode verification under
// Robolectric, so the push host can't run here).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
