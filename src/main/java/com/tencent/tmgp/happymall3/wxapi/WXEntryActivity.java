/*
 * An empty Activity that inherits all its WeChat entry behaviour from BaseWXEntryActivity.
 */
package com.tencent.tmgp.happymall3.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity
{

}
