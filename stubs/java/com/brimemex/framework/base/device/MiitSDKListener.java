// Stand-in for the analytics SDK's device-id (MIIT) validation callback.
package com.brimemex.framework.base.device;

public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String s);
}
