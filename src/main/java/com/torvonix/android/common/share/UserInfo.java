package com.torvonix.android.common.share;

/**
 * 分享服务上的一个用户，用于 {@link ShareProvider#follow(UserInfo)}
 */
public class UserInfo {
    /**
     * 用户的数字 ID
     */
    public String uid;

    /**
     * 用户的昵称
     */
    public String screenName;
}
