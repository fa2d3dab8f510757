/*
 * Robolectric tests for the daily task page, which is tab 1 of MainActivity. page opens that tab.
 * add types a title into the bottom input and fires IME_ACTION_DONE. taskRows, titles and row find
 * visible task rows by their title text. task looks a title up in LitePal. Each test first sets
 * main, which every helper reads. The tests cover adding tasks with the weight, sub-task and
 * tomorrow tools, list order, swipe-to-complete, delete with a timed undo, hiding done tasks,
 * renaming, and the popup menu.
 */
package com.obvovik.countdowndays;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvovik.countdowndays.bean.DailyModel;
import com.obvovik.countdowndays.bean.DailySubModel;
import com.obvovik.countdowndays.bean.DailyTimeModel;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyTest extends AppTestSupport {

    /**
     * Every helper reads this field, so each test must set it before any helper is called.
     */
    private MainActivity main;

    private View page() {
        click(((ViewGroup) main.findViewById(R.id.linearlayout_tab)).getChildAt(1));
        return main.findViewById(R.id.daily_rootview);
    }

    private void add(String title) {
        EditText input = main.findViewById(R.id.add_itme_editText);
        input.setText(title);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** The task rows on screen, by title, in list order (the add row last). */
    private List<View> taskRows() {
        List<View> rows = new ArrayList<>();
        for (View row : rows((RecyclerView) main.findViewById(R.id.daily_recyclerview))) {
            // Rows without itme_title are skipped, such as sub-task rows, which use
            // itme_sub_title. Rows whose container is hidden are skipped too. What is left are the
            // task rows on screen.
            if (row.findViewById(R.id.itme_title) != null && row.findViewById(R.id.daily_itme_container).getVisibility() == View.VISIBLE) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : taskRows()) {
            titles.add(((TextView) row.findViewById(R.id.itme_title)).getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        // indexOf gives -1 for a title that is not on screen, so get throws instead of returning
        // the wrong row.
        return taskRows().get(titles().indexOf(title));
    }

    private static DailyModel task(String title) {
        // get(0) throws when no task has the title, so calling task(title) alone serves as a check
        // that the task was stored.
        return LitePal.where("title=?", title).find(DailyModel.class).get(0);
    }

    @Test
    public void tasksAndSubTasksAreAddedWithWeightAndTomorrowFromTheBottomTool() {
        main = startMain();
        page();
        add("买菜");
        // A plain add stores today's date and weight 0.
        assertEquals(day(0), task("买菜").getCreatDate());
        assertEquals(0, task("买菜").getWeight());

        // item_weights_3 sets weight 3 on the next task. Tapping it again before another add turns
        // it off, which is why 去银行 gets weight 0.
        click(main.findViewById(R.id.item_weights_3));
        add("交报告");
        assertEquals(3, task("交报告").getWeight());
        assertEquals(2, titles().size());

        // With item_sub on, the added title becomes a sub-task of 交报告, the task added before it.
        // The task count therefore stays at 2.
        click(main.findViewById(R.id.item_sub));
        add("打印");
        List<DailySubModel> subs = LitePal.findAll(DailySubModel.class);
        assertEquals(1, subs.size());
        assertEquals(String.valueOf(task("交报告").getId()), subs.get(0).getDailymodelId());
        assertEquals(2, titles().size());

        click(main.findViewById(R.id.item_sub));
        click(main.findViewById(R.id.item_weights_3));
        // item_tmr dates the new task tomorrow, shows a toast and creates a header for tomorrow.
        // The task still appears in the list.
        click(main.findViewById(R.id.item_tmr));
        add("去银行");
        assertEquals("已添加明日任务", ShadowToast.getTextOfLatestToast());
        assertEquals(day(1), task("去银行").getCreatDate());
        assertEquals(0, task("去银行").getWeight());
        assertEquals(1, LitePal.where("creatDate=?", day(1)).find(DailyTimeModel.class).size());
        assertTrue(titles().contains("去银行"));
    }

    @Test
    public void eachNewTaskGetsTheBottomToolAndKeepsItsTitle() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a user's taps leave it
        main = startMain();
        page();
        List<String> added = java.util.Arrays.asList("买牛奶", "取快递", "交电费");
        for (String title : added) {
            // Each round taps the add button and checks that the bottom tool is showing before
            // typing. The final list must hold all three titles in the order they were added.
            click(main.findViewById(R.id.add_image));
            main.updateBottomTools(true); // the keyboard shows, as KeyboardWatcher reports it
            assertEquals(View.VISIBLE, main.bottomToolLayout.getVisibility());
            add(title);
        }
        assertEquals(added, titles());
        for (String title : added) {
            task(title);
        }
    }

    @Test
    public void storedTasksListByPositionTodayFirstAndCompletedLast() {
        AppConfig.getInstance();
        // The columns are title, position, done flag and day offset. C (position 1) and A
        // (position 2) are open today and sort by position. D is due tomorrow and follows them. B
        // is done, so it comes last despite having position 0.
        String[][] tasks = {{"A", "2", "0", "0"}, {"B", "0", "1", "0"}, {"C", "1", "0", "0"}, {"D", "0", "0", "1"}};
        for (String[] task : tasks) {
            DailyModel model = new DailyModel();
            model.setTitle(task[0]);
            model.setPosition(Integer.parseInt(task[1]));
            model.setCarryout(task[2].equals("1"));
            model.setCreatDate(day(Integer.parseInt(task[3])));
            model.save();
        }
        main = startMain();
        page();
        assertEquals(java.util.Arrays.asList("C", "A", "D", "B"), titles());
    }

    @Test
    public void aFullSwipeCompletesATaskAndThePriorityDialogSetsItsWeight() {
        main = startMain();
        page();
        add("买菜");
        add("洗车");
        // The full swipe marks 买菜 as done, which moves it below 洗车 to index 1.
        swipe(row("买菜"), -300);
        assertTrue(task("买菜").isCarryout());
        assertEquals("买菜", titles().get(1));

        // a short drag only opens the menu
        swipe(row("洗车"), -90);
        // The -90 drag left 洗车 not done.
        assertFalse(task("洗车").isCarryout());

        // item_left opens the priority dialog. Its option 0 gives weight 3, and the row then shows
        // its weight mark.
        click(row("洗车").findViewById(R.id.item_left));
        click(rows((RecyclerView) latestDialog().findViewById(R.id.content_recyclerview)).get(0));
        assertEquals(3, task("洗车").getWeight());
        assertEquals(View.VISIBLE, row("洗车").findViewById(R.id.itme_weight).getVisibility());
    }

    @Test
    public void aDeletedTaskCanBeUndoneForTwoSecondsThenIsGone() {
        main = startMain();
        page();
        add("买菜");
        add("洗车");
        // A deleted task leaves the list at once but stays stored until 2 seconds pass, and
        // daily_cancel brings it back.
        click(row("洗车").findViewById(R.id.btnDelete));
        assertEquals(1, titles().size());
        assertEquals(1, LitePal.where("title=?", "洗车").find(DailyModel.class).size());
        click(main.findViewById(R.id.daily_cancel));
        assertTrue(titles().contains("洗车"));

        click(row("洗车").findViewById(R.id.btnDelete));
        // Once the 2 seconds run out on the main looper, the stored row is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(LitePal.where("title=?", "洗车").find(DailyModel.class).isEmpty());
        assertEquals(1, LitePal.findAll(DailyModel.class).size());

        // leaving the page within the undo time deletes at once, and the timer ends with the page
        click(row("买菜").findViewById(R.id.btnDelete));
        // Switching to tab 0 within the undo time removes 买菜 from the store.
        click(((ViewGroup) main.findViewById(R.id.linearlayout_tab)).getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(LitePal.findAll(DailyModel.class).isEmpty());
    }

    @Test
    public void withDoneTasksHiddenEachRowActsOnItsOwnTaskBeforeTheListIsBoundAgain() {
        main = startMain();
        // With done tasks hidden, a completed task leaves the list straight away.
        PrefsUtils.putBoolean(PrefKeys.DAILY_CARRYOUT_SHOW, false);
        page();
        for (String title : new String[]{"A", "B", "C", "D", "E", "F"}) {
            add(title);
        }
        // The delete buttons are taken before either click, and the clicks run without idling in
        // between. Each click must therefore remove its own task even though the rows shift under
        // it.
        View deleteB = row("B").findViewById(R.id.btnDelete);
        View deleteC = row("C").findViewById(R.id.btnDelete);
        deleteB.performClick();
        deleteC.performClick();
        idle();
        assertEquals(java.util.Arrays.asList("A", "D", "E", "F"), titles());
        View deleteD = row("D").findViewById(R.id.btnDelete);
        View rowE = row("E");
        // The same applies to a delete followed by a swipe on a view taken earlier. D is removed
        // and E is completed, which leaves A and F.
        deleteD.performClick();
        swipe(rowE, -300);
        assertEquals(java.util.Arrays.asList("A", "F"), titles());
        assertTrue(task("E").isCarryout());

        // the last open sub-task done: its task is done and stored so
        click(main.findViewById(R.id.item_sub));
        // F1 becomes a sub-task of F, the task added last.
        add("F1");
        // Swiping every sub-task row completes F1. Since it was F's only sub-task, F is stored as
        // done and hidden, which leaves only A.
        for (View row : rows((RecyclerView) main.findViewById(R.id.daily_recyclerview))) {
            if (row.findViewById(R.id.itme_sub_title) != null) {
                swipe(row, -300);
            }
        }
        assertEquals(java.util.Arrays.asList("A"), titles());
        assertTrue(task("F").isCarryout());
    }

    @Test
    public void scrollingToTheEndOfALongListShowsTheAddBar() {
        AppConfig.getInstance();
        // Twenty stored tasks make the list longer than the screen.
        for (int i = 0; i < 20; i++) {
            DailyModel model = new DailyModel();
            model.setTitle("任务" + i);
            model.setCreatDate(day(0));
            model.save();
        }
        main = startMain();
        View addBar = page().findViewById(R.id.add_Contanier);
        RecyclerView list = main.findViewById(R.id.daily_recyclerview);
        // At the top of the list the add bar is hidden. Thirty steps of 100 px move 3000 px down,
        // which reaches the end and shows the bar.
        list.scrollBy(0, -100000);
        assertEquals(View.GONE, addBar.getVisibility());
        for (int i = 0; i < 30; i++) {
            list.scrollBy(0, 100);
        }
        assertEquals(View.VISIBLE, addBar.getVisibility());
    }

    @Test
    public void tasksAndTheHeaderAreRenamed() {
        main = startMain();
        page();
        add("买菜");
        add("洗车");
        EditText first = row("买菜").findViewById(R.id.itme_title);
        EditText second = row("洗车").findViewById(R.id.itme_title);
        // Moving focus from the first title to the second stores the first title's rename.
        first.requestFocus();
        first.setText("买水果");
        second.requestFocus();
        idle();
        assertEquals("买水果", LitePal.findAll(DailyModel.class).get(0).getTitle());

        // the keyboard closing adds the typed task and keeps the rename in progress
        second.setText("洗衣服");
        // The keyboard helper reports the keyboard as shown and then as hidden, with text typed in
        // between.
        keyboard(main, true);
        ((EditText) main.findViewById(R.id.add_itme_editText)).setText("买菜刀");
        keyboard(main, false);
        assertEquals("洗衣服", LitePal.findAll(DailyModel.class).get(1).getTitle());
        task("买菜刀");

        // daily_title_edit enables the header field. IME_ACTION_DONE hides daily_mask and stores
        // the text as today's header title.
        click(main.findViewById(R.id.daily_title_edit));
        EditText header = main.findViewById(R.id.daily_title);
        assertTrue(header.isEnabled());
        header.setText("周末计划");
        header.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, main.findViewById(R.id.daily_mask).getVisibility());
        assertEquals("周末计划", LitePal.where("creatDate=?", day(0)).find(DailyTimeModel.class).get(0).getTitle());

        // tapping the mask ends the edit too, and stores the title in the same row for today
        click(main.findViewById(R.id.daily_title_edit));
        // The second title replaces the first in the same header row rather than adding another
        // one, so today still has exactly 1 header.
        header.setText("周日计划");
        click(main.findViewById(R.id.daily_mask));
        List<DailyTimeModel> today = LitePal.where("creatDate=?", day(0)).find(DailyTimeModel.class);
        assertEquals(1, today.size());
        assertEquals("周日计划", today.get(0).getTitle());
    }

    @Test
    public void popupMenuClearsTodaySortsByPriorityAndHidesTomorrowAndDoneTasks() {
        main = startMain();
        page();
        // The second tap on item_weights_3 turns weight off before 明天 is added, so only 高 has
        // weight 3. Without sorting, 低 comes first in the list.
        add("低");
        click(main.findViewById(R.id.item_weights_3));
        add("高");
        click(main.findViewById(R.id.item_weights_3));
        click(main.findViewById(R.id.item_tmr));
        add("明天");
        assertEquals("低", titles().get(0));

        click(main.findViewById(R.id.daily_edit));
        // The same PopupWindow object is reused by each later daily_edit tap, so its content view
        // is read again without fetching it anew.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("按优先级排序", ((TextView) popup.getContentView().findViewById(R.id.popup_title_3)).getText().toString());
        // Sorting by priority sets DAILY_WEIGHT_SHOW, moves 高 first and closes the popup.
        click(popup.getContentView().findViewById(R.id.popup_title_3));
        assertTrue(PrefsUtils.getBoolean(PrefKeys.DAILY_WEIGHT_SHOW));
        assertEquals("高", titles().get(0));
        assertFalse(popup.isShowing());

        // Once done, 高 moves to the end. popup_title_5 then hides done tasks, and popup_title_4
        // hides tomorrow's tasks.
        swipe(row("高"), -300);
        assertEquals("高", titles().get(titles().size() - 1));
        click(main.findViewById(R.id.daily_edit));
        click(popup.getContentView().findViewById(R.id.popup_title_5));
        assertFalse(titles().contains("高"));
        click(main.findViewById(R.id.daily_edit));
        click(popup.getContentView().findViewById(R.id.popup_title_4));
        assertFalse(titles().contains("明天"));

        click(main.findViewById(R.id.daily_edit));
        // popup_title_2 removes every stored task dated today but leaves tomorrow's task.
        click(popup.getContentView().findViewById(R.id.popup_title_2));
        assertEquals("已清空今日任务", ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.where("creatDate=?", day(0)).find(DailyModel.class).isEmpty());
        assertEquals(1, LitePal.where("creatDate=?", day(1)).find(DailyModel.class).size());
    }
}
