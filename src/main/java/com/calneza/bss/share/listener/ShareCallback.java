package com.calneza.bss.share.listener;

/**
 * 邀请分享结果回调接口
 *
 * <p>作用: 用于处理邀请分享流程中的各种结果回调,包括分享成功、失败以及用户选择的渠道。</p>
 */
public interface ShareCallback {

    /**
     * 分享制作错误
     *
     * @param err 错误描述
     */
    void onError(String err);

    /**
     * 用户选择了分享渠道
     *
     * @param channelType 渠道类型: 1=微信朋友圈, 2=微信好友, 3=QQ
     */
    void onChannelSelected(int channelType);

    /**
     * 分享完成（无论是否成功)
     */
    void success();
}
