// Stand-in for the China Telecom one-tap login SDK: log sink given at init (the code passes null).
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void info(String tag, String msg);
}
