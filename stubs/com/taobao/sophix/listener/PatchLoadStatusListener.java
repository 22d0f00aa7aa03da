package com.taobao.sophix.listener;

/**
 * Stand-in for Aliyun Sophix (hot-fix SDK, not served): told the outcome of a patch load.
 */
public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
