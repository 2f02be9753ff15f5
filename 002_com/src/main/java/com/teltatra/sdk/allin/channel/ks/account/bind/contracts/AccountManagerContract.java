/*
 * Groups the view, model and presenter interfaces for the account-manager screen: the model
 * queries user info through a QueryUserInfoListener, and the view receives the resulting list of
 * item and header rows between its loading calls.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.contracts;

import com.teltatra.sdk.allin.channel.ks.account.bind.beans.BaseItemBean;
import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.ks.user.interfaces.QueryUserInfoListener;

import java.util.List;

public class AccountManagerContract {
    public interface View {

        void showLoadingView();

        void loadItemListSuccess(List<BaseItemBean> list);

        void dismissLoadingView();
    }

    public interface Model {

        void queryUserInfo(QueryUserInfoListener listener);

    }

    public interface Presenter {

        void queryUserInfo();

        List<BaseItemBean> getDefaultItemList();

        void loadDefaultUserInfo(AllinUserInfo userInfo);
    }

    /**
     * Result callback carrying either the built row list or an error code and message.
     */
    public interface AccountManagerItemListener {

        void onSuccess(List<BaseItemBean> list);

        void onFailed(int errorCode, String errorMsg);
    }

}
