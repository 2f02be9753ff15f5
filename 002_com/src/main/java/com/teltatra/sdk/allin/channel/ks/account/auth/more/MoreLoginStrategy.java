/*
 * Builds the overflow panel of login options. It takes the panel's sub-login strategies after the
 * first three, lays them out in a three-column grid that does not scroll, and starts the chosen
 * strategy's login with this strategy's result listener. It has no tile of its own, and its own
 * login does nothing.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;

import java.util.ArrayList;
import java.util.List;

public class MoreLoginStrategy extends BaseLoginStrategy {

    public MoreLoginStrategy(KSLoginPanelView loginView) {
        super(loginView);
    }

    /**
     * Layout id 0 and a null quick-login view mean this option offers no tile of its own in a
     * list.
     */
    @Override
    public int quickLoginLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View getQuickLoginView() {
        return null;
    }

    @Override
    public void createLoginView() {
        Context context = getLoginPanelView().getActivity();
        View loginRootView = LayoutInflater.from(context).inflate(
                ResUtil.getLayout(context, "allin_teltatra_kssdk_more_login_view"),
                null);
        RecyclerView recyclerView =
                loginRootView.findViewById(ResUtil.getId(context, "rv_login_more_options"));
        List<BaseLoginStrategy> allLoginTypes =
                LoginPanelController.getInstance().getSubLoginTypes(getLoginPanelView());
        List<BaseLoginStrategy> loginList = new ArrayList<>();
        // The first three strategies are left out. With five types, only indices 3 and 4 appear;
        // with three or fewer, the list stays empty and the grid shows nothing.
        if (allLoginTypes.size() > 3) {
            // subList returns a view backed by allLoginTypes, not a copy.
            loginList = allLoginTypes.subList(3, allLoginTypes.size());
        }
        int spacing =
                (int) context.getResources().getDimension(ResUtil.getDimen(context, "allin_teltatra_40px"));
        int spacingVertical =
                (int) context.getResources().getDimension(ResUtil.getDimen(context, "allin_teltatra_24px"));
        // The span count of 3 must match the count given to SpacingItemDecoration, or the column
        // offsets are computed for the wrong grid.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                // 禁用 RecyclerView 的垂直滚动
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // 添加水平和垂直间距
        recyclerView.addItemDecoration(new SpacingItemDecoration(3, spacing, spacingVertical));
        MoreLoginAdapter adapter = new MoreLoginAdapter(loginList);
        adapter.setOnLoginItemClickListener(new MoreLoginAdapter.OnLoginItemClickListener() {
            @Override
            public void onLoginItemClick(BaseLoginStrategy loginStrategy) {
                // Handing over this strategy's result listener sends the chosen strategy's result
                // to the same receiver as this one's.
                loginStrategy.setAuthLoginResultListener(mAuthLoginResultListener);
                // noUiLogin is true only for the strategy whose type is phone; every other choice
                // logs in with UI.
                loginStrategy.login("phone".equals(loginStrategy.getLoginType().type()));
                loginStrategy.reportLoginType(loginStrategy.getLoginType());
            }
        });
        recyclerView.setAdapter(adapter);
        if (mLoginPanelView != null) {
            mLoginPanelView.onLoginViewCreated(this, loginRootView);
        }
    }

    @Override
    public void login(boolean noUiLogin) {

    }

    /**
     * Inflated against parentView to get its layout params, but not attached; the caller must add
     * it.
     */
    @Override
    public View getSubLoginView(ViewGroup parentView) {
        return LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_sub_login_more"),
                parentView,
                false);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.MORE;
    }

    @Override
    public String mainLoginText() {
        return "";
    }

    @Override
    public String drawableIconId() {
        return "";
    }
}
