/*
 * Generic envelope holding a status code, a message and a typed data payload.
 */
package com.mellenix.bxbf.manager.entity;

public class Response<T> {

    /**
     * code : 200001
     * msg : 修改密码成功
     */

    public int code;
    public String msg;

    public T data;

}
