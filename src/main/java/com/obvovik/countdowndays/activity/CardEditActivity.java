/*
 * Edits one countdown card or creates a new one. An existing card arrives as the "item" parcelable
 * extra; without it the screen starts from defaults. The rows of a CardEditAdapter hold the
 * working values, and the category, colour and date pickers write their results back into fixed
 * rows of that adapter. Nothing reaches the LitePal database until save in editTopAction reads the
 * values back out of the adapter, while delete removes the stored card at once. Saving a new card
 * also moves the stored default colour index on by one, so new cards made one after another get
 * different backgrounds.
 */
package com.obvovik.countdowndays.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.obvovik.countdowndays.AppConfig;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.adapter.CardEditAdapter;
import com.obvovik.countdowndays.bean.CardModel;
import com.obvovik.countdowndays.dialog.EditDialog;
import com.obvovik.countdowndays.util.ColorUtils;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.KeyboardUtils;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.litepal.LitePal;

public class CardEditActivity extends AppCompatActivity {
    private static final String TAG = "CardEditActivity";

    private TextView titleView, shareButton, deleteButton;
    private RecyclerView recyclerView;
    private CardEditAdapter adapter;

    /**
     * The card being edited, or null when creating. It decides between update and insert on save,
     * and whether delete is offered.
     */
    private CardModel card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_edit);
        Intent intent = getIntent();
        card = intent.getParcelableExtra("item");
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.edit_title);
        shareButton = (TextView) findViewById(R.id.card_itme_shear);
        deleteButton = (TextView) findViewById(R.id.card_itme_deleat);
        recyclerView = (RecyclerView) findViewById(R.id.card_edit_recyclerview);
        // The labels fix the row order that adapter positions rely on: 0 title, 1 date, 2
        // category, 3 background colour, 4 pin, 5 remark. The setDate, setType and setColorIndex
        // calls below write to rows 1, 2 and 3 by these indexes.
        adapter = new CardEditAdapter(this, Arrays.asList("", "日期", "分类", "背景颜色", "置顶", "备注"), 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        KeyboardUtils.attach(this, recyclerView);
        // Row clicks are routed by label. Only the category, colour and date rows open a picker;
        // any other label does nothing.
        adapter.setListener(new CardEditAdapter.CardEditListener() {
            @Override
            public void onItemClick(String editType, String value) {
                if (editType.equals("分类")) {
                    // Skips opening the dialog once the activity is finishing, so no picker is
                    // shown on a screen that is going away.
                    if (isFinishing()) {
                        return;
                    }
                    new EditDialog(CardEditActivity.this, R.style.EditDialogStyle, EditDialog.MODE_CATEGORY, new EditDialog.OnEditResultListener() {
                        @Override
                        public void onResult(boolean isCategoryType, String categoryType, int colorIndex, String categoryValue) {
                            // Only a result flagged as a category choice is written to row 2;
                            // other results leave the row unchanged.
                            if (isCategoryType) {
                                adapter.setType(2, categoryValue);
                            }
                        }
                    }).withTitle("选择分类").show();
                    return;
                }
                if (editType.equals("背景颜色")) {
                    if (isFinishing()) {
                        return;
                    }
                    new EditDialog(CardEditActivity.this, R.style.EditDialogStyle, EditDialog.MODE_COLOR, new EditDialog.OnEditResultListener() {
                        @Override
                        public void onResult(boolean isCategoryType, String categoryType, int colorIndex, String categoryValue) {
                            if (isCategoryType) {
                                // The chosen colour is kept as an index and stored in row 3; it
                                // becomes the card's background index on save.
                                adapter.setColorIndex(3, colorIndex);
                            }
                        }
                    }).withTitle("选择背景色").show();
                    return;
                }
                if (editType.equals("日期")) {
                    DatePickDialog dialog = new DatePickDialog(CardEditActivity.this);
                    dialog.setYearLimt(5);
                    dialog.setTitle("选择目标日期");
                    dialog.setType(DateType.TYPE_YMD);
                    dialog.setMessageFormat("yyyy-MM-dd");
                    dialog.setOnChangeLisener(null);
                    dialog.setOnSureLisener(new OnSureLisener() {
                        @Override
                        public void onSure(Date date) {
                            // A negative day count from now to the picked date means a day before
                            // today, so it is refused with a toast. Picking today gives 0, is
                            // accepted and is stored in row 1 as a yyyy-MM-dd string.
                            long days = DateUtils.daysBetween(DateUtils.now(), date);
                            if (days < 0L) {
                                Toast.makeText(CardEditActivity.this, "时间不能是今天以前", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            adapter.setDate(1, new SimpleDateFormat("yyyy-MM-dd").format(date));
                        }
                    });
                    // Starts the picker on the date already in the row, so reopening it shows the
                    // current choice.
                    if (!TextUtils.isEmpty(adapter.getDate())) {
                        Date date = DateUtils.parse(adapter.getDate());
                        dialog.setStartDate(date);
                    }
                    dialog.show();
                }
            }
        });
        // Delete is shown only for an existing card, so card is set whenever the delete listener
        // below runs.
        deleteButton.setVisibility(card == null ? View.GONE : View.VISIBLE);
        if (card != null) {
            adapter.setData(card.getTitle(), card.getDate(), card.getType(),
                    card.getBackgroundIndex(), card.isStick(), card.getRemark());
        } else {
            // New card defaults are today's date, the second configured category, the rotating
            // colour index kept in preferences and the app's pin-by-default setting.
            adapter.setData("", DateUtils.format(DateUtils.now()), AppConfig.getInstance().getCategories().get(1), PrefsUtils.getInt(PrefKeys.CURRENT_ITME_BRACKGROUND_INDEX), AppConfig.getInstance().isStickByDefault(), "");
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored row by id straight away, without going through save, then
                // closes the screen without a result.
                LitePal.delete(CardModel.class, card.getId());
                Toast.makeText(CardEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, "一款好用的倒数日APP分享给您： http://app.mi.com/detail/71268");
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });

        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
    }

    /**
     * Handles the top bar buttons. Back closes without a result, save validates then writes and
     * closes with RESULT_OK, and any other id is ignored and the screen stays open.
     */
    public void editTopAction(View view) {
        switch (view.getId()) {
            case R.id.edit_back:
                break;
            case R.id.edit_save:
                // A missing title or date shows a toast and returns before finish, so the screen
                // stays open for correction.
                if (TextUtils.isEmpty(adapter.getTitle())) {
                    Toast.makeText(CardEditActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(adapter.getDate())) {
                    Toast.makeText(CardEditActivity.this, "请选择目标日期", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (card != null) {
                        // When the pin state changes in either direction, every pinned card in the
                        // database is unpinned first. The edited card then takes its new state, so
                        // pinning it leaves it as the only pinned card.
                        if ((card.isStick() && !adapter.isPinned()) || (!card.isStick() && adapter.isPinned())) {
                            for (CardModel model : LitePal.where("stick=?", "1").find(CardModel.class)) {
                                model.setStick(false);
                                model.save();
                            }
                        }
                        card.setTitle(adapter.getTitle());
                        card.setDate(adapter.getDate());
                        card.setType(adapter.getType());
                        card.setBackgroundIndex(adapter.getColorIndex());
                        card.setStick(adapter.isPinned());
                        card.setRemark(adapter.getRemark());
                        // Writes the changed fields onto the stored row with this card's id.
                        card.update(card.getId());
                    } else {
                        // A new pinned card likewise clears all existing pins before it is
                        // inserted.
                        if (adapter.isPinned()) {
                            for (CardModel model : LitePal.where("stick=?", "1").find(CardModel.class)) {
                                model.setStick(false);
                                model.save();
                            }
                        }
                        CardModel model = new CardModel();
                        model.setTitle(adapter.getTitle());
                        model.setDate(adapter.getDate());
                        model.setType(adapter.getType());
                        model.setBackgroundIndex(adapter.getColorIndex());
                        model.setStick(adapter.isPinned());
                        model.setRemark(adapter.getRemark());
                        model.save();
                        // Advance the default background colour for the next new card, wrapping around
                        int index = adapter.getColorIndex() + 1;
                        // Wraps to 0 past the last colour. For example, with 8 colours, index 7
                        // becomes 8, which is greater than 7, so 0 is stored.
                        PrefsUtils.putInt(PrefKeys.CURRENT_ITME_BRACKGROUND_INDEX, index > ColorUtils.getColorArray().length - 1 ? 0 : index);
                    }
                    // Reports a successful save to the activity that started this one.
                    setResult(RESULT_OK);
                }
                break;
            default:
                return;
        }
        // Reached by back and by a successful save; the default case has already returned.
        finish();
    }
}
