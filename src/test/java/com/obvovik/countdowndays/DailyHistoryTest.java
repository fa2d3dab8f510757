/*
 * Robolectric tests for DailyHistoryActivity, the list of daily task days, and for the
 * DetailActivity it opens for one day. The fixtures are written straight into LitePal: one
 * DailyTimeModel header per date, plus tasks that each carry one sub-task. The local day(String,
 * ...) overload builds these fixtures, and day(int) gives a date string offset from today. The
 * tests check the completion and delay text, completing or deleting a whole day, and adding,
 * completing, undoing and renaming tasks inside a day's detail.
 */
package com.obvovik.countdowndays;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvovik.countdowndays.activity.DailyHistoryActivity;
import com.obvovik.countdowndays.activity.DetailActivity;
import com.obvovik.countdowndays.bean.DailyModel;
import com.obvovik.countdowndays.bean.DailySubModel;
import com.obvovik.countdowndays.bean.DailyTimeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyHistoryTest extends AppTestSupport {

    private static void day(String date, String title, boolean... done) {
        // Each flag in done becomes one task titled title + index, with that completion state and
        // with expand set. Each task gets one sub-task titled 子 + index. The task is saved first
        // so that its id exists and can be stored as a string on the sub-task.
        DailyTimeModel time = new DailyTimeModel();
        time.setCreatDate(date);
        time.setTitle(title);
        time.save();
        for (int i = 0; i < done.length; i++) {
            DailyModel task = new DailyModel();
            task.setTitle(title + i);
            task.setCreatDate(date);
            task.setCarryout(done[i]);
            task.setExpand(true);
            task.save();
            DailySubModel sub = new DailySubModel();
            sub.setTitle("子" + i);
            sub.setDailymodelId(String.valueOf(task.getId()));
            sub.save();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pastDaysShowCompletionAndDelayAndCanBeCompletedOrDeleted() {
        AppConfig.getInstance();
        day(day(0), "今日任务");
        day(day(-3), "三天前", true, false);
        day(day(-4), "空的"); // a past day with no tasks is dropped, from the list too
        day(day(-5), "五天前", true);
        DailyHistoryActivity history = start(DailyHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.daily_history_recyclerview);
        List<View> rows = rows(list);
        // Four days are seeded. The empty day at -4 is dropped, leaving today, -3 and -5 in rows
        // 0, 1 and 2.
        assertEquals(3, rows.size());
        assertEquals("三天前", text(rows.get(1), R.id.daily_history_title));
        assertEquals("2项", text(rows.get(1), R.id.daily_history_items));
        // Day -3 has 2 tasks with 1 done, which gives 50%. It is 3 days old.
        assertEquals("已延期3天 完成50%", text(rows.get(1), R.id.daily_history_completion));
        assertEquals("已完成 100%", text(rows.get(2), R.id.daily_history_completion));

        // Complete-all marks every task of that day as done, and the row then reads 100%.
        click(rows.get(1).findViewById(R.id.btnCompletion));
        for (DailyModel task : LitePal.where("creatDate=?", day(-3)).find(DailyModel.class)) {
            assertTrue(task.isCarryout());
        }
        assertEquals("已完成 100%", text(rows(list).get(1), R.id.daily_history_completion));

        // Deleting day -5 removes its header and its task. Three sub-tasks existed (two for -3,
        // one for -5), and two remain.
        click(rows(list).get(2).findViewById(R.id.btnDelete));
        assertEquals(2, rows(list).size());
        assertTrue(LitePal.where("creatDate=?", day(-5)).find(DailyTimeModel.class).isEmpty());
        assertTrue(LitePal.where("creatDate=?", day(-5)).find(DailyModel.class).isEmpty());
        assertEquals(2, LitePal.findAll(DailySubModel.class).size());
    }

    @Test
    public void completeAllActsOnTheTappedRowAfterARowAboveIsDeleted() {
        AppConfig.getInstance();
        day(day(1), "明日任务", false);
        day(day(0), "今日任务", false, false);
        day(day(-2), "前天", true);
        day(day(-4), "四天前", true);
        DailyHistoryActivity history = start(DailyHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.daily_history_recyclerview);
        // The rows are tomorrow, today, -2 and -4. Today's view is kept from before row 0 is
        // deleted, so its button must act on today even after the rows above it shift.
        View today = rows(list).get(1);
        click(rows(list).get(0).findViewById(R.id.btnDelete));
        click(today.findViewById(R.id.btnCompletion));
        assertEquals("今日任务", text(rows(list).get(0), R.id.daily_history_title));
        assertEquals("已完成 100%", text(rows(list).get(0), R.id.daily_history_completion));
    }

    @Test
    public void aPastDayOpensWithItsTasksAndTakesNewOnes() {
        AppConfig.getInstance();
        day(day(0), "今日任务");
        day(day(-2), "前天", false);
        DailyHistoryActivity history = start(DailyHistoryActivity.class);
        // Row 1 is the day two days back. Tapping it opens that day's detail.
        click(rows((RecyclerView) history.findViewById(R.id.daily_history_recyclerview)).get(1).findViewById(R.id.daily_history_itemContainer));
        DetailActivity detail = next(history, DetailActivity.class);
        assertEquals("前天", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        RecyclerView tasks = detail.findViewById(R.id.detail_recyclerview);
        assertEquals("前天0", text(rows(tasks).get(0), R.id.itme_title));
        // The tasks were saved with expand set, so each sub-task row follows its task.
        assertEquals("子0", text(rows(tasks).get(1), R.id.itme_sub_title));

        EditText input = detail.findViewById(R.id.add_itme_editText);
        input.setText("补交作业");
        // A task added inside a past day's detail takes that day's date rather than today's.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(day(-2), LitePal.where("title=?", "补交作业").find(DailyModel.class).get(0).getCreatDate());
        assertEquals(2, LitePal.where("creatDate=?", day(-2)).find(DailyModel.class).size());

        // A full swipe of -300 completes a task.
        swipe(rows(tasks).get(0), -300);
        assertTrue(LitePal.where("title=?", "前天0").find(DailyModel.class).get(0).isCarryout());

        // Deleting a task and then tapping daily_cancel undoes it, so the day still has 2 tasks.
        click(rows(tasks).get(0).findViewById(R.id.btnDelete));
        click(detail.findViewById(R.id.daily_cancel));
        assertEquals(2, LitePal.where("creatDate=?", day(-2)).find(DailyModel.class).size());

        // the keyboard closing keeps a renamed title and adds the typed task
        EditText title = rows(tasks).get(0).findViewById(R.id.itme_title);
        title.requestFocus();
        title.setText("前天改");
        keyboard(detail, true);
        input.setText("底部新增");
        keyboard(detail, false);
        for (String added : new String[]{"前天改", "底部新增"}) {
            assertEquals(day(-2), LitePal.where("title=?", added).find(DailyModel.class).get(0).getCreatDate());
        }
    }
}
