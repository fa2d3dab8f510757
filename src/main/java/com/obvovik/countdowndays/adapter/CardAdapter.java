/*
 * Shows a list of countdown cards as RecyclerView rows. Each row gets a title, a date, a type and
 * a day count, worked out by DateUtils.daysBetween from today's formatted date to the card's date.
 * createHolder inflates one row layout, and when AppConfig reports card view it sizes the row to
 * half the usable screen width. bindHolder uses the sign of the day count to choose the colors,
 * the label, the overdue mark and the sideways offsets. Row taps and the top and delete buttons go
 * to a CardListener only when one has been set. setCards swaps in a new list and redraws every
 * row.
 */
package com.obvovik.countdowndays.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.obvovik.countdowndays.AppConfig;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.bean.CardModel;
import com.obvovik.countdowndays.util.ColorUtils;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.DensityUtil;
import com.obvovik.countdowndays.view.ItmeBackgroundView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {


    private static final String TAG = "CardAdapter";
    Context context;
    /**
     * Held as passed in and not copied, so getCards hands back the same list the adapter reads
     * from.
     */
    List<CardModel> cards;
    /**
     * May stay null, and every click handler below checks for that before calling it.
     */
    CardListener listener;
    private boolean useGridLayout = false;


    public CardAdapter(Context context, List<CardModel> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every view of the row layout by id once, so binding a reused holder does no more
     * searching.
     */
    class CardHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        RelativeLayout backgroundContainer;
        ItmeBackgroundView background;
        TextView daysSign;
        TextView daysType;
        TextView titleText;
        TextView endTimeText;
        AutofitTextView daysText;
        TextView outtimeSign;
        SwipeMenuLayout swipeMenu;
        TextView topButton, deleteButton;

        public CardHolder(View view) {
            super(view);
            itemContainer = (LinearLayout) view.findViewById(R.id.itme_container);
            backgroundContainer = (RelativeLayout) view.findViewById(R.id.itme_background_container);
            background = (ItmeBackgroundView) view.findViewById(R.id.itme_background);
            daysSign = (TextView) view.findViewById(R.id.itme_days_sign);
            daysType = (TextView) view.findViewById(R.id.itme_days_type);
            titleText = (TextView) view.findViewById(R.id.itme_title);
            endTimeText = (TextView) view.findViewById(R.id.itme_endtime);
            daysText = (AutofitTextView) view.findViewById(R.id.itme_days);
            outtimeSign = (TextView) view.findViewById(R.id.itme_outtime_sign);
            swipeMenu = (SwipeMenuLayout) view.findViewById(R.id.itme_swipemenulib);
            topButton = (TextView) view.findViewById(R.id.btnTop);
            deleteButton = (TextView) view.findViewById(R.id.btnDelete);
        }
    }

    /**
     * Redraws every row, since no finer change notice is sent.
     */
    public void setCards(List<CardModel> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    /**
     * Both branches inflate the same layout, and only card view resizes it. For example, a 1080px
     * screen at density 3 loses 60px for the 20dp, leaving 1020. That gives a width of 510 and a
     * height of (int)(510 * 0.85) = 433. The layout params can be edited because inflating against
     * the parent, without attaching, fills them in.
     */
    public CardHolder createHolder(ViewGroup parent, int viewType) {
        View inflate;
        if (AppConfig.getInstance().isCardView()) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_home_itme, parent, false);
            int deviceWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 20);
            int width = deviceWidth / 2;
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (int) (width * 0.85);
            inflate.setLayoutParams(layoutParams);
        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_home_itme, parent, false);
        }
        return new CardHolder(inflate);
    }

    public void bindHolder(final CardHolder holder, final int position) {

        // daysBetween is recomputed against the current time on every bind, so a row shows the
        // count as of when it was last bound.
        final CardModel card = cards.get(position);
        holder.titleText.setText(card.getTitle());
        holder.endTimeText.setText(card.getDate());
        holder.daysType.setText(card.getType());
        String days = "";
        // A negative count shows as its absolute value with the over-time colors and the "Before"
        // label. For example, -5 shows "5".
        if (DateUtils.daysBetween(DateUtils.format(DateUtils.now()), card.getDate()) < 0) {
            days = String.valueOf(Math.abs(DateUtils.daysBetween(DateUtils.format(DateUtils.now()), card.getDate())));
            holder.background.setColors(ColorUtils.getOverTimeColorAlpha(), ColorUtils.getOverTimeColor());
            holder.daysSign.setText("Before");
        } else {
            // Counts from 1 to 9 get a leading zero, so 7 shows "07". Counts of 10 and above show
            // as they are with "Days", and 0 shows "0" with "Today".
            holder.daysSign.setText("Days");
            if (DateUtils.daysBetween(DateUtils.format(DateUtils.now()), card.getDate()) >= 10) {
                days = "" + DateUtils.daysBetween(DateUtils.format(DateUtils.now()), card.getDate());
                holder.background.setColors(ColorUtils.getLightColor(card.getBackgroundIndex()), ColorUtils.getDeepColor(card.getBackgroundIndex()));
            } else {
                days = "0" + DateUtils.daysBetween(DateUtils.format(DateUtils.now()), card.getDate());
                holder.background.setColors(ColorUtils.getLightColor(card.getBackgroundIndex()), ColorUtils.getDeepColor(card.getBackgroundIndex()));
                if (DateUtils.daysBetween(DateUtils.format(DateUtils.now()), card.getDate()) == 0) {
                    days = "0";
                    holder.daysSign.setText("Today");
                }
            }
        }
        // The colors and offsets are set in both branches because holders are reused. Without the
        // reset, an overdue row's 45dp shift and colors would carry over to a row that is not
        // overdue.
        if (DateUtils.daysBetween(DateUtils.format(DateUtils.now()), card.getDate()) < 0) {
            holder.titleText.setTextColor(ColorUtils.getColor(context, R.color.colorOverTime));
            holder.endTimeText.setTextColor(ColorUtils.getColor(context, R.color.colorOverTime));
            holder.itemContainer.setTranslationX(-DensityUtil.dip2px(context, 45));
            holder.backgroundContainer.setTranslationX(DensityUtil.dip2px(context, 45));
        } else {
            holder.titleText.setTextColor(ColorUtils.getColor(context, R.color.colorItmeTitle));
            holder.endTimeText.setTextColor(ColorUtils.getColor(context, R.color.colorItmeTime));
            holder.itemContainer.setTranslationX(-DensityUtil.dip2px(context, 0));
            holder.backgroundContainer.setTranslationX(DensityUtil.dip2px(context, 0));
        }
        holder.daysText.setText(days);

        // The item and top handlers pass the position captured at bind time. The delete handler
        // instead reads holder.getAdapterPosition() when tapped.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(position, card);
            }
        });
        holder.outtimeSign.setVisibility(DateUtils.daysBetween(DateUtils.format(DateUtils.now()), card.getDate()) < 0 ? View.VISIBLE : View.GONE);

        holder.topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTopClick(position, card);
                    // The swipe menu is closed only after a listener has handled the top tap.
                    holder.swipeMenu.quickClose();
                }
            }
        });

        //删除
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onDeleteClick(holder.getAdapterPosition(), card);
            }
        });

    }

    public List<CardModel> getCards() {
        return cards;
    }

    /**
     * Callbacks for the three row actions, each given a position and the bound card.
     */
    public interface CardListener {
        void onItemClick(int position, CardModel card);

        void onDeleteClick(int position, CardModel card);

        void onTopClick(int position, CardModel card);
    }
}
