package com.brimemex.framework.base.device;

// SKELETON: to be written
public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String s);
}
