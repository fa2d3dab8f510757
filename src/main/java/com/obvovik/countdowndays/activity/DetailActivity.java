/*
 * Shows one of three detail screens, chosen by static state that openCard, openDaily or
 * openHistory sets before starting the activity: a countdown card summary, one day's task list, or
 * a history list. onCreate inflates the layout, and bindViews then sets up the views for the
 * current mode. Only the daily mode builds the DailyListAdapter and wires the keyboard, focus, add
 * and delete listeners. New items and title edits are saved through LitePal when the keyboard
 * closes, focus moves or the done action fires. A task deletion stays pending behind an undo
 * banner, and resetPending commits it when the two-second timer ends, the keyboard opens, another
 * deletion happens or the activity stops.
 */
package com.obvovik.countdowndays.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcssloop.widget.RCRelativeLayout;
import com.mcxtzhang.swipemenulib.SwipeRootLayout;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.adapter.CardEditAdapter;
import com.obvovik.countdowndays.adapter.DailyListAdapter;
import com.obvovik.countdowndays.bean.CardModel;
import com.obvovik.countdowndays.bean.DailyModel;
import com.obvovik.countdowndays.bean.DailySubModel;
import com.obvovik.countdowndays.bean.DailyTimeModel;
import com.obvovik.countdowndays.util.ColorUtils;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.DensityUtil;
import com.obvovik.countdowndays.util.KeyboardUtils;
import com.obvovik.countdowndays.util.LoadMoreScrollListener;
import com.obvovik.countdowndays.util.HistoryManager;
import com.obvovik.countdowndays.util.KeyboardWatcher;
import com.obvovik.countdowndays.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DetailActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Built only in daily mode by setupDailyList, while history mode fills historyAdapter instead;
     * card mode uses neither, so both stay null there.
     */
    private DailyListAdapter dailyAdapter;
    private CardEditAdapter historyAdapter;


    private RelativeLayout detailTopbar;
    private TextView detailTitle;
    private RelativeLayout detailContainer;
    private TextView itemTitle;
    private TextView itemStatus;
    private TextView itemTimes;
    private TextView itemEndTime;
    private ImageView itemEdit;
    private LinearLayout itemMarkContainer;
    private EditText itemMark;
    private RelativeLayout detailRootview;

    //add related
    private LinearLayout addContainer;
    private EditText addEditText;
    /**
     * Priority picked on the bottom toolbar: 0 for none, or 1 to 3 from the three weight buttons.
     * It is reset to 0 each time the keyboard opens and is read by addItem.
     */
    private int weight = 0;
    private TextView weight1View;
    private TextView weight2View;
    private TextView weight3View;
    private TextView subView;
    private TextView tomorrowView;
    /**
     * When true, addItem saves the typed text as a sub-item of the adapter's latest model instead
     * of creating a new top-level model.
     */
    private boolean isSubMode = false;//是否子项模式

    //bottom tool
    public LinearLayout bottomTool;

    //编辑标记
    private DailyModel editingDailyModel = null;
    /**
     * Set from onFocusChanged with the row being edited; the adapter's focused text is written
     * into whichever is non-null when focus moves or the keyboard hides, and then it is cleared.
     */
    private DailySubModel editingDailySubModel = null;

    //撤销器
    private LinearLayoutManager layoutManager;
    private RCRelativeLayout cancelContainer;
    /**
     * Deletion waiting for undo. A whole-model delete sets only pendingDailyModel; a sub-item
     * delete sets pendingDailySubModel to the removed sub-item and pendingDailyModel to the model
     * the adapter passed with it, which cancelAction uses to refresh that row.
     */
    private DailyModel pendingDailyModel;
    private DailySubModel pendingDailySubModel;
    /**
     * -1 means nothing is pending.
     */
    private int pendingPosition = -1;

    /**
     * One two-second interval: onTick does nothing and onFinish commits whatever is still pending.
     * cancelAction does not stop it, but if it fires after an undo, both pending fields are null
     * and resetPending returns without effect.
     */
    private CountDownTimer undoTimer = new CountDownTimer(2000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            resetPending();
        }
    };

    /**
     * Screen modes; currentMode selects which branch of bindViews runs.
     */
    private static int MODE_CARD = 1;
    private static int MODE_DAILY = 2;
    private static int MODE_HISTORY = 0;

    /**
     * The launch arguments travel in static fields rather than Intent extras, so an open call must
     * run before the activity is created. The values stay for later instances until another open
     * call replaces them.
     */
    private static int currentMode = MODE_HISTORY;

    private static CardModel currentCard;
    private static DailyTimeModel dailyTimeModel;
    private static String historyDate;

    /**
     * Not used by the launch itself; detailTopAction passes it on when it opens CardEditActivity
     * for a result.
     */
    private static int cardRequestCode;

    public static void openCard(Activity activity, int requestCode, CardModel cardModel) {
        currentMode = MODE_CARD;
        currentCard = cardModel;
        cardRequestCode = requestCode;
        Intent intent = new Intent(activity, DetailActivity.class);
        activity.startActivity(intent);
    }

    public static void openDaily(Activity activity, DailyTimeModel timeModel) {
        currentMode = MODE_DAILY;
        dailyTimeModel = timeModel;
        Intent intent = new Intent(activity, DetailActivity.class);
        activity.startActivity(intent);
    }


    /**
     * historyDate is handed to HistoryManager when bindViews builds the history list.
     */
    public static void openHistory(Activity activity, String date) {
        currentMode = MODE_HISTORY;
        historyDate = date;
        Intent intent = new Intent(activity, DetailActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onStop() {
        //如果存在待删除项，则直接永久删除
        resetPending();
        super.onStop();
    }

    /**
     * Saves the title either as a new DailyModel for the shown day or, in sub mode, as a
     * DailySubModel under the adapter's latest model, then inserts it into the list and clears the
     * inputs. A null or empty title does nothing.
     */
    private void addItem(String title) {
        //向列表中添加新项目
        if (!TextUtils.isEmpty(title)) {
            // 如果没有任何项目，则恢复到非SubMode模式
            if (isSubMode && LitePal.findAll(DailyModel.class).size() <= 0) {
                // findAll counts the stored models across every date, so this fallback applies
                // only when the whole table is empty.
                isSubMode = false;
            }
            // Without a latest model there is no parent for a sub-item, so a top-level model is
            // created instead.
            if (dailyAdapter.getLatestModel() == null) {
                isSubMode = false;
            }

            DailyModel dailyModel;
            if (isSubMode) {
                // The sub-item links to its parent through the parent's id as a string, the same
                // form the dailymodelId deletes use.
                dailyModel = dailyAdapter.getLatestModel();
                DailySubModel dailySubModel = new DailySubModel();
                dailySubModel.setTitle(title);
                dailySubModel.setDailymodelId(String.valueOf(dailyModel.getId()));
                dailySubModel.setCarryout(false);
                dailySubModel.setIsover(false);
                dailySubModel.save();
                //父模型进行更新
                if (weight!=0){
                    // A zero weight leaves the parent's current weight as it is; the parent is
                    // saved below along with its other changes.
                    dailyModel.setWeight(weight);
                }
            } else {
                dailyModel = new DailyModel();
                dailyModel.setTitle(title);
                dailyModel.setSubModelList(new ArrayList<DailySubModel>());
                // Counted before the new model is saved, so the new row is not part of this list.
                List<DailyModel> dailyModels = LitePal.where("creatDate=?", dailyTimeModel.getCreatDate()).find(DailyModel.class);
                // The position comes from the number of models on the shown day: 3 rows give 2,
                // and none gives 0 rather than -1.
                int position = dailyModels.size() - 1 < 0 ? 0 : dailyModels.size() - 1;
                //如果不是子项目，还需设置项目进行排序
                dailyModel.setPosition(position);
                dailyModel.setWeight(weight);
                dailyModel.setCreatDate(dailyTimeModel.getCreatDate());

            }
            // Runs in both branches. In sub mode it re-saves the parent, marked expanded, with
            // carryout and isover set to false.
            dailyModel.setExpand(true);
            dailyModel.setCarryout(false);
            dailyModel.setIsover(false);
            dailyModel.save();

            // isSubMode tells the adapter which kind of insert this is.
            dailyAdapter.insertItem(dailyModel, isSubMode);
            addEditText.setText("");
            // Both the adapter's add field and the focused row field are emptied and unfocused, so
            // later reads of those fields find no leftover text.
            if (dailyAdapter.getAddEditText() != null) {
                dailyAdapter.getAddEditText().setText("");
                dailyAdapter.getAddEditText().clearFocus();
            }
            if (dailyAdapter.getFocusedEditText() != null) {
                dailyAdapter.getFocusedEditText().setText("");
                dailyAdapter.getFocusedEditText().clearFocus();
            }
        }

    }

    /**
     * Stores the chosen mode in the field, then reveals the add bar and focuses it with the
     * keyboard. When KeyboardWatcher reports the keyboard shown, onKeyboardShow greys the toolbar
     * and sets the sub toggle to match this mode.
     */
    private void showAddInput(boolean isSubMode) {
        this.isSubMode = isSubMode;
        addContainer.setVisibility(View.VISIBLE);
        addEditText.setFocusable(true);
        addEditText.setFocusableInTouchMode(true);
        addEditText.requestFocus();
        KeyboardUtils.showKeyboard(DetailActivity.this, addEditText);
    }

    /**
     * Looks up every view, then styles and fills them for currentMode. It must run after
     * setContentView, because each lookup reads the inflated layout.
     */
    private void bindViews() {
        detailRootview = (RelativeLayout) findViewById(R.id.detail_rootview);
        detailTopbar = (RelativeLayout) findViewById(R.id.detail_topbar);
        detailTitle = (TextView) findViewById(R.id.detail_title);
        recyclerView = (RecyclerView) findViewById(R.id.detail_recyclerview);
        detailContainer = (RelativeLayout) findViewById(R.id.detail_item_container);
        itemTitle = (TextView) findViewById(R.id.detail_item_title);
        itemStatus = (TextView) findViewById(R.id.detail_item_haiyou);
        itemTimes = (TextView) findViewById(R.id.detail_item_times);
        itemEndTime = (TextView) findViewById(R.id.detail_item_endTime);
        itemEdit = (ImageView) findViewById(R.id.detail_edit);
        itemMarkContainer = (LinearLayout) findViewById(R.id.detail_item_mark_container);
        itemMark = (EditText) findViewById(R.id.detail_item_mark);
        // for undo
        cancelContainer = (RCRelativeLayout) findViewById(R.id.daily_cancel_cantiner);
        // for add
        addContainer = (LinearLayout) findViewById(R.id.add_Contanier);
        addEditText = (EditText) findViewById(R.id.add_itme_editText);
        // With the DONE action, the keyboard's action key is delivered to the editor action
        // listener registered in setupListeners.
        addEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        bottomTool = (LinearLayout) findViewById(R.id.bottom_tool);
        weight1View = (TextView) findViewById(R.id.item_weights_1);
        weight2View = (TextView) findViewById(R.id.item_weights_2);
        weight3View = (TextView) findViewById(R.id.item_weights_3);
        subView = (TextView) findViewById(R.id.item_sub);
        tomorrowView = (TextView) findViewById(R.id.item_tmr);

        if (currentMode == MODE_CARD) {
            recyclerView.setVisibility(View.GONE);
            detailContainer.setVisibility(View.VISIBLE);
            itemEdit.setVisibility(View.VISIBLE);

            detailRootview.setBackgroundResource(R.drawable.ic_bg_001);
            detailTopbar.setBackgroundColor(ColorUtils.getColor(this, R.color.transparentColor));
            detailTitle.setText("倒数日任务");

            if (currentCard != null) {
                itemTitle.setText(currentCard.getTitle());
                // The sign of daysBetween from today to the card date picks the state. A negative
                // result means the date has passed, and the count is taken again with the
                // arguments swapped so it shows elapsed days. Zero hides the count and distance
                // views and shows Today. A positive result shows the days remaining and leaves
                // itemStatus as the layout set it.
                if (DateUtils.daysBetween(DateUtils.format(DateUtils.now()), currentCard.getDate()) < 0) {
                    itemTimes.setText(DateUtils.daysBetween(currentCard.getDate(), DateUtils.format(DateUtils.now())) + "");
                    itemStatus.setText("已过去");
                } else if (DateUtils.daysBetween(DateUtils.format(DateUtils.now()), currentCard.getDate()) == 0) {
                    //今天
                    findViewById(R.id.detail_item_times_container).setVisibility(View.GONE);
                    findViewById(R.id.detail_item_juli).setVisibility(View.GONE);
                    itemStatus.setText("Today");
                } else if (DateUtils.daysBetween(DateUtils.format(DateUtils.now()), currentCard.getDate()) > 0){
                    //还未到
                    itemTimes.setText(DateUtils.daysBetween(DateUtils.format(DateUtils.now()), currentCard.getDate()) + "");
                }
                itemEndTime.setText(currentCard.getDate());
                itemMark.setText(currentCard.getRemark());
                // The remark box is hidden when the card's remark is null or empty.
                itemMarkContainer.setVisibility(TextUtils.isEmpty(currentCard.getRemark()) ? View.GONE : View.VISIBLE);
            }
        } else if (currentMode == MODE_HISTORY) {
            recyclerView.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
            itemEdit.setVisibility(View.GONE);

            detailRootview.setBackgroundColor(ColorUtils.getColor(this, R.color.colorRootviewBackground));
            detailTopbar.setBackgroundColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
            detailTitle.setText("历史上的今天");

            // HistoryManager supplies the entries for historyDate, and they are shown with a plain
            // vertical layout manager.
            historyAdapter = new CardEditAdapter(DetailActivity.this, HistoryManager.getInstance().getHistory(historyDate));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(historyAdapter);
        } else if (currentMode == MODE_DAILY) {
            recyclerView.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
            itemEdit.setVisibility(View.GONE);

            detailRootview.setBackgroundColor(ColorUtils.getColor(this, R.color.colorRootviewBackground));
            detailTopbar.setBackgroundColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));

            // This uses the Date form of daysBetween: a result of -1 between the list's creation
            // date and now gives the fixed tomorrow's-tasks title, and any other result shows the
            // model's own title.
            detailTitle.setText(DateUtils.daysBetween(DateUtils.parse(dailyTimeModel.getCreatDate()), DateUtils.now()) == -1 ? "明日任务" : dailyTimeModel.getTitle());

            TextView statusView = (TextView) findViewById(R.id.detail_time);
            statusView.setVisibility(View.VISIBLE);
            // A date in the current year shows only month and day, a date from another year shows
            // the stored string in full, and the weekday follows in both cases.
            statusView.setText((DateUtils.getYear(dailyTimeModel.getCreatDate()) == DateUtils.getCurrentYear() ?
                    DateUtils.formatMonthDay(dailyTimeModel.getCreatDate()) : dailyTimeModel.getCreatDate())
                    + " " + DateUtils.getWeekday(dailyTimeModel.getCreatDate()));

            // setupDailyList creates dailyAdapter and layoutManager, which the listeners
            // registered next rely on when they fire.
            setupDailyList();
            setupListeners();
            // 让标题处于可获取焦点的状态
            detailTitle.setFocusable(true);
            detailTitle.setFocusableInTouchMode(true);
            detailTitle.requestFocus();
        }
    }

    /**
     * Registers the daily-mode handlers: the keyboard watcher, taps on the background and the
     * list, and the add field's done action. It is called only from the daily branch of bindViews.
     */
    private void setupListeners() {
        //键盘监听，隐藏键盘时候就结束编辑
        KeyboardWatcher.watch(this, new KeyboardWatcher.KeyboardListener() {
            // Each keyboard opening starts with no weight chosen: the three weight buttons and the
            // tomorrow button are deselected and greyed, and the sub button is set to the current
            // isSubMode.
            @Override
            public void onKeyboardShow(int height) {
                //恢复bottomTool的状态
                weight = 0;
                weight1View.setSelected(false);
                weight2View.setSelected(false);
                weight3View.setSelected(false);
                subView.setSelected(isSubMode);
                tomorrowView.setSelected(false);
                // Icons are tinted to match the text colors set below; #515151 marks an active sub
                // toggle and #ffC0C0C0 an inactive one, the same pair used in bottomToolAction.
                for (Drawable drawable : weight1View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : weight2View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : weight3View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : subView.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor(isSubMode ? "#515151" : "#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                weight1View.setTextColor(Color.parseColor("#ffC0C0C0"));
                weight2View.setTextColor(Color.parseColor("#ffC0C0C0"));
                weight3View.setTextColor(Color.parseColor("#ffC0C0C0"));
                subView.setTextColor(Color.parseColor(isSubMode ? "#515151" : "#ffC0C0C0"));
                tomorrowView.setTextColor(Color.parseColor("#ffC0C0C0"));
                //键盘显示的时候关闭左滑按钮
                SwipeRootLayout openedLayout = SwipeRootLayout.getViewCache();
                if (openedLayout != null) {
                    openedLayout.quickClose();
                }
                // The bottom tool appears only when one of the two add fields has focus, not while
                // a row title is being edited.
                if (addEditText.isFocused() || (dailyAdapter.getAddEditText() != null && dailyAdapter.getAddEditText().isFocused())) {
                    bottomTool.setVisibility(View.VISIBLE);
                }
                // Opening the keyboard commits any deletion still waiting for undo.
                resetPending();
            }

            // Closing the keyboard commits any typed text as new items and saves the title being
            // edited. The adapter's input and the add field are both checked, so each non-empty
            // one adds its own item. addItem clears the inputs and the edit view, so all three are
            // read first.
            @Override
            public void onKeyboardHide(int height) {
                String inputText = addEditText.getText().toString();
                String editedTitle = dailyAdapter.getFocusedText();
                if (!TextUtils.isEmpty(dailyAdapter.getAddText())){
                    addItem(dailyAdapter.getAddText());
                }
                if (!TextUtils.isEmpty(inputText)){
                    addItem(inputText);
                }
                // The same focused text goes to whichever tracked item is set, and tracking is
                // then cleared so a later focus change does not save it again.
                if (editingDailyModel != null) {
                    editingDailyModel.setTitle(editedTitle);
                    editingDailyModel.save();
                    editingDailyModel = null;
                    dailyAdapter.getFocusedEditText().clearFocus();
                }
                if (editingDailySubModel != null) {
                    editingDailySubModel.setTitle(editedTitle);
                    editingDailySubModel.save();
                    editingDailySubModel = null;
                    dailyAdapter.getFocusedEditText().clearFocus();
                }
                // Hides the add bar and toolbar that showAddInput and the show handler revealed,
                // whatever was typed.
                addContainer.setVisibility(View.GONE);
                bottomTool.setVisibility(View.GONE);
                // 让标题处于可获取焦点的状态
                detailTitle.setFocusable(true);
                detailTitle.setFocusableInTouchMode(true);
                detailTitle.requestFocus();
            }
        });

        KeyboardUtils.attach(this, detailRootview);
        // A tap on empty background closes any swipe menu left open.
        detailRootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击空白处关闭左滑按钮
                SwipeRootLayout openedLayout = SwipeRootLayout.getViewCache();
                if (openedLayout != null) {
                    openedLayout.quickClose();
                }
            }
        });

        // A touch on the list closes an open swipe menu and, if a view holds focus, hides the
        // keyboard.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //关闭左滑按钮
                SwipeRootLayout openedLayout = SwipeRootLayout.getViewCache();
                if (openedLayout != null) {
                    openedLayout.quickClose();
                }
                //隐藏键盘
                if (DetailActivity.this.getCurrentFocus() != null) {
                    // Returning the call's result means a touch that hides the keyboard can be
                    // consumed here; with no focused view the touch goes on to the list.
                    return ((InputMethodManager) DetailActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    DetailActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });

        addEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the enter key from a hardware keyboard. The listener returns
                // true for every action, so the field's default handling never runs.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                    KeyboardUtils.hideKeyboard(DetailActivity.this, addEditText);
                    // addItem empties the field, so if the keyboard-hide handler reads it
                    // afterwards, it finds nothing to add a second time.
                    addItem(addEditText.getText().toString());
                }
                return true;
            }
        });

    }

    /**
     * Loads the shown day's models by creatDate, attaches the adapter and its callbacks, and
     * starts scrolled to the last group with the add bar hidden.
     */
    private void setupDailyList() {
        List<DailyModel> dailymodels = LitePal.where("creatDate=?", dailyTimeModel.getCreatDate()).find(DailyModel.class);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        dailyAdapter = new DailyListAdapter(this, dailymodels);
        recyclerView.setAdapter(dailyAdapter);

        //设置Adapter里的监听器
        dailyAdapter.setListener(new DailyListAdapter.Listener() {
            // An edit tap opens the add bar in sub mode, so the typed text becomes a sub-item of
            // getLatestModel().
            @Override
            public void onEditClick() {
                showAddInput(true);
            }

            // When another item gains focus, the title in dailyAdapter.getFocusedText() is saved to
            // the previously tracked model before the new one is tracked. This way switching items
            // never drops an edit.
            @Override
            public void onFocusChanged(DailyModel dailyModel, DailySubModel dailySubModel, boolean isFocus) {
                if (isFocus) {
                    bottomTool.setVisibility(View.GONE);
                    if (editingDailyModel != null) {
                        editingDailyModel.setTitle(dailyAdapter.getFocusedText());
                        editingDailyModel.save();
                        editingDailyModel = null;
                    }
                    if (editingDailySubModel != null) {
                        editingDailySubModel.setTitle(dailyAdapter.getFocusedText());
                        editingDailySubModel.save();
                        editingDailySubModel = null;
                    }
                    editingDailyModel = dailyModel;
                    editingDailySubModel = dailySubModel;
                } else {
                    //lost focus
                    if (addEditText.isFocused() || (dailyAdapter.getAddEditText() != null && dailyAdapter.getAddEditText().isFocused())) {
                        bottomTool.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onExpandChanged() {
                // Expanding or collapsing a row hides the add bar.
                addContainer.setVisibility(View.GONE);
            }

            // Only one deletion waits for undo at a time. A previous model deletion is committed
            // to the database now, while a previous sub-item deletion is just forgotten. The new
            // deletion is then held, the two-second timer is started and the undo banner slides to
            // translationX 0.
            @Override
            public void onItemDeleted(int position, DailyModel dailyModel, DailySubModel dailySubModel) {
                //如果此事件被触发，则退出子项添加模式
                isSubMode = false;
                // The add bar stays visible only while hasHiddenItems reports rows beyond the
                // visible range.
                addContainer.setVisibility(hasHiddenItems()?View.VISIBLE:View.GONE);
                if (pendingDailySubModel == null) {
                    if (pendingDailyModel != null) {
                        LitePal.delete(DailyModel.class, pendingDailyModel.getId());
                        // Sub-items that reference the model's id are deleted along with it.
                        LitePal.deleteAll(DailySubModel.class, "dailymodelId=?", String.valueOf(pendingDailyModel.getId()));
                        pendingDailyModel = null;
                        pendingPosition = -1;
                    }
                } else {
                    pendingDailySubModel = null;
                    pendingDailyModel = null;
                    pendingPosition = -1;
                }
                pendingDailyModel = dailyModel;
                pendingDailySubModel = dailySubModel;
                pendingPosition = position;
                undoTimer.start();
                cancelContainer.animate().translationX(0f).setInterpolator(new AccelerateInterpolator(2f))
                        .setDuration(500).start();
            }
        });

        // The add bar is hidden while the list sits at its bottom and shown again once it scrolls
        // away.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onReachBottom() {
                addContainer.setVisibility(View.GONE);
            }

            @Override
            public void onLeaveBottom() {
                addContainer.setVisibility(View.VISIBLE);
            }
        });

        // Opens on the last group: with 4 groups the list scrolls to position 3.
        recyclerView.scrollToPosition(dailyAdapter.getGroupCount()-1);
        addContainer.setVisibility(View.GONE);
    }


    /**
     * Undoes the pending deletion. This code deletes a model only in resetPending or
     * onItemDeleted, so here only the adapter row is put back at pendingPosition. A sub-item is
     * saved as a new row that copies its title, parent id and both flags, and the parent's row is
     * refreshed.
     */
    public void cancelAction(View view) {
        if (pendingDailySubModel == null) {
            if (pendingDailyModel != null) {
                dailyAdapter.updateItem(true, pendingPosition, pendingDailyModel);
                pendingDailyModel = null;
                pendingPosition = -1;
            }
        } else {
            DailySubModel newSub = new DailySubModel();
            newSub.setTitle(pendingDailySubModel.getTitle());
            newSub.setDailymodelId(pendingDailySubModel.getDailymodelId());
            newSub.setCarryout(pendingDailySubModel.isCarryout());
            newSub.setIsover(pendingDailySubModel.isIsover());
            newSub.save();
            dailyAdapter.updateItem(false, pendingPosition, pendingDailyModel);

            pendingDailyModel = null;
            pendingDailySubModel = null;
            pendingPosition = -1;
        }

        // Slides the banner 100dp to the left over 500ms, the same offset resetPending uses.
        if (cancelContainer != null) {
            cancelContainer.animate().translationX(-DensityUtil.dip2px(DetailActivity.this, 100f)).setInterpolator(new AccelerateInterpolator(2f))
                    .setDuration(500).start();
        }
    }

    /**
     * Commits the pending deletion. A model is deleted together with all its sub-items, while a
     * sub-item needs no database work here and is only forgotten. The banner slides out only when
     * something was pending, and when nothing is pending the call changes nothing.
     */
    private void resetPending() {
        if (pendingDailySubModel != null || pendingDailyModel != null) {
            if (cancelContainer != null) {
                cancelContainer.animate().translationX(-DensityUtil.dip2px(DetailActivity.this, 100f)).setInterpolator(new AccelerateInterpolator(2f))
                        .setDuration(800).start();
            }
        }
        if (pendingDailySubModel == null) {
            if (pendingDailyModel == null) {
                return;
            }
            LitePal.delete(DailyModel.class, pendingDailyModel.getId());
            LitePal.deleteAll(DailySubModel.class, "dailymodelId=?", String.valueOf(pendingDailyModel.getId()));
        } else {
            pendingDailySubModel = null;
        }
        pendingDailyModel = null;
        pendingPosition = -1;
    }

    /**
     * The edit button opens CardEditActivity with the current card under the key item and the
     * request code saved by openCard; the background id does nothing.
     */
    public void detailTopAction(View v) {
        switch (v.getId()) {
            case R.id.detail_edit:
                if (currentCard != null) {
                    Intent intent = new Intent(this, CardEditActivity.class);
                    intent.putExtra("item", currentCard);
                    startActivityForResult(intent, cardRequestCode);
                }
            case R.id.detail_back:
                finish();
                break;
            case R.id.detail_background:
                break;
        }
    }

    public void bottomToolAction(View v) {
        // The tapped button's selected state is toggled first, so each case below reads the new
        // state.
        v.setSelected(!v.isSelected());
        switch (v.getId()) {
            case R.id.item_weights_1:
                // When selected, item_weights_1 is tinted with colorWeight3, item_weights_2 with
                // colorWeight2 and item_weights_3 with colorWeight1.
                weight1View.setTextColor(v.isSelected() ?
                        ColorUtils.getColor(this, R.color.colorWeight3) : Color.parseColor("#ffC0C0C0"));
                weight2View.setTextColor(Color.parseColor("#ffC0C0C0"));
                weight3View.setTextColor(Color.parseColor("#ffC0C0C0"));
                weight2View.setSelected(false);
                weight3View.setSelected(false);
                // weight follows the toggle. Tapping this button once gives 1 and tapping it again
                // gives 0, and the other two weight buttons are deselected, so at most one weight
                // is active.
                weight = v.isSelected() ? 1 : 0;
                for (Drawable drawable : weight1View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(v.isSelected() ?
                                ColorUtils.getColor(this, R.color.colorWeight3) : Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : weight2View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : weight3View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                break;
            case R.id.item_weights_2:
                weight2View.setTextColor(v.isSelected() ?
                        ColorUtils.getColor(this, R.color.colorWeight2) : Color.parseColor("#ffC0C0C0"));
                weight1View.setTextColor(Color.parseColor("#ffC0C0C0"));
                weight3View.setTextColor(Color.parseColor("#ffC0C0C0"));
                weight1View.setSelected(false);
                weight3View.setSelected(false);
                weight = v.isSelected() ? 2 : 0;
                for (Drawable drawable : weight2View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(v.isSelected() ?
                                ColorUtils.getColor(this, R.color.colorWeight2) : Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : weight1View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : weight3View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                break;
            case R.id.item_weights_3:
                weight3View.setTextColor(v.isSelected() ?
                        ColorUtils.getColor(this, R.color.colorWeight1) : Color.parseColor("#ffC0C0C0"));
                weight1View.setTextColor(Color.parseColor("#ffC0C0C0"));
                weight2View.setTextColor(Color.parseColor("#ffC0C0C0"));
                weight1View.setSelected(false);
                weight2View.setSelected(false);
                weight = v.isSelected() ? 3 : 0;
                for (Drawable drawable : weight3View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(v.isSelected() ?
                                ColorUtils.getColor(this, R.color.colorWeight1) : Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : weight1View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                for (Drawable drawable : weight2View.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                break;
            case R.id.item_sub:
                subView.setTextColor(v.isSelected() ? Color.parseColor("#515151") : Color.parseColor("#ffC0C0C0"));
                // The sub toggle sets isSubMode directly, and that decides whether addItem creates
                // a sub-item.
                isSubMode = v.isSelected();
                for (Drawable drawable : subView.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(v.isSelected() ? Color.parseColor("#515151") : Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                    }
                }
                break;
            case R.id.item_tmr:
                // The tomorrow button only flips its selected state and text color here.
                tomorrowView.setTextColor(v.isSelected() ? Color.parseColor("#515151") : Color.parseColor("#ffC0C0C0"));
                break;
        }
    }

    /**
     * Example: with 10 items and positions 0 to 5 visible, 10 > 5, 5 > 0 and 0 < 9, so it returns
     * true. A last visible position of 0, or -1 when nothing is visible, gives false.
     */
    private boolean hasHiddenItems() {
        int firstVisableCount = layoutManager.findFirstVisibleItemPosition();
        int lastVisableCount = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        return totalItemCount > lastVisableCount && lastVisableCount > 0
                && (lastVisableCount <= 0 || firstVisableCount < totalItemCount - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        bindViews();
        // The status bar is transparent for the card screen and colorPrimaryDark for the list
        // modes; bindViews has to run after setContentView because its lookups read the inflated
        // layout.
        StatusBarHelper.setStatusBarColor(this, currentMode == MODE_CARD ? R.color.transparentColor : R.color.colorPrimaryDark);
    }

}
