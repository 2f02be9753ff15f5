/*
 * Write-side singleton. It sets up a storage directory, passes whitelist rules to
 * NumberFourConfigFactory, and forwards records to NumberFourMMAPManager. init must succeed before
 * writeToBuffer has any effect, because writes made earlier are dropped without notice. The rules
 * live in static state, apart from init.
 */
package com.velbeno.gifshow.numberfour;

import android.content.Context;

import com.velbeno.gifshow.numberfour.model.NumberFourWhitelist;
import com.velbeno.utility.Log;

import java.io.File;

/**
 * 功能描述：4号位框架（内部类）
 */

public class NumberFourInternal {
    String TAG = "NumberFourInternal";
    private static NumberFourInternal mNumberFourInternal = new NumberFourInternal();

    private NumberFourInternal() {

    }

    public static NumberFourInternal getInstance() {
        return mNumberFourInternal;
    }

    /**
     * 初始化
     *
     * @param dir 数据存放的文件夹
     */
    public void init(Context mContext, String dir) {
        // Once the manager is initialized, later calls return here, so a different dir passed then
        // is ignored.
        if (NumberFourMMAPManager.getInstance().isInitNumberFour()) {
            Log.i(TAG, "NumberFourMMAPManager already initialized");
            return;
        }
        // dir is resolved under the app's private files directory. For example, "nf" becomes
        // <filesDir>/nf.
        File dirFile = new File(mContext.getFilesDir().getAbsolutePath(), dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        NumberFourMMAPManager.getInstance().init(mContext, dirFile);
    }

    /**
     * 给数据写入添加规则（白名单规则）
     */
    public void addRules(NumberFourWhitelist mRules) {
        NumberFourConfigFactory.addRules(mRules);
    }

    /**
     * 数据写入
     */
    public void writeToBuffer(String logStr, long curTs, NumberFourEventType type) {
        // Records written before init succeeds are discarded, not queued.
        if (!NumberFourMMAPManager.getInstance().isInitNumberFour()) {
            return;
        }
        NumberFourMMAPManager.getInstance().writeToBuffer(logStr, curTs, type);
    }

    public boolean isInitNumberFour() {
        return NumberFourMMAPManager.getInstance().isInitNumberFour();
    }


}
