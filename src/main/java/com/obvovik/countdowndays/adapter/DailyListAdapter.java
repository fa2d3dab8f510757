/*
 * Adapts a list of daily events (DailyModel) and their sub-events (DailySubModel) to a grouped
 * RecyclerView. Each event is a group header, and its sub-events are children shown only while the
 * event's saved expand flag is set. One extra trailing group is the row for adding a new event.
 * Swipes animate colours and toggle completion, the swipe menu deletes or starts an edit, and each
 * change is written at once through LitePal save and delete calls. Ordering comes from successive
 * stable Collections.sort passes chosen by PrefsUtils flags, in the constructor and again in
 * sortAndRefresh after most changes; the host learns of deletions, focus, edit clicks and expand
 * changes through Listener.
 */
package com.obvovik.countdowndays.adapter;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeRootLayout;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.bean.DailyModel;
import com.obvovik.countdowndays.bean.DailySubModel;
import com.obvovik.countdowndays.bean.DailyTimeModel;
import com.obvovik.countdowndays.dialog.EditDialog;
import com.obvovik.countdowndays.util.ColorUtils;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.DrawableUtils;
import com.obvovik.countdowndays.util.KeyboardUtils;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.LitePal;

public class DailyListAdapter extends GroupedRecyclerViewAdapter {
    private static final String TAG = "DailyListAdapter";
    /**
     * Set by the focus listeners of both event and sub-event titles, but only while a listener is
     * registered. It holds the last title that gained or lost focus, so getFocusedText reads
     * whichever field was touched most recently.
     */
    public EditText focusedEditText = null;
    /**
     * Collections.sort sorts in place, so after construction this is the same list object the
     * caller passed in. Removals and insertions made here are therefore visible to the caller's
     * reference too.
     */
    private List<DailyModel> models = new ArrayList<>();
    private Context context;
    /**
     * Assigned only when the trailing add row is bound, so it stays null until that row has been
     * shown once.
     */
    private EditText addEditText;
    /**
     * One evaluator is shared by every swipe animation; it holds no per-call state, so reuse
     * across rows is fine.
     */
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * May stay null. Deletions and focus changes then skip the callback and also the selection
     * reset done alongside it.
     */
    private Listener listener;
    private int selectedPosition = -1;                       // 编辑列表的 item 位置
    private DailyModel editingModel;                        // 当前编辑的列表 item

    /**
     * The incoming list is sorted before any group is bound, so the first layout already shows the
     * ordering chosen by the preference flags.
     */
    public DailyListAdapter(Context context, List<DailyModel> models) {
        super(context);
        this.context = context;
        this.models = sortModels(models);
    }

    /**
     * Runs up to three stable sorts in a row, so the last sort applied is the primary key and the
     * earlier ones only break its ties. For example, with both flags on, completion decides first,
     * then creation date, then saved position. This is how the saved position restores the last
     * displayed order within equal keys.
     */
    private List<DailyModel> sortModels(List<DailyModel> models) {    // 对列表排序
        /*按照position排序*/
        Collections.sort(models, new Comparator<DailyModel>() {
            @Override
            public int compare(DailyModel o1, DailyModel o2) {
                return compareByPosition(o1, o2);
            }

            /**按照 Position 排序*/
            public int compareByPosition(DailyModel o1, DailyModel o2) {
                // Ascending by stored position: positions 2, 0, 1 come out as 0, 1, 2.
                if (o1.getPosition() > o2.getPosition()) {
                    return 1;
                } else if (o1.getPosition() == o2.getPosition()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        /*按照 creatDate 排序*/
        if (PrefsUtils.getBoolean(PrefKeys.DAILY_TMR_SHOW)) {    // 如果设置按照时间排序时从近到远排序
            // Applied only when the DAILY_TMR_SHOW flag is set. It runs after the position sort,
            // so items with the same creation day keep their position order.
            Collections.sort(models, new Comparator<DailyModel>() {
                @Override
                public int compare(DailyModel o1, DailyModel o2) {
                    return compareByCreateDate(o1, o2);
                }

                public int compareByCreateDate(DailyModel o1, DailyModel o2) {
                    // When daysBetween(a, b) is at least one, a goes before b. A result of zero
                    // keeps them tied, and a negative result puts b first.
                    if (DateUtils.daysBetween(o1.getCreatDate(), o2.getCreatDate()) >= 1) {
                        return -1;
                    } else if (DateUtils.daysBetween(o1.getCreatDate(), o2.getCreatDate()) == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        /*按照 Carryout 排序*/
        if (PrefsUtils.getBoolean(PrefKeys.DAILY_CARRYOUT_SHOW)) {  // 如果设置按照完成状态排序时完成的事件排到最后
            // Applied only when DAILY_CARRYOUT_SHOW is set. Completed events sink below open ones;
            // for example [done A, open B, done C] becomes [B, A, C].
            Collections.sort(models, new Comparator<DailyModel>() {
                @Override
                public int compare(DailyModel o1, DailyModel o2) {
                    return compareByCarryout(o1, o2);
                }

                public int compareByCarryout(DailyModel o1, DailyModel o2) {
                    // Only a mixed pair is reordered. Two completed events, or two open ones,
                    // compare equal, so the stable sort keeps their earlier order.
                    if (o1.isCarryout() && !o2.isCarryout()) {
                        return 1;
                    } else if ((o1.isCarryout() && o2.isCarryout()) || (!o1.isCarryout() && !o2.isCarryout())) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return models;
    }

    /**
     * Marks the event as expanded and saves it, then refreshes the view. When isAbout is true only
     * the event's children are announced as inserted; otherwise the whole list is rebound.
     */
    public void expand(int position, boolean isAbout) {
        /*
        在展开大项时，更新其展开状态在数据库的对应项
         */
        DailyModel selectedItem = models.get(position);
        // The flag must be set before notifying, because getChildrenCount reads it through
        // isGroupExpanded when the framework asks how many rows to insert.
        selectedItem.setExpand(true);
        selectedItem.save();

        /*
        调用框架的展开接口
         */
        if (isAbout) {
            // notifyChildrenInserted asks getChildrenCount for the new count, so it works only
            // because the flag above is already true.
            notifyChildrenInserted(position);
        } else {
            notifyDataChanged();
        }
    }

    /**
     * Entry point for the header's expand icon; it always does a full rebind rather than a partial
     * insert.
     */
    public void expandItem(int position) {
        expand(position, false);
    }

    /**
     * Mirrors expand: clears and saves the flag first, then either announces removal of the
     * children or rebinds everything.
     */
    public void collapse(int position, boolean isAbout) {
        /*
        在收起大项时，更新其收起状态
         */
        DailyModel selectedItem = models.get(position);
        selectedItem.setExpand(false);
        selectedItem.save();

        /*
        调用框架的收起接口
         */
        if (isAbout) {
            notifyChildrenRemoved(position);
        } else {
            notifyDataChanged();
        }
    }

    /**
     * Full-rebind variant, used by the header icon and by insertItem when it collapses every
     * expanded event.
     */
    public void collapseItem(int position) {
        collapse(position, false);
    }

    /**
     * Handles two cases picked by subModel: null deletes a whole event, and non-null deletes one
     * sub-event. groupPosition comes from a bound closure and can be stale, so the event case
     * re-checks it against the list. For a whole event only the in-memory list is changed here,
     * and the model is handed to the listener. A sub-event's row is deleted from the database by
     * id. The keyboard is hidden afterwards in both cases.
     */
    private void deleteItem(int groupPosition, int childPosition,
                            DailyModel model, DailySubModel subModel, EditText editText) {
        DailyModel currentModel = null;
        String currentItemDate = model.getCreatDate();

        if (subModel == null) {
            /*
            大 Item 的删除
             */
            if ((groupPosition < 0 || groupPosition >= models.size() || models.get(groupPosition).getId() != model.getId())
                    && models.size() > 0) {
                // 位置无效或已过时（之前有项被移除而列表尚未重新绑定）时按 id 查找要删除的项
                int index = groupPosition;
                // Linear search by id. If no id matches, index keeps the original groupPosition.
                // For example, with ids [5, 7, 9], deleting id 9 bound at position 3 finds index
                // 2.
                for (int i = 0; i < models.size(); i++) {
                    if (model.getId() == models.get(i).getId()) {
                        index = i;
                        break;
                    }
                }
                groupPosition = index;
                // The corrected index is written back to groupPosition before removal, so the
                // framework notice and the listener both get the position the event actually had.
                models.remove(index);
            } else {
                models.remove(groupPosition);
            }
            // Removes the whole group, meaning its header and any children, from the adapter in
            // one notice.
            notifyGroupRemoved(groupPosition);
            // The reset below runs only with a listener set. The selection is cleared and the edit
            // target falls back to the last remaining event, or null on an empty list.
            if (listener != null) {
                /*通知删除*/
                listener.onItemDeleted(groupPosition, model, subModel);
                selectedPosition = -1;
                if (models.size() > 0) {
                    currentModel = models.get(models.size() - 1);
                } else {
                    currentModel = null;
                }
                editingModel = currentModel;
            }
            /*
            列表中已没有大事件时，删除该日期对应的 DailyTimeModel
             */
            if (models.size() <= 0) {
                // Once no events remain in the list, every DailyTimeModel row with the deleted
                // event's creation date is removed as well.
                LitePal.deleteAll(DailyTimeModel.class, "creatDate=?", currentItemDate);
            }
        } else {
            /*
            大 Item 中小事件的删除
             */
            LitePal.delete(DailySubModel.class, subModel.getId());
            notifyChildRemoved(groupPosition, childPosition);

            /*
            大 Item 中最后一个小事件也被删掉时刷新该大事件
             */

            if (models.get(groupPosition).getSubModelList().size() <= 0) {
                // The header is rebound so its expand icon can be hidden, because the header shows
                // that icon only while the event has sub-events.
                notifyGroupChanged(groupPosition);
            }


            // Same selection reset as the event case: the selection is cleared and the edit target
            // becomes the last event.
            if (listener != null) {
                listener.onItemDeleted(groupPosition, model, subModel);
                selectedPosition = -1;
                if (models.size() > 0) {
                    currentModel = models.get(models.size() - 1);
                } else {
                    currentModel = null;
                }
                editingModel = currentModel;
            }
        }
        // Runs after both cases, so the keyboard opened for the deleted row's title is dismissed.
        KeyboardUtils.hideKeyboard(context, editText);
    }


    /**
     * One more group than there are events. The extra last group is the add row, so an empty or
     * null list still shows it.
     */
    @Override
    public int getGroupCount() {
        if (models == null) {
            return 1;
        } else {
            return models.size() + 1;
        }
    }

    /**
     * Returns zero for the add row and for collapsed events. Otherwise it returns the size of the
     * event's sub-event list. For example, an expanded event with 3 sub-events gives 3 child rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        /*
        收起状态的子 Item 数量为 0
         */

        // 判断是新增 Item
        if (groupPosition == models.size()) {
            // groupPosition equal to the list size is the trailing add row, which never has
            // children.
            return 0;
        }
        // 判断是展开还是收起的状态
        if (isGroupExpanded(groupPosition) == false) {
            return 0;
        }
        // 获取展开 Item 的子事件数量

        int size = 0;
        // The count is taken only when the event has a sub-model, read via getSubModel; otherwise
        // it stays zero.
        if (models != null && models.size() > 0 && models.get(groupPosition).getSubModel() != null) {

            size = models.get(groupPosition).getSubModelList().size();
        }
        return models == null ? 0 : size;


    }

    /**
     * Every group, the add row included, is drawn as a header, so the header layout carries both
     * the event row and the add row.
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    /**
     * No group has a footer, so getFooterLayout and onBindFooterViewHolder are never reached.
     */
    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    /**
     * One layout serves both event rows and the add row; onBindHeaderViewHolder switches between
     * their containers.
     */
    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.fragment_daily_itme;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.fragment_daily_sub_itme;
    }

    /**
     * Sub-event rows use their own layout, the same one named for footers.
     */
    @Override
    public int getChildLayout(int viewType) {
        return R.layout.fragment_daily_sub_itme;
    }

    /**
     * Binds either the add row or an event row, picked by position. Holders are recycled between
     * the two, so each branch sets every container's visibility and swipe button explicitly.
     * Listeners are attached on each bind and capture groupPosition, model and the views, which is
     * why deleteItem must cope with positions that have gone stale.
     */
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {

        // The position just past the last event is the add row; it returns early, before any model
        // lookup, since there is no model at that index.
        if (groupPosition == models.size()) {
            holder.get(R.id.daily_itme_container).setVisibility(View.GONE);
            holder.get(R.id.add_contanier).setVisibility(View.VISIBLE);
            // 增加一项时隐藏滑动菜单的编辑、删除按钮
            holder.get(R.id.btnEdit).setVisibility(View.GONE);
            holder.get(R.id.btnDelete).setVisibility(View.GONE);
            /*
            添加一项
             */
            addEditText = holder.get(R.id.add_itme_editText);
            // The field is replaced on every bind of the add row, so getAddText always reads the
            // currently bound field.
            addEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            addEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // IME_NULL also comes from a hardware Enter key. Returning true consumes every
                    // editor action, so the default handling never runs.
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                        // 隐藏键盘，清除焦点
                        textView.clearFocus();
                        KeyboardUtils.hideKeyboard(context, addEditText);
                    }
                    return true;
                }
            });

            /*点击“+”显示键盘*/
            holder.get(R.id.add_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is made focusable before focus is requested, because requestFocus
                    // has no effect on a view that cannot take focus.
                    if (addEditText != null) {
                        addEditText.setFocusable(true);
                        addEditText.setFocusableInTouchMode(true);
                        //请求获取焦点
                        addEditText.requestFocus();
                        KeyboardUtils.showKeyboard(context, addEditText);
                    }
                }
            });
            return;
        } else {
            // Undoes what the add-row branch hid, since this holder may have shown the add row
            // before.
            holder.get(R.id.daily_itme_container).setVisibility(View.VISIBLE);
            holder.get(R.id.add_contanier).setVisibility(View.GONE);
            holder.get(R.id.btnEdit).setVisibility(View.VISIBLE);
            holder.get(R.id.btnDelete).setVisibility(View.VISIBLE);
            /*
            子事件的展开和显示控制
             */
            final DailyModel model = models.get(groupPosition);

            // The expand icon appears only when the event has sub-events. Tapping it flips the
            // saved expand state and then tells the listener.
            ImageView itmeRemark = holder.get(R.id.itme_remark);
            itmeRemark.setVisibility(model.getSubModelList().size() > 0 ? View.VISIBLE : View.GONE);
            // The click reads the expand flag at the moment of the tap rather than at bind time,
            // so repeated taps alternate between expanding and collapsing.
            itmeRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isGroupExpanded(groupPosition)) {
                        collapseItem(groupPosition);
                    } else {
                        expandItem(groupPosition);
                    }
                    if (listener != null) {
                        listener.onExpandChanged();
                    }
                }
            });


            // itmeRemark_already is the same itme_remark view as itmeRemark, kept final so the
            // swipe closure can tint it.
            final ImageView itmeLeft = holder.get(R.id.item_left);
            final ImageView itmeRemark_already = holder.get(R.id.itme_remark);
            final EditText itemTitle = holder.get(R.id.itme_title);
            itemTitle.setText(model.getTitle());
            itemTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                        // 隐藏键盘，清除焦点
                        textView.clearFocus();
                        KeyboardUtils.hideKeyboard(context, itemTitle);
                    }
                    return true;
                }
            });
            // Reports both gaining and losing focus, with the event and a null sub-event. The
            // field is recorded in either case.
            itemTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (listener != null) {
                        listener.onFocusChanged(model, null, hasFocus);
                        focusedEditText = itemTitle;
                    }
                }
            });

            // Deletes the whole event; childPosition 0 is unused because subModel is null.
            holder.get(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(groupPosition, 0, model, null, itemTitle);
                }
            });
            final SwipeRootLayout itme_daily_swipemenulib = holder.get(R.id.itme_daily_swipemenulib);
            // Stores the event and its position before notifying, so the host's onEditClick can
            // read them through getLatestModel, and insertItem can reuse selectedPosition.
            // quickClose shuts the swipe menu first.
            holder.get(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editingModel = model;
                    selectedPosition = groupPosition;
                    itme_daily_swipemenulib.quickClose();     // 关闭菜单
                    if (listener != null) {
                        listener.onEditClick();
                    }
                }
            });

            // A negative positionPercentage drives both the colour preview and the completion
            // toggle. While isRight is false the colours are interpolated; once isRight is true
            // and the swipe has gone far enough, completion is flipped.
            itme_daily_swipemenulib.setSwipeLayoutLinster(new SwipeRootLayout.SwipeLayoutListener() {
                @Override
                public void onSwipe(boolean isRight, float positionPercentage, int index) {
                    if (positionPercentage < 0) {       // 只做向左滑的动画
                        // fraction grows with the swipe distance: -100 gives 0.5 and -200 gives
                        // 1.0. It is capped at 1 only on the preview path.
                        float fraction = -positionPercentage / 200;
                        if (!isRight) {
                            if (fraction >= 1f) {
                                fraction = 1f;
                            }
                            // The preview fades from the current state's colours toward the
                            // opposite state's colours. An open event's title goes from black to
                            // grey, and its icons from blue to grey. A completed event goes the
                            // other way.
                            int startColor = model.isCarryout() ? Color.parseColor("#b4b4b4") : Color.parseColor("#000000");
                            int endColor = model.isCarryout() ? Color.parseColor("#000000") : Color.parseColor("#b4b4b4");
                            int color = (int) colorEvaluator.evaluate(fraction, startColor, endColor);

                            int startColor2 = model.isCarryout() ? Color.parseColor("#b4b4b4") : Color.parseColor("#509ff8");
                            int endColor2 = model.isCarryout() ? Color.parseColor("#509ff8") : Color.parseColor("#b4b4b4");
                            int color2 = (int) colorEvaluator.evaluate(fraction, startColor2, endColor2);

                            itemTitle.setTextColor(color);
                            // setImageTintList needs Lollipop (API 21). Older devices only get the text
                            // colour animated.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
                            itmeLeft.setImageTintList(ColorStateList.valueOf(color2));
                            itmeRemark_already.setImageTintList(ColorStateList.valueOf(color2));
                        } else {
                            // The toggle needs fraction of at least 1, meaning positionPercentage
                            // of -200 or less, and is skipped for the add row. The flipped state
                            // is saved, and each sub-event that differs is set to match and saved.
                            if (fraction >= 1f && groupPosition != models.size()) {
                                /*
                                将完成状态置反并保存到数据库
                                 */
                                model.setCarryout(!model.isCarryout());
                                model.save();

                                // 同时把其子项置一样的状态
                                for (DailySubModel subItem : model.getSubModelList()) {
                                    // Only sub-events whose state differs are saved, so unchanged
                                    // rows are not written again.
                                    if (subItem.isCarryout() != model.isCarryout()) {
                                        subItem.setCarryout(model.isCarryout());
                                        subItem.save();
                                    }
                                }

                                // With DAILY_CARRYOUT_SHOW on, completed events stay visible and
                                // are only re-sorted below the open ones. With it off, an event
                                // that has just been completed is taken out of the list.
                                if (PrefsUtils.getBoolean(PrefKeys.DAILY_CARRYOUT_SHOW)) {
                                    // 如果不隐藏完成事件则只更新状态和位置
                                    notifyHeaderChanged(groupPosition);
                                    sortAndRefresh();
                                } else {
                                    // 隐藏完成项时将其从 model 列表中移除
                                    if (model.isCarryout()) {
                                        // The bound position may be stale after an earlier
                                        // removal, so the event is looked up in the list.
                                        int modelIndex = models.indexOf(model);
                                        // The index comes from indexOf on the model itself,
                                        // because the captured groupPosition may no longer match
                                        // after earlier removals.
                                        models.remove(modelIndex);
                                        notifyGroupRemoved(modelIndex);
                                    }
                                }
                            }
                        }
                    }
                }

                // Delete callback from the swipe library; it takes the same path as the delete
                // button.
                @Override
                public void onDelete() {
                    deleteItem(groupPosition, 0, model, null, itemTitle);
                }

                @Override
                public void b() {
                }
            });

            // Opens the priority dialog. Only a confirmed result (type true) saves `which` as the
            // event's weight, rebinds its row, and re-sorts so the DAILY_WEIGHT_SHOW ordering
            // takes effect.
            holder.get(R.id.item_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new EditDialog(context, R.style.EditDialogStyle, EditDialog.MODE_PRIORITY, new EditDialog.OnEditResultListener() {
                        @Override
                        public void onResult(boolean type, String title, int which, String detail) {
                            if (type) {
                                /*数据库改变*/
                                model.setWeight(which);
                                model.save();
                                notifyGroupChanged(groupPosition);
                                sortAndRefresh();
                            }
                        }
                    }).withTitle("选择优先级").show();
                }
            });

            // Before Lollipop the icons are tinted by wrapping their drawables with DrawableCompat
            // and setting them back. From Lollipop on, a tint list is set. In both cases completed
            // events use grey and open ones blue.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable leftIcon = DrawableCompat.wrap(itmeLeft.getDrawable());
                DrawableCompat.setTint(leftIcon, Color.parseColor(
                        model.isCarryout() ? "#b4b4b4" : "#509ff8"));
                Drawable remarkIcon = DrawableCompat.wrap(itmeRemark_already.getDrawable());
                DrawableCompat.setTint(remarkIcon, Color.parseColor(
                        model.isCarryout() ? "#b4b4b4" : "#509ff8"));
                itmeLeft.setImageDrawable(leftIcon);
                itmeRemark_already.setImageDrawable(remarkIcon);
            } else {
                itmeLeft.setImageTintList(ColorStateList.valueOf(Color.parseColor(
                        model.isCarryout() ? "#b4b4b4" : "#509ff8")));
                itmeRemark_already.setImageTintList(ColorStateList.valueOf(Color.parseColor(
                        model.isCarryout() ? "#b4b4b4" : "#509ff8")));
            }
            itemTitle.setTextColor(Color.parseColor(
                    model.isCarryout() ? "#b4b4b4" : "#000000"));

            // Each bind saves the row's current position to the database. This is the value the
            // constructor's position sort uses to restore the displayed order on the next launch.
            model.setPosition(groupPosition);
            model.save();
            // The marker shows only when daysBetween from today's formatted date to the creation
            // date is exactly 1.
            holder.get(R.id.itme_tmr).setVisibility(
                    DateUtils.daysBetween(DateUtils.format(DateUtils.now()), model.getCreatDate()) == 1
                            ? View.VISIBLE : View.GONE
            );
            /*
            事件优先级标志
             */
            ImageView itmeWeight = holder.get(R.id.itme_weight);
            // Weight 0 hides the badge. Weights 1, 2 and 3 pick the weight_3, weight_2 and
            // weight_1 backgrounds and colours, in that order. Completed events use the weight_4
            // background and a grey filter instead. Any other value leaves the badge as it was.
            switch (model.getWeight()) {
                case 0:
                    itmeWeight.setVisibility(View.GONE);
                    break;
                case 1:
                    itmeWeight.setVisibility(View.VISIBLE);
                    // Bounds are set to the drawable's minimum size, and SRC_IN keeps only the
                    // icon's shape while recolouring it.
                    itmeWeight.setBackgroundResource(model.isCarryout() ?
                            R.drawable.itme_weight_4_olor : R.drawable.itme_weight_3_olor);
                    Drawable drawable1 = DrawableUtils.getDrawable(context, R.mipmap.ic_youxianji_yi);
                    drawable1.setColorFilter(model.isCarryout() ? Color.parseColor("#b4b4b4") :
                            ColorUtils.getColor(context, R.color.colorWeight3), PorterDuff.Mode.SRC_IN);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    itmeWeight.setImageDrawable(drawable1);
                    break;
                case 2:
                    itmeWeight.setVisibility(View.VISIBLE);
                    itmeWeight.setBackgroundResource(model.isCarryout() ?
                            R.drawable.itme_weight_4_olor : R.drawable.itme_weight_2_olor
                    );
                    Drawable drawable2 = DrawableUtils.getDrawable(context, R.mipmap.ic_youxianji_er);
                    drawable2.setColorFilter(model.isCarryout() ? Color.parseColor("#b4b4b4") :
                            ColorUtils.getColor(context, R.color.colorWeight2), PorterDuff.Mode.SRC_IN);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    itmeWeight.setImageDrawable(drawable2);
                    break;
                case 3:
                    itmeWeight.setVisibility(View.VISIBLE);
                    itmeWeight.setBackgroundResource(model.isCarryout() ?
                            R.drawable.itme_weight_4_olor : R.drawable.itme_weight_1_olor
                    );
                    Drawable drawable3 = DrawableUtils.getDrawable(context, R.mipmap.ic_youxianji_san);
                    drawable3.setColorFilter(model.isCarryout() ? Color.parseColor("#b4b4b4") :
                            ColorUtils.getColor(context, R.color.colorWeight1), PorterDuff.Mode.SRC_IN);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    itmeWeight.setImageDrawable(drawable3);
                    break;
            }
        }
    }

    /**
     * Binds one sub-event row. As with headers, the listeners capture groupPosition, childPosition
     * and subModel at bind time.
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        /*
        子项的数量为 0 ，不绘制，直接跳过
         */
        if (models.get(groupPosition).getSubModelList().size() <= 0) {
            // A group with no sub-events has nothing to bind, so the method returns before any
            // list lookup.
            return;
        }

        SwipeRootLayout itme_daily_sub_swipemenulib = holder.get(R.id.itme_daily_sub_swipemenulib);
        final ImageView itmeLeft = holder.get(R.id.itme_sub_left);
        // Looked up by position in the parent's current sub-event list; the closures below keep
        // this instance.
        final DailySubModel subModel = models.get(groupPosition).getSubModelList().get(childPosition);
        final EditText itemTitle = holder.get(R.id.itme_sub_title);
        itemTitle.setText(subModel.getTitle());
        itemTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏键盘，清除焦点
                    textView.clearFocus();
                    KeyboardUtils.hideKeyboard(context, itemTitle);
                }
                return true;
            }
        });
        // Reports the sub-event with a null event, so the host can tell which kind of title has
        // focus.
        itemTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChanged(null, subModel, hasFocus);
                    focusedEditText = itemTitle;
                }
            }
        });

        holder.get(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(groupPosition, childPosition, models.get(groupPosition), subModel, itemTitle);
            }
        });

        // Same gesture rules as the event row. A left swipe previews the colour change, and a full
        // swipe with isRight true toggles this sub-event's completion.
        itme_daily_sub_swipemenulib.setSwipeLayoutLinster(new SwipeRootLayout.SwipeLayoutListener() {
            @Override
            public void onSwipe(boolean isRight, float positionPercentage, int index) {
                if (positionPercentage < 0) {       // 只做向左滑的动画
                    // The same scale as the event row: positionPercentage -150 gives fraction
                    // 0.75.
                    float fraction = -positionPercentage / 200;
                    if (!isRight) {
                        if (fraction >= 1f) {
                            fraction = 1f;
                        }
                        // The preview goes from black to grey for an open sub-event and from grey
                        // to black for a completed one. The icon gets the same colour as the
                        // title.
                        int startColor = subModel.isCarryout() ? Color.parseColor("#b4b4b4") : Color.parseColor("#000000");
                        int endColor = subModel.isCarryout() ? Color.parseColor("#000000") : Color.parseColor("#b4b4b4");
                        int color = (int) colorEvaluator.evaluate(fraction, startColor, endColor);

                        // 编辑框颜色动画
                        itemTitle.setTextColor(color);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
                        itmeLeft.setImageTintList(ColorStateList.valueOf(color));

                    } else {
                        // The sub-event's new state is saved and its row rebound first. Then every
                        // sub-event in the group is checked, so the parent's state can follow.
                        if (fraction >= 1f) {
                            subModel.setCarryout(!subModel.isCarryout());
                            subModel.save();

                            // 刷新该子项
                            notifyChildChanged(groupPosition, childPosition);
                            // 检查是否所有子项都已完成
                            boolean isAllCarryout = true;

                            // isAllCarryout stays true only if no sub-event is open, so a group of
                            // three sub-events with one open gives false.
                            for (DailySubModel subItem : models.get(groupPosition).getSubModelList()) {
                                if (!subItem.isCarryout()) {
                                    isAllCarryout = false;
                                }
                            }
                            // With completed events shown, the parent is updated only if all
                            // sub-events are now done or the parent was already done. That lets
                            // the parent complete with its last sub-event and reopen when any one
                            // reopens. For example, a done parent whose third of three sub-events
                            // is reopened gets set to open.
                            if (PrefsUtils.getBoolean(PrefKeys.DAILY_CARRYOUT_SHOW)) {
                                // 不隐藏完成项时更新大事件的完成状态
                                if (isAllCarryout || models.get(groupPosition).isCarryout()) {
                                    // 更新子事件所属大事件的 “完成” 状态
                                    models.get(groupPosition).setCarryout(isAllCarryout);
                                    models.get(groupPosition).save();
                                    notifyGroupChanged(groupPosition);
                                } else {
                                    // Neither condition holds, so the parent is untouched and the
                                    // re-sort below is skipped.
                                    return;
                                }
                            } else {
                                // 隐藏完成项时
                                if (isAllCarryout) {
                                    /*
                                    如果所有小事件均已完成，则大事件也完成并隐藏
                                     */
                                    models.get(groupPosition).setCarryout(true);
                                    models.get(groupPosition).save();
                                    // With completed events hidden, a group whose sub-events are
                                    // all done is marked done, saved, and taken out of the list.
                                    // Otherwise only this child row is removed from view.
                                    models.remove(groupPosition);
                                    notifyGroupRemoved(groupPosition);
                                } else {
                                    /*
                                    有未完成的小事件时，只移除当前子项的显示
                                     */
                                    notifyChildRemoved(groupPosition, childPosition);
                                }
                            }
                            // Re-sorts and rebinds everything, so any parent whose completion
                            // changed moves to its new place.
                            sortAndRefresh();
                        }
                    }
                }
            }

            @Override
            public void onDelete() {
                deleteItem(groupPosition, childPosition, models.get(groupPosition), subModel, itemTitle);
            }

            @Override
            public void b() {
            }
        });

        // Before Lollipop the icon is tinted grey or blue through a wrapped drawable. From
        // Lollipop on, the tint list uses grey or black instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable leftIcon = DrawableCompat.wrap(itmeLeft.getDrawable());
            DrawableCompat.setTint(leftIcon, Color.parseColor(
                    subModel.isCarryout() ? "#b4b4b4" : "#509ff8"));
            itmeLeft.setImageDrawable(leftIcon);
        } else {
            itmeLeft.setImageTintList(ColorStateList.valueOf(Color.parseColor(
                    subModel.isCarryout() ? "#b4b4b4" : "#000000")));
        }
        itemTitle.setTextColor(Color.parseColor(
                subModel.isCarryout() ? "#b4b4b4" : "#000000"));
    }

    /**
     * A pos of -1 does nothing. With isAdd the model is inserted at pos. Otherwise the model at
     * pos is replaced, and its newest sub-event is announced as a child row. The list is re-sorted
     * at the end in every case except pos -1.
     */
    public void updateItem(boolean isAdd, int pos, DailyModel model) {
        if (pos == -1)
            return;
        // After an insertion the selection and edit target move to the last event, which is the
        // inserted one only when pos was the end of the list.
        if (isAdd) {
            models.add(pos, model);
            notifyGroupInserted(pos);     // 刷新新项
            selectedPosition = models.size() - 1;
            DailyModel currentModel = null;
            if (models.size() > 0) {
                currentModel = models.get(models.size() - 1);
            } else {
                currentModel = null;
            }
            editingModel = currentModel;
        } else {
            models.remove(pos);
            models.add(pos, model);
            // The inserted child is taken to be the last entry of the replacement model's
            // sub-event list; with an empty list the index passed is -1.
            notifyChildInserted(pos, models.get(pos).getSubModelList().size() - 1);
            notifyGroupChanged(pos);
        }
        sortAndRefresh();
    }

    /**
     * Picks the target group from selectedPosition. When none is selected it uses the last event,
     * or 0 if the list is empty. An in-range selection is used as is. A selection past the end
     * falls back to the last event; for example, with 4 events and selection 6, group 3 is used.
     * The target is used only when refreshData replaces that event.
     */
    public void insertItem(DailyModel model, boolean refreshData) {
        int groupPos = 0;
        if (selectedPosition < 0) {
            groupPos = ((models.size() - 1) < 0 ? 0 : (models.size() - 1));
        } else if (selectedPosition < models.size()) {
            groupPos = selectedPosition;
        } else {
            groupPos = (models.size() - 1);
        }
        Log.d(TAG, "inserted: ==  " + groupPos + "   select = " + selectedPosition);
        // refreshData replaces the target event with the given model and announces its newest
        // sub-event. Otherwise the model is appended as a new event.
        if (refreshData) {
            models.remove(groupPos);
            models.add(groupPos, model);
            notifyChildInserted(groupPos, models.get(groupPos).getSubModelList().size() - 1);
            notifyGroupChanged(groupPos);
        } else {
            models.add(model);
            notifyGroupInserted(models.size() - 1);     // 刷新新项
            selectedPosition = models.size() - 1;
            DailyModel currentModel = null;
            if (models.size() > 0) {
                currentModel = models.get(models.size() - 1);
            } else {
                currentModel = null;
            }
            editingModel = currentModel;
            // After appending, the new event is selected and every expanded event is collapsed.
            // Each collapse saves its flag and rebinds the whole list.
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).isExpand()) {
                    collapseItem(i);    // 收起已展开的项
                }
            }
        }
        // Runs for both paths, so the new or replaced event moves into its sorted place before the
        // final rebind.
        sortAndRefresh();
    }

    /**
     * Left empty because hasFooter returns false for every group.
     */
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    /**
     * Passing null turns off all callbacks, and with them the selection resets done in deleteItem.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks raised from row gestures. deleteItem passes the corrected position, and a null
     * subModel there means a whole event was removed.
     */
    public interface Listener {
        public void onItemDeleted(int groupPosition, DailyModel model, DailySubModel subModel);  // Item 被删除时回调

        public void onExpandChanged();                   // 展开子项改变时调用

        public void onEditClick();                       // 点击编辑按钮时调用

        /**
         * 焦点变化时调用
         */
        public void onFocusChanged(DailyModel model, DailySubModel subModel, boolean isFocusedEditText);
    }

    /**
     * Returns the event chosen by the edit button or by the last insert or delete. With none
     * chosen it returns the last event in the list, or null when the list is empty.
     */
    public DailyModel getLatestModel() {
        if (editingModel == null) {
            return (models.size() <= 0) ? null : models.get(models.size() - 1);
        } else {
            return editingModel;
        }
    }

    /**
     * Re-applies the ordering after a change, using stable sorts where the last pass is the
     * primary key. Weight is applied first if enabled, then creation date if enabled. The
     * completion pass always runs here, unlike in the constructor, so open events come first even
     * when DAILY_CARRYOUT_SHOW is off. A full rebind follows.
     */
    public void sortAndRefresh() {
        /*
         * 根据用户设置重新根据时间，优先级，完成状态等排序
         */
        if (PrefsUtils.getBoolean(PrefKeys.DAILY_WEIGHT_SHOW)) {
            Collections.sort(models, new Comparator<DailyModel>() {
                @Override
                public int compare(DailyModel o1, DailyModel o2) {
                    return compareByWeight(o1, o2);
                }

                public int compareByWeight(DailyModel o1, DailyModel o2) {
                    // Higher weight comes first: weights 1, 3, 2 sort to 3, 2, 1.
                    if (o1.getWeight() < o2.getWeight()) {
                        return 1;
                    } else if (o1.getWeight() == o2.getWeight()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }

        // The same date comparison as the constructor's. Placed after the weight pass, it makes
        // date the stronger key and weight the tie-breaker.
        if (PrefsUtils.getBoolean(PrefKeys.DAILY_TMR_SHOW)) {
            Collections.sort(models, new Comparator<DailyModel>() {
                @Override
                public int compare(DailyModel o1, DailyModel o2) {
                    return compareByCreateDate(o1, o2);
                }

                public int compareByCreateDate(DailyModel o1, DailyModel o2) {
                    if (DateUtils.daysBetween(o1.getCreatDate(), o2.getCreatDate()) >= 1) {
                        return -1;
                    } else if (DateUtils.daysBetween(o1.getCreatDate(), o2.getCreatDate()) == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }

        // Runs unconditionally as the final pass, so completion state outranks both date and
        // weight.
        Collections.sort(models, new Comparator<DailyModel>() {
            @Override
            public int compare(DailyModel o1, DailyModel o2) {
                return compareByCarryout(o1, o2);
            }

            public int compareByCarryout(DailyModel o1, DailyModel o2) {
                if (o1.isCarryout() && !o2.isCarryout()) {
                    return 1;
                } else if ((o1.isCarryout() && o2.isCarryout()) || (!o1.isCarryout() && !o2.isCarryout())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // The positions bound after this rebind are what the header binding saves back to each
        // model.
        notifyDataChanged();
    }

    /**
     * Returns an empty string, not null, until the add row has been bound.
     */
    public String getAddText() {
        return addEditText == null ? "" : addEditText.getText().toString();
    }

    public EditText getAddEditText() {
        return addEditText;
    }

    /**
     * Returns an empty string when no title has gained or lost focus while a listener was set.
     */
    public String getFocusedText() {
        return focusedEditText == null ? "" : focusedEditText.getText().toString();
    }

    public EditText getFocusedEditText() {
        return focusedEditText;
    }

    /**
     * Reads the event's saved expand flag, which expand and collapse keep up to date.
     */
    public boolean isGroupExpanded(int groupPosition) {
        DailyModel selectedItem = models.get(groupPosition);
        if (groupPosition == models.size()) {
            return false;
        }
        return selectedItem.isExpand();
    }

}
