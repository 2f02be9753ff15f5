/*
 * Builds new StidData and StidContainer values instead of changing the inputs. merge overlays the
 * ids of a returned container on the page's own, and clippedStidContainer keeps a configured
 * subset of ids, each cut by clip to StidClippedManager's maximum length. Both container methods
 * copy the same seven ids field by field, so a new id has to be added in both.
 */
package com.velbeno.gifshow.log.utils;

import com.kuaishou.protobuf.log.nano.StidContainerProto;
import com.velbeno.gifshow.log.stid.StidClippedManager;
import com.velbeno.gifshow.log.stid.StidConsts;
import com.velbeno.gifshow.log.stid.StidData;
import com.velbeno.utility.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class StidContainerUtils {

  private StidContainerUtils() {
  }

  /**
   * The page's stid data with the ids of back filled in where back has them; the merge array and
   * ex params are kept.
   */
  public static StidData merge(StidData current, StidContainerProto.StidContainer back) {
    // current may be null; the container then comes from back alone, and the merge and ex params
    // are null.
    StidData result = new StidData(mergeStidContainer(
        current != null ? current.getStidContainer() : null, back),
        current != null ? current.getStidMerge() : null,
        current != null ? current.getStExParams() : null);
    if (current != null && current.getStidMergeArray() != null) {
      // A fresh ArrayList is passed, so the result is not given current's own list object.
      result.setStidMergeArray(new ArrayList<>(current.getStidMergeArray()));
    }
    return result;
  }

  /**
   * As merge, with stExParams (JSON) as the ex params when it parses.
   */
  public static StidData merge(StidData current, StidContainerProto.StidContainer back,
      String stExParams) {
    // The ex params taken from current are kept when stExParams is empty or not valid JSON; a
    // valid string replaces them.
    StidData result = merge(current, back);
    if (!TextUtils.isEmpty(stExParams)) {
      try {
        result.setStExParams(new JSONObject(stExParams));
      } catch (JSONException ignored) {
      }
    }
    return result;
  }

  /**
   * A copy of base with the non-empty ids of override; null when both are null.
   */
  public static StidContainerProto.StidContainer mergeStidContainer(
      StidContainerProto.StidContainer base, StidContainerProto.StidContainer override) {
    if (base == null && override == null) {
      return null;
    }
    StidContainerProto.StidContainer result = new StidContainerProto.StidContainer();
    // Base is applied first, then override, and pick keeps the earlier value when the later one is
    // empty. Example: base stSsid s1 and stAdId a1, with override stSsid s2 and an empty stAdId,
    // gives stSsid s2 and stAdId a1. When one side is null, the result is a copy of the other
    // side's seven ids.
    for (StidContainerProto.StidContainer source : new StidContainerProto.StidContainer[] {base, override}) {
      if (source == null) {
        continue;
      }
      result.stSsid = pick(source.stSsid, result.stSsid);
      result.stRecoId = pick(source.stRecoId, result.stRecoId);
      result.stRecoStgyId = pick(source.stRecoStgyId, result.stRecoStgyId);
      result.stKsOrderId = pick(source.stKsOrderId, result.stKsOrderId);
      result.stDplinkId = pick(source.stDplinkId, result.stDplinkId);
      result.stAdId = pick(source.stAdId, result.stAdId);
      result.stPushId = pick(source.stPushId, result.stPushId);
    }
    return result;
  }

  /**
   * Only the ids named in commonStid (stid container keys), each cut to the configured maximum
   * length; null when the container is null or no key is given.
   */
  public static StidContainerProto.StidContainer clippedStidContainer(List<String> commonStid,
      StidContainerProto.StidContainer container) {
    if (container == null || commonStid == null || commonStid.isEmpty()) {
      return null;
    }
    StidContainerProto.StidContainer result = new StidContainerProto.StidContainer();
    // Ids not named in commonStid are not copied and keep the values a new container starts with.
    if (commonStid.contains(StidConsts.StidContainerKey.ST_SSID)) {
      result.stSsid = clip(container.stSsid);
    }
    if (commonStid.contains(StidConsts.StidContainerKey.ST_RECO_ID)) {
      result.stRecoId = clip(container.stRecoId);
    }
    if (commonStid.contains(StidConsts.StidContainerKey.ST_RECO_STGY_ID)) {
      result.stRecoStgyId = clip(container.stRecoStgyId);
    }
    if (commonStid.contains(StidConsts.StidContainerKey.ST_KS_ORDER_ID)) {
      result.stKsOrderId = clip(container.stKsOrderId);
    }
    if (commonStid.contains(StidConsts.StidContainerKey.ST_DPLINK_ID)) {
      result.stDplinkId = clip(container.stDplinkId);
    }
    if (commonStid.contains(StidConsts.StidContainerKey.ST_AD_ID)) {
      result.stAdId = clip(container.stAdId);
    }
    if (commonStid.contains(StidConsts.StidContainerKey.ST_PUSH_ID)) {
      result.stPushId = clip(container.stPushId);
    }
    return result;
  }

  private static String pick(String value, String fallback) {
    return TextUtils.isEmpty(value) ? fallback : value;
  }

  private static String clip(String value) {
    // A max of 0 or less turns clipping off. With max 8, a 12-character id keeps its first 8
    // characters, and null stays null.
    int max = StidClippedManager.getMaxLength();
    return value != null && max > 0 && value.length() > max ? value.substring(0, max) : value;
  }
}
