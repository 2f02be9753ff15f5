/*
 * Defines the holder contract: a subclass caches child views from the row view, bindData fills
 * them from a bean, and setItemClickEvent attaches the row's click handling.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.adapters.viewholders;

import android.view.View;

import com.teltatra.sdk.allin.channel.ks.account.bind.adapters.BindAccountListViewAdapter;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.BaseItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.ChannelItemBean;

public abstract class BaseViewHolder {

    /**
     * The base constructor does not keep the view; each subclass keeps whatever it needs.
     */
    public BaseViewHolder(View convertView) {
    }

    public abstract void bindData(BaseItemBean data);

    public abstract void setItemClickEvent(int position, BaseItemBean item, BindAccountListViewAdapter.OnItemClickListener<ChannelItemBean> onItemClickListener);
}
