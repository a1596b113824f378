/*
 * Tests the app's dialogs and its full-height list views on a bare Activity. LoadingDialog must
 * cope with repeated show and dismiss calls. UpdateDialog and OwnShareDialog must show their
 * content, pass button taps to their listeners and keep outside touches from cancelling them, even
 * after a caller asks for that. PowerListView and PowerGridView must measure all their rows under
 * an unspecified height.
 */
package com.dc.gajah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialogTest extends AppCase {

    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingDialogShowsOnceAndDismissesWhenShown() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        dialog.show();
        // Two show calls register only one dialog with ShadowDialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.dismiss();
        // A second dismiss on a dialog that is already closed must not throw.
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogShowsItsTitleAndCloseReachesTheListener() {
        UpdateDialog dialog = new UpdateDialog(activity);
        List<String> calls = new ArrayList<>();
        dialog.setTitle("Versi 2.0");
        dialog.setClickListener(() -> calls.add("close"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        assertEquals("Versi 2.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.ll_btn).performClick();
        assertEquals(Collections.singletonList("close"), calls);
        // The earlier setCanceledOnTouchOutside(true) has not held, so the dialog turns it off by
        // the time it is shown.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void shareDialogForwardsShareAndCancelAndIgnoresOutsideTouches() {
        OwnShareDialog dialog = new OwnShareDialog(activity);
        List<String> calls = new ArrayList<>();
        dialog.setClickListener(new OwnShareDialog.ClickListener() {
            @Override
            public void onClickShare() {
                calls.add("share");
            }

            @Override
            public void onClickClose() {
                calls.add("close");
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.findViewById(R.id.ll_share).performClick();
        dialog.findViewById(R.id.ll_cancel).performClick();
        assertEquals(List.of("share", "close"), calls);
        // Both clicks only reach the listener, and the dialog is still showing afterwards.
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void powerViewsMeasureTheirWholeContentInAScrollingParent() {
        assertEquals(20, rowsShown(new PowerListView(activity)));
        assertEquals(20, rowsShown(new PowerGridView(activity)));
        // A plain list in a scrolling parent measures a single row.
        assertEquals(1, rowsShown(new ListView(activity)));
    }

    /**
     * Measures the view at 480 px wide with an UNSPECIFIED height, as a scrolling parent would,
     * and divides that height by one row's measured height, giving the number of rows the view has
     * room for.
     */
    private int rowsShown(AbsListView view) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            items.add("Baris " + i);
        }
        // The grid gets one column so that its rows stack like the list's. The list's divider
        // height is 0, so its height is an exact multiple of the row height.
        if (view instanceof GridView) {
            ((GridView) view).setNumColumns(1);
            ((GridView) view).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        } else {
            ((ListView) view).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
            ((ListView) view).setDividerHeight(0);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View row = view.getAdapter().getView(0, null, view);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Integer division: 20 rows of height h measure 20h, and 20h / h = 20. A plain ListView
        // measures one row, h / h = 1.
        return view.getMeasuredHeight() / row.getMeasuredHeight();
    }
}
