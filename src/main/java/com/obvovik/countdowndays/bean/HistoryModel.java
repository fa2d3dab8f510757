package com.obvovik.countdowndays.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One "today in history" event, or, when stored, the day's row: its date, the whole API body and the
 * last event's year and title.
 */
public class HistoryModel extends LitePalSupport {

    private int id;
    private String title;
    private String year;
    private String pic;
    private String lunar;
    private String date;
    private String body;

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
