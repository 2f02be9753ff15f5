/*
 * Renders the builder's list items as rows and handles taps on them. Subclasses decide only
 * whether a tap closes the dialog and how the chosen positions change. All row state lives in the
 * builder (items, item layout, chosen indices, callback and dialog), so the adapter keeps nothing
 * of its own. A tap updates the choice, redraws every row so the check marks follow, informs the
 * callback and then may dismiss the dialog.
 */
package com.kwai.library.widget.popup.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.KSDialog;

import java.util.List;

/**
 * The rows of a list dialog: the builder's items in its item layout (text in
 * {@code R.id.item_text}, choice mark in {@code R.id.item_check}). A tap tells the builder's list
 * callback; single and multiple choice keep the chosen rows in the builder.
 */
abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final KSDialog.Builder mBuilder;

    BaseListAdapter(KSDialog.Builder builder) {
        mBuilder = builder;
    }

    /** Whether a tap closes the dialog. */
    protected abstract boolean dismissOnClick();

    /** Updates the chosen rows after a tap on a row. */
    protected void onChoose(List<Integer> selected, int position) {
    }

    @Override
    public int getItemCount() {
        // Counted from the builder on each call, so the adapter holds no copy of the items.
        return mBuilder.getListItems().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so the RecyclerView adds the view itself; the builder must
        // supply a valid item layout id.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mBuilder.getListItemLayout(), parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView text = itemView.findViewById(R.id.item_text);
        if (text != null) {
            text.setText(mBuilder.getListItems().get(position));
        }
        View check = itemView.findViewById(R.id.item_check);
        // The check state is recomputed from the shared chosen list on every bind, which is why a
        // tap redraws all rows.
        if (check instanceof CompoundButton) {
            ((CompoundButton) check).setChecked(mBuilder.getSelectedIndices().contains(position));
        }
        itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so it stays
            // right after rows move.
            int index = holder.getAdapterPosition();
            KSDialog dialog = mBuilder.getDialog();
            // The choice is updated before the callback runs, so the callback already sees the new
            // chosen indices.
            onChoose(mBuilder.getSelectedIndices(), index);
            // Redraws every row, because choosing one row can uncheck another.
            notifyDataSetChanged();
            if (mBuilder.getListCallback() != null) {
                mBuilder.getListCallback().onSelection(dialog, v, index);
            }
            // The dialog is null if the list is tapped before the dialog is shown, and then
            // nothing is dismissed.
            if (dismissOnClick() && dialog != null) {
                dialog.dismiss();
            }
        });
    }
}
