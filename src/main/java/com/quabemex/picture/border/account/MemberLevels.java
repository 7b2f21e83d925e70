/*
 * Translates between membership level codes "0" to "6" and their Chinese display names.
 */
package com.quabemex.picture.border.account;

import android.text.TextUtils;

public class MemberLevels {

    /**
     * Anything outside "0" to "6", including null, gets the not-a-member name.
     */
    public static String getLevelName(String level) {
        if ("0".equals(level)) {
            return "永久会员";
        }
        if ("1".equals(level)) {
            return "月度会员";
        }
        if ("2".equals(level)) {
            return "季度会员";
        }
        if ("3".equals(level)) {
            return "6个月会员";
        }
        if ("4".equals(level)) {
            return "年度会员";
        }
        if ("5".equals(level)) {
            return "2年会员";
        }
        if ("6".equals(level)) {
            return "3年会员";
        }
        return "未开通会员";
    }

    /**
     * Only three names map back to their codes; null, empty and any other name all yield "1".
     */
    public static String getLevelCode(String levelName) {
        if (TextUtils.isEmpty(levelName)) {
            return "1";
        }
        if (levelName.equals("永久会员")) {
            return "0";
        }
        if (levelName.equals("年度会员")) {
            return "4";
        }
        if (levelName.equals("月度会员")) {
            return "1";
        }
        return "1";
    }
}
