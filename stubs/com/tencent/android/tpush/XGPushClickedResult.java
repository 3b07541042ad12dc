/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a plain stand-in with only
 * the members this app calls; no push service is reached. */
package com.tencent.android.tpush;

/** A notification the user clicked; its custom content is the app's JSON payload. */
public class XGPushClickedResult {

    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
