/*
 * Blocks pasting into a text field in two layers. The constructor turns off long-click and text
 * selection, and installs a selection action-mode callback that refuses to create a menu. The
 * onTextContextMenuItem override then drops any paste request that still reaches the view by some
 * other route.
 */
package com.teltatra.sdk.allin.channel.ks.account.views;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * EditText without the system paste/selection menu; the code view offers its own paste popup.
 */
public class NoPasteEditText extends EditText {

    public NoPasteEditText(Context context) {
        super(context);
        setLongClickable(false);
        setTextIsSelectable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning false reports the paste as not handled, so the text stays unchanged; other
        // items such as cut or copy fall through to the default handling.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
