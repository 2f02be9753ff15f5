/*
 * Renders one account-channel row. Child views are looked up once by resource name, and each bind
 * sets the texts, colors, arrow and bottom button from a ChannelItemBean. Click handling goes
 * either to the row or to its bottom button. The adapter calls bindData before setItemClickEvent,
 * and that order matters: the click target is chosen from the button's visibility, which bind has
 * just set.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.adapters.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.bind.adapters.BindAccountListViewAdapter;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.BaseItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.ChannelItemBean;

public class ChannelViewHolder extends BaseViewHolder {
    private final View convertView;
    private final Context context;
    private final TextView tvBindType;
    private final TextView tvBindName;
    private final ImageView ivArrow;
    private final View line;
    private final View personalizedButtonLayout;

    /**
     * Ids are resolved by name through ResUtil. The divider and the bottom button are null-checked
     * later because a layout may lack them.
     */
    public ChannelViewHolder(final View convertView) {
        super(convertView);
        this.convertView = convertView;
        this.context = convertView.getContext();
        this.tvBindType = convertView.findViewById(ResUtil.getId(context, "tv_bind_type"));
        this.tvBindName = convertView.findViewById(ResUtil.getId(context, "tv_bind_status"));
        this.ivArrow = convertView.findViewById(ResUtil.getId(context, "iv_arrow"));
        this.line = convertView.findViewById(ResUtil.getId(context, "ll_view"));
        this.personalizedButtonLayout = convertView.findViewById(ResUtil.getId(context, "bt_passport_manager"));
    }

    @Override
    public void bindData(BaseItemBean item) {
        // Beans of any other type are ignored, which leaves the row's previous content in place.
        if (item instanceof ChannelItemBean) {
            bind((ChannelItemBean) item);
        }
    }

    private void bind(ChannelItemBean item) {
        if (item == null || convertView == null) {
            return;
        }
        final boolean bind = item.isBind();
        // The can-unbind flag, not the bind flag, sets whether the row is enabled and whether the
        // arrow shows.
        final boolean enabled = item.isCanUnbind();
        convertView.setEnabled(enabled);
        // Visibility is reset on every bind because recycled rows carry over earlier state.
        tvBindName.setVisibility(View.VISIBLE);
        String channel = item.getBindType().type();

        String accountName = item.getBindAccountName();


        // A phone channel with a non-empty account name shows that name in the left-channel color
        // whatever the bind flag says. In every other case an unbound row shows the localized
        // unbind text in the right-bind color, and a bound row shows the account name in the left
        // color.
        if ("phone".equals(channel) && !TextUtils.isEmpty(accountName)) {
            tvBindType.setText(item.getChannelName());
            tvBindName.setText(accountName);
            tvBindName.setTextColor(context.getResources().getColor(ResUtil.getColor(context, "allin_teltatra_account_manager_left_channel_text_color")));
        } else {
            tvBindType.setText(item.getChannelName());
            tvBindName.setText(!bind ? LanguageUtil.getString(context, "allin_teltatra_kssdk_unbind") : accountName);
            if (bind) {
                tvBindName.setTextColor(context.getResources().getColor(ResUtil.getColor(context, "allin_teltatra_account_manager_left_channel_text_color")));
            } else {
                tvBindName.setTextColor(context.getResources().getColor(ResUtil.getColor(context, "allin_teltatra_account_manager_right_bind_text_color")));
            }
        }

        // The arrow is GONE when unbinding is not allowed, so it takes no space.
        ivArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // The button's visibility set here decides, in setItemClickEvent, which view receives the
        // click.
        personalizedButtonLayout.setVisibility(item.isNeedBottomButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setItemClickEvent(final int position, final BaseItemBean item, final BindAccountListViewAdapter.OnItemClickListener<ChannelItemBean> onItemClickListener) {
        if (convertView == null) {
            return;
        }
        // When the bottom button is visible, only the button gets a new listener. The row's own
        // listener is cleared on this path.
        if (personalizedButtonLayout != null && personalizedButtonLayout.getVisibility() == View.VISIBLE) {
            convertView.setOnClickListener(null);
            // Position and item are captured at bind time, so the listener reports the bean most
            // recently bound to this view.
            personalizedButtonLayout.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, (ChannelItemBean) item);
                    }
                }
            });
        } else {
            // With no visible bottom button, the whole row is the click target.
            convertView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, (ChannelItemBean) item);
                    }
                }
            });
        }
    }

    /**
     * GONE collapses the divider's space, and a layout with no divider view is skipped without
     * error.
     */
    public void hideDivider() {
        if (line == null) {
            return;
        }
        line.setVisibility(View.GONE);
    }

    public void showDivider() {
        if (line == null) {
            return;
        }
        line.setVisibility(View.VISIBLE);
    }
}
