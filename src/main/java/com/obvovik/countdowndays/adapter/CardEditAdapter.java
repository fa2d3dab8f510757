/*
 * Serves either an edit form or a history list from one adapter, chosen by mode. In mode 0 each
 * position is a fixed form row: the title editor, date, type, color swatch, pin switch and remark.
 * Each row's label comes from cardList and its icon from itemIcons, both at the same index. The
 * adapter itself holds the edited values. setData loads them, the text watchers and the switch
 * write title, remark and pinned back as the user edits, and the getters read them out. In mode 1
 * each row shows a year and a title from historyList.
 */
package com.obvovik.countdowndays.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.bean.HistoryModel;
import com.obvovik.countdowndays.util.ColorUtils;
import com.obvovik.countdowndays.util.DensityUtil;
import com.obvovik.countdowndays.util.DrawableUtils;

import java.util.List;

public class CardEditAdapter extends RecyclerView.Adapter<CardEditAdapter.CardEditHolder> {

    Context context;
    List<String> cardList;
    List<HistoryModel> historyList;
    /**
     * Values shared by the whole form rather than kept per row, and title is rewritten on every
     * keystroke in the title editor.
     */
    String title, date, type;
    private String remark;
    /**
     * getItemCount and bindHolder both read this. A value of 0 uses cardList, and anything else
     * uses historyList, which the list-only constructor leaves null.
     */
    int mode = 0;//0:正常，1:历史
    /**
     * Indexed by row position in mode 0, so it covers positions 0 to 5 in the same order as the
     * form rows.
     */
    int[] itemIcons = {R.mipmap.ic_biaoti, R.mipmap.ic_riqi, R.mipmap.ic_feilei, R.mipmap.ic_toumingbeijing, R.mipmap.ic_zhiding, R.mipmap.ic_beizhu};
    int colorIndex;
    boolean pinned;

    /**
     * Starts with color index 0 and not pinned, and the caller picks the mode.
     */
    public CardEditAdapter(Context context, List<String> cardList, int mode) {
        colorIndex = 0;
        pinned = false;
        this.context = context;
        this.cardList = cardList;
        this.mode = mode;
    }

    /**
     * Always history mode, so cardList stays null and is never read.
     */
    public CardEditAdapter(Context context, List<HistoryModel> historyList) {
        colorIndex = 0;
        pinned = false;
        this.context = context;
        this.historyList = historyList;
        this.mode = 1;
    }

    @Override
    public int getItemCount() {
        return mode == 0 ? cardList.size() : historyList.size();
    }

    @Override
    public CardEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CardEditHolder holder, int position) {
        bindHolder(holder, position);
    }

    private CardEditListener listener;

    /**
     * Stores the shared value, then rebinds only the row at position. The date is drawn by row 1
     * in mode 0.
     */
    public void setDate(int position, String date) {
        this.date = date;
        notifyItemChanged(position);
    }

    public void setType(int position, String type) {
        this.type = type;
        notifyItemChanged(position);
    }

    public void setColorIndex(int position, int colorIndex) {
        this.colorIndex = colorIndex;
        notifyItemChanged(position);
    }


    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getRemark() {
        return remark;
    }

    public void setListener(CardEditListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every form value and rebinds all rows. title must be non-null before row 0 binds,
     * because its editor's cursor is placed at title.length().
     */
    public void setData(String title, String date, String type, int colorIndex, boolean pinned, String remark) {
        this.title = title;
        this.date = date;
        this.type = type;
        this.colorIndex = colorIndex;
        this.pinned = pinned;
        this.remark = remark;
        notifyDataSetChanged();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Holds both the form widgets and the history widgets, because the same layout serves both
     * modes.
     */
    class CardEditHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        TextView leftText;
        LinearLayout titleEditContainer;
        EditText titleEditText;
        TextView rightText;
        LinearLayout rightContainer;
        LinearLayout seekbarContainer;
        Switch seekbarSwitch;
        EditText remarkEditText;
        FrameLayout line;
        FrameLayout bottomBar;
        LinearLayout historyContainer;
        TextView historyTime;
        TextView historyTitle;
        ImageView historyImage;

        public CardEditHolder(View view) {
            super(view);
            itemContainer = (LinearLayout) view.findViewById(R.id.card_itme_container);
            leftText = (TextView) view.findViewById(R.id.card_itme_left);
            titleEditContainer = (LinearLayout) view.findViewById(R.id.card_itme_title_editText_container);
            titleEditText = (EditText) view.findViewById(R.id.card_itme_title_editText);
            rightText = (TextView) view.findViewById(R.id.card_itme_right);
            rightContainer = (LinearLayout) view.findViewById(R.id.card_itme_right_container);
            seekbarContainer = (LinearLayout) view.findViewById(R.id.card_itme_seekbar_container);
            seekbarSwitch = (Switch) view.findViewById(R.id.card_itme_seekbar);
            remarkEditText = (EditText) view.findViewById(R.id.card_itme_editText);
            line = (FrameLayout) view.findViewById(R.id.card_itme_line);
            bottomBar = (FrameLayout) view.findViewById(R.id.card_itme_bottom);
            historyContainer = (LinearLayout) view.findViewById(R.id.history_container);
            historyTime = (TextView) view.findViewById(R.id.history_time);
            historyTitle = (TextView) view.findViewById(R.id.history_title);
            historyImage = (ImageView) view.findViewById(R.id.history_image);
        }
    }

    public CardEditHolder createHolder(ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.activity_card_edit_itme, parent, false);
        return new CardEditHolder(inflate);
    }

    public void bindHolder(final CardEditHolder holder, final int position) {
        if (mode == 0) {
            holder.leftText.setText(cardList.get(position));


            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            Drawable drawable = DrawableUtils.getDrawable(context, itemIcons[position]);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.leftText.setCompoundDrawables(drawable, null, null, null);
            // A reused view may come from another row, so each row starts from the plain value
            // row: value shown, no title editor, switch or remark, and the usual height.
            holder.rightContainer.setVisibility(View.VISIBLE);
            holder.titleEditContainer.setVisibility(View.GONE);
            holder.seekbarContainer.setVisibility(View.GONE);
            holder.remarkEditText.setVisibility(View.GONE);
            holder.bottomBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) holder.itemContainer.getLayoutParams();
            rowParams.height = DensityUtil.dip2px(context, 50);
            holder.itemContainer.setLayoutParams(rowParams);

            // Row 0 swaps the right-side value for the title editor and grows to 70dp. The other
            // rows keep the 50dp height set above.
            if (position == 0) {
                holder.rightContainer.setVisibility(View.GONE);
                holder.titleEditContainer.setVisibility(View.VISIBLE);
                holder.titleEditText.setText(title);
                // Puts the cursor at the end of the loaded title.
                holder.titleEditText.setSelection(title.length());
                LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) holder.itemContainer.getLayoutParams();
                itemParams.height = DensityUtil.dip2px(context, 70);
                holder.itemContainer.setLayoutParams(itemParams);
            } else if (position == 1) {
                holder.rightText.setText(date);
                // A transparent background clears any swatch color left in a reused view by row 3.
                holder.rightText.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (position == 2) {
                holder.rightText.setText(type);
                holder.rightText.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (position == 3) {
                holder.rightText.setText("");
                // The swatch row shows no text, only the color for the current colorIndex.
                holder.rightText.setBackgroundColor(ColorUtils.getItemColor(colorIndex));
            } else if (position == 4) {
                holder.rightContainer.setVisibility(View.GONE);
                holder.seekbarContainer.setVisibility(View.VISIBLE);
                holder.remarkEditText.setVisibility(View.GONE);
            } else if (position == 5) {
                holder.rightContainer.setVisibility(View.GONE);
                holder.seekbarContainer.setVisibility(View.GONE);
                holder.bottomBar.setVisibility(View.VISIBLE);
                holder.remarkEditText.setVisibility(View.VISIBLE);
            }

            // Reports the row's label and its right-side text at the time of the tap. For the
            // swatch row the text is "".
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(holder.leftText.getText().toString(), holder.rightText.getText().toString());
                }
            });
            // Edits are written straight into the shared field, so getTitle reflects typing
            // without any redraw.
            holder.titleEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    title = editable.toString();
                }
            });
            holder.remarkEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    remark = editable.toString();
                }
            });
            // The switch and remark start from the stored values, and user changes flow back
            // through the listeners.
            holder.seekbarSwitch.setChecked(pinned);
            holder.remarkEditText.setText(remark);
            holder.seekbarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    pinned = isChecked;
                }
            });
        } else {
            // History rows hide the whole form container and show only the history part.
            holder.itemContainer.setVisibility(View.GONE);
            holder.historyContainer.setVisibility(View.VISIBLE);

            HistoryModel history = historyList.get(position);
            holder.historyTime.setText(history.getYear());
            holder.historyTitle.setText(history.getTitle());
        }


    }

    /**
     * Receives the left label and right text of a tapped form row.
     */
    public interface CardEditListener {
        void onItemClick(String left, String right);
    }


}
