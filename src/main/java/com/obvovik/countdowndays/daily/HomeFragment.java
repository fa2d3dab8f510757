/*
 * Shows the stored countdown cards and a line for today's history event, both read from LitePal on
 * every onResume. loadCards reads the type field, queries all cards or one type, moves the pinned
 * card to the front, picks a grid or list layout from AppConfig and installs a fresh CardAdapter.
 * Each card action that changes data (delete after confirming, pin) writes through LitePal and
 * then calls loadCards, so the list always comes from the database. The header buttons open the
 * drawer, toggle the view mode, start the card editor or open today's history.
 */
package com.obvovik.countdowndays.daily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovik.countdowndays.AppConfig;
import com.obvovik.countdowndays.MainActivity;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.activity.CardEditActivity;
import com.obvovik.countdowndays.activity.DetailActivity;
import com.obvovik.countdowndays.adapter.CardAdapter;
import com.obvovik.countdowndays.bean.CardModel;
import com.obvovik.countdowndays.bean.HistoryModel;
import com.obvovik.countdowndays.dialog.TipDialog;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.LitePal;

/**
 * The countdown cards of the chosen category, the pinned card first, and today's stored history.
 */
public class HomeFragment extends Fragment {

    /**
     * Request code handed to DetailActivity.openCard.
     */
    private static final int REQUEST_CARD = 1;

    private RecyclerView recyclerView;
    private TextView historyView;
    /**
     * "全部" means no filter; loadCards compares against this exact string.
     */
    private String type = "全部";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = view.findViewById(R.id.home_recyclerview);
        historyView = view.findViewById(R.id.home_history);
        historyView.setOnClickListener(clickListener);
        view.findViewById(R.id.home_menu).setOnClickListener(clickListener);
        view.findViewById(R.id.home_view_type).setOnClickListener(clickListener);
        view.findViewById(R.id.home_add).setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up cards added or changed in the activities this fragment starts,
        // once the user returns.
        loadCards();
        // Matches today's date as "yyyy-MM-dd" text; if several rows match, only the first is
        // shown, and with none the line is hidden.
        List<HistoryModel> histories = LitePal.where("date=?", DateUtils.format(DateUtils.now())).find(HistoryModel.class);
        historyView.setVisibility(histories.size() > 0 ? View.VISIBLE : View.GONE);
        if (histories.size() > 0) {
            historyView.setText("历史上的今天  " + histories.get(0).getYear() + "  " + histories.get(0).getTitle());
        }
    }

    /** Shows one category, or every card for "全部"; before the page shows, it waits for onResume. */
    public void filterByType(String type) {
        this.type = type;
        if (isResumed()) {
            loadCards();
        }
    }

    private void loadCards() {
        // "全部" loads every card; any other value must equal a stored type exactly, or the list
        // comes back empty.
        List<CardModel> cards = type.equals("全部") ? LitePal.findAll(CardModel.class)
                : LitePal.where("type=?", type).find(CardModel.class);
        // Pinned cards sort before unpinned ones, and the result is 0 when both share a state.
        // Collections.sort is stable, so query order survives within each group: [A, B pinned, C]
        // becomes [B, A, C].
        Collections.sort(cards, new Comparator<CardModel>() {
            @Override
            public int compare(CardModel o1, CardModel o2) {
                return (o2.isStick() ? 1 : 0) - (o1.isStick() ? 1 : 0);
            }
        });
        // A new layout manager is set on each load, so a view mode toggle takes effect on the next
        // loadCards; card view gives two columns.
        recyclerView.setLayoutManager(AppConfig.getInstance().isCardView()
                ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext()));
        // A new adapter on each load rather than an update, so the rows always match the latest
        // query.
        CardAdapter adapter = new CardAdapter(getContext(), cards);
        adapter.setListener(cardListener);
        recyclerView.setAdapter(adapter);
    }

    private CardAdapter.CardListener cardListener = new CardAdapter.CardListener() {
        @Override
        public void onItemClick(int position, CardModel card) {
            DetailActivity.openCard(getActivity(), REQUEST_CARD, card);
        }

        @Override
        public void onDeleteClick(int position, final CardModel card) {
            // The card is deleted only when the dialog reports ok; cancelling leaves the database
            // and the list unchanged.
            new TipDialog(getContext(), R.style.EditDialogStyle, new TipDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean ok) {
                    if (ok) {
                        LitePal.delete(CardModel.class, card.getId());
                        loadCards();
                    }
                }
            }).withContent("确定删除“" + card.getTitle() + "”吗？").show();
        }

        // Only one card is pinned at a time.
        @Override
        public void onTopClick(int position, CardModel card) {
            // Every stored pinned card is unpinned before this one is pinned. If the order were
            // reversed, this query would find the newly pinned card and clear it again.
            for (CardModel model : LitePal.where("stick=?", "1").find(CardModel.class)) {
                model.setStick(false);
                model.save();
            }
            card.setStick(true);
            card.save();
            loadCards();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The cast assumes the host activity is MainActivity; any other host throws
                // ClassCastException.
                case R.id.home_menu:
                    ((MainActivity) getActivity()).openDrawer();
                    break;
                case R.id.home_view_type:
                    // Stores the opposite of the current mode; loadCards then picks the layout
                    // from AppConfig.isCardView().
                    PrefsUtils.putBoolean(PrefKeys.HOME_ITMETYPR_ISCARD, !AppConfig.getInstance().isCardView());
                    loadCards();
                    break;
                case R.id.home_add:
                    // The new card appears when the editor closes, because onResume reloads the
                    // list.
                    startActivity(new Intent(getActivity(), CardEditActivity.class));
                    break;
                case R.id.home_history:
                    // Uses the same date text that onResume used to find the history row.
                    DetailActivity.openHistory(getActivity(), DateUtils.format(DateUtils.now()));
                    break;
            }
        }
    };
}
