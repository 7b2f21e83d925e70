/*
 * Empty marker posted on EventBus when an interstitial request finishes or is skipped.
 */
package com.quabemex.picture.border.ads;

public class AdDialogCloseEvent {
}
