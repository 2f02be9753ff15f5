/*
 * Keeps the logging state of one page: fixed identity and page fields taken from a LogPage at
 * construction, mutable scene, params, subPages and content packages, enter and leave timestamps,
 * and transferables handed between pages. Later LogPage updates overwrite a field only when the
 * new value is non-empty, non-null or nonzero. The record is turned back into a LogPage or into a
 * UrlPackage for reported events. Its RecordStack reports custom entry tags and user route traces
 * back through the callback methods. Incoming transferables accumulate as pending until one
 * consuming call takes and clears them.
 */
package com.velbeno.gifshow.log;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.content.packages.nano.ClientContentWrapper;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.protobuf.log.nano.StidContainerProto;
import com.velbeno.gifshow.log.model.CommonParams;
import com.velbeno.gifshow.log.model.LogPage;
import com.velbeno.gifshow.log.stid.StidData;
import com.velbeno.gifshow.log.utils.ProtoStringUtil;
import com.velbeno.gifshow.log.utils.RecordStack;
import com.velbeno.gifshow.log.utils.StidContainerUtils;
import com.velbeno.gifshow.log.utils.Transferable;
import com.velbeno.utility.TextUtils;
import com.velbeno.utility.singleton.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PageRecord implements RecordStack.CustomEntryTagCallback {
  /**
   * Owning activity record; it may be null, which the constructor tolerates when it looks up a
   * pending identity.
   */
  ActivityRecord mActivityRecord;

  /**
   * Transferable of the current page; pending lookups borrow its stid data when the pending one
   * has none, and the custom tag callbacks start from its lists.
   */
  private Transferable mTransferable;
  /**
   * Holds the transferables merged by updatePendingTransferable until
   * getAndResetPendingTransferable returns and clears them.
   */
  private Transferable mPendingTransferable;

  private final RecordStack mRecordStack = new RecordStack(this);

  /**
   * Absent until a setter supplies a list; passing null to a setter resets the field to absent.
   */
  private Optional<ImmutableList<String>> mCustomKsOrderList = Optional.absent();
  private Optional<ImmutableList<ImmutableMap<String, JsonElement>>> mCustomEntryTag = Optional.absent();
  private Optional<ImmutableList<ImmutableMap<String, JsonElement>>> mCustomUserRouteTrace = Optional.absent();

  String mContentWrapperString;
  ClientContentWrapper.ContentWrapper mContentWrapper;
  ClientContent.ContentPackage mContentPackage;
  ClientContent.ContentPackage mContentPackageOnLeave;
  ClientEvent.ElementPackage mElementPackage;
  ClientEvent.ExpTagTransList mExpTagTransList;
  ClientEvent.ExpTagTrans mExpTagTrans;
  ClientEvent.ExpTagTrans mEntryExpTagTrans;
  CommonParams mCommonParams;

  public final String mIdentity;
  public final int mCategory;
  @Deprecated
  public final int mPage;
  public final String mPage2;
  public String mScene;
  public final String mExtraName;
  public final String mTopPageSuffix;
  public final boolean mCoPage;
  public final int mPageType;
  private String mSubPages;
  private String mParams;
  public final PageRecord mReferPage;
  public int mStatus;
  /**
   * -1 marks no sequence; fromPageRecordToUrlPackage writes only positive values.
   */
  int mPageSeq = -1;
  String mEntryId = null;
  String mEntrySource = null;
  /**
   * Both stay -1 until onEnter and onLeave set them; hasEnteredOnce, hasEnteredOrResumed and
   * getStayLength read these markers.
   */
  private long mEnterTime = -1L;
  private long mLeaveTime = -1L;

  /**
   * Looked up once, when the class initializes, from the ILogManager singleton; updateExpTagList
   * checks it for null.
   */
  private static final IExpTagListProvider sExpTagListBuilder =
      ((LogManager) Singleton.get(ILogManager.class)).getExpTagListBuilder();

  boolean mWaitForResume = false;
  private long mCreatedTime = -1L;
  /**
   * Stays -1 until known, either from a positive createDuration in a LogPage or from the gap
   * computed on first entry.
   */
  private long mCreatePageCost = -1L;

  String mFinalTopPage;

  /**
   * Defaults to 1; setLeaveType ignores null and 0, so the value never becomes 0.
   */
  private int mLeaveType = 1;
  private int mEnterType;

  /**
   * Copies the configurable fields from logPage; identity, category, page, page2, extraName,
   * topPageSuffix, coPage and pageType are final and keep the values set here.
   */
  PageRecord(ActivityRecord activityRecord, LogPage logPage, PageRecord referPage,//原始页面
      Long createdTime) {
    //可自定义配置的字段
    mCategory = logPage.category();
    mPage = logPage.page();
    mPage2 = logPage.page2();
    mScene = logPage.scene();
    mSubPages = logPage.subPages();
    mCoPage = logPage.coPage();
    // Reuses an identity the activity stored under this page's key (page2 + "/" + extraName) and
    // removes it, so one pending identity is claimed by one record; otherwise a random UUID is
    // used.
    if (activityRecord != null
        && activityRecord.getPendingIdentities() != null
        && !TextUtils.isEmpty(activityRecord.getPendingIdentities().get(PagesHolder.getKey(logPage)))){
      mIdentity = activityRecord.getPendingIdentities().get(PagesHolder.getKey(logPage));
      activityRecord.getPendingIdentities().remove(PagesHolder.getKey(logPage));
    } else {
      mIdentity = UUID.randomUUID().toString();
    }
    mExtraName = logPage.extraName();
    mTopPageSuffix = logPage.topPageSuffix();
    mPageType = logPage.pageType();
    mParams = logPage.params();
    mStatus = logPage.status();
    // Only a positive duration counts; otherwise the cost stays -1 and onEnter derives it.
    if (logPage.createDuration() > 0) {
      mCreatePageCost = logPage.createDuration();
    }

    mElementPackage = logPage.elementPackage();
    mContentPackage = logPage.contentPackage();
    mContentWrapper = logPage.contentWrapper();
    mContentWrapperString = logPage.contentWrapperString();
    mEntryExpTagTrans = logPage.entryExpTagTrans();
    mExpTagTrans = logPage.expTagTrans();
    mContentPackageOnLeave = logPage.contentPackageOnLeave();
    mCommonParams = logPage.commonParams();

    mReferPage = referPage;
    mPageSeq = -1;
    mEntryId = null;
    mActivityRecord = activityRecord;

    mEnterType = logPage.showType();

    // The field starts at -1, so this branch always runs here; a null createdTime falls back to
    // the current clock.
    if (mCreatedTime == -1) {
      mCreatedTime = Optional.fromNullable(createdTime).or(System.currentTimeMillis());
    }
  }

  /**
   * Applies a partial LogPage: each field changes only when the incoming value is nonzero,
   * non-empty or non-null, so unset fields never erase earlier values.
   */
  public void update(LogPage logPage){
    if(logPage.status() != 0){
      mStatus = logPage.status();
    }

    if(logPage.showType() != 0){
      mEnterType = logPage.showType();
    }

    //可修改的字段
    if(!TextUtils.isEmpty(logPage.subPages())){mSubPages = logPage.subPages();}
    if(!TextUtils.isEmpty(logPage.scene())){mScene = logPage.scene();}
    if(!TextUtils.isEmpty(logPage.params())){mParams = logPage.params();}

    if(logPage.elementPackage() != null){mElementPackage = logPage.elementPackage();}

    if(logPage.contentPackage() != null){mContentPackage = logPage.contentPackage();}

    if(logPage.contentWrapper() != null){mContentWrapper = logPage.contentWrapper();}
    if(!TextUtils.isEmpty(logPage.contentWrapperString())){mContentWrapperString = logPage.contentWrapperString();}
    if(logPage.entryExpTagTrans() != null){mEntryExpTagTrans = logPage.entryExpTagTrans();}
    if(logPage.expTagTrans() != null){mExpTagTrans = logPage.expTagTrans();}

    if(logPage.contentPackageOnLeave() != null){mContentPackageOnLeave = logPage.contentPackageOnLeave();}

    if(logPage.commonParams() != null){mCommonParams = logPage.commonParams();}
    if (logPage.createDuration() > 0) {
      mCreatePageCost = logPage.createDuration();
    }

  }

  /**
   * Snapshots the shared builder's current exp tag list; with no builder the previous list is
   * kept.
   */
  void updateExpTagList(){
    if(sExpTagListBuilder != null){
      mExpTagTransList = sExpTagListBuilder.getExpTagTrans();
    }
  }

  public void setCustomKsOrderList(ImmutableList<String> customKsOrderList) {
    mCustomKsOrderList = Optional.fromNullable(customKsOrderList);
  }

  public Optional<ImmutableList<String>> getCustomKsOrderList() {
    return mCustomKsOrderList;
  }

  public void setCustomEntryTag(ImmutableList<ImmutableMap<String, JsonElement>> customEntryTag) {
    mCustomEntryTag =
        Optional.fromNullable(customEntryTag);
  }

  public Optional<ImmutableList<ImmutableMap<String, JsonElement>>> getCustomEntryTag() {
    return mCustomEntryTag;
  }

  public void setCustomUserRouteTrace(ImmutableList<ImmutableMap<String, JsonElement>> customUserRouteTrace) {
    mCustomUserRouteTrace = Optional.fromNullable(customUserRouteTrace);
  }

  public Optional<ImmutableList<ImmutableMap<String, JsonElement>>> getCustomUserRouteTrace() {
    return mCustomUserRouteTrace;
  }

  public RecordStack getRecordStack() {
    return mRecordStack;
  }

  /**
   * Empty or null input is ignored, so params cannot be cleared through this setter; setScene and
   * setSubPages follow the same rule.
   */
  public void setParams(String params) {
    if (!TextUtils.isEmpty(params)) {
      mParams = params;
    }
  }

  public String getScene() {
    return mScene;
  }

  public void setScene(String scene) {
    if (!TextUtils.isEmpty(scene)) {
      mScene = scene;
    }
  }

  public String getParams() {
    return mParams;
  }

  public void setSubPages(String subPages) {
    if (!TextUtils.isEmpty(subPages)) {
      mSubPages = subPages;
    }
  }

  public Transferable getTransferable() {
    return mTransferable;
  }

  public void setTransferable(Transferable transferable) {
    mTransferable = transferable;
  }

  /**
   * Consumes three pending pieces in one call: the pending transferable and the RecordStack's
   * pending entry tags and user route trace, each reset by its getter, merged through
   * Transferable.mergeEntryTags.
   */
  public Transferable getThenResetPendingTransferableAndEntryTags() {
    return Transferable.mergeEntryTags(
        getAndResetPendingTransferable(),
        mRecordStack.getAndResetPendingEntryTags(),
        mRecordStack.getAndResetPendingUserRouteTrace()
    );
  }

  /**
   * Fills in stid data when the pending transferable has none, first from mTransferable, then, for
   * an ActivityRecord, from the activity transferable. For example, a pending transferable with a
   * ksOrderId but no stid data, while mTransferable has stid data, comes back with the same
   * ksOrderId, entryTag and userRouteTrace plus a copy of that stid data.
   */
  private Transferable getAndResetPendingTransferable() {
    Transferable result = mPendingTransferable;
    if (result == null || !result.hasStidData()) {

      Transferable transferable = mTransferable;
      if (transferable != null && transferable.hasStidData()) {
        // A new StidData receives the container, ex params and merge array, so the result does not
        // hold the StidData object of mTransferable.
        StidData stidData = new StidData();
        StidData originalStidData = mTransferable.stidData();
        if (originalStidData != null) {
          stidData.setStidContainer(originalStidData.getStidContainer());
          stidData.setStExParams(originalStidData.getStExParams());
          stidData.setStidMergeArray(originalStidData.getStidMergeArray());
        }

        if (result == null) {
          result = Transferable.create(
              null,
              null,
              stidData,
              null);
        } else {
          result = Transferable.create(
              result.ksOrderId(),
              result.entryTag(),
              stidData,
              result.userRouteTrace());
        }
      }
    }
    // Second fallback, reached only while no stid data has been found and this record is an
    // ActivityRecord.
    if ((result == null || !result.hasStidData()) && this instanceof ActivityRecord) {
      try {
        Transferable activityTransferable = ((ActivityRecord) this).getActivityTransferable();
        if (activityTransferable != null && activityTransferable.hasStidData()) {
          StidData stidData = new StidData();
          StidData originalStidData = activityTransferable.stidData();
          if (originalStidData != null) {
            stidData.setStidContainer(originalStidData.getStidContainer());
            stidData.setStExParams(originalStidData.getStExParams());
            stidData.setStidMergeArray(originalStidData.getStidMergeArray());
          }
          if (result == null) {
            result = Transferable.create(
                null,
                null,
                stidData,
                null);
          } else {
            result = Transferable.create(
                result.ksOrderId(),
                result.entryTag(),
                stidData,
                result.userRouteTrace());
          }
        }
      } catch (Exception e) {
        // The failure is printed and the result stays as it was after the first fallback.
        e.printStackTrace();
      }
    }
    // Cleared even when the result came from a fallback, so each pending transferable is returned
    // only once.
    mPendingTransferable = null;
    return result;
  }

  void updatePendingTransferable(Transferable transferable) {
    // Folds the new transferable into any pending one not yet consumed.
    mPendingTransferable = Transferable.merge(mPendingTransferable, transferable);
  }

  public String getSubPages() {
    return mSubPages;
  }

  void setEnterType(int enterType){
    mEnterType = enterType;
  }

  int getEnterType(){
    return mEnterType;
  }

  public void setLeaveType(Integer leaveType) {
    if (leaveType != null && leaveType != 0) {
      mLeaveType = leaveType;
    }
  }

  public int getLeaveType() {
    return mLeaveType;
  }

  /**
   * Derives the creation cost on entry if none is known yet: created at 1000 and entered at 1250
   * gives 250, and later entries keep that first cost. Leave time resets to -1 so the page counts
   * as entered again.
   */
  public void onEnter(long enterTime){
    mEnterTime = enterTime;
    if (mCreatePageCost < 0) {
      mCreatePageCost = enterTime - mCreatedTime;
    }
    mLeaveTime = -1;
  }

  public boolean hasEnteredOnce(){
    // Enter time stays -1 until onEnter, so any positive value means at least one entry.
    return mEnterTime > 0;
  }

  public void onLeave(long leaveTime){
    mLeaveTime = leaveTime;
  }

  public boolean hasEnteredOrResumed(){
    // True from onEnter until onLeave, and also before any entry, since leave time starts at -1.
    return mLeaveTime < 0;
  }

  public long getCreatePageCost() {
    return mCreatePageCost;
  }

  public long getStayLength(){
    // Meaningful only after onLeave: entered at 5000 and left at 8000 gives 3000, while a page
    // still shown has leave time -1, so entered at 5000 yields -5001.
    return mLeaveTime - mEnterTime;
  }

  @Override
  public String toString() {
    return "LogPage(" +
        "page: " + mPage2 +
        "，scene ：" + mScene +
        "，category ：" + ProtoStringUtil.getCategory(mCategory) +
        ", identity : " + mIdentity +
        ", subPages : " + mSubPages +
        ", params : " + mParams +
        ", create cost " + getCreatePageCost() +
        ", stay length : " + getStayLength() +
        "\n ReferPage --> " + mReferPage;
  }

  /**
   * Rebuilds a LogPage from the current fields; status, pageType, show type and create duration
   * are not carried over.
   */
  public LogPage fromPageRecordToLogPage(){
    return LogPage.builder()
        .setParams(mParams)
        .setSubPages(mSubPages)
        .setCategory(mCategory)
        .setPage(mPage)
        .setPage2(mPage2)
        .setExtraName(mExtraName)
        .setScene(mScene)
        .setCoPage(mCoPage)
        .setTopPageSuffix(mTopPageSuffix)
        .setEntryExpTagTrans(mEntryExpTagTrans)
        .setExpTagTrans(mExpTagTrans)
        .setElementPackage(mElementPackage)
        .setContentPackage(mContentPackage)
        .setContentWrapper(mContentWrapper)
        .setContentWrapperString(mContentWrapperString)
        .setContentPackageOnLeave(mContentPackageOnLeave)
        .setCommonParams(mCommonParams)
        .build();
  }

  /**
   * pageSeq is set only when positive, expTagList only when needExpTagList is true, and topPage
   * comes from mFinalTopPage.
   */
  public ClientEvent.UrlPackage fromPageRecordToUrlPackage(boolean needExpTagList){
    ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
    urlPackage.category = mCategory;
    urlPackage.page = mPage;
    urlPackage.page2 = TextUtils.sanityCheckNull(mPage2);
    urlPackage.pageType = mPageType;
    urlPackage.subPages = TextUtils.sanityCheckNull(mSubPages);
    urlPackage.params = TextUtils.sanityCheckNull(mParams);
    urlPackage.identity = mIdentity;
    if(mPageSeq > 0){
      urlPackage.pageSeq = mPageSeq;
    }

    urlPackage.entryPageId = TextUtils.sanityCheckNull(mEntryId);
    urlPackage.entryPageSource = TextUtils.sanityCheckNull(mEntrySource);

    if(needExpTagList) {
      urlPackage.expTagList = mExpTagTransList;
    }
    urlPackage.topPage = TextUtils.emptyIfNull(mFinalTopPage);
    urlPackage.coPage = mCoPage;
    return urlPackage;
  }

  /**
   * Rebuilds the custom entry tag list as the current transferable's entry tags followed by the
   * new ones: transferable tags [a] and update [b] give [a, b]. Each call starts again from the
   * transferable, so tags from an earlier update are not kept.
   */
  @Override
  public void onCustomEntryTagUpdated(List<ImmutableMap<String, JsonElement>> entryTag) {
    Transferable transferable = getTransferable();
    List<ImmutableMap<String, JsonElement>> newEntryTagList = new ArrayList<>();
    if (transferable != null && transferable.entryTag() != null) {
      ImmutableList<ImmutableMap<String, JsonElement>> oldEntryTagList = transferable.entryTag();
      newEntryTagList.addAll(oldEntryTagList);
    }
    newEntryTagList.addAll(entryTag);
    setCustomEntryTag(ImmutableList.copyOf(newEntryTagList));
  }

  private StidContainerProto.StidContainer getCurrentPageStidContainer() {
    StidData stidData = getCurrentPageStidData();
    return stidData != null ? stidData.getStidContainer() : null;
  }

  private StidData getCurrentPageStidData() {
    return (mTransferable != null) ? mTransferable.getStidData() : null;
  }

  /**
   * Merges this page's stid data with the container coming back; stExParams is passed on only when
   * the logger switch enables it.
   */
  public StidData mergeStidContainer(StidContainerProto.StidContainer back, String stExParams) {
    StidData result;
    if (LogManager.getLoggerSwitch().enableStidExParams()) {
      result = StidContainerUtils.merge(
        getCurrentPageStidData(),
        back,
        stExParams
      );
    } else {
      result = StidContainerUtils.merge(
        getCurrentPageStidData(),
        back
      );
    }
    return result;
  }

  /**
   * Same rule as the entry tag callback: the current transferable's route trace comes first, then
   * the new entries, replacing any earlier custom trace.
   */
  @Override
  public void onCustomUserRouteTraceUpdated(List<ImmutableMap<String, JsonElement>> userRouteTrace) {
    Transferable transferable = getTransferable();
    List<ImmutableMap<String, JsonElement>> newTrace = new ArrayList<>();
    if (transferable != null && transferable.userRouteTrace() != null) {
      ImmutableList<ImmutableMap<String, JsonElement>> oldTrace = transferable.userRouteTrace();
      newTrace.addAll(oldTrace);
    }
    newTrace.addAll(userRouteTrace);
    setCustomUserRouteTrace(ImmutableList.copyOf(newTrace));
  }

  public ClientEvent.ElementPackage getElementPackage() {
    return mElementPackage;
  }
}
