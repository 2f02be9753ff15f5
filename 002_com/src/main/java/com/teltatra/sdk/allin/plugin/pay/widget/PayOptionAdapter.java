/*
 * Renders the payment option rows for the cashier list, each with a provider icon, the option name
 * and a checkbox marking the one selected row. It reads the caller's list directly, so it shows
 * whatever that list holds when the views are redrawn. Rows are recycled through a ViewHolder kept
 * as the row view's tag.
 */
package com.teltatra.sdk.allin.plugin.pay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.plugin.pay.bean.PayOptionBean;

import java.util.List;

/**
 * 支付方式适配器，编写一个内部类，专门为某个 item 视图服务
 */
public class PayOptionAdapter extends BaseAdapter {
    private final Context context;
    private final List<PayOptionBean> options;
    private int selectedPosition = 0; // 默认第一个item被选中

    public PayOptionAdapter(Context context, List<PayOptionBean> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates a new row only when there is no recycled view; attachToRoot false applies the
        // parent's layout params without adding the row to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getLayout(context, "allin_teltatra_pay_ks_payment_method_item"),
                    parent,
                    false);

            holder = new ViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayOptionBean option = options.get(position);
        int iconRes = getIconRes(option);
        // Providers without a known icon get 0, and the icon is hidden so the name shows alone.
        if (iconRes != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(iconRes);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.name.setText(option.getName());
        holder.checkBox.setChecked(position == selectedPosition);
        // Disabled so the box cannot be toggled by itself; its state follows selectedPosition
        // only.
        holder.checkBox.setEnabled(false);
        return convertView;
    }

    /**
     * notifyDataSetChanged redraws the visible rows so the check moves to the new position.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Maps ALIPAY, WECHAT and QRCODE to their drawables; any other provider, including null,
     * returns 0.
     */
    private int getIconRes(PayOptionBean option) {
        final String provider = option.getProvider();
        if ("ALIPAY".equals(provider)) {
            return ResUtil.getDrawable(context, "allin_teltatra_pay_ks_alipay_icon");
        } else if ("WECHAT".equals(provider)) {
            return ResUtil.getDrawable(context, "allin_teltatra_pay_ks_wechat_pay_icon");
        } else if ("QRCODE".equals(provider)) {
            return ResUtil.getDrawable(context, "allin_teltatra_pay_ks_qrcode_pay_icon");
        }

        return 0;
    }

    // ViewHolder 用于优化 ListView 渲染
    private static class ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;

        /**
         * Looks up the three row views once per inflated row, so recycled rows skip findViewById.
         */
        ViewHolder(Context context, View view) {
            icon = (ImageView) view.findViewById(ResUtil.getId(context, "iv_payment_icon"));
            name = (TextView) view.findViewById(ResUtil.getId(context, "tv_payment_method_name"));
            checkBox = (CheckBox) view.findViewById(ResUtil.getId(context, "cb_payment_method"));
        }
    }
}
