package com.jalnoren.aiolos.security;

/**
 * 类描述：Key-Value
 */
public class PairValue {
    /**
     * Both fields are public and mutable, with no validation; either can be changed after
     * construction.
     */
    public String label;
    public int code;

    /**
     * 初始化
     *
     * @param code  code
     * @param label label
     */
    public PairValue(int code, String label) {
        this.code = code;
        this.label = label;
    }

}
