package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

/**
 * One row in the order list.
 */
public class Order implements Serializable {
    /*{
        orderId:"12",
        type:1,//0:未付款 1：已预约 2：已取消 3：已完成 4：刚付款
        sn"：OD201702131546476386
        amount：23.00，
        orderStatus:1,//0:未付款 1：已预约 2：已取消 3：已完成 4：刚付款
        courseId:"11",//课程ID
        courseName：精品篮球//课程名称
        surplusCourseTime:"3",//剩余课时
        fishCycleCount:"12",//完成的周期
        cycleCount:"13",//剩余周期
        orgId:12,//机构ID
        courseLogo："http://agr/agg.jpeg"
        childSn：""
        timeLeft：1231//倒计时(毫秒）
        cycle:2,//第几周期
        cycleOverCount:1//完成课时数
    }*/

    /**
     * orderId : 55
     * type : 0
     * orderSn : 20170221151320957
     * amount : 0
     * courseId : 23
     * courseName : 拳击集训
     * surplusCourseTime : 1.8
     * fishCycleCount : 0
     * cycleCount : 2
     * orgId : 1
     * cycle :
     */

    public String orderId;
    /**
     * Shares its code table with orderStatus: 0 unpaid, 1 booked, 2 cancelled, 3 done, 4 just
     * paid.
     */
    public int type;
    public String sn;
    public String amount;
    public String courseId;
    public String courseName;
    public String surplusCourseTime;
    /**
     * This counts finished cycles, while cycleCount counts the remaining ones.
     */
    public String fishCycleCount;
    public String cycleCount;
    public String courseLogo;
    public String orgId;
    public String orgName;
    public String childSn;
    /**
     * The time left is a countdown in milliseconds, hence long.
     */
    public long timeLeft;
    public int cycle;
    public int cycleOverCount;
    public int orderStatus;

    public int courseType;
}
