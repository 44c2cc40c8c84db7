package com.tencent.msdk.api;

/** Stand-in for MSDK: a result that the game does not read. */
public class ShareRet {
}
