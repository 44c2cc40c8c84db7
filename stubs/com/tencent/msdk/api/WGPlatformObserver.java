package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

/** Stand-in for MSDK: what the game is told. */
public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnShareNotify(ShareRet ret);

    void OnRelationNotify(RelationRet relationRet);

    void OnLocationNotify(RelationRet relationRet);

    void OnLocationGotNotify(LocationRet locationRet);

    void OnFeedbackNotify(int flag, String desc);

    void OnAddWXCardNotify(CardRet ret);

    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
