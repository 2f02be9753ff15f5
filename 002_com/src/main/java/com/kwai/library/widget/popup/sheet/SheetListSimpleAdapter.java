/*
 * Binds the sheet builder's items to rows and wires their taps, reading all state from the builder
 * at bind or tap time. Each row gets its text, a colour from the item or the style config, and an
 * enabled flag. After binding, the builder's item view hook may change the row's view.
 */
package com.kwai.library.widget.popup.sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.PopupInterface;

/**
 * The rows of a sheet: each item's text in the item layout. A tap on a tappable item tells the
 * builder's callback and, when the builder says so, closes the sheet.
 */
public class SheetListSimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final KwaiSheet.Builder mBuilder;

    public SheetListSimpleAdapter(KwaiSheet.Builder builder) {
        mBuilder = builder;
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return mBuilder.mListItems == null ? 0 : mBuilder.mListItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mBuilder.mSheetItemLayout, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SheetItem item = mBuilder.mListItems.get(position);
        TextView text = holder.itemView.findViewById(R.id.item_text);
        if (text != null) {
            text.setText(item.mText);
            int color = item.getItemTextColor(mBuilder.mStyleConfig);
            // A colour of 0 means neither the item nor the style set one, so the layout's colour
            // stays.
            if (color != 0) {
                text.setTextColor(color);
            }
        }
        // Both the enabled flag and the check inside the listener read isEnableClick, so a row
        // that can't be tapped never reaches the callback.
        holder.itemView.setEnabled(item.isEnableClick());
        holder.itemView.setOnClickListener(v -> {
            if (!item.isEnableClick()) {
                return;
            }
            KwaiSheet sheet = mBuilder.getSheet();
            if (mBuilder.mItemCallback != null) {
                // The position is read from the holder at tap time.
                mBuilder.mItemCallback.onClick(sheet, v, holder.getAdapterPosition());
            }
            // A null sheet skips the dismiss; the callback has already run by then.
            if (mBuilder.isAutoDismiss() && sheet != null) {
                sheet.dismiss(PopupInterface.CLOSE_TYPE_BUTTON);
            }
        });
        // The hook runs last, so it can override the text, colour and listener set above.
        if (mBuilder.mItemViewStateCallback != null) {
            mBuilder.mItemViewStateCallback.onBindItemView(mBuilder.getSheet(), holder.itemView, position);
        }
    }
}
