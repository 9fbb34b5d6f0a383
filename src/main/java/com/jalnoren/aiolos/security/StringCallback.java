package com.jalnoren.aiolos.security;

/**
 * 类描述：Java Callback
 */

public interface StringCallback {

    /**
     * 回调结果
     *
     * @param statement 结果
     */
    void onResult(String statement);
}
