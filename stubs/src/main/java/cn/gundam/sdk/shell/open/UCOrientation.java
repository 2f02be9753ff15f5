// Stand-in for the UC game SDK shell (cn.gundam.sdk.shell): screen orientation of the SDK pages.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
