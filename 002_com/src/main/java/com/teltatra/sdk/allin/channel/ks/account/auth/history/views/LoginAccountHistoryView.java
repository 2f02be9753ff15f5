/*
 * Lists a user's past logins in a ListView and lets the user pick one, switch to another account,
 * or delete entries. Taps are forwarded to a KwaiHistoryAccountListener. The delete container
 * switches the adapter into delete mode, which shows each row's delete icon and swaps the bottom
 * bar for a finish text. Tapping a delete icon opens a confirmation dialog that removes the entry
 * at the position stored in the icon's tag. The list's height is recomputed from one measured row
 * whenever data is set.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.history.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.List;

public class LoginAccountHistoryView extends RelativeLayout {
    private ListView historyLV;
    private TextView finishTV;
    private LoginAccountAdapter adapter;
    private KwaiHistoryAccountListener accountListener;
    private LinearLayout bottomContainerLL;

    public LoginAccountHistoryView(Context context) {
        this(context, null);
    }

    public LoginAccountHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context,
                ResUtil.getLayout(context, "allin_teltatra_kssdk_login_account_history_list_view")
                , this);
        initView();
    }

    private void initView() {
        historyLV = findViewById(ResUtil.getId(getContext(), "lv_history"));
        adapter = new LoginAccountAdapter();
        adapter.setDeleteListener(new SingleClickListener() {
            @Override
            public void onSingleClick(final View view) {
                showConfirmDeleteDialog(view);
            }
        });
        historyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the bean at the tapped position to the listener, which must already be
                // set.
                accountListener.itemClick(adapter.getDatas().get(position));
            }
        });
        historyLV.setAdapter(adapter);

        finishTV = findViewById(ResUtil.getId(getContext(), "tv_finish"));
        finishTV.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                changeDeleteMode(false);
            }
        });

        bottomContainerLL = findViewById(ResUtil.getId(getContext(), "ll_bottom_container"));
        FrameLayout newLoginFL = findViewById(ResUtil.getId(getContext(), "new_login_container"));
        newLoginFL.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The report is sent only when a listener is set.
                if (accountListener != null) {
                    accountListener.otherAccountLogin();
                    KSReport.loginReport("allin_sdk_login_history_new_login_click", null);
                }
            }
        });

        FrameLayout deleteFL = findViewById(ResUtil.getId(getContext(), "delete_container"));
        deleteFL.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KSReport.loginReport("allin_sdk_login_history_detele_list_click", null);
                changeDeleteMode(true);
            }
        });
    }

    /**
     * Does nothing unless KSApiProxy's last activity is valid, because the dialog is added to that
     * activity through KwaiFrameViewManager.
     */
    private void showConfirmDeleteDialog(final View view) {
        Activity activity = KSApiProxy.getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            return;
        }

        AllinCommonDialog dialog = new AllinCommonDialog.Builder()
                .setCancelable(false)
                .setMessage("是否确认删除该账号的登录记录?")
                .setNegativeButton("取消", KwaiFrameView::finish)
                .setPositiveButton("确认删除", (dialog1) -> {
                    // The delete icon's tag holds the row position set in getView, so this is the
                    // row whose icon was tapped. The position is checked against the list size
                    // before anything is removed.
                    int position = (int) view.getTag();

                    HashMap<String, Object> map = new HashMap<>();
                    List<AccountHistoryBean> datas = adapter.getDatas();
                    if (position >= 0 && position < datas.size()) {
                        // Removes from the adapter's own list, which is the same list object last
                        // passed to setData, so the caller's list shrinks too.
                        AccountHistoryBean accountHistoryBean = datas.remove(position);
                        if (accountHistoryBean != null) {
                            map.put("loginType", accountHistoryBean.getKwaiLoginType());
                        }

                        adapter.notifyDataSetChanged();
                        // Recomputes the list height. When the last entry was removed the list is
                        // empty, so setData returns early and the previous height stays.
                        setData(datas);

                        // The listener receives the removed index and the updated list.
                        accountListener.itemDelete(position, datas);
                    }
                    KSReport.loginReport("allin_sdk_login_history_detele_click", map);
                    ToastManager.showToast(getContext(), LanguageUtil.getString(getContext(), "allin_teltatra_kssdk_login_delete_success"));
                    dialog1.finish();
                })
                .create();
        KwaiFrameViewManager.getInstance().add(activity, dialog);


    }

    /**
     * Delete mode shows the finish text and hides the bottom bar holding the new-login and delete
     * entries; normal mode does the reverse. The adapter is refreshed so every visible row redraws
     * its delete icon.
     */
    private void changeDeleteMode(boolean isDeleteMode) {
        adapter.setDeleteMode(isDeleteMode);
        adapter.notifyDataSetChanged();

        if (isDeleteMode) {
            finishTV.setVisibility(VISIBLE);
            bottomContainerLL.setVisibility(GONE);
        } else {
            finishTV.setVisibility(GONE);
            bottomContainerLL.setVisibility(VISIBLE);
        }
    }

    public void setAccountListener(KwaiHistoryAccountListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * Null or empty input is ignored and the current rows stay. The list is stored by reference,
     * not copied, and the height is set after the adapter is notified.
     */
    public void setData(List<AccountHistoryBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            adapter.setDatas(data);
            adapter.notifyDataSetChanged();
            setHistoryListViewHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row from the adapter at the first visible position, measures it without
     * constraints, and uses its height for every row. With more than two rows the list shows about
     * 2.33 rows plus dividers, so a partial third row signals that it scrolls. For example, a 60
     * px row, 4 rows and 1 px dividers give 139 + 3 = 142 px. With two or fewer rows the list
     * wraps its content.
     */
    private void setHistoryListViewHeight() {
        ListAdapter adapter = historyLV.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = adapter.getCount();
        View view = adapter.getView(historyLV.getFirstVisiblePosition(), null, historyLV);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int itemHeight = view.getMeasuredHeight();
        if (count > 2) {
            totalHeight = (int) (itemHeight * 2.33) + historyLV.getDividerHeight() * (count - 1);
        } else {
            totalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.LayoutParams layoutParams = historyLV.getLayoutParams();
        layoutParams.height = totalHeight;
        historyLV.setLayoutParams(layoutParams);
    }

    /**
     * Adapter over the shared history list; getCount treats a null list as empty. Delete mode is a
     * single flag applied to every row when it is bound.
     */
    private static class LoginAccountAdapter extends BaseAdapter {
        private List<AccountHistoryBean> datas;
        private boolean isDeleteMode;
        private View.OnClickListener deleteListener;

        public void setDatas(List<AccountHistoryBean> data) {
            this.datas = data;
        }

        public List<AccountHistoryBean> getDatas() {
            return datas;
        }

        public boolean isDeleteMode() {
            return isDeleteMode;
        }

        public void setDeleteMode(boolean deleteMode) {
            isDeleteMode = deleteMode;
        }

        public void setDeleteListener(View.OnClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row gets one click forwarder on its delete icon, and it calls whatever
            // deleteListener is current at click time. Recycled rows reuse that forwarder through
            // the ViewHolder tag.
            if (convertView == null) {
                convertView = new LoginAccountItemView(parent.getContext());
                viewHolder = new ViewHolder();
                viewHolder.itemView = (LoginAccountItemView) convertView;
                viewHolder.itemView.getDeleteIV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onClick(v);
                        }
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.itemView.setItemBean(datas.get(position), isDeleteMode);
            // Re-tagged on every bind so a recycled row's icon always carries its current
            // position, which showConfirmDeleteDialog reads.
            viewHolder.itemView.getDeleteIV().setTag(position);

            return convertView;
        }

    }

    private static class ViewHolder {
        LoginAccountItemView itemView;
    }

    /**
     * Callbacks to the host: otherAccountLogin for the new-login entry, itemClick with the chosen
     * bean, and itemDelete after an entry is removed.
     */
    public interface KwaiHistoryAccountListener {
        void finish();

        void otherAccountLogin();

        void itemClick(AccountHistoryBean bean);

        void itemDelete(int position, List<AccountHistoryBean> datas);
    }
}
