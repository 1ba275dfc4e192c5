package com.torvonix.android.common.share;

import java.util.Map;

/**
 * 各类分享行为的监听器
 * 
 */
public interface ShareListener {

    /**
     * 分享成功的回调函数
     * 
     * @param provider
     *            分享服务实现类
     * @param requestType
     *            请求类型
     * @param params
     *            相关信息
     */
    public void onSuccess(ShareProvider provider, int requestType,
            Map<String, String> params);

    /**
     * 出错的回调函数
     * 
     * @param provider
     *            出错的分享服务类
     * @param requestType
     *            出错时的请求类型
     */
    public void onError(ShareProvider provider, int requestType);

    /**
     * 取消的回调函数
     */
    public void onCancel();
}
