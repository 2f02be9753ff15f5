/*
 * Flips a CheckableTextView between checked and unchecked on each click by reading its public
 * checked field and passing the negated value to setChecked.
 */
package app.galtazo.listeners;

import android.view.View;

import com.teltatra.sdk.allin.plugin.galtazo.widget.CheckableTextView;

// Toggles the checked state of the wrapped view when clicked.
public final class CheckableTextViewClickListener implements View.OnClickListener {
    public final CheckableTextView checkableTextView;

    public CheckableTextViewClickListener(final CheckableTextView checkableTextView) {
        this.checkableTextView = checkableTextView;
    }

    @Override
    public final void onClick(final View view) {
        final CheckableTextView checkableTextView = this.checkableTextView;
        // Negating the current value means two clicks return the view to its starting state.
        checkableTextView.setChecked(!checkableTextView.checked);
    }
}
