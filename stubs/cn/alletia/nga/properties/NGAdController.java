// Stand-in for the NGA ad SDK's controller base, handed to onReadyAd.
package cn.alletia.nga.properties;

public interface NGAdController {
}
