/*
 * Shows two grouped date calculations from the menu data in a RecyclerView, each group drawn as a
 * title header, its child rows and a footer. Group 0 shows startDate plus the typed interval in
 * days, and group 1 shows the day count from pivotDate to endDate. Each child bind recomputes both
 * results from the current fields, so callers change dates through updateDates, or the interval
 * field changes intervalDays, and then the result row at child 2 is rebound. Titles and child
 * lists load lazily on the first count or bind.
 */
package com.obvovik.countdowndays.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.KeyboardUtils;
import com.obvovik.countdowndays.util.MenuData;

import java.util.Date;
import java.util.List;
import java.util.Map;

///    RecyclerView适配器
public class CounterAdapter extends GroupedRecyclerViewAdapter {

	//    菜单的子条目结构
	private Map<String, List<String>> childItems;
	//    菜单的组标题
	private List<String> groupTitles;
	//    设定的开始时间
	private Date startDate;
	//    当前选中的起始日期
	private Date pivotDate;
	//    设定的结束时间
	private Date endDate;

	//    计算结果：加上间隔天数后的日期，以及两个日期相距的天数
	private String startDisplay;
	/**
	 * Day count from pivotDate to endDate as text; like startDisplay, it is recomputed on every
	 * child bind.
	 */
	private String dayCount;

	//    间隔天数
	private Long intervalDays = 0L;
	private int selectedIndex = 0;

///    开始日期，结束日期
	public CounterAdapter(Context context, Date start, Date end) {
		super(context);
		this.startDate = start;
		// pivotDate starts equal to the start date, so group 1 counts from the same day until a
		// selection in that group replaces it.
		this.pivotDate = start;
		this.endDate = end;
	}

	//    更新数据
	public void updateDates(int selectedType, int ctglIndex, Date selected,
	                        Date end) {
		// A null selection means only the end date changed. Otherwise type 0 replaces startDate
		// and any other type replaces pivotDate; for example, updateDates(1, 0, d, null) sets
		// pivotDate to d.
		if (selected == null) {
			endDate = end;
		} else {
			if (selectedType == 0) {
				startDate = selected;
			} else {
				pivotDate = selected;
			}
		}
		// The group and child indexes double as RecyclerView group and child positions, so
		// selectedType must be a valid group.
		notifyChildChanged(selectedType, ctglIndex);
		// The group's 计算结果 row (position 2) is refreshed too, on top of the call above.
		notifyChildChanged(selectedType, 2);
	}

	@Override
	public int getGroupCount() {
		// Whichever is called first, the count or a bind, loads the menu data, so no setup call is
		// needed.
		if (this.childItems == null || this.groupTitles == null) {
			childItems = MenuData.getDateItems();
			groupTitles = MenuData.DATE_GROUPS;
		}
		return groupTitles.size();
	}

	//    返回子条的数目
	@Override
	public int getChildrenCount(int section) {
		if (this.childItems == null || this.groupTitles == null) {
			childItems = MenuData.getDateItems();
			groupTitles = MenuData.DATE_GROUPS;
		}
		String key = this.groupTitles.get(section);
		// Each group title must be a key in childItems, or get returns null and size() throws.
		return this.childItems.get(key).size();
	}

	@Override
	public boolean hasHeader(int section) {
		return true;
	}

	@Override
	public boolean hasFooter(int section) {
		return true;
	}

	@Override
	public int getHeaderLayout(int viewType) {
		// Headers, children and footers share one layout; each bind method hides the parts its
		// role does not use.
		return R.layout.fragment_counter_layout_itme;
	}

	@Override
	public int getFooterLayout(int viewType) {
		return R.layout.fragment_counter_layout_itme;
	}

	@Override
	public int getChildLayout(int viewType) {
		return R.layout.fragment_counter_layout_itme;
	}

	///    组标题赋值
	@Override
	public void onBindHeaderViewHolder(BaseViewHolder holder, final int section) {
		TextView title = holder.get(R.id.counter_grouped_title);
		LinearLayout childItem = holder.get(R.id.counter_child_container);

		title.setVisibility(View.VISIBLE);
		childItem.setVisibility(View.GONE);
		holder.get(R.id.counter_grouped_foot).setVisibility(View.GONE);

		title.setText(this.groupTitles.get(section));
	}

	///    赋值子条目
	@Override
	public void onBindChildViewHolder(BaseViewHolder holder, int parent, final int child) {
		TextView header = holder.get(R.id.counter_grouped_title);
		LinearLayout childItem = holder.get(R.id.counter_child_container);

		header.setVisibility(View.GONE);
		childItem.setVisibility(View.VISIBLE);
		holder.get(R.id.counter_grouped_foot).setVisibility(View.GONE);

		if (childItems == null || groupTitles == null) {
			childItems = MenuData.getDateItems();
			groupTitles = MenuData.DATE_GROUPS;
		}
		TextView tVChild = holder.get(R.id.counter_child_title);
		String key = groupTitles.get(parent);
		String tempStr = childItems.get(key).get(child);


		//    子标题赋值
		tVChild.setText(tempStr);
		TextView tvRightTitle = holder.get(R.id.counter_child_title_right);
		TextView tvInterval;
		EditText etInterval = holder.get(R.id.counter_time);
		// A reused row may come from the interval row, so its input and note are hidden again.
		holder.get(R.id.counter_child_title_infro).setVisibility(View.GONE);
		tvRightTitle.setVisibility(View.VISIBLE);
		etInterval.setVisibility(View.GONE);
		// Computed before the label checks so that the 计算结果 row reads current values; for example,
		// an interval of 10 shows the date ten days after startDate.
		startDisplay = DateUtils.format(
				DateUtils.addDays(startDate, intervalDays));
		dayCount = String.valueOf(DateUtils.daysBetween(pivotDate, endDate));
		//   时间赋值
		Date d;
		// Rows are told apart by their label text, so these strings must match the menu data
		// exactly.
		if (tempStr.equals("开始时间")) {
			holder.get(R.id.counter_child_right).setVisibility(View.VISIBLE);
			tvRightTitle.setTextColor(Color.parseColor("#787878"));
//               第目标日期
			d = parent == 0 ? startDate : pivotDate;
			tvRightTitle.setText(DateUtils.format(d));
		} else if (tempStr.equals("结束时间")) {
//               第目标日期
			tvRightTitle.setText(DateUtils.format(
					endDate	));
		}
//           间隔天数项
		else if (tempStr.equals("间隔天数")) {
			holder.get(R.id.counter_child_title_infro).setVisibility(View.VISIBLE);
			holder.get(R.id.counter_child_title_right).setVisibility(View.GONE);
			etInterval.setVisibility(View.VISIBLE);
			etInterval.setTypeface(Typeface.DEFAULT);


			KeyboardUtils.prepareInput(etInterval);
			etInterval.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start,
				                              int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
				                          int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					// Clearing the field resets the interval to zero and drops the bold typeface
					// that marks a typed value.
					if (TextUtils.isEmpty(s.toString())) {
						etInterval.setTypeface(Typeface.DEFAULT);
						intervalDays = 0L;
					} else if ("-".equals(s.toString())) {
						return;
					} else if ("+".equals(s.toString())) {
						return;
					} else {
						etInterval.setTypeface(Typeface.DEFAULT_BOLD);
						// A number beyond long range keeps the last value, as a lone sign does.
						try {
							intervalDays = Long.valueOf(s.toString());
						} catch (NumberFormatException e) {
							return;
						}
					}
					// Rebinds group 0's result row, which recomputes startDisplay with the new
					// interval.
					notifyChildChanged(0, 2);
				}
			});
			tvInterval = holder.get(R.id.counter_child_right);
			// Clears the row's icons so only the unit 天 shows beside the input.
			tvInterval.setCompoundDrawables(null, null, null, null);
			tvInterval.setText("天");
			tvInterval.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping the unit label focuses the input, puts the cursor at the end of its
					// text and opens the keyboard.
					etInterval.setFocusable(true);
					etInterval.setFocusableInTouchMode(true);
					etInterval.requestFocus();
					etInterval.setSelection(etInterval.getText().toString().length());
					KeyboardUtils.showKeyboard(mContext, etInterval);
				}
			});
		}
		//    计算结果项
		else if (tempStr.equals("计算结果")) {
			tvInterval = holder.get(R.id.counter_child_right);
			tvRightTitle.setTextColor(Color.parseColor("#515151"));
			// Group 0 shows the shifted date, any other group the day count.
			tvRightTitle.setText(parent == 0 ? startDisplay : dayCount);
			if (parent == 0) {
				// INVISIBLE rather than GONE keeps the row's layout width while hiding the unit.
				tvInterval.setVisibility(View.INVISIBLE);
			} else if (parent == 1) {
				tvInterval.setCompoundDrawables(null, null, null, null);
				tvInterval.setText("天");
			}
		}
	}

	//    隐藏标题、子条目和分隔线
	@Override
	public void onBindFooterViewHolder(BaseViewHolder holder,
	                            int section) {
		// Leaves the footer as spacing between groups, with the divider hidden.
		holder.get(R.id.counter_grouped_title).setVisibility(View.GONE);
		holder.get(R.id.counter_child_container).setVisibility(View.GONE);
		holder.get(R.id.counter_grouped_line).setVisibility(View.GONE);
	}

	//    返回菜单的子条目结构
	public Map<String, List<String>> getChildItems() {
		// Null until the first count or bind loads the menu data; the same holds for
		// getGroupTitles.
		return childItems;
	}

	//    返回菜单的组标题
	public List<String> getGroupTitles() {
		return groupTitles;
	}

	//    返回设定的开始时间
	public Date getStartDate() {
		return startDate;
	}

	//    当前选中的起始日期
	public Date getPivotDate() {
		return pivotDate;
	}

	//    返回设定的结束时间
	public Date getEndDate() {
		return endDate;
	}
}
