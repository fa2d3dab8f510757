/*
 * Shows the day's task list, made of DailyModel rows with DailySubModel children stored through
 * LitePal, under a header title kept per date in DailyTimeModel. bindViews runs once per created
 * view and makes sure today's header row exists, while onResume rebuilds the list from the
 * database according to the display preferences and installs the keyboard and input listeners. New
 * text reaches addTask from the bottom input or the adapter's inline field, shaped by the shared
 * subTask, weight and pendingDate fields. A deletion reported by the adapter is held in the
 * selected fields for two seconds behind an undo bar, then committed by the timer or by
 * resetSelection, or restored by the cancel button.
 */
package com.obvovik.countdowndays.daily;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gcssloop.widget.RCRelativeLayout;
import com.mcxtzhang.swipemenulib.SwipeRootLayout;
import com.obvovik.countdowndays.MainActivity;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.activity.DailyHistoryActivity;
import com.obvovik.countdowndays.adapter.DailyListAdapter;
import com.obvovik.countdowndays.bean.DailyModel;
import com.obvovik.countdowndays.bean.DailySubModel;
import com.obvovik.countdowndays.bean.DailyTimeModel;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.DensityUtil;
import com.obvovik.countdowndays.util.KeyboardUtils;
import com.obvovik.countdowndays.util.KeyboardWatcher;
import com.obvovik.countdowndays.util.LoadMoreScrollListener;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DailyFragment extends Fragment {

    private RecyclerView recyclerView;

    /**
     * Replaced together with the adapter on every reloadList, so canScrollDown always measures the
     * list currently shown.
     */
    private LinearLayoutManager layoutManager;
    private DailyListAdapter adapter;
    /**
     * True while an inline task title or the header title is being edited; set by onFocusChanged
     * for focus gained or lost and by the header edit button, and cleared only when the keyboard
     * hides.
     */
    private boolean editingTitle = false;

    private RelativeLayout rootLayout;
    private EditText addEditText;
    private LinearLayout addContainer;
    private EditText titleEdit;
    private FrameLayout maskView;
    private TextView historyView;
    private TextView editView;

    private EasyPopup popup;

    /**
     * Date given to the next task added; empty or null means today. addTask and onKeyboardShow
     * both reset it to an empty string, so a value set before the keyboard opens is lost.
     */
    private String pendingDate;
    /**
     * Priority for the next task. A top-level task always takes it, even 0; a subtask copies it
     * onto its parent only when it is non-zero. onKeyboardShow resets it to 0.
     */
    private int weight = 0;
    /**
     * When true, addTask attaches the text as a DailySubModel under the adapter's latest model
     * instead of creating a new DailyModel; addTask falls back to a top-level task when there is
     * nothing to attach to.
     */
    private boolean subTask = false;
    /**
     * Task and subtask whose inline title field has focus. Their title is saved when another field
     * takes focus or when the keyboard hides with non-empty text; the main buttons clear them
     * without saving.
     */
    private DailyModel editingDaily = null;
    private DailySubModel editingSub = null;

    /**
     * A deletion waiting for undo: selectedDaily alone means a top-level task whose database rows
     * this class has not yet removed, selectedSub set means a subtask. selectedPosition is the
     * adapter position to restore, -1 when nothing waits.
     */
    private DailyModel selectedDaily;
    private DailySubModel selectedSub;
    private int selectedPosition = -1;
    /**
     * Undo bar; it rests off-screen at -100dp on the x axis and slides to 0 while a deletion can
     * be undone.
     */
    private RCRelativeLayout cancelContainer;
    // 撤销时间结束后，正式删除待删除的任务
    private CountDownTimer countDownTimer = new CountDownTimer(2000, 2000) {
        // The tick interval equals the whole span of 2000 ms, so only onFinish does any work.
        @Override
        public void onTick(long l) {

        }

        // Commits the waiting deletion: for a top-level task it removes the DailyModel row by id
        // and its subtasks, for a subtask it only forgets the selection. The bar slides out in
        // either case, even when nothing was waiting.
        @Override
        public void onFinish() {
            if (selectedSub == null) {
                if (selectedDaily != null) {
                    LitePal.delete(DailyModel.class, selectedDaily.getId());
                    // Subtasks are matched by the parent id as a string, the same form addTask
                    // stores in dailymodelId.
                    LitePal.deleteAll(DailySubModel.class, "dailymodelId=?", String.valueOf(selectedDaily.getId()));
                    selectedDaily = null;
                    selectedPosition = -1;
                }
            } else {
                selectedSub = null;
                selectedDaily = null;
                selectedPosition = -1;
            }
            if (cancelContainer != null) {
                cancelContainer.animate().translationX(-DensityUtil.dip2px(getContext(), 100.0F)).
                        setInterpolator(new AccelerateInterpolator(2.0f)).setDuration(800).start();
            }
        }
    };

    private static final String TAG = "DailyFragment";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are looked up and today's header row is prepared here once per view; list content
        // waits for onResume.
        View view = layoutInflater.inflate(R.layout.fragment_daily_layout, viewGroup, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume so database changes made while the page was paused
        // show up, and the listeners are installed again each time.
        reloadList();
        initListeners();
    }

    @Override
    public void onPause() {
        resetSelection();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The undo timer needs a context when it ends, so it ends with the page.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Used after a deletion to decide whether the add bar stays visible. The result is true
     * whenever the last visible position is above 0 and the first is below total - 1. With 6
     * items, first 2 and last 5, the check 6 <= 5 fails and 2 < 5 gives true; for an empty list
     * last is RecyclerView.NO_POSITION (-1) and the result is false.
     */
    public boolean canScrollDown() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int total = layoutManager.getItemCount();
        if (total <= last) { // 如果总数小于显示到屏幕的数目（即屏幕仍然有空间可显示）
            return false;
        } else if (last > 0) {  //如果显示的最后一个数目大于0
            //同时第一个可见数小于(总数减1)，该值不能小于0
            return last > 0 && first < total - 1;
        }
        return false;
    }

    private void initListeners() {
        // The handlers tie the keyboard's visibility to saving: its opening resets per-task
        // choices and commits a waiting deletion, its closing saves whatever text the inputs and
        // focused fields hold.
        KeyboardWatcher.watch(getActivity(), new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                // Opening the keyboard starts a fresh entry: weight and pendingDate return to
                // their defaults, an open swipe menu closes and a waiting top-level deletion is
                // written at once.
                weight = 0;
                pendingDate = "";
                if (SwipeRootLayout.getViewCache() != null) {
                    SwipeRootLayout.getViewCache().quickClose();
                }
                resetSelection();
            }

            @Override
            public void onKeyboardHide(int height) {
                // These were made unclickable when header editing began.
                historyView.setClickable(true);
                editView.setClickable(true);
                // addTask clears the inputs and the edit view, so what they hold is read first.
                String inputText = addEditText.getText().toString();
                String editedTitle = adapter.getFocusedText();
                // Both inputs are submitted, the adapter's inline field first. If both hold text,
                // two tasks are added; the first addTask clears pendingDate, so the second goes to
                // today.
                if (!TextUtils.isEmpty(adapter.getAddText())) {
                    addTask(adapter.getAddText());
                }
                if (!TextUtils.isEmpty(inputText)) {
                    addTask(inputText);
                }

                editingTitle = false;

                // A title is saved only when a focused field still exists and the text read above
                // is non-empty; with empty text the old title stays and editingDaily remains set,
                // to be saved on the next focus change.
                if (editingDaily != null && adapter.getFocusedEditText() != null &&
                        !TextUtils.isEmpty(editedTitle)) {
                    editingDaily.setTitle(editedTitle);
                    editingDaily.save();
                    editingDaily = null;
                    if (adapter.getFocusedEditText() != null) {
                        adapter.getFocusedEditText().clearFocus();
                    }
                }
                if (editingSub != null && adapter.getFocusedEditText() != null &&
                        !TextUtils.isEmpty(editedTitle)) {
                    editingSub.setTitle(editedTitle);
                    editingSub.save();
                    editingSub = null;
                    if (adapter.getFocusedEditText() != null) {
                        adapter.getFocusedEditText().clearFocus();
                    }
                }
                // The bottom input hides with the keyboard whether or not anything was added.
                addContainer.setVisibility(View.GONE);

                // The header title is saved to today's DailyTimeModel only if that row exists; no
                // row is created here.
                if (titleEdit.isFocused()) {
                    titleEdit.clearFocus();
                    titleEdit.setEnabled(false);
                    maskView.setVisibility(View.GONE);
                    List<DailyTimeModel> timeModels = LitePal.where("creatDate=?",
                            DateUtils.format(DateUtils.now())).find(DailyTimeModel.class);
                    if (timeModels.size() > 0) {
                        timeModels.get(0).setTitle(titleEdit.getText().toString());
                        timeModels.get(0).save();
                    }
                }
            }
        });
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity(), rootLayout);
            // Tapping empty space closes an open swipe menu.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SwipeRootLayout.getViewCache() != null) {
                        SwipeRootLayout.getViewCache().quickClose();
                    }
                }
            });
            if (getActivity() != null) {
                // A touch on the list closes any open swipe menu and hides the keyboard; the hide
                // call's result becomes the touch result, so when it returns true the RecyclerView
                // does not receive that touch.
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (SwipeRootLayout.getViewCache() != null) {
                            SwipeRootLayout.getViewCache().quickClose();
                        }
                        if (getActivity().getCurrentFocus() != null) {
                            return ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                    0);
                        } else {
                            return false;
                        }
                    }
                });
            }
        }
        addEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL, also sent for the hardware Enter key, and IME_ACTION_DONE submit.
                // Returning true consumes every action, including ones that do nothing here.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    textView.clearFocus();
                    KeyboardUtils.hideKeyboard(getContext(), addEditText);
                    // The text goes through addTask with the current subTask, weight and
                    // pendingDate; an empty field adds nothing.
                    addTask(addEditText.getText().toString());
                }
                return true;
            }
        });
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The header title is saved here on Done because clearFocus below means the
                    // keyboard-hide handler no longer finds titleEdit focused and would skip it.
                    // The field is then disabled until the edit button is tapped again.
                    List<DailyTimeModel> timeModels = LitePal.where("creatDate=?",
                            DateUtils.format(DateUtils.now())).find(DailyTimeModel.class);
                    if (timeModels.size() > 0) {
                        timeModels.get(0).setTitle(titleEdit.getText().toString());
                        timeModels.get(0).save();
                    }
                    textView.clearFocus();
                    textView.setEnabled(false);
                    maskView.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(getContext(), titleEdit);
                }
                return true;
            }
        });
    }

    /**
     * Commits a pending top-level deletion at once, with no undo, and slides the undo bar out. It
     * runs when the keyboard opens, before history opens and from onPause(), so a waiting deletion is
     * applied then instead of waiting for the timer.
     */
    private void resetSelection() {
        // The bar is slid out only when something was waiting, unlike the timer's onFinish.
        if (selectedSub != null || selectedDaily != null) {
            if (cancelContainer != null) {
                cancelContainer.animate().translationX(-DensityUtil.dip2px(getContext(), 100.0F)).
                        setInterpolator(new AccelerateInterpolator(2.0f)).setDuration(800).start();
            }
        }
        if (selectedSub == null) {
            if (selectedDaily == null) {
                return;
            } else {
                LitePal.delete(DailyModel.class, selectedDaily.getId());
                LitePal.deleteAll(DailySubModel.class, "dailymodelId=?", String.valueOf(selectedDaily.getId()));
            }
        } else {
            // A subtask needs no database work here; only the selection is dropped.
            selectedSub = null;
        }
        selectedDaily = null;
        selectedPosition = -1;
    }

    private void reloadList() {
        // The header shows today's stored title; if today has no DailyTimeModel row the field
        // keeps its current text.
        List<DailyTimeModel> timeModels = LitePal.where("creatDate=?",
                DateUtils.format(DateUtils.now())).find(DailyTimeModel.class);
        if (timeModels.size() > 0) {
            titleEdit.setText(timeModels.get(0).getTitle());
        }
        List<DailyModel> nowDailyList = new ArrayList<>();

        // With carried-out tasks hidden, only rows whose carryout column equals "0" are read.
        if (PrefsUtils.getBoolean(PrefKeys.DAILY_CARRYOUT_SHOW)) {
            nowDailyList = LitePal.where("creatDate=?",
                    DateUtils.format(DateUtils.now())).find(DailyModel.class);
        } else {
            nowDailyList = LitePal.where("creatDate=? and carryout=?",
                    DateUtils.format(DateUtils.now()), "0").find(DailyModel.class);
        }

        // Tomorrow's tasks are appended after today's with the same carried-out filter, so adapter
        // positions run from today's entries into tomorrow's.
        if (PrefsUtils.getBoolean(PrefKeys.DAILY_TMR_SHOW)) {
            List<DailyModel> tmrDailyList = new ArrayList<>();
            if (PrefsUtils.getBoolean(PrefKeys.DAILY_CARRYOUT_SHOW)) {
                tmrDailyList = LitePal.where("creatDate=?",
                        DateUtils.format(DateUtils.addDays(DateUtils.now(), 1L))).find(DailyModel.class);
            } else {
                tmrDailyList = LitePal.where("creatDate=? and carryout=?",
                        DateUtils.format(DateUtils.addDays(DateUtils.now(), 1L)), "0").find(DailyModel.class);
            }
            if (tmrDailyList.size() > 0) {
                for (DailyModel model : tmrDailyList) {
                    nowDailyList.add(model);
                }
            }
        }
        // A fresh layout manager and adapter are made on every reload; the fields are replaced, so
        // later calls such as canScrollDown and addTask work on this load's list.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DailyListAdapter(getActivity(), nowDailyList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new DailyListAdapter.Listener() {

            @Override
            public void onFocusChanged(DailyModel model, DailySubModel subModel, boolean focus) {
                // editingTitle is set on focus loss too, and only the keyboard-hide handler clears
                // it. The cast requires the hosting activity to be MainActivity.
                editingTitle = true;
                MainActivity activity = (MainActivity) getActivity();
                if (focus) {
                    activity.bottomToolLayout.setVisibility(View.GONE);
                    // Before switching fields, the previous task and subtask are saved with the
                    // adapter's focused text, then the newly focused pair is remembered.
                    if (editingDaily != null) {
                        editingDaily.setTitle(adapter.getFocusedText());
                        editingDaily.save();
                        editingDaily = null;
                    }
                    if (editingSub != null) {
                        editingSub.setTitle(adapter.getFocusedText());
                        editingSub.save();
                        editingSub = null;
                    }
                    editingDaily = model;
                    editingSub = subModel;
                } else {
                    // On focus loss the bottom toolbar returns only if one of the add inputs now
                    // has focus.
                    if (addEditText.isFocused() || (adapter.getAddEditText() != null &&
                            adapter.getAddEditText().isFocused())) {
                        activity.bottomToolLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onEditClick() {
                // The adapter's edit action opens the bottom input in subtask mode, so the text
                // goes under the latest model.
                showAddInput(true);
            }

            @Override
            public void onExpandChanged() {
                // Expanding or collapsing a group hides the add bar; the scroll listener shows it
                // again at the bottom.
                addContainer.setVisibility(View.GONE);
            }

            @Override
            public void onItemDeleted(int pos, DailyModel model, DailySubModel subModel) {
                // A deletion puts the input back into top-level mode and keeps the add bar only
                // while the list can still scroll down.
                subTask = false;
                addContainer.setVisibility(canScrollDown() ? View.VISIBLE : View.GONE);
                // An earlier deletion still waiting is committed first, the same way the timer
                // would, so only one deletion can be undone at a time.
                if (selectedSub == null) {
                    if (selectedDaily != null) {
                        LitePal.delete(DailyModel.class, selectedDaily.getId());
                        LitePal.deleteAll(DailySubModel.class, "dailymodelId=?", String.valueOf(selectedDaily.getId()));
                        selectedDaily = null;
                        selectedPosition = -1;
                    }
                } else {
                    selectedSub = null;
                    selectedDaily = null;
                    selectedPosition = -1;
                }
                // The new deletion is then held, the two-second timer starts and the undo bar
                // slides in.
                selectedDaily = model;
                selectedSub = subModel;
                selectedPosition = pos;
                countDownTimer.start();
                cancelContainer.animate().translationX(0).
                        setInterpolator(new AccelerateInterpolator(2.0f)).setDuration(500).start();
            }
        });
        // Each reload replaces the list's one scroll listener.
        recyclerView.clearOnScrollListeners();
        // The add bar follows the scroll position: shown at the bottom, hidden once the list
        // leaves it.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLeaveBottom() {
                addContainer.setVisibility(View.GONE);
            }

            @Override
            public void onReachBottom() {
                addContainer.setVisibility(View.VISIBLE);
            }
        });
        // The list opens at its last group with the add bar hidden until a scroll reaches the
        // bottom.
        recyclerView.scrollToPosition(adapter.getGroupCount() - 1);
        addContainer.setVisibility(View.GONE);
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.daily_rootview);
        maskView = view.findViewById(R.id.daily_mask);

        titleEdit = view.findViewById(R.id.daily_title);
        view.findViewById(R.id.daily_title_edit).setOnClickListener(mainClickListener);
        view.findViewById(R.id.add_image).setOnClickListener(mainClickListener);
        historyView = view.findViewById(R.id.daily_history);
        historyView.setOnClickListener(mainClickListener);
        editView = view.findViewById(R.id.daily_edit);
        editView.setOnClickListener(mainClickListener);

        cancelContainer = view.findViewById(R.id.daily_cancel_cantiner);
        view.findViewById(R.id.daily_cancel).setOnClickListener(cancelClickListener);

        recyclerView = view.findViewById(R.id.daily_recyclerview);
        addContainer = view.findViewById(R.id.add_Contanier);
        addEditText = view.findViewById(R.id.add_itme_editText);
        // Done on the bottom input submits through the editor action listener set in
        // initListeners.
        addEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Today's header row is created if missing, using the title field's current text, so later
        // title saves find a row for today.
        final List<DailyTimeModel> timeModels = LitePal.where("creatDate=?",
                DateUtils.format(DateUtils.now())).find(DailyTimeModel.class);
        if (timeModels.size() <= 0) {
            DailyTimeModel timeModel = new DailyTimeModel();
            timeModel.setCreatDate(DateUtils.format(DateUtils.now()));
            timeModel.setTitle(titleEdit.getText().toString());
            timeModel.save();
            timeModels.add(timeModel);
        }
        // Header rows for other dates are removed when that date has no DailyModel rows, so titles
        // survive only for days that have tasks. This runs every time the view is created.
        List<DailyTimeModel> models = LitePal.findAll(DailyTimeModel.class);
        for (DailyTimeModel model : models) {
            if (!model.getCreatDate().equals(DateUtils.format(DateUtils.now())) &&
                    LitePal.where("creatDate=?", model.getCreatDate()).find(DailyModel.class).size() <= 0) {
                LitePal.deleteAll(DailyTimeModel.class, "creatDate=?", model.getCreatDate());
            }
        }
        // Tapping the mask ends title editing and saves the header title. It uses the list read
        // once when the views were bound, with the row made there, not a fresh query.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleEdit.clearFocus();
                titleEdit.setEnabled(false);
                maskView.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(getContext(), titleEdit);
                DailyTimeModel model;
                if (timeModels.size() > 0) {
                    timeModels.get(0).setTitle(titleEdit.getText().toString());
                    model = timeModels.get(0);
                } else {
                    model = new DailyTimeModel();
                    model.setCreatDate(DateUtils.format(DateUtils.now()));
                    model.setTitle(titleEdit.getText().toString());
                }
                model.save();
            }
        });

        // Popup with five entries, all handled by popupClickListener; its labels are set each time
        // it is opened from the edit button.
        popup = EasyPopup.create().setContentView(getContext(), R.layout.dailog_popup).setAnimationStyle(R.style.RightPopAnim)
                .setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).apply();
        if (popup != null) {
            popup.findViewById(R.id.popup_title_1).setOnClickListener(popupClickListener);
            popup.findViewById(R.id.popup_title_2).setOnClickListener(popupClickListener);
            popup.findViewById(R.id.popup_title_3).setOnClickListener(popupClickListener);
            popup.findViewById(R.id.popup_title_4).setOnClickListener(popupClickListener);
            popup.findViewById(R.id.popup_title_5).setOnClickListener(popupClickListener);
        }

    }

    /**
     * Saves one task from the given text and inserts it into the list; empty text does nothing. It
     * reads subTask, weight and pendingDate, then clears pendingDate and every input, while
     * subTask and weight keep their values.
     */
    private void addTask(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Subtask mode falls back to a new top-level task when the database has no DailyModel
            // rows or the adapter has no latest model to attach to.
            if (subTask && LitePal.findAll(DailyModel.class).size() <= 0) {
                subTask = false;
            }
            if (adapter.getLatestModel() == null) {
                subTask = false;
            }
            DailyModel add;
            // For a subtask the new DailySubModel stores its parent's id as a string, and the
            // parent is the row saved below: a non-zero weight becomes the parent's weight and
            // pendingDate moves the parent to that date.
            if (subTask) {
                add = adapter.getLatestModel();
                DailySubModel model = new DailySubModel();
                model.setTitle(title);
                model.setDailymodelId(String.valueOf(add.getId()));
                model.setCarryout(false);
                model.setIsover(false);
                model.save();
                if (weight != 0)
                    add.setWeight(weight);
                if (!TextUtils.isEmpty(pendingDate)) {
                    add.setCreatDate(pendingDate);
                }
            } else {
                add = new DailyModel();
                add.setTitle(title);
                add.setSubModelList(new ArrayList<DailySubModel>());
                List<DailyModel> models = LitePal.where("creatDate=?",
                        DateUtils.format(DateUtils.now())).find(DailyModel.class);
                // Position is today's task count minus one, floored at 0: with 0 or 1 tasks
                // already saved it is 0, with 3 it is 2.
                add.setPosition(models.size() - 1 < 0 ? 0 : models.size() - 1);
                add.setWeight(weight);
                add.setCreatDate(TextUtils.isEmpty(pendingDate) ? DateUtils.format(DateUtils.now()) : pendingDate);
            }
            // In subtask mode these flags land on the parent, so adding a subtask expands its
            // parent and marks it not carried out.
            add.setExpand(true);
            add.setCarryout(false);
            add.setIsover(false);
            // A task for another date gets a header row for that date when none exists, copying
            // the current header text.
            if (!TextUtils.isEmpty(pendingDate) && LitePal.where("creatDate=?", pendingDate).
                    find(DailyTimeModel.class).size() <= 0) {
                DailyTimeModel timeModel = new DailyTimeModel();
                timeModel.setCreatDate(pendingDate);
                timeModel.setTitle(titleEdit.getText().toString());
                timeModel.save();
            }
            add.save();
            // A task with pendingDate reaches the list only when tomorrow's tasks are shown, and
            // the toast appears either way; a task for today is always inserted.
            if (!TextUtils.isEmpty(pendingDate)) {
                if (PrefsUtils.getBoolean(PrefKeys.DAILY_TMR_SHOW)) {
                    adapter.insertItem(add, subTask);
                }
                Toast.makeText(getContext(), "已添加明日任务", Toast.LENGTH_SHORT).show();
            } else {
                adapter.insertItem(add, subTask);
            }
            // Every input is cleared so a later keyboard-hide does not find the same text and add
            // it again.
            addEditText.setText("");
            if (adapter.getAddEditText() != null) {
                adapter.getAddEditText().setText("");
                adapter.getAddEditText().clearFocus();
            }
            if (adapter.getFocusedEditText() != null) {
                adapter.getFocusedEditText().setText("");
                adapter.getFocusedEditText().clearFocus();

            }
            pendingDate = "";
        }
    }

    /**
     * Opens the bottom input with the keyboard; the flag decides whether the next submission
     * becomes a subtask.
     */
    private void showAddInput(boolean subTask) {
        this.subTask = subTask;
        addContainer.setVisibility(View.VISIBLE);
        addEditText.setFocusable(true);
        addEditText.setFocusableInTouchMode(true);
        addEditText.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), addEditText);
    }

    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every main button drops the remembered inline edit first, so closing the keyboard
            // afterwards saves no inline title.
            editingDaily = null;
            editingSub = null;
            switch (view.getId()) {
                case R.id.add_image:
                    showAddInput(false);
                    break;
                case R.id.daily_edit:
                    ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                    // The last three labels are set from the stored preferences so each entry
                    // names the change a tap would make.
                    if (popup != null) {
                        ((TextView) popup.findViewById(R.id.popup_title_3)).setText(PrefsUtils.getBoolean(PrefKeys.DAILY_WEIGHT_SHOW) ? "默认排序" : "按优先级排序");
                        ((TextView) popup.findViewById(R.id.popup_title_4)).setText(PrefsUtils.getBoolean(PrefKeys.DAILY_TMR_SHOW) ? "隐藏明日任务" : "显示明日任务");
                        ((TextView) popup.findViewById(R.id.popup_title_5)).setText(PrefsUtils.getBoolean(PrefKeys.DAILY_CARRYOUT_SHOW) ? "隐藏已完成任务" : "显示已完成任务");
                        popup.showAtAnchorView(view, 2, 4, 0, 0);
                    }
                    break;
                case R.id.daily_history:
                    // A waiting top-level deletion is written before the history screen opens.
                    resetSelection();
                    DailyHistoryActivity.start(getActivity());
                    break;
                case R.id.daily_title_edit:
                    // Header editing: the bottom toolbar hides, the mask catches taps outside,
                    // history and edit stay unclickable until the keyboard hides, and the cursor
                    // goes to the end of the title.
                    editingTitle = true;
                    ((MainActivity) getActivity()).bottomToolLayout.setVisibility(View.GONE);
                    maskView.setVisibility(View.VISIBLE);
                    historyView.setClickable(false);
                    editView.setClickable(false);
                    titleEdit.setEnabled(true);
                    titleEdit.setFocusable(true);
                    titleEdit.setFocusableInTouchMode(true);
                    titleEdit.requestFocus();
                    titleEdit.setSelection(titleEdit.getText().length());
                    KeyboardUtils.showKeyboard(getContext(), titleEdit);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Undo for the waiting deletion. A top-level task only needs its list row restored,
            // since this class removes its rows only on commit. A subtask is saved again as a new
            // DailySubModel copied from the held one, so it gets a new id. The timer keeps
            // running; when it ends the selection is empty and onFinish only slides the bar out
            // again.
            if (selectedSub == null) {
                if (selectedDaily != null) {
                    adapter.updateItem(true, selectedPosition, selectedDaily);
                    selectedDaily = null;
                    selectedPosition = -1;
                }
            } else {
                DailySubModel subModel = new DailySubModel();
                subModel.setTitle(selectedSub.getTitle());
                subModel.setDailymodelId(selectedSub.getDailymodelId());
                subModel.setCarryout(selectedSub.isCarryout());
                subModel.setIsover(selectedSub.isIsover());
                subModel.save();
                adapter.updateItem(false, selectedPosition, selectedDaily);
                selectedDaily = null;
                selectedSub = null;
                selectedPosition = -1;
            }

            if (cancelContainer != null) {
                cancelContainer.animate().translationX(-DensityUtil.dip2px(getContext(), 100.0F)).
                        setInterpolator(new AccelerateInterpolator(2.0f)).setDuration(500).start();
            }
        }
    };

    /**
     * True from the start of an inline or header edit until the keyboard hides.
     */
    public boolean isEditingTitle() {
        return editingTitle;
    }

    public boolean isSubTask() {
        return subTask;
    }

    /**
     * Read and cleared by the next addTask; onKeyboardShow also clears it.
     */
    public void setPendingDate(String pendingDate) {
        this.pendingDate = pendingDate;
    }

    /**
     * For subtasks addTask treats 0 as no value; onKeyboardShow resets it to 0.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * The same flag showAddInput sets; addTask may still turn it off when there is no model to
     * attach to.
     */
    public void setSubTask(boolean subTask) {
        this.subTask = subTask;
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The popup closes first, then the chosen entry acts; each toggle flips the stored
            // boolean.
            if (popup != null) {
                popup.dismiss();
            }
            switch (view.getId()) {
                // The first entry has no action here.
                case R.id.popup_title_1:
                    break;
                case R.id.popup_title_2:
                    // Deletes every task dated today with its subtasks and rebuilds the list;
                    // tomorrow's tasks stay, and with no tasks today nothing happens, not even the
                    // toast.
                    List<DailyModel> models = LitePal.where("creatDate=?",
                            DateUtils.format(DateUtils.now())).find(DailyModel.class);
                    if (models.size() > 0) {
                        for (int i = 0; i < models.size(); i++) {
                            DailyModel model = models.get(i);
                            LitePal.delete(DailyModel.class, model.getId());
                            LitePal.deleteAll(DailySubModel.class, "dailymodelId=?", String.valueOf(model.getId()));
                        }
                        reloadList();
                        Toast.makeText(getContext(), "已清空今日任务", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.popup_title_3:
                    PrefsUtils.putBoolean(PrefKeys.DAILY_WEIGHT_SHOW,
                            !PrefsUtils.getBoolean(PrefKeys.DAILY_WEIGHT_SHOW));
                    // Sorting is left to the current adapter, with no reload.
                    adapter.sortAndRefresh();
                    break;
                case R.id.popup_title_4:
                    // Showing or hiding tomorrow's or carried-out tasks changes which rows are
                    // read, so the list is rebuilt.
                    PrefsUtils.putBoolean(PrefKeys.DAILY_TMR_SHOW,
                            !PrefsUtils.getBoolean(PrefKeys.DAILY_TMR_SHOW));
                    reloadList();
                    break;
                case R.id.popup_title_5:
                    PrefsUtils.putBoolean(PrefKeys.DAILY_CARRYOUT_SHOW,
                            !PrefsUtils.getBoolean(PrefKeys.DAILY_CARRYOUT_SHOW));
                    reloadList();
                    break;
                default:
                    break;
            }
        }
    };

}
