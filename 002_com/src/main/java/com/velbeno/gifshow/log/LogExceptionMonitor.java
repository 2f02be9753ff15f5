/*
 * Counts reported events into monitoring buckets when the log string-null monitor switch is on.
 * For each show, click or task event that has both a url package and an element package, it builds
 * a "page_action" key and adds 1 to that event type's bucket in LogBucketManager. The page comes
 * from page2, or from ProtoStringUtil.getPage(page) when page2 is empty. The action comes the same
 * way from action2 or action. Exceptions thrown inside the checks are caught and logged at info
 * level, so they do not reach the logging caller.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.packages.nano.ClientLog;
import com.velbeno.gifshow.log.series.LogBucketManager;
import com.velbeno.gifshow.log.utils.ProtoStringUtil;
import com.velbeno.utility.Log;
import com.velbeno.utility.TextUtils;

/**
 * Package-private, so only classes in com.velbeno.gifshow.log can reach it.
 */
class LogExceptionMonitor {
  private static final String TAG = "LogExceptionMonitor";

  /**
   * Created eagerly when the class loads. The private constructor keeps this the only instance.
   */
  private static final LogExceptionMonitor mInstance = new LogExceptionMonitor();

  private LogExceptionMonitor() {}

  static LogExceptionMonitor getInstance() {
    return mInstance;
  }

  /**
   * reportEvent itself must be non-null. It is dereferenced before the try block, so a null throws
   * to the caller.
   */
  void stringNullMonitor(ClientLog.ReportEvent reportEvent) {
    if (reportEvent.eventPackage == null) {
      return;
    }

    // Gated by LoggerSwitch.enableLogStringNullMonitor, whose default is false.
    if (!LogManager.getLoggerSwitch().enableLogStringNullMonitor()) {
      return;
    }

    // The three checks are independent. A report carrying several event types adds to several
    // buckets.
    try {
      if (reportEvent.eventPackage.showEvent != null
          && reportEvent.eventPackage.showEvent.urlPackage != null
          && reportEvent.eventPackage.showEvent.elementPackage != null) {
        // Example: page2 "HOME" with action2 "LIKE" adds 1 under key "HOME_LIKE". Empty strings
        // fall back to converting the int fields.
        String page = TextUtils.isEmpty(reportEvent.eventPackage.showEvent.urlPackage.page2)
            ? ProtoStringUtil.getPage(reportEvent.eventPackage.showEvent.urlPackage.page)
            : reportEvent.eventPackage.showEvent.urlPackage.page2;

        String action = TextUtils.isEmpty(reportEvent.eventPackage.showEvent.elementPackage.action2)
            ? ProtoStringUtil.getTaskAction(reportEvent.eventPackage.showEvent.elementPackage.action)
            : reportEvent.eventPackage.showEvent.elementPackage.action2;

        LogBucketManager.getInstance().collect("ELEMENT_SHOW_STRING_NULL", page + "_" + action, 1);
      }

      if (reportEvent.eventPackage.clickEvent != null
          && reportEvent.eventPackage.clickEvent.urlPackage != null
          && reportEvent.eventPackage.clickEvent.elementPackage != null) {
        String page = TextUtils.isEmpty(reportEvent.eventPackage.clickEvent.urlPackage.page2)
            ? ProtoStringUtil.getPage(reportEvent.eventPackage.clickEvent.urlPackage.page)
            : reportEvent.eventPackage.clickEvent.urlPackage.page2;
        String action = TextUtils.isEmpty(reportEvent.eventPackage.clickEvent.elementPackage.action2)
            ? ProtoStringUtil.getTaskAction(reportEvent.eventPackage.clickEvent.elementPackage.action)
            : reportEvent.eventPackage.clickEvent.elementPackage.action2;
        LogBucketManager.getInstance().collect("CLICK_EVENT_STRING_NULL", page + "_" + action, 1);
      }

      if (reportEvent.eventPackage.taskEvent != null
          && reportEvent.eventPackage.taskEvent.urlPackage != null
          && reportEvent.eventPackage.taskEvent.elementPackage != null) {
        String page = TextUtils.isEmpty(reportEvent.eventPackage.taskEvent.urlPackage.page2)
            ? ProtoStringUtil.getPage(reportEvent.eventPackage.taskEvent.urlPackage.page)
            : reportEvent.eventPackage.taskEvent.urlPackage.page2;
        // Unlike the show and click cases, the action is read from taskEvent itself. The element
        // package only has to be non-null.
        String action = TextUtils.isEmpty(reportEvent.eventPackage.taskEvent.action2)
            ? ProtoStringUtil.getTaskAction(reportEvent.eventPackage.taskEvent.action)
            : reportEvent.eventPackage.taskEvent.action2;
        LogBucketManager.getInstance().collect("TASK_EVENT_STRING_NULL", page + "_" + action, 1);
      }
    } catch (Exception e) {
      Log.i(TAG, "pb string value is null exception = " + e.getMessage());
    }
  }
}
