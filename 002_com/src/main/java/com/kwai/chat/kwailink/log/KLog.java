/*
 * A sink for log lines tagged with a module, one of five severities and a tag, with an overload
 * that also carries a throwable.
 */
package com.kwai.chat.kwailink.log;

/**
 * Where the link client's log lines go; the app sets one with {@link KLogKlink#setLogger}.
 */
public interface KLog {

    enum KLogLevel {
        kVerbose,
        kDebug,
        kInfo,
        kWarn,
        kError
    }

    void log(String module, KLogLevel level, String tag, String msg);

    void log(String module, KLogLevel level, String tag, String msg, Throwable throwable);
}
