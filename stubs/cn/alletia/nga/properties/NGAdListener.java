// Stand-in for the NGA ad SDK's listener base (what the insert and video listeners share).
package cn.alletia.nga.properties;

public interface NGAdListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T adController);

    void onErrorAd(int code, String message);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
