/*
 * Stores one sub-task of a daily task as a LitePal row. It links to its parent only through
 * dailymodelId, which DailyModel compares against its own numeric id written as a string.
 */
package com.obvovik.countdowndays.bean;

import org.litepal.crud.LitePalSupport;

public class DailySubModel extends LitePalSupport {

    /*独立id*/
    private long id;

    /*关联主任务id*/
    private String dailymodelId;

    /*标题*/
    private String title;

    /*创建时间*/
    private String creatDate;

    /*截止时间*/
    private String endDate;

    /*备注*/
    private String remark;

    /*完成状态*/
    private boolean isover;

    /*是否已执行*/
    private boolean carryout;

    /*任务类型*/
    private String type;

    public String getCreatDate() {
        return creatDate;
    }

    public String getDailymodelId() {
        return dailymodelId;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * This value controls what DailyModel.getSubModelList returns: when the show preference is
     * off, only rows where it is false are listed.
     */
    public boolean isCarryout() {
        return carryout;
    }

    public boolean isIsover() {
        return isover;
    }

    public void setCarryout(boolean carryout) {
        this.carryout = carryout;
    }

    public void setCreatDate(String creatDate) {
        this.creatDate = creatDate;
    }

    /**
     * The value must be the parent's id in decimal form, such as "12" for id 12, or DailyModel's
     * queries will not find this row.
     */
    public void setDailymodelId(String dailymodelId) {
        this.dailymodelId = dailymodelId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIsover(boolean isover) {
        this.isover = isover;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
