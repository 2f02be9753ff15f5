/*
 * Renders a group header row, setting its title text and icon from a HeaderItemBean. Header rows
 * take no clicks.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.bind.adapters.BindAccountListViewAdapter;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.BaseItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.ChannelItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.HeaderItemBean;

public class HeaderViewHolder extends BaseViewHolder {

    private final TextView headerTitle;
    private final ImageView headerIcon;

    public HeaderViewHolder(View convertView) {
        super(convertView);
        final Context context = convertView.getContext();
        headerTitle = convertView.findViewById(ResUtil.getId(context, "tv_label"));
        headerIcon = convertView.findViewById(ResUtil.getId(context, "iv_icon"));
    }

    @Override
    public void bindData(BaseItemBean data) {
        if (data instanceof HeaderItemBean) {
            bind((HeaderItemBean) data);
        }
    }

    /**
     * Left empty, so no listener is attached to header rows and clicks on them reach no callback.
     */
    @Override
    public void setItemClickEvent(int position, BaseItemBean item, BindAccountListViewAdapter.OnItemClickListener<ChannelItemBean> onItemClickListener) {

    }

    /**
     * Each child view is null-checked in case the layout lacks it. The item itself must be
     * non-null; bindData guarantees this through its instanceof check.
     */
    public void bind(HeaderItemBean item) {
        if (headerTitle != null) {
            headerTitle.setText(item.getGroupName());
        }
        if (headerIcon != null) {
            // The group's resource id is applied to the icon directly.
            headerIcon.setImageResource(item.getGroupResId());
        }
    }
}
