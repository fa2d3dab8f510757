/*
 * Shows a small dialog in one of four modes chosen when it is built: a text editor with submit and
 * cancel buttons, or a tappable list of colors, categories or priorities. onCreate inflates the
 * layout, then initViews fills in the texts and chooses which area is visible, and setupOptions
 * builds the option list with the nested OptionAdapter. Every result reaches the caller through
 * OnEditResultListener.onResult, and then the dialog dismisses itself and hides the soft keyboard.
 * withTitle text is applied only inside initViews, so it must be set before the dialog is first
 * shown.
 */
package com.obvovik.countdowndays.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.util.ColorUtils;
import com.obvovik.countdowndays.util.DrawableUtils;

import java.util.Arrays;
import java.util.List;

public class EditDialog extends Dialog implements View.OnClickListener {

    /**
     * These are the mode constants. OptionAdapter compares against the same constants, so the
     * dialog and the adapter share one numbering.
     */
    public static int MODE_EDIT = 0, MODE_CATEGORY = 1, MODE_COLOR = 2, MODE_PRIORITY = 3;
    /**
     * Each dialog keeps the mode it was constructed with.
     */
    private int mode = MODE_EDIT;
    private TextView titleView, cancelView, submitView;
    private LinearLayout contentContainer, bottomContainer;
    private RecyclerView contentRecycler;
    private EditText contentEdit;
    private String initialContent;
    private Context context;
    private OnEditResultListener listener;
    private String submitText;
    private String cancelText;
    private String titleText;
    private String selectedCategory;
    /**
     * Index into ColorUtils.getColorArray() chosen in color mode. It stays 0 until a color is
     * tapped.
     */
    private int selectedColorIndex;
    /**
     * Priority value sent to the listener in priority mode: 3 for the top list entry, down to 0
     * for the last one.
     */
    private int priority;


    /**
     * themeResId styles the window. listener may be null, and then option taps and button taps
     * only close the dialog.
     */
    public EditDialog(Context context, int themeResId, int mode, OnEditResultListener listener) {
        super(context, themeResId);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        contentContainer = (LinearLayout) findViewById(R.id.dailog_content_container);
        contentEdit = (EditText) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        contentRecycler = (RecyclerView) findViewById(R.id.content_recyclerview);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
        contentEdit.setText(initialContent);
        // A blank custom text leaves the label from the layout unchanged.
        if (!TextUtils.isEmpty(submitText)) {
            submitView.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        // Edit mode shows the text container and hides the list. Every other mode does the
        // opposite.
        if (mode == MODE_EDIT) {
            contentContainer.setVisibility(View.VISIBLE);
            contentRecycler.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.GONE);
            contentRecycler.setVisibility(View.VISIBLE);
        }
        setupOptions();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText editText) {
        // Closes the soft keyboard attached to the editor's window. List modes pass the hidden
        // editor too, because it is inflated in every mode.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 初始化选项列表
     */
    private void setupOptions() {
        // Edit mode keeps the submit and cancel row. List modes hide it, because tapping an option
        // both reports the choice and closes the dialog.
        if (mode == MODE_EDIT) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            OptionAdapter.OnOptionSelectedListener onOptionSelectedListener;
            OptionAdapter adapter;
            if (mode == MODE_COLOR) {
                bottomContainer.setVisibility(View.GONE);
                contentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
                adapter = new OptionAdapter(getContext(), MODE_COLOR);
                contentRecycler.setAdapter(adapter);
                onOptionSelectedListener = new OptionAdapter.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int position, String title) {
                        selectedColorIndex = position;
                        if (listener != null) {
                            // Reports the new color index together with the text and category the
                            // dialog already holds.
                            listener.onResult(true, contentEdit.getText().toString(), selectedColorIndex, selectedCategory);

                        }
                        dismiss();
                    }
                };

            } else if (mode == MODE_CATEGORY) {
                bottomContainer.setVisibility(View.GONE);
                contentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                // The four category labels pair by index with OptionAdapter's icons array, so
                // their order must match that array.
                adapter = new OptionAdapter(getContext(), MODE_CATEGORY, Arrays.asList(new String[]{"工作", "学习", "生活", "纪念日"}));
                contentRecycler.setAdapter(adapter);
                onOptionSelectedListener = new OptionAdapter.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int position, String title) {
                        selectedCategory = title;
                        if (listener != null) {
                            listener.onResult(true, contentEdit.getText().toString(), selectedColorIndex, selectedCategory);

                        }
                        dismiss();
                    }
                };
            } else if (mode == MODE_PRIORITY) {
                bottomContainer.setVisibility(View.GONE);
                contentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                // These labels pair by position with priorityIcons and with the tint switch in
                // OptionAdapter.bind, so reordering them means reordering those too.
                adapter = new OptionAdapter(getContext(), MODE_PRIORITY, Arrays.asList(new String[]{"高优先级", "中优先级", "低优先级", "  无优先级"}));
                contentRecycler.setAdapter(adapter);
                onOptionSelectedListener = new OptionAdapter.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int position, String title) {
                        // Reverses the list order to get a priority value: position 0 gives 3,
                        // position 1 gives 2, and the last row, position 3, gives 0.
                        priority = 3 - position;
                        if (listener != null) {
                            // Priority mode sends an empty content string, puts the priority in
                            // the pos argument and passes the tapped label as title.
                            listener.onResult(true, "", priority, title);

                        }
                        dismiss();
                    }
                };
            } else {
                // An unknown mode leaves the list without an adapter. Returning here also keeps
                // adapter and listener definitely assigned when setListener runs.
                return;
            }
            adapter.setListener(onOptionSelectedListener);

        }
    }

    /**
     * Draws option rows for the three list modes. Color mode draws one colored tile for each entry
     * of ColorUtils.getColorArray(), while category and priority modes draw a label with a leading
     * icon from the given items.
     */
    static class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

        int[] colors = ColorUtils.getColorArray();
        int[] icons = {R.mipmap.ic_work, R.mipmap.ic_studay, R.mipmap.ic_life, R.mipmap.ic_commemorate};
        int[] priorityIcons = {R.mipmap.ic_youxianji_san, R.mipmap.ic_youxianji_er, R.mipmap.ic_youxianji_yi, R.mipmap.ic_youxianji_yi};
        int mode = 0;
        Context context;
        private List<String> items;
        private OnOptionSelectedListener listener;

        public OptionAdapter(Context context, int mode, List<String> items) {
            this.context = context;
            this.mode = mode;
            this.items = items;
        }

        public OptionAdapter(Context context, int mode) {
            this.context = context;
            this.mode = mode;
        }

        @Override
        public int getItemCount() {
            // Color mode counts colors and the other modes count items, so those modes need the
            // three-argument constructor.
            return mode == MODE_COLOR ? colors.length : items.size();
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final OptionViewHolder holder, final int position) {
            bind(holder, position);

        }

        public void setListener(OnOptionSelectedListener listener) {
            this.listener = listener;
        }

        public void bind(final OptionViewHolder holder, final int position) {
            if (mode == MODE_COLOR) {
                holder.container.setBackgroundColor(colors[position]);
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.container.setBackgroundColor(Color.parseColor("#00000000"));
                holder.titleView.setVisibility(View.VISIBLE);
                // 设置文本
                holder.titleView.setText(items.get(position));
                // Chooses the icon by position from priorityIcons or icons, so items must have at
                // most four entries or the lookup goes out of range.
                Drawable leftDrawable = DrawableUtils.getDrawable(context, mode == MODE_PRIORITY ? priorityIcons[position] : icons[position]);
                // 设置颜色
                if (mode == MODE_PRIORITY) {
                    // Rows 0 to 2 get the colorWeight1 to colorWeight3 tints with SRC_IN, which
                    // keeps the icon's shape but replaces its color. Row 3 gets no tint.
                    switch (position) {
                        case 0:
                            leftDrawable.setColorFilter(ColorUtils.getColor(context, R.color.colorWeight1), PorterDuff.Mode.SRC_IN);
                            break;
                        case 1:
                            leftDrawable.setColorFilter(ColorUtils.getColor(context, R.color.colorWeight2), PorterDuff.Mode.SRC_IN);
                            break;
                        case 2:
                            leftDrawable.setColorFilter(ColorUtils.getColor(context, R.color.colorWeight3), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // setCompoundDrawables draws a drawable at its current bounds, so the bounds are
                // set to its minimum size first; otherwise the icon would not show.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                // The last priority row, position 3, is shown without an icon.
                holder.titleView.setCompoundDrawables(mode == MODE_PRIORITY && position == 3 ? null : leftDrawable, null, null, null);
            }
            // Each bind attaches a new click handler that captures this position. In color mode
            // the title passed on is the text of the hidden label.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(position, holder.titleView.getText().toString());
                    }
                }
            });
        }

        /*实例化viewHolder*/
        public OptionViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_edit_dailog_itme, parent, false);
            return new OptionViewHolder(view);
        }

        interface OnOptionSelectedListener {
            void onSelected(int position, String title);
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView titleView;


            public OptionViewHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView.findViewById(R.id.dailog_itme_container);
                titleView = (TextView) itemView.findViewById(R.id.dailog_itme_title);

            }
        }

    }

    public EditDialog withTitle(String title) {
        this.titleText = title;
        return this;
    }


    /**
     * Closes the keyboard first, while the editor is still attached to the dialog window.
     */
    @Override
    public void cancel() {
        hideKeyboard(contentEdit);
        super.cancel();
    }

    @Override
    public void dismiss() {
        hideKeyboard(contentEdit);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

        // Submit reports true and cancel reports false, each with the current text. In edit mode
        // the color index and category keep their defaults, 0 and null, because no option tap
        // happens there.
        switch (v.getId()) {
            case R.id.submit:
                if (listener != null) {
                    listener.onResult(true, contentEdit.getText().toString(), selectedColorIndex, selectedCategory);

                }
                break;
            case R.id.cancel:

                if (listener != null) {
                    listener.onResult(false, contentEdit.getText().toString(), selectedColorIndex, selectedCategory);
                }
                break;
            default:
                // Taps from any other view return without closing the dialog.
                return;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.dailog_card_edit);
        // Closing by an outside touch or the back button goes through dismiss or cancel and never
        // reaches onResult.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Both sizes come from the screen width. On a 1080-pixel-wide screen the dialog is 864
        // wide, and 540 tall in edit mode or 972 tall in list modes.
        lp.width = (int) (metric.widthPixels * 0.8);
        lp.height = (int) (metric.widthPixels * (mode == MODE_EDIT ? 0.5 : 0.9)); // 高度按屏幕宽度的比例设置
        window.setAttributes(lp);


    }

    /**
     * Receives every result. isSubmit is false only for the cancel button; pos carries the color
     * index, or the priority in priority mode; title carries the category, or the tapped priority
     * label.
     */
    public interface OnEditResultListener {
        void onResult(boolean isSubmit, String content, int pos, String title);
    }


}
