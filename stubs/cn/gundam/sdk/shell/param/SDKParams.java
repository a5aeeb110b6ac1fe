// Stand-in for the UC game SDK's call parameters: nothing here reads them.
package cn.gundam.sdk.shell.param;

public class SDKParams {
    public void put(String key, Object value) {
    }
}
