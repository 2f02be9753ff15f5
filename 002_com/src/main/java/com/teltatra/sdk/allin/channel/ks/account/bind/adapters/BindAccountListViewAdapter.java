/*
 * Feeds a list view with a flat list of group header rows and channel rows. Each row gets one of
 * two layouts, and a holder kept in the view's tag lets recycled views be reused. On construction
 * and on updateAll the rows are copied into the adapter's own list. At those same points the index
 * of the header whose group name equals a localized string is recomputed. getView uses that index
 * to hide the divider of the row just above that header, and the holder wires clicks to the
 * listener set through setOnItemClickListener.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.bind.adapters.viewholders.BaseViewHolder;
import com.teltatra.sdk.allin.channel.ks.account.bind.adapters.viewholders.ChannelViewHolder;
import com.teltatra.sdk.allin.channel.ks.account.bind.adapters.viewholders.HeaderViewHolder;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.BaseItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.ChannelItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.HeaderItemBean;

import java.util.ArrayList;
import java.util.List;

public class BindAccountListViewAdapter extends BaseAdapter {

    private final Context context;

    /**
     * The adapter keeps its own copy, so later changes to the list a caller passed in do not
     * change the rows shown.
     */
    private final List<BaseItemBean> items = new ArrayList<>();
    private OnItemClickListener<ChannelItemBean> onItemClickListener;

    /**
     * Holds the index of the matching header, or -1 when none has been found.
     */
    private int headerPosition = -1;

    public BindAccountListViewAdapter(final Context context, final List<BaseItemBean> items) {
        this.context = context;
        this.items.addAll(items);
        selectHeaderPosition();
    }

    /**
     * Scans from the start and stops at the first header whose group name matches. For example,
     * [Header, Channel, Channel, Header(match)] gives 3. When nothing matches, the field keeps its
     * previous value.
     */
    private void selectHeaderPosition() {
        String header = LanguageUtil.getString(context, "allin_teltatra_kssdk_account_manager_third");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof HeaderItemBean) {
                if (header.equals(((HeaderItemBean) items.get(i)).getGroupName())) {
                    headerPosition = i;
                    break;
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ChannelItemBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces every row with the new data and then recomputes the header index against the new
     * contents.
     */
    public void updateAll(List<BaseItemBean> updateData) {
        items.clear();
        items.addAll(updateData);
        selectHeaderPosition();
    }

    @Override
    public int getViewTypeCount() {
        // getView treats type 1 as a header and any other type as a channel row. Bean types must
        // stay within 0..1 so the list's view recycling stays within these two buckets.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public BaseItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across updateAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        final int itemViewType = getItemViewType(position);
        // A layout is inflated only when no recycled view is given. A recycled view comes from the
        // same type bucket, so the holder read back from its tag matches the row type.
        if (convertView == null) {
            if (itemViewType == 1) {
                convertView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_kssdk_account_manager_header_item"), parent, false);
                holder = new HeaderViewHolder(convertView);
            } else {
                convertView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_kssdk_account_manager_channel_item"), parent, false);
                holder = new ChannelViewHolder(convertView);
            }
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }

        final BaseItemBean item = items.get(position);
        holder.bindData(item);
        // Worked example for the divider rule: with headerPosition 3 and six rows, rows 2 and 5
        // hide their divider and all other channel rows show it. The headerPosition > 0 check
        // means a matching header at index 0, or no match (-1), hides nothing before it.
        if (itemViewType == 0) {
            //第三方登录分组前的最后一个元素和页面上最后一个元素不显示分割线
            if ((headerPosition > 0 && position == headerPosition - 1) || position == getCount() - 1) {
                ((ChannelViewHolder) holder).hideDivider();
            } else {
                ((ChannelViewHolder) holder).showDivider();
            }
        }
        // Clicks are rewired on every bind, because a recycled view would otherwise report the
        // position and bean it showed before.
        holder.setItemClickEvent(position, item, onItemClickListener);
        return convertView;
    }

    /**
     * Receives the clicked row's position and its bean.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
