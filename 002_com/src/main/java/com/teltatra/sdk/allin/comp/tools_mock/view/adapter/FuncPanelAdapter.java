/*
 * Supplies the debug panel's function list, one button per function, and routes every button tap
 * to one registered listener with the position and the function. The list is built once in the
 * constructor in fixed order, adding the lane-id item only when the current environment is
 * "staging" or "prt". Each button carries its position as a tag, which onClick reads back to look
 * up the function.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.comp.tools_mock.func.AccountInfoFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.ApiMonitorFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.BaseFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.DeviceInfoFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.EnvSwitchFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.ModifyLaneIdFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.OptionsFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.PluginListFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.ServerAddressFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.TestCrashFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.UploadLogFunction;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;

import java.util.ArrayList;
import java.util.List;

public class FuncPanelAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Positions are indices into this list, which is never changed after the constructor.
     */
    private final List<BaseFunction> mList = new ArrayList<>();
    private ItemChildClickListener<BaseFunction> itemChildClickListener;

    public FuncPanelAdapter() {
        mList.add(new EnvSwitchFunction());
        mList.add(new DeviceInfoFunction());
        mList.add(new ServerAddressFunction());
        mList.add(new AccountInfoFunction());
        mList.add(new PluginListFunction());
        mList.add(new OptionsFunction());
        mList.add(new ApiMonitorFunction());
        // The environment is read once here, so a later switch neither adds nor removes the
        // lane-id item.
        String env = AllinHostConstant.getINS().getCurrentEnv();
        if ("staging".equals(env) || "prt".equals(env)) {
            mList.add(new ModifyLaneIdFunction());
        }
        mList.add(new TestCrashFunction());
        mList.add(new UploadLogFunction());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BaseFunction getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row layout and button id are resolved by name through ResUtil only for new rows;
        // recycled rows reuse the holder stored as their tag.
        if (convertView == null) {
            Context context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_game_item_func_panel"), parent, false);
            holder = new ViewHolder();
            holder.mItemBtnFunc = (Button) convertView.findViewById(ResUtil.getId(context, "item_btn_func"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaseFunction item = mList.get(position);
        // Set on every bind, since a recycled button still carries the position of its earlier
        // row.
        holder.mItemBtnFunc.setTag(position);
        holder.mItemBtnFunc.setText(item.getFuncName());
        holder.mItemBtnFunc.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored; the tag is always the Integer set in getView.
        if (itemChildClickListener != null) {
            int position = (int) v.getTag();
            itemChildClickListener.onChildViewClick(this, v, position, mList.get(position));
        }
    }

    /**
     * Replaces any earlier listener; passing null turns taps off.
     */
    public void setItemChildClickListener(ItemChildClickListener<BaseFunction> itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    static class ViewHolder {
        Button mItemBtnFunc;
    }

}
