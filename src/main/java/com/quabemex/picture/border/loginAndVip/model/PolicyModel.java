/*
 * Plain data holder for a policy response: a status code, a message and a nested object carrying
 * privContent text.
 */
package com.quabemex.picture.border.loginAndVip.model;

public class PolicyModel {
    /**
     * 操作成功
     */
    public static final int SUCCESSCODE = 200;
    /**
     * 该用户已存在
     */
    public static final int USEREXISTCODE = 1;
    public static final int ERRORCODE = 0;

    public int code;
    public String msg;
    /**
     * Stays null until something assigns it.
     */
    public Obj obj;

    public static class Obj {
        public String privContent;
    }
}
