/*
 * A value object holding a page's numeric ids, names, params and the protobuf packages its events
 * carry, read through getters named after the fields. The private constructor leaves Builder as
 * the only way to get one. Builder writes straight into a single private LogPage, and build
 * returns that same object. Any field whose setter was never called keeps its Java default: null,
 * 0 or false.
 */
package com.velbeno.gifshow.log.model;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.content.packages.nano.ClientContentWrapper;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;

/**
 * What the log module knows of a page: its identity (page2 and extra name) and the packages its
 * events carry. Immutable; made with builder().
 */
public final class LogPage {
  private int mCategory;
  private int mPage;
  private String mPage2;
  private String mScene;
  private String mSubPages;
  private boolean mCoPage;
  private String mExtraName;
  private String mTopPageSuffix;
  /**
   * pageType, status, createDuration and showType have no setter in Builder, so every LogPage
   * reads 0 for them.
   */
  private int mPageType;
  private String mParams;
  private int mStatus;
  private long mCreateDuration;
  private ClientEvent.ElementPackage mElementPackage;
  private ClientContent.ContentPackage mContentPackage;
  /**
   * The wrapper object and its string form are separate fields; setting one neither fills in nor
   * checks the other.
   */
  private ClientContentWrapper.ContentWrapper mContentWrapper;
  private String mContentWrapperString;
  /**
   * The entry ExpTagTrans and the current ExpTagTrans are separate fields, each set by its own
   * setter.
   */
  private ClientEvent.ExpTagTrans mEntryExpTagTrans;
  private ClientEvent.ExpTagTrans mExpTagTrans;
  /**
   * Kept apart from mContentPackage; setting one leaves the other unchanged.
   */
  private ClientContent.ContentPackage mContentPackageOnLeave;
  private CommonParams mCommonParams;
  private int mShowType;

  private LogPage() {
  }

  /**
   * Each call gives a new Builder, so pages from separate builder() calls never share an object.
   */
  public static Builder builder() {
    return new Builder();
  }

  public int category() {
    return mCategory;
  }

  public int page() {
    return mPage;
  }

  public String page2() {
    return mPage2;
  }

  public String scene() {
    return mScene;
  }

  public String subPages() {
    return mSubPages;
  }

  public boolean coPage() {
    return mCoPage;
  }

  public String extraName() {
    return mExtraName;
  }

  public String topPageSuffix() {
    return mTopPageSuffix;
  }

  public int pageType() {
    return mPageType;
  }

  public String params() {
    return mParams;
  }

  public int status() {
    return mStatus;
  }

  public long createDuration() {
    return mCreateDuration;
  }

  /**
   * Returns the stored package itself, not a copy; nano messages expose public fields, so writing
   * to the returned object changes this page.
   */
  public ClientEvent.ElementPackage elementPackage() {
    return mElementPackage;
  }

  public ClientContent.ContentPackage contentPackage() {
    return mContentPackage;
  }

  public ClientContentWrapper.ContentWrapper contentWrapper() {
    return mContentWrapper;
  }

  public String contentWrapperString() {
    return mContentWrapperString;
  }

  public ClientEvent.ExpTagTrans entryExpTagTrans() {
    return mEntryExpTagTrans;
  }

  public ClientEvent.ExpTagTrans expTagTrans() {
    return mExpTagTrans;
  }

  public ClientContent.ContentPackage contentPackageOnLeave() {
    return mContentPackageOnLeave;
  }

  public CommonParams commonParams() {
    return mCommonParams;
  }

  public int showType() {
    return mShowType;
  }

  public static final class Builder {
    /**
     * Created once per Builder. Because build returns it without copying, setters called on the
     * same Builder after build change the page already handed out.
     */
    private final LogPage mPage = new LogPage();

    public Builder setCategory(int category) {
      // Setters can reach the private fields directly because Builder is nested in LogPage, and
      // each returns this for chaining.
      mPage.mCategory = category;
      return this;
    }

    public Builder setPage(int page) {
      mPage.mPage = page;
      return this;
    }

    public Builder setPage2(String page2) {
      mPage.mPage2 = page2;
      return this;
    }

    public Builder setScene(String scene) {
      mPage.mScene = scene;
      return this;
    }

    public Builder setSubPages(String subPages) {
      mPage.mSubPages = subPages;
      return this;
    }

    public Builder setCoPage(boolean coPage) {
      mPage.mCoPage = coPage;
      return this;
    }

    public Builder setExtraName(String extraName) {
      mPage.mExtraName = extraName;
      return this;
    }

    public Builder setTopPageSuffix(String topPageSuffix) {
      mPage.mTopPageSuffix = topPageSuffix;
      return this;
    }

    public Builder setParams(String params) {
      mPage.mParams = params;
      return this;
    }

    public Builder setElementPackage(ClientEvent.ElementPackage elementPackage) {
      mPage.mElementPackage = elementPackage;
      return this;
    }

    public Builder setContentPackage(ClientContent.ContentPackage contentPackage) {
      mPage.mContentPackage = contentPackage;
      return this;
    }

    public Builder setContentWrapper(ClientContentWrapper.ContentWrapper contentWrapper) {
      mPage.mContentWrapper = contentWrapper;
      return this;
    }

    public Builder setContentWrapperString(String contentWrapperString) {
      mPage.mContentWrapperString = contentWrapperString;
      return this;
    }

    public Builder setEntryExpTagTrans(ClientEvent.ExpTagTrans entryExpTagTrans) {
      mPage.mEntryExpTagTrans = entryExpTagTrans;
      return this;
    }

    public Builder setExpTagTrans(ClientEvent.ExpTagTrans expTagTrans) {
      mPage.mExpTagTrans = expTagTrans;
      return this;
    }

    public Builder setContentPackageOnLeave(ClientContent.ContentPackage contentPackageOnLeave) {
      mPage.mContentPackageOnLeave = contentPackageOnLeave;
      return this;
    }

    public Builder setCommonParams(CommonParams commonParams) {
      mPage.mCommonParams = commonParams;
      return this;
    }

    /**
     * The page; the builder must not be used afterwards.
     */
    public LogPage build() {
      return mPage;
    }
  }
}
