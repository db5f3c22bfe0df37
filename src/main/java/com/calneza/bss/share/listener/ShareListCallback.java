package com.calneza.bss.share.listener;

import com.calneza.share.image.ShareContent;

import java.util.List;

/**
 * 分享列表回调接口
 *
 * <p>作用: 分享图片生成完成后回调,用于直接分享或展示分享渠道选择面板。</p>
 */
public interface ShareListCallback {

    /**
     * 分享列表加载完成
     *
     * @param shareList 分享内容列表
     */
    void onShareListLoaded(List<ShareContent> shareList);
}
