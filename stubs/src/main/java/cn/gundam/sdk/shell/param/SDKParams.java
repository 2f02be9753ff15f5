// Stand-in for the UC game SDK shell (cn.gundam.sdk.shell): key/value parameters of SDK calls.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
