package com.alratec.module.framework.bean;

/**
 * The kinds of failure a request ends in; value() is the text a RequestError carries and the
 * empty views compare against.
 */
public enum ERROR {
    /**
     * Matching goes by this text, so editing a message changes which views treat it as that error.
     */
    NO_DATA("暂无数据"),
    NO_NET("网络连接失败，请检查网络设置"),
    REQUEST_ERROR("请求失败，请稍后重试"),
    PARSE("数据解析失败"),
    INNER("程序内部错误");

    private final String value;

    ERROR(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
