/*
 * Receives MSDK notifications and forwards login and wakeup results to a MobileQQImpl. Relation
 * results are only logged, location notifications only log a marker, and share, feedback and card
 * notifications do nothing. The crash callbacks attach the current openId as the extra message and
 * no extra data.
 */
package com.talveto.component.plugin.mobileqq;

import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

public class MsdkCallback implements WGPlatformObserver {

    /**
     * Static, so the impl given to the most recently constructed callback receives every
     * notification, including those delivered to an older instance.
     */
    public static MobileQQImpl qqImpl = null;


    public MsdkCallback(MobileQQImpl impl) {
        qqImpl = impl;
    }

    @Override
    public void OnShareNotify(ShareRet ret) {

    }

    //登录回调函数
    @Override
    public void OnLoginNotify(LoginRet ret) {
        // onLogin cancels the login timeout before interpreting the flag.
        qqImpl.onLogin(ret);
    }

    @Override
    public String OnCrashExtMessageNotify() {

        // Returns null before any login or visitor login has set openId.
        return qqImpl.openId;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {

        return null;
    }

    //拉手登录回调函数
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        // onWakeup may apply the stored record, restart WeChat login or show the different-account
        // dialog.
        qqImpl.onWakeup(ret);
    }

    //关系链回调函数
    @Override
    public void OnRelationNotify(RelationRet relationRet) {


        Logger.d("QQ Plugin","===============   OnRelationNotify ==============");
        Logger.d("QQ Plugin","RelationRet  ALL Info->"+relationRet.toString());
        Logger.d("QQ Plugin","Is Success:"+(relationRet.flag==0));
        Logger.d("QQ Plugin","flag:"+relationRet.flag);
        Logger.d("QQ Plugin","desc:"+relationRet.desc);


        // Logs each returned person's profile fields; nothing is passed on to MobileQQImpl or its
        // listener.
        for(int i=0;i<relationRet.persons.size();i++)
        {
            Logger.d("QQ Plugin","UserInfo->OpenID: "+relationRet.persons.get(i).openId);
            Logger.d("QQ Plugin","UserInfo->Name: "+relationRet.persons.get(i).nickName);
            Logger.d("QQ Plugin","UserInfo->gender: "+relationRet.persons.get(i).gender);
            Logger.d("QQ Plugin","UserInfo->City: "+relationRet.persons.get(i).city);
            Logger.d("QQ Plugin","UserInfo->country: "+relationRet.persons.get(i).country);
            Logger.d("QQ Plugin","UserInfo->distance: "+relationRet.persons.get(i).distance);
            Logger.d("QQ Plugin","UserInfo->gpsCity: "+relationRet.persons.get(i).gpsCity);
            Logger.d("QQ Plugin","UserInfo->province: "+relationRet.persons.get(i).province);
            Logger.d("QQ Plugin","UserInfo->timestamp: "+relationRet.persons.get(i).timestamp);
            Logger.d("QQ Plugin","UserInfo->pictureLarge: "+relationRet.persons.get(i).pictureLarge);
            Logger.d("QQ Plugin","UserInfo->isFriend: "+relationRet.persons.get(i).isFriend);
        }
    }



    @Override
    public void OnFeedbackNotify(int flag, String desc) {

    }
    @Override
    public void OnLocationNotify(RelationRet relationRet) {

        Logger.d("QQ Plugin","OnLocationNotify !!!");

    }
    @Override
    public void OnLocationGotNotify(LocationRet locationRet)
    {
        Logger.d("QQ Plugin","OnLocationGotNotify !!!");
    }

    @Override
    public void OnAddWXCardNotify(CardRet ret) {

    }
}
