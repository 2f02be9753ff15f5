/*
 * Turns one log event into a single text line: level letter, local time with milliseconds, process
 * id, thread name and id, optional tag, message and optional stack trace. The static helpers map a
 * level to its letter and a timestamp to text, and formatTrace puts the pieces together. The
 * Thread overload only unpacks the thread's name and id. A failure inside the format gives an
 * empty string instead of an exception.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TraceFormat {

    public static final String TRACE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat is not thread-safe, so every use of this shared instance below locks on it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static String STR_ERROR = "E";
    public final static String STR_WARN = "W";
    public final static String STR_INFO = "I";
    public final static String STR_DEBUG = "D";
    public final static String STR_VERBOSE = "V";
    public final static String STR_UNKNOWN = "-";
    public final static String NOT_AVALIBLE = "N/A";
    public final static TraceFormat DEFAULT = new TraceFormat();


	public final static String getLevelPrefix(int level) {
		String prefix = STR_UNKNOWN;
		switch (level) {
		case TraceLevel.ERROR:
			prefix = STR_ERROR;
			break;
		case TraceLevel.WARN:
			prefix = STR_WARN;
			break;
		case TraceLevel.INFO:
			prefix = STR_INFO;
			break;
		case TraceLevel.DEBUG:
			prefix = STR_DEBUG;
			break;
		case TraceLevel.VERBOSE:
			prefix = STR_VERBOSE;
			break;
		default:
			prefix = STR_UNKNOWN;
		}
		return prefix;
	}

	public static String getTraceTimeFormatString(long time) {
		try {
			TimeZone timeZone = TimeZone.getDefault();
			String dateFormatString;
			synchronized (dateFormat) {
				dateFormat.setTimeZone(timeZone);
				dateFormatString = dateFormat.format(new Date(time));
			}

			// The pattern stops at seconds, so the milliseconds are added by hand and left-padded
			// to three digits: 7 gives ".007", 45 gives ".045", 312 gives ".312".
			long nowTimeMillisecond = time % 1000;
			StringBuilder dateStringBuilder = new StringBuilder();
			dateStringBuilder.append(dateFormatString).append('.');
			if (nowTimeMillisecond < 10) {
				dateStringBuilder.append("00");
			} else if (nowTimeMillisecond < 100) {
				dateStringBuilder.append('0');
			}
			dateStringBuilder.append(nowTimeMillisecond);
			return dateStringBuilder.toString();
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * For INFO, thread "main" with id 1, tag "Net" and message "ok" in process 1234, the result is
	 * "I/<time> [1234][main:1][Net] ok" plus a newline. An empty tag drops the "[Net]" part, and
	 * an empty thread name prints "N/A" without the id.
	 */
	public String formatTrace(int level, String threadName, long threadId, long time, String tag, String msg, Throwable throwable) {
		try {
			StringBuilder traceBuilder = new StringBuilder();
			traceBuilder.append(getLevelPrefix(level)).append('/');
			traceBuilder.append(getTraceTimeFormatString(time)).append(' ');
			int pid = Process.myPid();
			traceBuilder.append("[" + pid + "]");
			traceBuilder.append('[');
			if(TextUtils.isEmpty(threadName)) {
				traceBuilder.append(NOT_AVALIBLE);
			}else {
				traceBuilder.append(threadName).append(":").append(threadId);
			}
			if(TextUtils.isEmpty(tag)) {
				traceBuilder.append("] ");
			} else {
				traceBuilder.append("][").append(tag).append("] ");
			}
			traceBuilder.append(msg).append('\n');
			if (throwable != null) {
				traceBuilder.append("****Exception : \n").append(Log.getStackTraceString(throwable)).append('\n');
			}
			return traceBuilder.toString();
		} catch (OutOfMemoryError error){
			return "";
		}

	}

	public String formatTrace(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
		return formatTrace(level, thread != null ? thread.getName() : null, thread != null ? thread.getId() : -1, time,tag, msg, throwable);
	}
}
