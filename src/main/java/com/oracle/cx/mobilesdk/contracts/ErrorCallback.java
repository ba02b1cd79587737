package com.oracle.cx.mobilesdk.contracts;

import com.oracle.cx.mobilesdk.Outcome;

/**
 * SDK 错误通知回调。
 */
public interface ErrorCallback {

    /**
     * 当出现错误时通知。
     *
     * @param status    结果状态
     * @param errorType 错误分类
     * @param error     与故障相关的异常
     */
    void onError(
            Outcome.ResultStatus status,
            Outcome.ErrorType errorType,
            Exception error
    );
}
