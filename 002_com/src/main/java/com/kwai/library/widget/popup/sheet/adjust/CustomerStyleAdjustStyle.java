/*
 * Adds a vertical DividerItemDecoration to the sheet's RecyclerView when the builder's
 * mIsShowDefaultItemDecoration flag is set.
 */
package com.kwai.library.widget.popup.sheet.adjust;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;
import com.kwai.library.widget.popup.sheet.KwaiSheet;

/**
 * Puts the default line between the sheet's rows, unless the builder turned it off.
 */
public class CustomerStyleAdjustStyle implements AdjustStyle<KwaiSheet> {

    @Override
    public void apply(KwaiSheet sheet) {
        View list = sheet.findViewById(R.id.recycler_view);
        // instanceof rejects a missing list; the flag is read when the style runs, not when it is
        // added.
        if (list instanceof RecyclerView && sheet.getBuilder().mIsShowDefaultItemDecoration) {
            ((RecyclerView) list).addItemDecoration(
                    new DividerItemDecoration(sheet.getContext(), DividerItemDecoration.VERTICAL));
        }
    }
}
