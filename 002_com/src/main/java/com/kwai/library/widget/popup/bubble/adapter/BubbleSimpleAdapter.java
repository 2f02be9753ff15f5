/*
 * Shows the builder's mListItems as one text row each and passes a tap to the builder's item
 * listener before it dismisses the bubble. It reads the builder's fields live, so the rows, row
 * layout and listener are those present when a row is created or bound.
 */
package com.kwai.library.widget.popup.bubble.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.bubble.Bubble;

/**
 * The builder's items, one text row each; a tap tells the builder's listener and closes the
 * bubble.
 */
public class BubbleSimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Bubble.Builder mBuilder;

    public BubbleSimpleAdapter(Bubble.Builder builder) {
        mBuilder = builder;
    }

    @Override
    public int getItemCount() {
        // The builder's list is counted on every call; after mListItems is replaced, RecyclerView
        // redraws only once it is told that the data changed.
        return mBuilder.mListItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A mListItemLayout of 0 means the library's bubble_list_item_view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                mBuilder.mListItemLayout != 0 ? mBuilder.mListItemLayout : R.layout.bubble_list_item_view,
                parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = holder.itemView.findViewById(R.id.item_text);
        // A row layout without item_text is still clickable but shows no text.
        if (text != null) {
            text.setText(mBuilder.mListItems.get(position));
        }
        holder.itemView.setOnClickListener(v -> {
            Bubble bubble = mBuilder.mBubble;
            if (mBuilder.mOnItemClickListener != null) {
                // getAdapterPosition is read at tap time, so it follows moves made since binding;
                // RecyclerView gives NO_POSITION (−1) for a row that is being removed.
                mBuilder.mOnItemClickListener.onItemClick(bubble, v, holder.getAdapterPosition());
            }
            // The bubble is dismissed after the listener runs, so the listener still sees it
            // showing; the dismiss is skipped when build() was never called on this builder.
            if (bubble != null) {
                bubble.dismiss();
            }
        });
    }
}
