/*
 * PAY lets ToUnityResult forward one purchase result to Unity; Others blocks it.
 */
package com.norravia.sdkcall.tools.api;

public enum SDKStatus {
    Others, PAY;
}
