/*
 * Empty marker posted on EventBus after a successful login; it carries no data.
 */
package com.quabemex.picture.border.loginAndVip.model;

public class UserEvent {
}
