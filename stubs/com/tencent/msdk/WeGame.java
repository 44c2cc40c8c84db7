package com.tencent.msdk;

/** Stand-in for MSDK (sign-in SDK, not served by any registry): its platform ids. */
public class WeGame {
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;
}
