package com.ellaza.navi;

import android.content.Context;

/**
 * HTTP JSON请求类
 */
public final class JsonHttpTask extends HttpPostTask {

    /**
     * JSON 请求构造函数
     * @param context 应用程序环境
     */
    public JsonHttpTask(Context context, int requestType) {
        // Every instance runs under the fixed BackgroundTask name "JsonHttpTask".
        super("JsonHttpTask", context, requestType);
    }
}
