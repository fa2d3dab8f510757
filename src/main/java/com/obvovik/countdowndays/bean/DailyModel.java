/*
 * Stores one daily task as a LitePal row and finds its sub-tasks by querying DailySubModel rows
 * whose dailymodelId column equals this task's id written as a string. Both sub-task getters run a
 * new database query on every call and do not read the subModel or subModelList fields.
 */
package com.obvovik.countdowndays.bean;

import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class DailyModel extends LitePalSupport {

    private long id;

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

    /*任务权重*/
    private int weight;

    /*list展开状态*/
    private boolean isExpand;

    /*列表位置*/
    private int position;

    private DailySubModel subModel;

    private List<DailySubModel> subModelList;


    public String getCreatDate() {
        return creatDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * LitePal fills in this id when the row is saved. The sub-task queries compare it with
     * DailySubModel.dailymodelId as a decimal string, so id 12 matches "12".
     */
    public long getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getRemark() {
        return remark;
    }
    /**
     * Returns the first row the query gives back, or null when it finds none. If there are several
     * matches, only that first one is returned.
     */
    public DailySubModel getSubModel() {
         List<DailySubModel> dailySubModels=  LitePal.where("dailymodelId=?",String.valueOf(id)).find(DailySubModel.class);
        return dailySubModels.size()<=0?null:dailySubModels.get(0);
    }

    /**
     * When the DAILY_CARRYOUT_SHOW preference is true, every sub-task of this task is returned.
     * Otherwise only rows whose carryout column is 0 are returned, since SQLite stores a false
     * boolean as 0, so carried-out sub-tasks are left out.
     */
    public List<DailySubModel> getSubModelList() {
        List<DailySubModel> dailySubModels = PrefsUtils.getBoolean(PrefKeys.DAILY_CARRYOUT_SHOW) ? LitePal.where("dailymodelId=?", String.valueOf(id)).find(DailySubModel.class) :
                LitePal.where("dailymodelId=?  and carryout=?", String.valueOf(id), "0").find(DailySubModel.class);
        // A null query result becomes an empty list, so callers can loop over the result without
        // checking for null.
        return dailySubModels == null ? new ArrayList<DailySubModel>() : dailySubModels;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }


    public boolean isCarryout() {
        return carryout;
    }

    public boolean isExpand() {
        return isExpand;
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

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setIsover(boolean isover) {
        this.isover = isover;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubModel(DailySubModel subModel) {
        this.subModel = subModel;
    }

    public void setSubModelList(List<DailySubModel> subModelList) {
        this.subModelList = subModelList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
