/*
 * Robolectric tests of the home screen and the screens it opens. Each test saves CardModel rows
 * into the LitePal database through card() before startMain(), so the list reads them when
 * MainActivity starts. The test then finds row views by their title text and checks the day
 * counts, signs, pinning, delete confirmation, add button, list and grid toggle and the detail
 * screen. Two tests clear the table first because they assert exact row counts or need exactly one
 * match for a title.
 */
package com.obvovik.countdowndays;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvovik.countdowndays.activity.CardEditActivity;
import com.obvovik.countdowndays.activity.DetailActivity;
import com.obvovik.countdowndays.bean.CardModel;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Saves at once, so the row is in the database before the activity loads. The remark is
     * derived from the title, so "考试" gets "考试的备注", which the detail test checks. The saved model
     * is returned so that DetailActivity.openCard can be given it.
     */
    static CardModel card(String title, String date, boolean stick) {
        CardModel card = new CardModel();
        card.setTitle(title);
        card.setDate(date);
        card.setType("工作");
        card.setBackgroundIndex(2);
        card.setStick(stick);
        card.setRemark(title + "的备注");
        card.save();
        return card;
    }

    /**
     * Throws if the id is missing from the row or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Keyed by title text, so two rows with the same title would leave only the last one. It must
     * be rebuilt after each change, because pinning and deleting rebind or reorder the row views.
     */
    private static Map<String, View> byTitle(MainActivity main) {
        Map<String, View> rows = new HashMap<>();
        for (View row : rows((RecyclerView) main.findViewById(R.id.home_recyclerview))) {
            rows.put(text(row, R.id.itme_title), row);
        }
        return rows;
    }

    @Test
    public void cardsShowTheirDayCountsAndCanBePinnedDeletedAndAdded() {
        AppConfig.getInstance();
        // Clears cards left by earlier tests, so that the counts of 4 and then 3 below hold.
        LitePal.deleteAll(CardModel.class);
        card("十天后", day(10), false);
        card("一周后", day(7), true);
        card("今天", day(0), false);
        card("昨天", day(-1), false);
        MainActivity main = startMain();

        List<View> list = rows((RecyclerView) main.findViewById(R.id.home_recyclerview));
        // The pinned card is first even though "今天" and "昨天" have earlier dates.
        assertEquals("一周后", text(list.get(0), R.id.itme_title));
        Map<String, View> rows = byTitle(main);
        assertEquals("10", text(rows.get("十天后"), R.id.itme_days));
        // A single-digit count ahead is zero-padded, as "07" for day(7). The today and past counts
        // below are not padded: day(-1) gives "1" with the sign "Before".
        assertEquals("07", text(rows.get("一周后"), R.id.itme_days));
        assertEquals("0", text(rows.get("今天"), R.id.itme_days));
        assertEquals("Today", text(rows.get("今天"), R.id.itme_days_sign));
        assertEquals("1", text(rows.get("昨天"), R.id.itme_days));
        assertEquals("Before", text(rows.get("昨天"), R.id.itme_days_sign));
        assertEquals(View.VISIBLE, rows.get("昨天").findViewById(R.id.itme_outtime_sign).getVisibility());

        // the swipe menu's top button pins that card alone, and it moves to the top
        click(rows.get("昨天").findViewById(R.id.btnTop));
        // Exactly one row with stick=1 also proves that the earlier pin on "一周后" was cleared.
        List<CardModel> pinned = LitePal.where("stick=?", "1").find(CardModel.class);
        assertEquals(1, pinned.size());
        assertEquals("昨天", pinned.get(0).getTitle());
        assertEquals("昨天", text(rows((RecyclerView) main.findViewById(R.id.home_recyclerview)).get(0), R.id.itme_title));

        // delete asks first: cancel keeps the card, yes removes it
        click(byTitle(main).get("今天").findViewById(R.id.btnDelete));
        click(latestDialog().findViewById(R.id.cancel));
        assertEquals(4, LitePal.findAll(CardModel.class).size());
        click(byTitle(main).get("今天").findViewById(R.id.btnDelete));
        click(latestDialog().findViewById(R.id.tipe_ok));
        assertEquals(3, LitePal.findAll(CardModel.class).size());
        assertFalse(byTitle(main).containsKey("今天"));

        click(main.findViewById(R.id.home_add));
        next(main, CardEditActivity.class);
    }

    @Test
    public void recycledRowsOfFutureCardsReadDays() {
        AppConfig.getInstance();
        // Eight past cards, today, and eight future cards 12 to 96 days ahead make 17 rows.
        // Calling rows() and then scrolling back to position 0 makes views bind more than once, so
        // a future row may reuse a view that showed a past card's sign.
        for (int i = 1; i <= 8; i++) {
            card("过去" + i, day(-i), false);
        }
        card("今天", day(0), false);
        for (int i = 1; i <= 8; i++) {
            card("将来" + i, day(i * 12), false);
        }
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.home_recyclerview);
        rows(list);
        list.scrollToPosition(0);
        for (View row : rows(list)) {
            if (text(row, R.id.itme_title).startsWith("将来")) {
                assertEquals("Days", text(row, R.id.itme_days_sign));
            }
        }
    }

    /** The text stands on one line within its view. */
    private static boolean whole(View row, int id) {
        TextView view = row.findViewById(id);
        // Measured with the view's own paint. The text must fit the content width, which is the
        // view width less its total left and right padding: a 200 px view with 10 px padding each
        // side fits text up to 180 px.
        float width = view.getPaint().measureText(view.getText().toString());
        return view.getLineCount() == 1 && width <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewButtonSwitchesBetweenListAndTwoColumnCards() {
        AppConfig.getInstance();
        card("结婚纪念日", day(365), false);
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.home_recyclerview);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        click(main.findViewById(R.id.home_view_type));
        assertTrue(PrefsUtils.getBoolean(PrefKeys.HOME_ITMETYPR_ISCARD));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View card = rows(list).get(0);
        // Each column is half the list width less 10 px, within 2 px. A 1080 px list gives 530 ±
        // 2.
        assertEquals(list.getWidth() / 2 - 10, card.getWidth(), 2);
        for (View row : rows(list)) {
            // All five text fields of every card must fit on one line in the narrower grid cell.
            for (int id : new int[]{R.id.itme_title, R.id.itme_endtime, R.id.itme_days_type, R.id.itme_days, R.id.itme_days_sign}) {
                assertTrue(whole(row, id));
            }
        }
        click(main.findViewById(R.id.home_view_type));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void cardDetailShowsDaysLeftPassedOrTodayAndOpensTheEditor() {
        AppConfig.getInstance();
        // Cleared so that "考试" is the only row with that title.
        LitePal.deleteAll(CardModel.class);
        card("考试", day(5), false);
        MainActivity main = startMain();
        click(byTitle(main).get("考试").findViewById(R.id.itme_container));
        DetailActivity detail = next(main, DetailActivity.class);
        assertEquals("5", ((TextView) detail.findViewById(R.id.detail_item_times)).getText().toString());
        assertEquals("还有", ((TextView) detail.findViewById(R.id.detail_item_haiyou)).getText().toString());
        assertEquals(day(5), ((TextView) detail.findViewById(R.id.detail_item_endTime)).getText().toString());
        assertEquals("考试的备注", ((TextView) detail.findViewById(R.id.detail_item_mark)).getText().toString());

        click(detail.findViewById(R.id.detail_edit));
        CardEditActivity edit = next(detail, CardEditActivity.class);
        // Opening the editor also finishes the detail screen.
        assertTrue(detail.isFinishing());
        RecyclerView form = edit.findViewById(R.id.card_edit_recyclerview);
        assertEquals("考试", ((TextView) rows(form).get(0).findViewById(R.id.card_itme_title_editText)).getText().toString());
        // The delete button shows because an existing card is being edited.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.card_itme_deleat).getVisibility());

        // Opens the detail screen directly for a card saved after the list was loaded, 3 days
        // back, so that the passed wording is checked.
        DetailActivity.openCard(main, 1, card("纪念", day(-3), false));
        detail = next(main, DetailActivity.class);
        assertEquals("3", ((TextView) detail.findViewById(R.id.detail_item_times)).getText().toString());
        assertEquals("已过去", ((TextView) detail.findViewById(R.id.detail_item_haiyou)).getText().toString());

        DetailActivity.openCard(main, 1, card("今日", day(0), false));
        detail = next(main, DetailActivity.class);
        assertEquals("Today", ((TextView) detail.findViewById(R.id.detail_item_haiyou)).getText().toString());
        // For today the count is hidden and only the "Today" label shows.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_item_times_container).getVisibility());
    }
}
