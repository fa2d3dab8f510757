/*
 * Lists daily task records with one row per creation date, newest date first. Each row shows its
 * task count, a completion percentage and an overdue or done marker. loadData runs on every
 * resume: it prunes past dates that have no tasks left, sorts what remains and hands the list to
 * the inner adapter. Each row reads its tasks from LitePal by creatDate when bound, and its
 * buttons either mark all tasks done or delete the day with its tasks and subtasks. Tapping a past
 * day opens DetailActivity, while tapping today's row closes this screen.
 */
package com.obvovik.countdowndays.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.bean.DailyModel;
import com.obvovik.countdowndays.bean.DailySubModel;
import com.obvovik.countdowndays.bean.DailyTimeModel;
import com.obvovik.countdowndays.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.LitePal;

public class DailyHistoryActivity extends AppCompatActivity {

    private DailyHistoryAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Sorts in place and returns the same list. A row with the earlier date compares as greater,
     * so later dates come first.
     */
    private List<DailyTimeModel> sortByDate(List<DailyTimeModel> list) {
        Collections.sort(list, new Comparator<DailyTimeModel>() {
            public int compareDates(DailyTimeModel o1, DailyTimeModel o2) {
                if (DateUtils.parse(o1.getCreatDate()).before(DateUtils.parse(o2.getCreatDate()))) {
                    return 1;
                }
                return -1;
            }

            public int compare(DailyTimeModel o1, DailyTimeModel o2) {
                return compareDates(o1, o2);
            }
        });
        return list;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DailyHistoryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Past days that no longer have any tasks are deleted from the database and left out of the
     * list. Today's row is kept even when empty.
     */
    private void loadData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<DailyTimeModel> items = LitePal.findAll(DailyTimeModel.class);
        // Iterates over a copy, so removing pruned entries from items does not disturb the loop.
        for (DailyTimeModel timeModel : new ArrayList<>(items)) {
            if (!timeModel.getCreatDate().equals(DateUtils.format(DateUtils.now()))) {
                // A past day with zero tasks has its time row deleted from the database as well as
                // from the list.
                List<DailyModel> models = LitePal.where("creatDate=?", timeModel.getCreatDate()).find(DailyModel.class);
                if (models.size() <= 0) {
                    LitePal.deleteAll(DailyTimeModel.class, "creatDate=?", timeModel.getCreatDate());
                    items.remove(timeModel);
                }
            }
        }
        adapter = new DailyHistoryAdapter(sortByDate(items));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_history);
        recyclerView = (RecyclerView) findViewById(R.id.daily_history_recyclerview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on resume picks up tasks changed in DetailActivity while this screen was hidden.
        loadData();
    }

    /**
     * Adapter over the date rows. Each bind queries that date's tasks, so counts match the
     * database as it is at bind time.
     */
    class DailyHistoryAdapter extends RecyclerView.Adapter<DailyHistoryAdapter.DailyHistoryViewHolder> {
        List<DailyTimeModel> items = new ArrayList<>();

        public DailyHistoryAdapter(List<DailyTimeModel> list) {
            this.items = list;
        }

        /**
         * Refetches every time row, sorts it newest first like sortByDate, then redraws only the
         * given position.
         */
        private void reload(int position) {
            items = LitePal.findAll(DailyTimeModel.class);
            Collections.sort(items, new Comparator<DailyTimeModel>() {
                public int compareDates(DailyTimeModel o1, DailyTimeModel o2) {
                    if (DateUtils.parse(o1.getCreatDate()).before(DateUtils.parse(o2.getCreatDate()))) {
                        return 1;
                    }
                    return -1;
                }

                public int compare(DailyTimeModel o1, DailyTimeModel o2) {
                    return compareDates(o1, o2);
                }
            });
            notifyItemChanged(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public DailyHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(DailyHistoryViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(final DailyHistoryViewHolder holder, final int position) {
            final DailyTimeModel item = items.get(position);
            // A day count of -1 from the entry's date to now gets a fixed label instead of the
            // stored title.
            holder.titleView.setText(DateUtils.daysBetween(DateUtils.parse(item.getCreatDate()), DateUtils.now()) == -1L ? "明日任务" : item.getTitle());
            // Dates in the current year are shortened to month and day, while other years keep the
            // full stored date; the weekday is appended in both cases.
            String time = (DateUtils.getYear(item.getCreatDate()) == DateUtils.getCurrentYear() ? DateUtils.formatMonthDay(item.getCreatDate()) : item.getCreatDate()) + " " + DateUtils.getWeekday(item.getCreatDate());
            holder.timeView.setText(time);
            final List<DailyModel> dailyModels = LitePal.where("creatDate=?", item.getCreatDate()).find(DailyModel.class);
            holder.itemsView.setText(dailyModels.size() + "项");
            float accomplishCount = 0;
            for (int i = 0; i < dailyModels.size(); i++) {
                DailyModel daily = dailyModels.get(i);
                if (daily.isCarryout()) {
                    accomplishCount++;
                }
            }
            // Completion is a percentage truncated by the int cast: 2 of 3 done gives 66.66 and
            // shows 66%. With no tasks the ratio is 0/0, which is NaN, and the cast turns it into
            // 0%.
            float accomp = (accomplishCount / (float) dailyModels.size()) * 100;
            holder.completionView.setText("已完成 " + ((int) accomp) + "%");
            // Today's row and the -1 day always get the blue done style. Other days turn red with
            // an overdue day count only when below 100%.
            if (!item.getCreatDate().equals(DateUtils.format(DateUtils.now()))) {
                if (DateUtils.daysBetween(DateUtils.parse(item.getCreatDate()), DateUtils.now()) == -1L) {
                    holder.completionView.setText(" 已完成" + ((int) accomp) + "%");
                    holder.completionView.setTextColor(Color.parseColor("#57c6fa"));
                    holder.imageView.setImageResource(R.mipmap.ic_lishijilu_wancheng);
                } else if (accomp < 100) {
                    // The overdue text uses the same day count from the entry's date to now that
                    // decides the -1 case.
                    holder.completionView.setText("已延期" + DateUtils.daysBetween(DateUtils.parse(item.getCreatDate()), DateUtils.now()) + "天 完成" + ((int) accomp) + "%");
                    holder.completionView.setTextColor(Color.parseColor("#eb3223"));
                    holder.imageView.setImageResource(R.mipmap.ic_lishijilu_chaoshi);
                } else {
                    holder.completionView.setTextColor(Color.parseColor("#57c6fa"));
                    holder.imageView.setImageResource(R.mipmap.ic_lishijilu_wancheng);
                }
            } else {
                holder.completionView.setTextColor(Color.parseColor("#57c6fa"));
                holder.imageView.setImageResource(R.mipmap.ic_lishijilu_wancheng);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A past row opens that day's detail; today's row just closes this screen.
                    if (!item.getCreatDate().equals(DateUtils.format(DateUtils.now()))) {
                        DetailActivity.openDaily(DailyHistoryActivity.this, item);
                    } else {
                        DailyHistoryActivity.this.finish();
                    }
                }
            });
            holder.completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks every unfinished task of this day done, saving only the ones that
                    // changed, then reloads so the percentage refreshes.
                    for (int j = 0; j < dailyModels.size(); j++) {
                        DailyModel model = dailyModels.get(j);
                        if (!model.isCarryout()) {
                            model.setCarryout(true);
                            model.save();
                        }
                    }
                    // The position is read at click time, since rows may have shifted after
                    // earlier removals.
                    reload(holder.getAdapterPosition());
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Today's entry is kept and only emptied; other days are removed entirely
                    if (item.getCreatDate().equals(DateUtils.format(DateUtils.now()))) {
                        item.setTitle("今日任务");
                        item.save();
                        // Deletes each task and then its subtasks, which are linked to it by
                        // dailymodelId.
                        for (int j = 0; j < dailyModels.size(); j++) {
                            DailyModel model = dailyModels.get(j);
                            LitePal.delete(DailyModel.class, model.getId());
                            LitePal.deleteAll(DailySubModel.class, "dailymodelId=?", String.valueOf(model.getId()));
                        }
                        // Redraws the kept row so it shows the reset title and zero items.
                        DailyHistoryAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                        return;
                    }
                    LitePal.delete(DailyTimeModel.class, item.getId());
                    for (int j = 0; j < dailyModels.size(); j++) {
                        DailyModel model = dailyModels.get(j);
                        LitePal.delete(DailyModel.class, model.getId());
                        LitePal.deleteAll(DailySubModel.class, "dailymodelId=?", String.valueOf(model.getId()));
                    }
                    // Drops the row from the list and animates it out at its current adapter
                    // position.
                    items.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                }
            });
        }

        public DailyHistoryViewHolder newViewHolder(ViewGroup parent, int viewType) {
            return new DailyHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_daily_history_item, parent, false));
        }

        class DailyHistoryViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            TextView titleView, timeView, itemsView, completionView, completeButton, deleteButton;
            ImageView imageView;

            public DailyHistoryViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.daily_history_itemContainer);
                titleView = (TextView) itemView.findViewById(R.id.daily_history_title);
                timeView = (TextView) itemView.findViewById(R.id.daily_history_time);
                itemsView = (TextView) itemView.findViewById(R.id.daily_history_items);
                completionView = (TextView) itemView.findViewById(R.id.daily_history_completion);
                imageView = (ImageView) itemView.findViewById(R.id.daily_history_image);
                completeButton = (TextView) itemView.findViewById(R.id.btnCompletion);
                deleteButton = (TextView) itemView.findViewById(R.id.btnDelete);
            }
        }
    }
}
