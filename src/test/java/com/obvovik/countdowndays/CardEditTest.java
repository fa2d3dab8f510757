/*
 * Robolectric tests that drive CardEditActivity through its form list and check what ends up in
 * the LitePal store, in toasts and in the activity result. The form rows are reached by index: 0
 * title, 1 date, 2 type, 3 background colour, 4 pin switch, 5 remark. Choices are made in dialogs
 * that latestDialog returns. start opens a blank form, and edit opens one filled from a stored
 * card. pick is static so CounterSettingTest can reuse it on its own date dialogs.
 */
package com.obvovik.countdowndays;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.obvovik.countdowndays.activity.CardEditActivity;
import com.obvovik.countdowndays.bean.CardModel;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardEditTest extends AppTestSupport {

    /** Picks the date in the date picker dialog that is showing and confirms it. */
    static void pick(String date) {
        // Only the dialog shown most recently is used, so the caller must tap the row that opens
        // the picker just before calling this.
        Dialog dialog = latestDialog();
        Calendar calendar = Calendar.getInstance();
        // The date is parsed into a Calendar so that its year, month and day can be handed to
        // updateDate. Calendar and DatePicker both count months from 0, so the month passes across
        // unchanged.
        calendar.setTime(DateUtils.parse(date));
        ofType(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        click(ofType(dialog.getWindow().getDecorView(), Button.class));
    }

    /**
     * Returns the right-hand text of a form row, where the date, type and similar values appear
     * after a choice is made.
     */
    private static String right(RecyclerView form, int row) {
        return ((TextView) rows(form).get(row).findViewById(R.id.card_itme_right)).getText().toString();
    }

    private static CardEditActivity edit(CardModel card) {
        // The card travels as the "item" extra, which is how the activity tells an edit apart from
        // a new card.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CardEditActivity.class).putExtra("item", card);
        // setup() takes the activity through create, start and resume. The idle call that follows
        // runs posted work, so the form rows exist before the caller reads them.
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void newCardNeedsATitleAndADateNotBeforeToday() {
        AppConfig.getInstance();
        CardEditActivity edit = start(CardEditActivity.class);
        RecyclerView form = edit.findViewById(R.id.card_edit_recyclerview);
        // A new card has no delete button, and its date row starts at today.
        assertEquals(View.GONE, edit.findViewById(R.id.card_itme_deleat).getVisibility());
        assertEquals(day(0), right(form, 1));

        // Saving with an empty title is refused. A toast is shown, the screen stays open, and the
        // stored card count stays at one.
        click(edit.findViewById(R.id.edit_save));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(1, LitePal.findAll(CardModel.class).size());

        ((EditText) rows(form).get(0).findViewById(R.id.card_itme_title_editText)).setText("旅行");
        // A date one day before today is refused with a toast, and the row keeps today. A date 30
        // days ahead is accepted.
        click(rows(form).get(1).findViewById(R.id.card_itme_container));
        pick(day(-1));
        assertEquals("时间不能是今天以前", ShadowToast.getTextOfLatestToast());
        assertEquals(day(0), right(form, 1));
        click(rows(form).get(1).findViewById(R.id.card_itme_container));
        pick(day(30));
        assertEquals(day(30), right(form, 1));

        click(rows(form).get(2).findViewById(R.id.card_itme_container));
        RecyclerView options = latestDialog().findViewById(R.id.content_recyclerview);
        // In the type dialog, option 1 is 学习.
        click(rows(options).get(1));
        assertEquals("学习", right(form, 2));

        click(rows(form).get(3).findViewById(R.id.card_itme_container));
        options = latestDialog().findViewById(R.id.content_recyclerview);
        // The colour dialog offers 8 entries. Index 7 is the last one, and it is stored as
        // backgroundIndex 7.
        assertEquals(8, options.getAdapter().getItemCount());
        click(rows(options).get(7));

        // The pin switch starts on because the pin-by-default setting is on unless changed (see
        // CounterSettingTest).
        assertTrue(((Switch) rows(form).get(4).findViewById(R.id.card_itme_seekbar)).isChecked());
        ((EditText) rows(form).get(5).findViewById(R.id.card_itme_editText)).setText("带护照");
        click(edit.findViewById(R.id.edit_save));

        // A valid save closes the screen with RESULT_OK and stores every field the form set.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        List<CardModel> cards = LitePal.where("title=?", "旅行").find(CardModel.class);
        assertEquals(1, cards.size());
        assertEquals(day(30), cards.get(0).getDate());
        assertEquals("学习", cards.get(0).getType());
        assertEquals(7, cards.get(0).getBackgroundIndex());
        assertEquals("带护照", cards.get(0).getRemark());
        // the new card is the one pinned card, and the next new card takes the colour after 7: 0
        assertEquals(1, LitePal.where("stick=?", "1").find(CardModel.class).size());
        assertTrue(cards.get(0).isStick());
        // The saved colour was index 7, the last of 8, so the stored next index wraps round to 0.
        assertEquals(0, PrefsUtils.getInt(PrefKeys.CURRENT_ITME_BRACKGROUND_INDEX));
    }

    @Test
    public void cardIsEditedSharedAndDeleted() {
        AppConfig.getInstance();
        // The third argument false gives an unpinned card with a date 3 days ahead.
        CardModel card = HomeTest.card("生日", day(3), false);
        CardEditActivity edit = edit(card);
        RecyclerView form = edit.findViewById(R.id.card_edit_recyclerview);
        ((EditText) rows(form).get(0).findViewById(R.id.card_itme_title_editText)).setText("妈妈生日");
        ((Switch) rows(form).get(4).findViewById(R.id.card_itme_seekbar)).setChecked(true);
        // Renaming and pinning an existing card updates the same row, found by its id. The date is
        // kept, and exactly one card is pinned afterwards.
        click(edit.findViewById(R.id.edit_save));
        CardModel saved = LitePal.where("id=?", String.valueOf(card.getId())).find(CardModel.class).get(0);
        assertEquals("妈妈生日", saved.getTitle());
        assertEquals(day(3), saved.getDate());
        assertTrue(saved.isStick());
        assertEquals(1, LitePal.where("stick=?", "1").find(CardModel.class).size());

        edit = edit(saved);
        // Sharing starts a system chooser intent. Deleting closes the screen and removes the row.
        click(edit.findViewById(R.id.card_itme_shear));
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        click(edit.findViewById(R.id.card_itme_deleat));
        assertTrue(edit.isFinishing());
        assertTrue(LitePal.where("id=?", String.valueOf(card.getId())).find(CardModel.class).isEmpty());
    }

    @Test
    public void cardWithoutADateIsNotSaved() {
        AppConfig.getInstance();
        // A card with an empty date string cannot be saved. A toast asks for a date, and the
        // screen stays open.
        CardEditActivity edit = edit(HomeTest.card("无日期", "", false));
        click(edit.findViewById(R.id.edit_save));
        assertEquals("请选择目标日期", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
