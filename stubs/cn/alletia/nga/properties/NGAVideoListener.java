// Stand-in for the NGA ad SDK's rewarded-video listener: onCompletedAd means the video was watched to the end.
package cn.alletia.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
