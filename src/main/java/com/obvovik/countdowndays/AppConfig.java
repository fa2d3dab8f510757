/*
 * Process-wide settings holder. getInstance first runs initDefaults, which on the first launch
 * seeds preferences and saves one pinned Spring Festival card, and then returns the lazily created
 * singleton. The other accessors only read flags from PrefsUtils or return the fixed category
 * list.
 */
package com.obvovik.countdowndays;

import com.obvovik.countdowndays.bean.CardModel;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.LunarUtil;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import java.util.Arrays;
import java.util.List;

public class AppConfig {

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        // initDefaults runs on every getInstance call, but after the first launch it does only one
        // preference read, because FIRST_START is written as true before anything else.
        initDefaults();
        return InstanceHolder.INSTANCE;
    }

    /**
     * 首次加载数据
     */
    private static void initDefaults() {
        boolean started = PrefsUtils.getBoolean(PrefKeys.FIRST_START);
        if (!started) {
            PrefsUtils.putBoolean(PrefKeys.FIRST_START, true);
            PrefsUtils.putBoolean(PrefKeys.HOME_ITME_ISTOP, true);
            PrefsUtils.putString(PrefKeys.DAILY_TIPE_RIDE, DateUtils.format(DateUtils.now()));
            //设置默认第一条数据数据
            CardModel card1 = new CardModel();
            card1.setTitle("春节");
            int year;
            // The card should point at the next lunar new year: a negative day count is taken to
            // mean this year's lunar 1/1 has passed, so year Y becomes Y+1, while zero or a
            // positive count keeps Y.
            long daysToNewYear = DateUtils.daysBetween(DateUtils.format(DateUtils.now()), LunarUtil.getInstance().toSolarDate(DateUtils.getCurrentYear(), 1, 1));

            if (daysToNewYear < 0) {
                year = DateUtils.getCurrentYear() + 1;
            } else {
                year = DateUtils.getCurrentYear();
            }
            card1.setDate(LunarUtil.getInstance().toSolarDate(year, 1, 1));
            card1.setType("生活");
            card1.setBackgroundIndex(3);
            card1.setStick(true);
            card1.setRemark("春节，即农历新年，一年之岁首，传统上的“年节”。俗称新春、新岁、新年、新禧、年禧、大年等，口头上又称度岁、庆岁、过年、过大年。春节历史悠久，由上古时代岁首祈年祭祀演变而来。万物本乎天、人本乎祖，祈年祭祀、敬天法祖，报本反始也。春节的起源蕴含着深邃的文化内涵，在传承发展中承载了丰厚的历史文化。在春节期间，全国各地均有举行各种庆贺新春活动，热闹喜庆气氛洋溢；这些活动均以除旧布新、迎禧接福、拜神祭祖、祈求丰年为主要内容，形式丰富多彩，带有浓郁的各地域特色。");
            // Saved only once, since FIRST_START is already true by the time later launches reach
            // this check.
            card1.save();
            PrefsUtils.putInt(PrefKeys.CURRENT_ITME_BRACKGROUND_INDEX, 4);
            PrefsUtils.putBoolean(PrefKeys.DAILY_TMR_SHOW, true);
            PrefsUtils.putBoolean(PrefKeys.DAILY_CARRYOUT_SHOW, true);
        }
    }

    public List<String> getCategories() {
        // Index 0 is the all-categories entry. MainActivity.selectCategory clamps drawer positions
        // to indices 0 to 4 of this five-item list.
        return Arrays.asList("全部", "工作", "学习", "生活", "纪念日");
    }

    public boolean isCardView() {
        return PrefsUtils.getBoolean(PrefKeys.HOME_ITMETYPR_ISCARD);

    }
    public boolean isStickByDefault() {
        return PrefsUtils.getBoolean(PrefKeys.HOME_ITME_ISTOP);
    }

    public boolean isGradient() {
        return PrefsUtils.getBoolean(PrefKeys.HOME_ITME_GRADIENT);
    }


    /*
        单例实现
         */
    public static class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }
}
