// Stand-in for the NGA ad SDK's interstitial ("insert") listener.
package cn.alletia.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
