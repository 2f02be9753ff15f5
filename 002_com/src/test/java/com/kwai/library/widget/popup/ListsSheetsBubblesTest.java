/*
 * Robolectric tests that build list, button, grid, sheet and bubble popups on a real activity, tap
 * their views and check the callbacks and whether each popup stays open. Callbacks append strings
 * to calls, and each test compares its printed form such as "[row 1]". idle() drains the main
 * looper so shows, dismissals and posted work finish, and row() forces a layout pass so that
 * RecyclerView rows exist to tap.
 */
package com.kwai.library.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.dialog.grid.QGridAlertDialogBuilder;
import com.kwai.library.widget.dialog.list.QListAlertDialogBuilder;
import com.kwai.library.widget.popup.bubble.Bubble;
import com.kwai.library.widget.popup.bubble.BubbleInterface;
import com.kwai.library.widget.popup.bubble.BubbleList;
import com.kwai.library.widget.popup.dialog.DialogBuilderFactory;
import com.kwai.library.widget.popup.dialog.KSBottomDialog;
import com.kwai.library.widget.popup.dialog.KSCenterDialog;
import com.kwai.library.widget.popup.dialog.KSDialog;
import com.kwai.library.widget.popup.dialog.KSPanelDialog;
import com.kwai.library.widget.popup.sheet.KwaiSheet;
import com.velbeno.utility.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on a plain Application on SDK 35, so no app-specific Application code takes part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ListsSheetsBubblesTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before the activity and any popup are built in each test.
        GlobalConfig.setApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs queued main-thread work, including dismissals and the layout callback that places a
     * bubble.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a shown list after a layout pass, as the next frame would give it. */
    private static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // Width is exact at 1080 and height may grow to 1920, so every short list lays out all its
        // rows. getChildAt(position) then matches the adapter position because nothing is
        // scrolled.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler.getChildAt(position);
    }

    private KSDialog.Builder listBuilder() {
        return new KSDialog.Builder(activity).setTitleText("Pay with")
                .setListItems("Card", "Wallet", "Coupon")
                .onListItemClick((dialog, itemView, position) -> calls.add("row " + position));
    }

    /** A single choice list answers the tapped row and closes; a multiple choice one stays open. */
    @Test
    public void listDialogsAnswerTheirRows() {
        KSDialog.Builder single = DialogBuilderFactory.applyListSingleDialogStyle(listBuilder());
        KSDialog dialog = single.show();
        idle();
        View second = row(dialog.findViewById(R.id.recycler_view), 1);
        assertEquals("Wallet", ((TextView) second.findViewById(R.id.item_text)).getText().toString());
        second.performClick();
        idle();
        assertEquals("[row 1]", calls.toString());
        // The single-choice style keeps the tapped index and dismisses the dialog.
        assertEquals("[1]", single.getSelectedIndices().toString());
        assertFalse(dialog.isShowing());

        KSDialog.Builder multi = DialogBuilderFactory.applyListMultiDialogStyle(listBuilder());
        KSDialog many = multi.show();
        idle();
        View list = many.findViewById(R.id.recycler_view);
        // Taps 0, 2 and then 0 again: the second tap on row 0 clears it, leaving only [2]
        // selected.
        row(list, 0).performClick();
        row(list, 2).performClick();
        row(list, 0).performClick();
        idle();
        assertEquals("[2]", multi.getSelectedIndices().toString());
        assertTrue(many.isShowing());
    }

    /** The centre, bottom and panel styles lay out the texts and answer their buttons. */
    @Test
    public void centreBottomAndPanelStylesAnswerButtons() {
        KSDialog centre = KSCenterDialog.Companion.applyStyle(R.style.widget_dialog_standard_style, new KSDialog.Builder(activity)
                .setTitleText("Order paid").setPositiveText("OK")
                .onPositive((d, v) -> calls.add("centre ok"))).show();
        idle();
        // One button only: the button row stacks.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) centre.findViewById(R.id.button_layout)).getOrientation());
        centre.findViewById(R.id.positive).performClick();
        idle();

        KSDialog bottom = KSBottomDialog.Companion.applyStyle(R.style.widget_dialog_standard_style, new KSDialog.Builder(activity)
                .setTitleText("Leave the cashier?").setPositiveText("Stay").setNegativeText("Leave")
                .onNegative((d, v) -> calls.add("bottom leave"))).show();
        idle();
        assertEquals("Leave the cashier?", ((TextView) bottom.findViewById(R.id.title)).getText().toString());
        bottom.findViewById(R.id.negative).performClick();
        idle();
        assertFalse(bottom.isShowing());

        KSDialog panel = KSPanelDialog.Companion.applyStyle(R.style.widget_dialog_standard_style, new KSDialog.Builder(activity)
                .setContentText("Choose a card").setPositiveText("Next")
                .onPositive((d, v) -> calls.add("panel next"))).show();
        idle();
        panel.findViewById(R.id.positive).performClick();
        idle();
        // The order of the entries shows that each dialog's callback ran when its button was
        // tapped.
        assertEquals("[centre ok, bottom leave, panel next]", calls.toString());
    }

    /** The bottom list dialog reports ids or rows; a disabled row keeps it open; cancel says so. */
    @Test
    public void bottomListAndGridDialogs() {
        Dialog list = new QListAlertDialogBuilder(activity).setTitle("Share to")
                .setItems(new QListAlertDialogBuilder.DialogListData[] {
                        new QListAlertDialogBuilder.DialogListData("Chat"),
                        new QListAlertDialogBuilder.DialogListData("Feed").setEnable(false)})
                .setOnClickListener((d, which) -> calls.add("list " + which))
                .show();
        idle();
        ListView rows = list.findViewById(R.id.alert_dialog_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Taps the disabled "Feed" row; the listener still hears "list 1", but the dialog stays
        // open.
        rows.performItemClick(null, 1, 1);
        assertTrue(list.isShowing());
        list.findViewById(R.id.alert_dialog_cancle_tv).performClick();
        assertFalse(list.isShowing());
        // The cancel button reports the cancel string's resource id as its which value.
        assertEquals("[list 1, list " + R.string.widget_dialog_cancel + "]", calls.toString());
        calls.clear();

        QGridAlertDialogBuilder.SimpleAdapter adapter = new QGridAlertDialogBuilder.SimpleAdapter(activity);
        Dialog grid = new QGridAlertDialogBuilder(activity).setAdapter(adapter).setNumColumns(4)
                .setGridItemClick((parent, view, position, id) -> calls.add("grid " + position))
                .setOnCancelListener(d -> calls.add("grid cancel"))
                .show();
        idle();
        ((GridView) grid.findViewById(R.id.alert_dialog_grid)).performItemClick(null, 0, 0);
        // An item tap dismisses the grid without calling the cancel listener, since calls gets no
        // "grid cancel" entry from this grid.
        assertFalse(grid.isShowing());
        grid = new QGridAlertDialogBuilder(activity).setAdapter(adapter)
                .setOnCancelListener(d -> calls.add("grid cancel")).show();
        // A second grid is cancelled directly, which is the one "grid cancel" entry expected.
        grid.cancel();
        idle();
        assertEquals("[grid 0, grid cancel]", calls.toString());
    }

    /** A bottom sheet shows its items and button; an item tap answers and closes it. */
    @Test
    public void sheetAnswersItemsAndButton() {
        KwaiSheet sheet = KwaiSheet.applyStyle(0, new KwaiSheet.Builder(activity))
                .setTitleText("Report").setListItem("Spam", "Abuse").setButtonText("Cancel")
                .setItemCallback((s, view, position) -> calls.add("item " + position))
                .onCancel((s, view) -> calls.add("button"))
                .show();
        idle();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.v_title_line).getVisibility());
        View abuse = row(sheet.findViewById(R.id.recycler_view), 1);
        assertEquals("Abuse", ((TextView) abuse.findViewById(R.id.item_text)).getText().toString());
        abuse.performClick();
        idle();
        assertFalse(sheet.isShowing());

        KwaiSheet second = KwaiSheet.applyStyle(0, new KwaiSheet.Builder(activity))
                .setListItem("Spam").setButtonText("Cancel")
                .onCancel((s, view) -> calls.add("button")).show();
        idle();
        // No title: the title line stays hidden.
        assertEquals(View.GONE, second.findViewById(R.id.v_title_line).getVisibility());
        second.findViewById(R.id.tv_button).performClick();
        idle();
        assertFalse(second.isShowing());
        assertEquals("[item 1, button]", calls.toString());
    }

    /** A list bubble sits beside its anchor on the style's side; a tap on an item answers it. */
    @Test
    public void bubbleListShowsBesideAnchorAndAnswersItems() {
        Button anchor = new Button(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor, 200, 100);
        BubbleList.Builder builder = new BubbleList.Builder(activity);
        builder.setAnchorView(anchor).setListItems("Copy", "Delete")
                .setOnItemClickListener((bubble, view, position) -> calls.add("bubble " + position));
        Bubble bubble = BubbleList.Companion.applyStyle(R.style.widget_bubble_top_style, builder);
        idle();
        // Placed once laid out: above the anchor, centred on it.
        View view = bubble.getPopupView();
        assertEquals(BubbleInterface.Position.TOP, builder.mPosition);
        assertEquals(View.VISIBLE, view.getVisibility());
        int[] anchorAt = new int[2];
        int[] bubbleAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        view.getLocationInWindow(bubbleAt);
        // The bubble's bottom edge touches the anchor's top edge, which matches the TOP branch y =
        // anchorY - height.
        assertEquals(anchorAt[1], bubbleAt[1] + view.getHeight());
        View copy = row(bubble.findViewById(R.id.recycler_view), 0);
        assertEquals("Copy", ((TextView) copy.findViewById(R.id.item_text)).getText().toString());
        copy.performClick();
        idle();
        assertEquals("[bubble 0]", calls.toString());
        // A tap on an item both calls the listener and dismisses the list bubble.
        assertFalse(bubble.isShowing());
    }

    /** A plain bubble given items but no adapter still lists them and answers a tap. */
    @Test
    public void plainBubbleListsItsItems() {
        // Only plain items and no adapter are given, so the simple adapter made in onShowPopup is
        // what shows them. Builder calls may come in any order, since show reads the fields.
        Bubble.Builder builder = new Bubble.Builder(activity).setListItems("Copy")
                .setOnItemClickListener((bubble, view, position) -> calls.add("bubble " + position))
                .setLayoutRes(R.layout.bubble_layout_list_top);
        Bubble bubble = builder.show();
        idle();
        View list = bubble.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        row(list, 0).performClick();
        // No idle is needed, because the item click calls the listener right away.
        assertEquals("[bubble 0]", calls.toString());
    }
}
