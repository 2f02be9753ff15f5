/*
 * Carries the stid values for one report: a StidContainer proto, the merge string, a JSON object
 * of extra params, a list of merge values and a clipped flag. Callers fill it through the
 * constructors or setters, then turn it into a StidPackage proto. toStidPackage produces the whole
 * package, and toClippedStidPackage produces a trimmed one that takes its rules from
 * StidClippedManager. Both conversions return null when there is no container.
 */
package com.velbeno.gifshow.log.stid;

import com.kuaishou.protobuf.log.nano.StidContainerProto;
import com.velbeno.gifshow.log.model.StidClippedFilterConfig;
import com.velbeno.gifshow.log.utils.StidContainerUtils;
import com.velbeno.utility.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * stid 获取返回数据结构，可转换为 {@link StidContainerProto.StidPackage}
 */
public class StidData {

    private StidContainerProto.StidContainer mStidContainer;
    /**
     * The "" default only holds for the no-argument constructor; the chained constructors pass
     * null through when no merge string is given.
     */
    private String mStidMerge = "";
    private JSONObject mStExParams = null;
    private boolean mStidClipped;
    /**
     * Starts as an empty list, but setStidMergeArray can set it to null, which both package
     * builders check for.
     */
    private List<String> mStidMergeArray = new ArrayList<>();

    public StidData() {
    }

    public StidData(StidContainerProto.StidContainer stidContainer) {
        this(stidContainer, null);
    }

    public StidData(StidContainerProto.StidContainer stidContainer, String stidMerge) {
        this(stidContainer, stidMerge, null);
    }

    public StidData(StidContainerProto.StidContainer stidContainer, String stidMerge, JSONObject stExParams) {
        mStidContainer = stidContainer;
        mStidMerge = stidMerge;
        mStExParams = stExParams;
    }

    public StidContainerProto.StidContainer getStidContainer() {
        return mStidContainer;
    }

    public void setStidContainer(StidContainerProto.StidContainer stidContainer) {
        mStidContainer = stidContainer;
    }

    public String getStidMerge() {
        return mStidMerge;
    }

    public void setStidMerge(String stidMerge) {
        mStidMerge = stidMerge;
    }

    public JSONObject getStExParams() {
        return mStExParams;
    }

    public void setStExParams(JSONObject stExParams) {
        mStExParams = stExParams;
    }

    public List<String> getStidMergeArray() {
        return mStidMergeArray;
    }

    public void setStidMergeArray(List<String> stidMergeArray) {
        mStidMergeArray = stidMergeArray;
    }

    /**
     * A null or empty JSON object gives "", so an object with no keys is sent the same as no
     * params.
     */
    public String getStExParamsJsonString() {
        if (mStExParams != null && mStExParams.length() > 0) {
            return mStExParams.toString();
        }

        return "";
    }

    public void setStidClipped(boolean stidClipped) {
        mStidClipped = stidClipped;
    }

    public boolean getStidClipped() {
        return mStidClipped;
    }

    @Override
    public String toString() {
        return "StidData{"
                + "mStidContainer='" + mStidContainer + '\''
                + ", mStidMerge='" + mStidMerge + '\''
                + ", mStExParams='" + mStExParams + '\''
                + '}';
    }

    /**
     * Every field is copied before the container check, but a null container still makes the whole
     * package null; the clipped flag is not carried into the package.
     */
    public StidContainerProto.StidPackage toStidPackage() {
        StidContainerProto.StidPackage stidPackage = new StidContainerProto.StidPackage();
        stidPackage.stidContainer = mStidContainer;
        stidPackage.stidMerge = TextUtils.emptyIfNull(mStidMerge);
        stidPackage.stExParams = TextUtils.emptyIfNull(getStExParamsJsonString());
        if (mStidMergeArray != null) {
            stidPackage.stMergeArray = mStidMergeArray.toArray(new String[0]);
        }
        if (stidPackage.stidContainer == null) {
            return null;
        }

        return stidPackage;
    }

    public StidContainerProto.StidPackage toClippedStidPackage(String path) {
        List<String> clippedPaths = StidClippedManager.getPathList();
        // The path must appear in the clipped path list; with no list, an empty list or an
        // unlisted path, there is no clipped package.
        if (clippedPaths == null || StidClippedManager.getPathList().size() == 0) {
            return null;
        }
        if (!StidClippedManager.getPathList().contains(path)) {
            return null;
        }

        StidContainerProto.StidPackage stidPackage = new StidContainerProto.StidPackage();
        StidClippedFilterConfig clippedFilterConfig = StidClippedManager.getStidFilterConfig();
        if (clippedFilterConfig == null) {
            return null;
        }

        stidPackage.stidContainer = StidContainerUtils.clippedStidContainer(clippedFilterConfig.mCommonStid, mStidContainer);
        // The clipped package carries no merge string or extra params. At most the merge array
        // goes in, cut to its last entry, so ["a", "b", "c"] becomes ["c"]. An empty list leaves
        // it unset.
        if (clippedFilterConfig.mIsAddMergeArray) {
            if (mStidMergeArray != null) {
                String[] arrays = mStidMergeArray.toArray(new String[0]);
                if (arrays != null && arrays.length >= 1) {
                    // 只保留最后一个合并值
                    stidPackage.stMergeArray = new String[] {arrays[arrays.length - 1]};
                }
            }
        }
        if (stidPackage.stidContainer == null) {
            return null;
        }

        return stidPackage;
    }
}
