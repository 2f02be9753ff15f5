/*
 * Pager adapter for a looping image carousel. With more than one item it adds one extra page at
 * the end that shows the first item again; the owning view jumps back to page 0 when that page
 * settles. Each page's views sit in a holder keyed by pager position. instantiateItem creates or
 * reuses the holder and then calls loadImage, which finds the holder by that same position. Clicks
 * on the image and the retry button reach the single onClick through the position stored in each
 * view's tag.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GlideUtils;
import com.teltatra.sdk.allin.plugin.galtazo.logic.OnJumpImageListener;
import com.teltatra.sdk.allin.plugin.galtazo.widget.CheckableTextView;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Replaced by setNewData with the caller's own list, so clearCache empties that same list.
     */
    private List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> beanList = new ArrayList<>();
    /**
     * The first inflated page, kept only as the root for resolving view ids in onClick.
     */
    private View itemRootView;
    /**
     * Keyed by pager position, not item index, so the loop page and page 0 keep separate holders
     * for the same item.
     */
    private SparseArray<ViewHolder> holderMap = new SparseArray<>();

    private OnJumpImageListener onJumpImageListener;

    public BannerPagerAdapter(OnJumpImageListener listener) {
        this.onJumpImageListener = listener;
    }

    @Override
    public int getCount() {
        // Example: 3 items give 4 pages, and page 3 shows item 0. With 0 or 1 items no loop page
        // is added.
        return beanList.size() <= 1 ? beanList.size() : beanList.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Maps the loop page back to item 0 before indexing beanList.
        final GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean = beanList.get(getRealPosition(position));

        ViewHolder viewHolder = holderMap.get(position);
        if (viewHolder == null) {
            View v = LayoutInflater.from(container.getContext()).inflate(ResUtil.getLayout(container.getContext(), "allin_teltatra_quick_jump_banner_item"), container, false);
            if (itemRootView == null) {
                itemRootView = v;
            }
            viewHolder = new ViewHolder(v);
            // Must be stored before loadImage below, which reads the holder back from holderMap by
            // position.
            holderMap.put(position, viewHolder);
        }
        viewHolder.checkableTextView.setVisibility(bean.isHiddenPopShow() ? View.VISIBLE : View.GONE);

        // The tag is the pager position, which the click callbacks pass on in place of the item
        // index.
        viewHolder.checkableTextView.setTag(position);
        viewHolder.checkableTextView.setOnCheckableListener(new CheckableTextView.OnCheckableListener() {
            @Override
            public void onClick(CheckableTextView checkableTextView, boolean checked) {
                onJumpImageListener.onNoMoreShowTodaySelected(position, checked);
            }
        });

        viewHolder.imgContent.setTag(position);
        viewHolder.imgContent.setOnClickListener(this);

        viewHolder.btnRetry.setTag(position);
        viewHolder.btnRetry.setOnClickListener(this);

        viewHolder.checkableTextView.setTextByDateType(bean.getPop_show());

        final ViewHolder finalViewHolder = viewHolder;
        // Shows the spinner only when the image is not on disk yet; loadImage repeats this check.
        if (!GlideUtils.isImageCached(ActivityLifeCycleManager.ins().getMainActivity(), bean.getImage_link())) {
            finalViewHolder.loadingView.setVisibility(View.VISIBLE);
        }
        loadImage(position);

        container.addView(viewHolder.rootView);
        return viewHolder.rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropping the holder means a later retry click for this position no longer finds a
        // holder.
        holderMap.remove(position);
        container.removeView((View) object);
    }

    public int getRealPosition(int position) {
        // Only the index equal to the item count is remapped. Example: with 3 items, 3 maps to 0
        // and 0–2 stay as they are.
        return position == beanList.size() ? 0 : position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
        // notifyDataSetChanged, which the configuration-change handler relies on to redraw at the
        // new size.
        return POSITION_NONE;
    }

    public void setNewData(List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> list) {
        this.beanList = list;
        notifyDataSetChanged();
    }

    public GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public void onClick(View v) {
        // The tag is set in instantiateItem, so only views bound there may use this listener.
        int position = (int) v.getTag();
        // Ids are resolved by name at runtime through the first page's root, since they are not
        // compile-time constants here.
        if (v.getId() == ResUtil.getId(v.getContext(), itemRootView, "jump_item_img_content")) {
            onJumpImageListener.onPhotoClick(position);
        } else if (v.getId() == ResUtil.getId(v.getContext(), itemRootView, "jump_item_btn_retry")) {
            loadImage(position);
        }
    }

    /**
     * Also used for retry. It reads the holder by pager position, so the page must still be
     * instantiated.
     */
    private void loadImage(int position) {
        final GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean item = beanList.get(getRealPosition(position));
        final ViewHolder finalViewHolder = holderMap.get(position);
        Activity context = ActivityLifeCycleManager.ins().getMainActivity();
        // Captured once so that the callbacks hide the spinner only if this call was the one that
        // showed it.
        final boolean cacheStatus = GlideUtils.isImageCached(context, item.getImage_link());
        if (!cacheStatus) {
            finalViewHolder.loadingView.setVisibility(View.VISIBLE);
        }
        Glide.with(context)
                .load(item.getImage_link())
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            Flog.e("quick_jump", "load image failed, e:" + e.getMessage());
                        }

                        if (!cacheStatus) {
                            finalViewHolder.loadingView.setVisibility(View.GONE);
                        }
                        finalViewHolder.imgContent.setVisibility(View.GONE);
                        finalViewHolder.containerError.setVisibility(View.VISIBLE);

                        onJumpImageListener.onImageLoadFailure(item.getImage_link());
                        // Returning false lets Glide go on with its usual failure handling of the
                        // target after the error panel is shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if (!cacheStatus) {
                            finalViewHolder.loadingView.setVisibility(View.GONE);
                        }
                        finalViewHolder.imgContent.setVisibility(View.VISIBLE);
                        finalViewHolder.containerError.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable on the ImageView itself.
                        return false;
                    }
                })
                .into(finalViewHolder.imgContent);
    }

    public void clearCache() {
        // Clears the caller's list too, because setNewData stores that list rather than a copy.
        beanList.clear();
        holderMap.clear();
    }


    /**
     * Looks up a page's child views once by resource name so that rebinding does not search the
     * tree again.
     */
    private static class ViewHolder {
        View rootView;
        ImageView imgContent;
        JumpLoadingView loadingView;
        CheckableTextView checkableTextView;
        View containerError;
        View btnRetry;

        public ViewHolder(@NonNull View rootView) {
            Context context = rootView.getContext();

            this.rootView = rootView;
            imgContent = rootView.findViewById(ResUtil.getId(context, rootView, "jump_item_img_content"));
            // CENTER draws the image at its own size without scaling.
            imgContent.setScaleType(ImageView.ScaleType.CENTER);

            loadingView = rootView.findViewById(ResUtil.getId(context, rootView, "jump_item_loading"));
            checkableTextView = rootView.findViewById(ResUtil.getId(context, rootView, "jump_checkable_text_view"));
            containerError = rootView.findViewById(ResUtil.getId(context, rootView, "jump_item_container_error"));
            btnRetry = rootView.findViewById(ResUtil.getId(context, rootView, "jump_item_btn_retry"));
        }
    }
}
