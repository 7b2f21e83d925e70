/*
 * Response shape with the same code and msg fields as ApiModel, but obj holds a list of
 * VipGoodsModel entries instead of one User.
 */
package com.quabemex.picture.border.loginAndVip.model;

import java.util.List;

public class VipConfigModel {
    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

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

    public List<VipGoodsModel> getObj() {
        return obj;
    }

    public void setObj(List<VipGoodsModel> obj) {
        this.obj = obj;
    }

}
