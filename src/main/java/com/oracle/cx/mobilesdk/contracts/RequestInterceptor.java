package com.oracle.cx.mobilesdk.contracts;

import com.oracle.cx.mobilesdk.EventParams;

/**
 * 用于变更事件内容的拦截器。
 */
public interface RequestInterceptor {

    /**
     * 变更事件内容。
     *
     * @param interaction 原始事件
     * @return 更新后的事件
     */
    EventParams intercept(EventParams interaction);
}
