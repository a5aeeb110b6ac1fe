// Stand-in for the UC game SDK's game settings given to initSdk: nothing here reads them.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    public void setGameId(int gameId) {
    }

    public void setOrientation(UCOrientation orientation) {
    }
}
