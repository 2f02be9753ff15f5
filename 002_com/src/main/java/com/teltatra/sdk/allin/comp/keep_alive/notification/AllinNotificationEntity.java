/*
 * Holds what the keep-alive service's notification should show: text, an icon given as a string,
 * and progress state. No field is checked or given a default, so until set, title, content and
 * icon are null, progress is 0 and the three flags are false. Readers must cope with those values.
 */
package com.teltatra.sdk.allin.comp.keep_alive.notification;

/**
 * 保活前台服务通知的内容
 */
public class AllinNotificationEntity {

  private String title;
  private String content;
  private String icon;
  /**
   * Stored exactly as given; this class enforces no range.
   */
  private int progress;
  private boolean showProgress;
  private boolean indeterminate;
  private boolean complete;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public boolean isShowProgress() {
    return showProgress;
  }

  public void setShowProgress(boolean showProgress) {
    this.showProgress = showProgress;
  }

  public boolean isIndeterminate() {
    return indeterminate;
  }

  public void setIndeterminate(boolean indeterminate) {
    this.indeterminate = indeterminate;
  }

  public boolean isComplete() {
    return complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }
}
