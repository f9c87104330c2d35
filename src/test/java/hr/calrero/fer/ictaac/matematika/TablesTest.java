/*
 * Cells are found by text among the notebook's direct children. A cell's place is its
 * RelativeLayout top or left margin, and a header is told apart from product cells with the same
 * text by being clickable. The dynamic table must fill a green rectangle of column × row cells
 * that ends in the product. The static table turns the picked headers and their product red, turns
 * them back on a second click, and changes the diagonal's background when its setting is switched
 * off.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    /**
     * Only direct children are searched, so any cell nested inside another group is never found.
     */
    private static List<TextView> cells(ViewGroup notebook, String text) {
        List<TextView> found = new ArrayList<>();
        for (int i = 0; i < notebook.getChildCount(); i++) {
            View child = notebook.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                found.add((TextView) child);
            }
        }
        return found;
    }

    private static RelativeLayout.LayoutParams at(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * A header cell: the one above the table (column) is the topmost clickable cell with the
     * number, the one left of it (row) the leftmost.
     */
    private static TextView header(ViewGroup notebook, int number, boolean column) {
        TextView best = null;
        for (TextView cell : cells(notebook, "" + number)) {
            // The top margin places a cell vertically and the left margin horizontally.
            int place = column ? at(cell).topMargin : at(cell).leftMargin;
            // Non-clickable product cells are skipped. Among the clickable cells showing "3", the
            // column header has the smallest top margin and the row header the smallest left
            // margin. Because the comparison is strict, the first cell found wins a tie, and the
            // result is null if no clickable cell has the text.
            if (cell.hasOnClickListeners() && (best == null || place < (column ? at(best).topMargin : at(best).leftMargin))) {
                best = cell;
            }
        }
        return best;
    }

    private static TextView columnHeader(ViewGroup notebook, int number) {
        return header(notebook, number, true);
    }

    private static TextView rowHeader(ViewGroup notebook, int number) {
        return header(notebook, number, false);
    }

    /** The product in the green rectangle's far corner. */
    private static String greenCorner(MultiplicationTableFragment fragment) {
        // The last green cell is the far corner; an empty mGreens throws IndexOutOfBoundsException
        // here.
        TextView corner = fragment.mGreens.get(fragment.mGreens.size() - 1);
        return corner.getText().toString();
    }

    @Test
    public void multiplicationTableFillsTheRectangleOfTheTwoPickedHeaders() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_multiplication_table);
        MultiplicationTableFragment fragment = (MultiplicationTableFragment) App.task(activity);
        assertEquals(View.INVISIBLE, App.numpad(activity).numpadRoot.getVisibility());
        // It starts on a random pair: a rectangle of product-many cells with the product last.
        assertEquals(fragment.mGreens.size(), Integer.parseInt(greenCorner(fragment)));

        ViewGroup notebook = fragment.mMathNotebook;
        columnHeader(notebook, 3).performClick();
        rowHeader(notebook, 4).performClick();
        App.idle();
        // Column 3 and row 4 give a 3 × 4 rectangle, so 12 cells.
        assertEquals(12, fragment.mGreens.size());
        assertEquals("12", greenCorner(fragment));
        assertEquals(R.drawable.box_green, shadowOf(fragment.mGreens.get(0).getBackground()).getCreatedFromResId());

        columnHeader(notebook, 7).performClick();
        rowHeader(notebook, 9).performClick();
        App.idle();
        // 7 × 9 gives 63 cells, with 63 in the corner.
        assertEquals(63, fragment.mGreens.size());
        assertEquals("63", greenCorner(fragment));
    }

    @Test
    public void staticTableTurnsTheProductOfTheSelectedHeadersRed() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_static_multiplication_table);
        StaticMultiplicationTableFragment fragment = (StaticMultiplicationTableFragment) App.task(activity);
        ViewGroup notebook = fragment.mMathNotebook;
        assertEquals(View.INVISIBLE, App.numpad(activity).numpadRoot.getVisibility());
        // the anchor, 2 x 10 headers and the 100 products
        assertEquals(121, notebook.getChildCount());
        // Within a 1–10 table, 12 appears as 2×6, 3×4, 4×3 and 6×2, so 4 times.
        assertEquals(4, cells(notebook, "12").size());

        columnHeader(notebook, 3).performClick();
        rowHeader(notebook, 4).performClick();
        List<TextView> red = new ArrayList<>();
        for (int i = 0; i < notebook.getChildCount(); i++) {
            // Every child is cast to TextView, so this test needs every cell, the anchor included,
            // to be a TextView.
            TextView cell = (TextView) notebook.getChildAt(i);
            if (cell.getCurrentTextColor() == Color.RED) {
                red.add(cell);
            }
        }
        // Column header 3, row header 4 and product 12 are red, in child order, so the product
        // comes last.
        assertEquals(3, red.size());
        assertEquals("12", red.get(2).getText().toString());

        // A second click on column header 3 deselects it, and both that header and the product
        // must go back to black.
        columnHeader(notebook, 3).performClick();
        assertEquals(Color.BLACK, red.get(2).getCurrentTextColor());
        assertEquals(Color.BLACK, red.get(0).getCurrentTextColor());

        // 49 appears only as 7 × 7, a square on the diagonal, so the first match is that cell.
        TextView square = cells(notebook, "49").get(0);
        assertEquals(R.drawable.box_amber_sharp_border, shadowOf(square.getBackground()).getCreatedFromResId());
        App.setting(activity, R.string.highlight_diagonal_key, false);
        // The cell is looked up again after the setting changes rather than reusing the earlier
        // reference.
        square = cells(notebook, "49").get(0);
        assertEquals(R.drawable.box_white_sharp, shadowOf(square.getBackground()).getCreatedFromResId());
    }
}
