// Stand-in for the TT (Pangle) ad SDK's native (self-drawn) ad: one image; its views are never shown here,
// because the image can't be fetched (no network), so it reports no show or click.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    TTNativeAd() {
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, View dislikeView,
                                           AdInteractionListener listener) {
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(600, 900, ""));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
