/*
 * Response shape for calls that return a User in obj, with a numeric code and a message, plus
 * named values for success 200, error 0 and user-exists 1.
 */
package com.quabemex.picture.border.loginAndVip.model;

public class ApiModel {
    public static final int SUCCESSCODE = 200;
    public static final int ERRORCODE = 0;
    public static final int USEREXISTCODE = 1;

    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public User getObj() {
        return obj;
    }

    public void setObj(User obj) {
        this.obj = obj;
    }

}
