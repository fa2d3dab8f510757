/*
 * Robolectric tests that drive the app from its start: the splash delay and the default card it
 * seeds, tab switching with the task badge, and the drawer's counts, filter and page rows. They
 * use AppTestSupport's start, click and rows helpers and move the main looper forward by fixed
 * durations so that delayed posts run. page() tells which screen is showing by the fragment placed
 * in fragment_container.
 */
package com.obvovik.countdowndays;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.obvovik.countdowndays.activity.SplashActivity;
import com.obvovik.countdowndays.bean.CardModel;
import com.obvovik.countdowndays.daily.CounterFragment;
import com.obvovik.countdowndays.daily.DailyFragment;
import com.obvovik.countdowndays.daily.HomeFragment;
import com.obvovik.countdowndays.daily.SettingFragment;
import com.obvovik.countdowndays.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    /**
     * Throws a NullPointerException if no fragment has been placed in the container yet.
     */
    private static Class<?> page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    @Test
    public void splashOpensMainAfterThreeSecondsWithTheComingNewYearCard() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started after 2900 ms, and MainActivity is started once 3000 ms have passed,
        // so the delay lies between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainActivity main = next(splash, MainActivity.class);
        assertEquals(HomeFragment.class, page(main));

        // The first start seeds exactly one card, "春节", and pins it.
        List<CardModel> cards = LitePal.findAll(CardModel.class);
        assertEquals(1, cards.size());
        assertEquals("春节", cards.get(0).getTitle());
        assertTrue(cards.get(0).isStick());
        // The stored solar date, converted back to the lunar calendar, must fall on the first day
        // of the first lunar month.
        Lunar newYear = Solar.fromDate(DateUtils.parse(cards.get(0).getDate())).getLunar();
        assertEquals(1, newYear.getMonth());
        assertEquals(1, newYear.getDay());
        // The date is today or later, while the previous lunar new year is already past, so the
        // seeded card is the nearest coming new year and not one a year further on.
        assertTrue(DateUtils.daysBetween(day(0), cards.get(0).getDate()) >= 0);
        String lastNewYear = Lunar.fromYmd(newYear.getYear() - 1, 1, 1).getSolar().toYmd();
        assertTrue(DateUtils.daysBetween(day(0), lastNewYear) < 0);

        // a second start adds no second default card
        AppConfig.getInstance();
        assertEquals(1, LitePal.findAll(CardModel.class).size());
    }

    @Test
    public void aSplashMadeAgainOpensTheMainScreenOnce() {
        // recreate() destroys the splash and builds a new one, so two delays are pending; 3500 ms
        // lets both run out, and exactly one start must result.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        int started = 0;
        // Drains the application's queue of started intents, counting each one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            started++;
        }
        assertEquals(1, started);
    }

    @Test
    public void tabsShowTheirPagesAndTheTaskBadgeGoesOnceTheTasksAreSeen() {
        MainActivity main = startMain();
        ViewGroup tabs = main.findViewById(R.id.linearlayout_tab);
        // The badge of the second tab, which is showing when the app starts.
        View badge = tabs.getChildAt(1).findViewById(R.id.mc_circle);
        assertEquals(View.VISIBLE, badge.getVisibility());

        Class<?>[] pages = {HomeFragment.class, DailyFragment.class, CounterFragment.class, SettingFragment.class};
        // Clicking in the order 1, 2, 3, 0 changes the page on every click and ends on home; pages
        // is indexed by tab position.
        for (int tab : new int[]{1, 2, 3, 0}) {
            click(tabs.getChildAt(tab));
            assertEquals(pages[tab], page(main));
        }
        // Visiting the second tab once is enough to hide its badge.
        assertEquals(View.GONE, badge.getVisibility());
        // The selected tab's title takes colorPrimaryDark.
        int selected = ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_title)).getCurrentTextColor();
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark), selected);
    }

    @Test
    public void drawerCountsCardsFiltersTheHomeListAndSwitchesTabs() {
        // Seeds the default card first, so the database holds four cards: the three saved here
        // plus "春节".
        AppConfig.getInstance();
        for (String type : new String[]{"工作", "工作", "学习"}) {
            CardModel card = new CardModel();
            card.setTitle(type + "卡");
            card.setDate(day(5));
            card.setType(type);
            card.save();
        }
        MainActivity main = startMain();
        click(main.findViewById(R.id.home_menu));
        DrawerLayout drawer = main.findViewById(R.id.home_drawerlayout);
        // Sixty 16 ms frames, about 960 ms, give the drawer's slide time to finish.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll(); // the slide moves on each drawn frame, and Robolectric draws none
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        List<View> rows = rows((RecyclerView) main.findViewById(R.id.drawer_recyclerview));
        assertEquals("日期计算", ((TextView) rows.get(6).findViewById(R.id.drawer_child_title)).getText().toString());
        // Row 0 counts all four cards and row 1 counts the two "工作" cards, as the click on row 1
        // below confirms.
        String[] counts = {"4", "2", "1", "1", "0"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], ((TextView) rows.get(i).findViewById(R.id.drawer_child_title_right)).getText().toString());
        }

        // Clicking row 1 filters the home list down to its two "工作" cards.
        click(rows.get(1));
        RecyclerView home = main.findViewById(R.id.home_recyclerview);
        List<View> cards = rows(home);
        assertEquals(2, cards.size());
        for (View card : cards) {
            assertEquals("工作卡", ((TextView) card.findViewById(R.id.itme_title)).getText().toString());
        }

        // Rows 6 and 7 switch to the calculator and settings pages; row 0 returns home and clears
        // the filter.
        click(rows.get(6));
        assertEquals(CounterFragment.class, page(main));
        click(rows.get(7));
        assertEquals(SettingFragment.class, page(main));
        click(rows.get(0));
        assertEquals(HomeFragment.class, page(main));
        assertEquals(4, rows((RecyclerView) main.findViewById(R.id.home_recyclerview)).size());
    }
}
