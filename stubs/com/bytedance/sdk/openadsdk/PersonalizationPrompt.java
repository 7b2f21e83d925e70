// Stand-in for the Pangle ad SDK (not served): the personalisation prompt type; placeholder ads have none.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
