package com.torvonix.android.common.splash;

/**
 * 更新策略。
 */
public enum UpdateStrategy {
    /**
     * <b>永不更新。</b>
     */
    NEVER,

    /**
     * 仅在 Wi-Fi 环境下更新。
     */
    ONLY_IN_WIFI,

    /**
     * 总是更新。
     */
    ALWAYS,
}
