/*
 * Shows login strategies in a RecyclerView. Each strategy's own quick-login view goes inside a
 * wrapper FrameLayout, and taps on that view go to a single listener together with the matching
 * strategy.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;

import java.util.List;

public class MoreLoginAdapter extends RecyclerView.Adapter<MoreLoginAdapter.LoginViewHolder> {

    private final List<BaseLoginStrategy> loginList;
    /**
     * May stay null, in which case taps are ignored. It is read when a tap happens, so it can be
     * set after items are bound.
     */
    private MoreLoginAdapter.OnLoginItemClickListener clickListener;

    public MoreLoginAdapter(List<BaseLoginStrategy> loginList) {
        this.loginList = loginList;
    }

    public void setOnLoginItemClickListener(MoreLoginAdapter.OnLoginItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public LoginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The holder owns only this empty wrapper; the real content comes from the strategy at
        // bind time.
        FrameLayout container = new FrameLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        return new LoginViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginViewHolder holder, int position) {
        BaseLoginStrategy loginStrategy = loginList.get(position);
        View loginView = loginStrategy.getQuickLoginView();
        // Holders are recycled, so the view of the strategy shown before must be removed first.
        // The strategy's view must have no other parent, or addView throws.
        holder.container.removeAllViews();
        holder.container.addView(loginView);
        // The listener is set on the strategy's view, not on the wrapper, and it replaces any
        // click listener that view already had.
        loginView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onLoginItemClick(loginStrategy);
            }
        });
    }

    @Override
    public int getItemCount() {
        return loginList.size();
    }

    public interface OnLoginItemClickListener {
        void onLoginItemClick(BaseLoginStrategy loginStrategy);
    }

    public static class LoginViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public LoginViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }
    }
}
