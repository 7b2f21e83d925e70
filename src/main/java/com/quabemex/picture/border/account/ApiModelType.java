/*
 * Type token that captures ApiModel as a generic type for Gson deserialization.
 */
package com.quabemex.picture.border.account;

import com.google.gson.reflect.TypeToken;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;

class ApiModelType extends TypeToken<ApiModel> {
}
