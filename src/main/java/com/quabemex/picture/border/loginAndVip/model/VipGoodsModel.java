/*
 * Describes one purchasable VIP product through its app name, keys, name, prices and state, all
 * held as strings. The three constants are Chinese labels for monthly, yearly and permanent
 * membership. Nothing here validates or links the fields.
 */
package com.quabemex.picture.border.loginAndVip.model;

public class VipGoodsModel {

    public static final String MONTH_VIP = "月度会员";
    public static final String YEAR_VIP = "年度会员";
    public static final String FOREVER_VIP = "永久会员";

    private String appName;
    private String key;
    private String productKey;
    private String productName;
    /**
     * Prices are strings, so any arithmetic or comparison needs the caller to parse them and
     * handle a null or non-numeric value.
     */
    private String productOriginalPrice;
    private String productPrice;
    /**
     * Raw state string; no allowed values are checked here.
     */
    private String productState;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductState() {
        return productState;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }
}
