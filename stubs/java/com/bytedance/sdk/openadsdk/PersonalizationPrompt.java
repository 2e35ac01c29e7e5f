// Stand-in for Pangle's PersonalizationPrompt (ad SDK not rebuilt; none is ever given).
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
