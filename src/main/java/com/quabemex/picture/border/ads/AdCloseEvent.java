/*
 * Empty marker posted on EventBus when a full-screen video ad flow ends.
 */
package com.quabemex.picture.border.ads;

public class AdCloseEvent {
}
