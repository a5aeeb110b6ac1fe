// Stand-in for the UC game SDK's event receiver base: a subclass marks its handlers with @Subscribe, and
// UCGameSdk finds and calls them through reflection.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
