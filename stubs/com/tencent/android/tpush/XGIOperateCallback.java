/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a plain stand-in with only
 * the members this app calls; no push service is reached. */
package com.tencent.android.tpush;

/** The outcome of a register call. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
