/*
 * Robolectric tests on two of MainActivity's tabs: tab 2 holds a date calculator, and tab 3 holds
 * the settings list. tab taps a tab in linearlayout_tab and returns the rows shown in
 * list_recyclerview. result reads a row's computed value. mark reads a row's right-hand mark, and
 * returns "" when that mark is not shown, so a hidden mark can be compared like any other.
 */
package com.obvovik.countdowndays;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.obvovik.countdowndays.activity.CardEditActivity;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CounterSettingTest extends AppTestSupport {

    private static List<View> tab(MainActivity main, int tab) {
        click(((ViewGroup) main.findViewById(R.id.linearlayout_tab)).getChildAt(tab));
        return rows((RecyclerView) main.findViewById(R.id.list_recyclerview));
    }

    private static String result(View row) {
        return ((TextView) row.findViewById(R.id.counter_child_title_right)).getText().toString();
    }

    private static String mark(View row) {
        TextView mark = row.findViewById(R.id.counter_child_right);
        return mark.isShown() ? mark.getText().toString() : "";
    }

    @Test
    public void calculatorAddsDaysToADateAndCountsDaysBetweenTwo() {
        MainActivity main = startMain();
        // The parent of the first row is the calculator's RecyclerView. Rows are read again after
        // each action because the list may rebind them.
        RecyclerView list = (RecyclerView) tab(main, 2).get(0).getParent();
        // group 0: title, start, interval, result, footer; group 1: title, start, end, result, footer
        assertEquals("间隔天数", ((TextView) rows(list).get(2).findViewById(R.id.counter_child_title)).getText().toString());
        assertEquals(day(0), result(rows(list).get(3)));
        // Typing 1 and then 0 one key at a time, with idle runs in between, checks that the
        // interval field keeps focus while the result updates. Today + 10 days is shown.
        EditText interval = rows(list).get(2).findViewById(R.id.counter_time);
        click(rows(list).get(2).findViewById(R.id.counter_child_right));
        interval.append("1");
        idle();
        interval.append("0");
        idle();
        assertTrue(interval.isFocused());
        assertEquals(day(10), result(rows(list).get(3)));
        // An interval of -31 gives today - 31.
        interval.setText("-31");
        assertEquals(day(-31), result(rows(list).get(3)));
        interval.setText("99999999999999999999"); // beyond a long: the last number stands
        assertEquals(day(-31), result(rows(list).get(3)));
        // Row 1 is the start date. Moving it to today + 5 with the interval still at -31 gives 5 -
        // 31 = -26 days from today.
        click(rows(list).get(1));
        CardEditTest.pick(day(5));
        assertEquals(day(5), result(rows(list).get(1)));
        assertEquals(day(-26), result(rows(list).get(3)));

        // The second group counts days from its start (row 6) to its end (row 7). End +30 with
        // start today gives 30. Start +40 gives 30 - 40 = -10. End -8 gives -8 - 40 = -48.
        assertEquals("0", result(rows(list).get(8)));
        click(rows(list).get(7));
        CardEditTest.pick(day(30));
        assertEquals("30", result(rows(list).get(8)));
        click(rows(list).get(6));
        CardEditTest.pick(day(40));
        assertEquals("-10", result(rows(list).get(8)));
        click(rows(list).get(7));
        CardEditTest.pick(day(-8));
        assertEquals("-48", result(rows(list).get(8)));
        // every row keeps its own right-hand mark
        String[] marks = {">", "天", "", "", "", ">", ">", "天"};
        // Rows 1, 6 and 7 are date rows with a ">" mark, and rows 2 and 8 show the unit 天. Rows 3,
        // 4 and 5 show no mark, so mark returns "" for them.
        for (int row = 1; row <= 8; row++) {
            assertEquals(marks[row - 1], mark(rows(list).get(row)));
        }
    }

    @Test
    public void pinByDefaultSettingDecidesWhetherANewCardStartsPinned() {
        MainActivity main = startMain();
        // Row 1 of the settings tab is the pin-by-default switch. It starts on and visible, and
        // clicking it writes false to the preference.
        Switch pinByDefault = tab(main, 3).get(1).findViewById(R.id.set_itme_switch);
        assertEquals("默认置顶", ((TextView) tab(main, 3).get(1).findViewById(R.id.set_child_title)).getText().toString());
        assertEquals(View.VISIBLE, pinByDefault.getVisibility());
        assertEquals(true, pinByDefault.isChecked());
        click(pinByDefault);
        assertFalse(PrefsUtils.getBoolean(PrefKeys.HOME_ITME_ISTOP));

        // A blank card form opened after the change starts with its pin switch off.
        CardEditActivity edit = start(CardEditActivity.class);
        Switch pinned = rows((RecyclerView) edit.findViewById(R.id.card_edit_recyclerview)).get(4).findViewById(R.id.card_itme_seekbar);
        assertFalse(pinned.isChecked());
    }
}
