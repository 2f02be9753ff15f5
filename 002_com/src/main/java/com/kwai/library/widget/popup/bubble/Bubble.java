/*
 * Fills and places a bubble popup from a Builder whose public fields hold every option. When the
 * popup shows, onShowPopup fills the inflated layout's text and list, makes a simple adapter when
 * only plain items were given, and then runs the builder's adjust styles in order. If an anchor is
 * set, the view stays hidden until a layout pass gives it a size, and placeByAnchor then moves it
 * beside the anchor in its parent's coordinates. The builder is shared state, since the adapter
 * made at show time is stored back on it.
 */
package com.kwai.library.widget.popup.bubble;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.bubble.adapter.BubbleSimpleAdapter;
import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.common.WidgetUtils;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bubble beside an anchor view: optional text ({@code R.id.bubble_text}) and a list of items
 * ({@code R.id.recycler_view}). It is placed on the side the builder's position names, centred
 * on the anchor, once its own size is known. No dim; a touch elsewhere dismisses it.
 */
public class Bubble extends Popup {

    public Bubble(Builder builder) {
        super(builder);
    }

    public Builder getBuilder() {
        return (Builder) mBuilder;
    }

    @Override
    protected void onShowPopup(Bundle savedInstanceState) {
        Builder builder = getBuilder();
        View text = findViewById(R.id.bubble_text);
        // The layout may lack either view, so each part is filled only when its id resolves to the
        // expected type; a layout without them shows neither.
        if (text instanceof TextView) {
            ((TextView) text).setText(builder.mText);
            // GONE rather than INVISIBLE, so an empty or null text takes no room and the list sits
            // at the top of the bubble.
            text.setVisibility(TextUtils.isEmpty(builder.mText) ? View.GONE : View.VISIBLE);
        }
        View list = findViewById(R.id.recycler_view);
        if (list instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) list;
            // The orientation comes straight from the builder and defaults to 0, a horizontal
            // list, unless setListOrientation was called.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), builder.mListOrientation, false));
            // mItemDecorations stays null until addItemDecoration first runs, so a builder without
            // decorations skips this loop.
            if (builder.mItemDecorations != null) {
                for (RecyclerView.ItemDecoration decoration : builder.mItemDecorations) {
                    recyclerView.addItemDecoration(decoration);
                }
            }
            // Items without an adapter of their own are shown by the simple one.
            if (builder.mAdapter == null && !builder.mListItems.isEmpty()) {
                // The adapter is stored on the builder, not only on the view, so a later show from
                // the same builder reuses this adapter instead of making a new one.
                builder.setAdapter(new BubbleSimpleAdapter(builder));
            }
            recyclerView.setAdapter(builder.mAdapter);
            // With neither an adapter nor any items the list is hidden, so a text-only bubble
            // shows no empty strip.
            recyclerView.setVisibility(builder.mAdapter == null ? View.GONE : View.VISIBLE);
        }
        // Styles run after text and list are filled, so a style can override them; they run in
        // list order, which addAdjustStyles(index, style) can change.
        for (AdjustStyle<Bubble> style : builder.mAdjustStyles) {
            style.apply(this);
        }
        View popupView = getPopupView();
        // Without an anchor the bubble keeps the spot its layout gives it and is never hidden
        // here.
        if (builder.mAnchorView != null && popupView != null) {
            // INVISIBLE still measures and lays out the view, which placeByAnchor needs for its
            // width and height, while hiding it at the wrong spot until it is moved.
            popupView.setVisibility(View.INVISIBLE);
            WidgetUtils.runOnViewGlobalLayout(popupView, this::placeByAnchor);
        }
    }

    /**
     * Needs an anchor and a popup view that has a View parent; it is reached only from the anchor
     * branch of onShowPopup.
     */
    private void placeByAnchor() {
        View popupView = getPopupView();
        View anchor = getBuilder().mAnchorView;
        int[] anchorAt = new int[2];
        int[] parentAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        ((View) popupView.getParent()).getLocationInWindow(parentAt);
        float anchorX = anchorAt[0] - parentAt[0];
        float anchorY = anchorAt[1] - parentAt[1];
        float x;
        float y;
        // Example for TOP: anchor at window (300, 500) and parent at (0, 100) give anchor (300,
        // 400); with anchor 200x100 and bubble 120x60, x = 300 + (200 - 120) / 2 = 340 and y = 400
        // - 60 = 340.
        switch (getBuilder().mPosition) {
            case LEFT:
                x = anchorX - popupView.getWidth();
                // Dividing by 2f keeps a half pixel when the heights differ by an odd number; for
                // LEFT with the numbers above, x = 300 - 120 = 180 and y = 400 + 20 = 420.
                y = anchorY + (anchor.getHeight() - popupView.getHeight()) / 2f;
                break;
            case RIGHT:
                x = anchorX + anchor.getWidth();
                y = anchorY + (anchor.getHeight() - popupView.getHeight()) / 2f;
                break;
            case BOTTOM:
                x = anchorX + (anchor.getWidth() - popupView.getWidth()) / 2f;
                y = anchorY + anchor.getHeight();
                break;
            case TOP:
            // TOP and any position not named above both place the bubble over the anchor.
            default:
                x = anchorX + (anchor.getWidth() - popupView.getWidth()) / 2f;
                y = anchorY - popupView.getHeight();
                break;
        }
        popupView.setX(x);
        popupView.setY(y);
        // Shown only now, so the bubble first appears at its final place.
        popupView.setVisibility(View.VISIBLE);
    }

    public static class Builder extends Popup.Builder {
        public View mAnchorView;
        public CharSequence mText;
        public BubbleInterface.Position mPosition = BubbleInterface.Position.TOP;
        public BubbleInterface.UiMode mUiMode = BubbleInterface.UiMode.DEFAULT;
        public int mListItemLayout;
        /** {@link RecyclerView#HORIZONTAL} (0) or {@link RecyclerView#VERTICAL}. */
        public int mListOrientation;
        public List<RecyclerView.ItemDecoration> mItemDecorations;
        public RecyclerView.Adapter mAdapter;
        /**
         * Starts empty rather than null, so onShowPopup can call isEmpty without a null check.
         */
        public List<CharSequence> mListItems = new ArrayList<>();
        public BubbleInterface.OnItemClickListener mOnItemClickListener;
        public int mLayoutRes;
        /**
         * Final so styles are only ever added; applyStyle appends to this same list.
         */
        public final List<AdjustStyle<Bubble>> mAdjustStyles = new ArrayList<>();

        public Builder(Activity activity) {
            super(activity);
            mPopupType = "popup_type_bubble";
            mExcluded = PopupInterface.Excluded.NOT_AGAINST;
        }

        /** The bubble last built from this builder. */
        public Bubble mBubble;

        @Override
        public Bubble build() {
            mBubble = new Bubble(this);
            return mBubble;
        }

        public Builder setAnchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder setBubbleText(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder setPosition(BubbleInterface.Position position) {
            mPosition = position;
            return this;
        }

        public Builder setListItemLayout(int listItemLayout) {
            mListItemLayout = listItemLayout;
            return this;
        }

        public Builder setListOrientation(int listOrientation) {
            mListOrientation = listOrientation;
            return this;
        }

        /**
         * The list is made on first use, which is why onShowPopup checks it for null.
         */
        public Builder addItemDecoration(RecyclerView.ItemDecoration decoration) {
            if (mItemDecorations == null) {
                mItemDecorations = new ArrayList<>();
            }
            mItemDecorations.add(decoration);
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            return this;
        }

        public Builder setListItems(CharSequence... items) {
            // A new ArrayList copies the array into a resizable list and replaces any items given
            // before rather than adding to them.
            mListItems = new ArrayList<>(Arrays.asList(items));
            return this;
        }

        public Builder setOnItemClickListener(BubbleInterface.OnItemClickListener listener) {
            mOnItemClickListener = listener;
            return this;
        }

        public Builder addAdjustStyles(AdjustStyle<Bubble> style) {
            mAdjustStyles.add(style);
            return this;
        }

        public Builder addAdjustStyles(int index, AdjustStyle<Bubble> style) {
            // Follows ArrayList.add(int, E): index may range from 0 to the current size, and any
            // other value throws IndexOutOfBoundsException.
            mAdjustStyles.add(index, style);
            return this;
        }

        /** Shows the bubble in this layout. */
        public Builder setLayoutRes(int layoutRes) {
            mLayoutRes = layoutRes;
            setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(layoutRes));
            return this;
        }

        /** Takes position and colours from a bubble style. */
        public Builder applyStyle(int styleId) {
            // An unknown style gives a null config and leaves the builder unchanged; otherwise the
            // style's adjuster is appended after any added earlier, so it runs last.
            StyleConfig config = StyleConfig.getStyleConfig(this, styleId);
            if (config != null) {
                setPosition(config.getPosition());
                addAdjustStyles(new com.kwai.library.widget.popup.bubble.adjust.CustomerAdjustStyle(config));
            }
            return this;
        }
    }
}
