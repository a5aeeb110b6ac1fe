// Stand-in for the TT (Pangle) ad SDK's "not interested" dialog: it shows and is cancelled at once.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    private DislikeInteractionCallback mCallback;

    TTAdDislike() {
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        mCallback = callback;
    }

    /**
     * onSelected is never called here, so a choice made in the dialog never reaches the callback.
     */
    public void showDislikeDialog() {
        mCallback.onShow();
        mCallback.onCancel();
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
