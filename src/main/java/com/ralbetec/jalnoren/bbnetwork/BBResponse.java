/*
 * Maps a server reply onto a status string, a payload of type T and an info message, using Gson
 * field names. Its checks test success and the presence of data separately: status "1" with null
 * data passes isSuccess but fails isSuccessAndNotEmpty.
 */
package com.ralbetec.jalnoren.bbnetwork;

import com.google.gson.annotations.SerializedName;

public class BBResponse<T> {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private T data;

    @SerializedName("info")
    private String info;

    public T getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public String getStatus() {
        return status;
    }

    /**
     * @description 是否有数据
     */
    public boolean isNotEmpty() {
        return data != null;
    }

    /**
     * @description 是否请求成功
     */
    public boolean isSuccess() {
        // The constant is on the left, so a null status gives false instead of throwing; only the
        // exact string "1" counts, so "01" or " 1" do not.
        return "1".equals(status);
    }

    /**
     * @description 是否请求成功，并且有数据返回
     */
    public boolean isSuccessAndNotEmpty() {
        return isSuccess() && isNotEmpty();
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
