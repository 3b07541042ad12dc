/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a plain stand-in with only
 * the members this app calls; no push service is reached. */
package com.tencent.android.tpush;

/** A notification that was shown (the app reads nothing from it). */
public class XGPushShowedResult {
}
