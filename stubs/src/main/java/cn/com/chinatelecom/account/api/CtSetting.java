// Stand-in for the China Telecom one-tap login SDK: request settings (the code passes null).
package cn.com.chinatelecom.account.api;

public class CtSetting {
}
