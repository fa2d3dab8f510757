/*
 * Supplies the fixed menu labels for the settings, date calculation and category screens, each as
 * a map from group title to item labels, and counts stored cards per category. The strings in the
 * *_GROUPS lists are the map keys, so lookups must use those same strings.
 */
package com.obvovik.countdowndays.util;

import com.obvovik.countdowndays.bean.CardModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class MenuData {
    public static List<String> SETTING_GROUPS = Arrays.asList("功能设置", "评论与反馈");
    public static List<String> DATE_GROUPS = Arrays.asList("日期推算", "日期间隔");
    public static List<String> CATEGORY_GROUPS = Arrays.asList("分类", "功能");
    public static List<String> CATEGORY_TYPES = Arrays.asList("全部", "工作", "学习", "生活", "纪念日");


    //设置页面的菜单数据
    public static Map<String, List<String>> getSettingItems() {
        // A HashMap keeps no insertion order, so the groups should be walked through
        // SETTING_GROUPS, DATE_GROUPS or CATEGORY_GROUPS rather than over the map itself.
        Map<String, List<String>> settingsItems = new HashMap<>();
        List<String> settings1 = new ArrayList<>();
        settings1.add("默认置顶");
        settingsItems.put(SETTING_GROUPS.get(0), settings1);

        List<String> settings2 = new ArrayList<>();
        settings2.add("去评分");
        settings2.add("帮助与反馈");
        settings2.add("产品交流QQ群");
        settingsItems.put(SETTING_GROUPS.get(1), settings2);

        return settingsItems;
    }

    //日期计算页面的菜单数据
    public static Map<String, List<String>> getDateItems() {
        Map<String, List<String>> dateItems = new HashMap<>();
        List<String> dates1 = new ArrayList<>();
        dates1.add("开始时间");
        dates1.add("间隔天数");
        dates1.add("计算结果");
        dateItems.put(DATE_GROUPS.get(0), dates1);

        List<String> dates2 = new ArrayList<>();
        dates2.add("开始时间");
        dates2.add("结束时间");
        dates2.add("计算结果");
        dateItems.put(DATE_GROUPS.get(1), dates2);

        return dateItems;
    }

    // 分类
    public static Map<String, List<String>> getCategoryItems() {

        Map<String, List<String>> categoryItems = new HashMap<>();

        // The shared CATEGORY_TYPES list itself is stored here. Because it comes from
        // Arrays.asList, adding or removing through it throws UnsupportedOperationException, and
        // setting an element changes it for every user.
        categoryItems.put(CATEGORY_GROUPS.get(0), CATEGORY_TYPES);

        List<String> functions = new ArrayList<>();
        functions.add("日期计算");
        functions.add("设置");
        categoryItems.put(CATEGORY_GROUPS.get(1), functions);

        return categoryItems;
    }

    //计算每个分类对应的卡片个数
    public static List<String> getCardCounts() {
        List<String> cardCounts = new ArrayList<>();
        // Returns one count per entry of CATEGORY_TYPES, as strings in the same order. Entry 0
        // counts every CardModel, and each other entry counts the cards whose type column equals
        // its label. For example, 5 cards in total with 3 of the type at index 1 give "5" first
        // and "3" second.
        for (int i = 0; i < CATEGORY_TYPES.size(); i++) {
            List<CardModel> items;
            if (i == 0) {
                items = LitePal.findAll(CardModel.class);
                cardCounts.add(items.size() + "");
            } else {
                items = LitePal.where("type=?", CATEGORY_TYPES.get(i)).find(CardModel.class);
                cardCounts.add(items.size() + "");
            }
        }

        return cardCounts;
    }
}
