// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL;

    public int value() {
        return ordinal();
    }
}
