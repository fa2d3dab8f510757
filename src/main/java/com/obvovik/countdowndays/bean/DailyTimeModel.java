/*
 * Saves a titled time span as a LitePal row: a title plus creation and end date strings. There is
 * no setter for id, so the id can only be read back after LitePal fills it in.
 */
package com.obvovik.countdowndays.bean;

import org.litepal.crud.LitePalSupport;

public class DailyTimeModel extends LitePalSupport {

    private long id;

    /*标题*/
    private String title;

    /*创建时间*/
    private String creatDate;

    /*截止时间*/
    private String endDate;

    public String getCreatDate() {
        return creatDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setCreatDate(String creatDate) {
        this.creatDate = creatDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
