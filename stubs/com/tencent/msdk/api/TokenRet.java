package com.tencent.msdk.api;

/** Stand-in for MSDK: one token of a login (1: QQ access, 2: QQ pay, 3: Weixin access). */
public class TokenRet {
    public int type;
    public String value;

    public TokenRet(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
