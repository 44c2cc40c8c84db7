/*
 * Plugs the MSDK-based QQ and WeChat login and payment into the component framework. The
 * constructor builds one payment and one login implementation, registers the login one with
 * MobileQQAgent and wires each to the other. Activity lifecycle, result and intent hooks are
 * forwarded to WGPlatform so the SDK sees resumes, stops, activity results and new intents.
 */
package com.talveto.component.plugin.mobileqq;

import android.content.Intent;

import com.talveto.component.ComponentManager;
import com.talveto.component.DefaultPlugin;
import com.talveto.component.mobileqq.MobileQQAgent;
import com.talveto.component.pay.IPaySpi;
import com.talveto.component.usercenter.IUserCenterSpi;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;

public class MobileQQPlugin extends DefaultPlugin {
    private PaySpiMobileQQImpl paySpi = new PaySpiMobileQQImpl();

    private MobileQQImpl userSpi =  new MobileQQImpl();

    private String uid = "";

    private String token;

    public MobileQQPlugin(){

        // Wiring in the constructor means the pay reference exists before any login result reaches
        // letUserLogin.
        MobileQQAgent.getInstance().init(userSpi);
        paySpi.setPlugin(this,userSpi);
        userSpi.setPlugin(this,paySpi);
    }


    @Override
    public void init()
    {
        super.init();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String getName() {
        return "MobileQQ";
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Login is exposed through the MobileQQAgent registration instead of a user center.
     */
    @Override
    public IUserCenterSpi getUserCenter() {

        return null;
    }

    public MobileQQImpl getMobileQQImpl()
    {
        return userSpi;
    }

    @Override
    public IPaySpi getPay() {

        return paySpi;
    }

    @Override
    public void onResume() {
        super.onResume();
        WGPlatform.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WGPlatform.onDestory(ComponentManager.getMainActivity());
    }

    @Override
    public Boolean onExit() {
        // Stops the SDK after the base exit handling and always reports true.
        super.onExit();
        WGPlatform.onStop();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Forwarded so the SDK receives results from the activities it starts for login.
        WGPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent)
    {

        // Same hall or handleCallback branch as MobileQQImpl.init, applied to intents delivered
        // after launch.
        if (WGPlatform.wakeUpFromHall(intent)) {
            Logger.d("QQ Plugin","LoginPlatform is Hall onNewIntent");
        } else {
            Logger.d("QQ Plugin","LoginPlatform is not Hall onNewIntent");
            WGPlatform.handleCallback(intent);
        }
    }

}
