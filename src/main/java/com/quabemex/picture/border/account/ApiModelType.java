package com.quabemex.picture.border.account;

import com.quabemex.picture.border.loginAndVip.model.ApiModel;

/**
 * The concrete type argument ApiModel stays in this class's generic superclass, where reflection
 * can read it.
 */
class ApiModelType extends com.google.gson.reflect.TypeToken<ApiModel> {
}
