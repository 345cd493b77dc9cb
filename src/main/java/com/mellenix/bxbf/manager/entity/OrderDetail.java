package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full order details, including payment parts and the order's batches.
 */
public class OrderDetail implements Serializable {


    /**
     * courseId : 21
     * orderId : 88
     * surplusAveragePrice : 0.00
     * campusDistanceDes : 50.3km
     * isCountDown : 0
     * remainingDes : 尾款
     * statusDescription : <font color='#8fc9a8'>主人</font>  此课程当前状态为<font color='#8fc9a8'>已预约试听</font>
     * orderStatus : 1
     * courseTotalPrice : 1.00
     * courseFirstTimes : 0
     * courseName : 空手道夏令营陪练赠送3次
     * batchCount : 3
     * firstPayment : 0.00
     * lastDes : 13
     * courseLogo : http://..../course_21.jpg
     * orderDate : 01月11日 周二 上午10:30
     * countDownValue : 50
     * surplusAverageCourseTimes : 0.0
     * orderBatchList : [{"orderChildId":"2","curBatch":1,"orderChildExplain":"空手道夏令营第1批次","orderChildStatus":4},{"orderChildId":"3","curBatch":2,"orderChildExplain":"空手道夏令营第2批次","orderChildStatus":4},{"orderChildId":"4","curBatch":3,"orderChildExplain":"空手道夏令营第3批次","orderChildStatus":4}]
     * surplusBatchTimes : 3
     * orderChildList:[]
     * sn：”订单编号“
     * payCycle:0//   0 未知 1：周4 2：周8
     每月1号、8号、15号、22号付款 ；从1月1号
     3 ：每周五付款  从1月6日（首个周五）开始
     4：每月1号、15号
     */

    public String courseId;
    public String orderId;
    public String surplusAveragePrice;
    public String campusDistanceDes;
    /**
     * A nonzero value shows the countDownValue countdown.
     */
    public int isCountDown;
    public String remainingDes;
    /**
     * The description text holds inline HTML font tags, so it needs HTML rendering to show its
     * colours.
     */
    public String statusDescription;
    public String acctTel;
    public int orderStatus;
    public String courseTotalPrice;
    public String courseFirstTimes;
    public String courseName;
    public String batchCount;
    public String firstPayment;
    public String lastDes;
    public String courseLogo;
    public String schoolAddress;
    public String orderDate;
    public String surplusAverageCourseTimes;
    public int surplusBatchTimes;
    public int courseType;
    /**
     * The payCycle is 0 unknown, 1 weekly plan, 2 eight-day plan, 3 every Friday, 4 on the 1st and
     * 15th.
     */
    public int payCycle;

    public String sn;
    public String schoolName;
    public String schoolId;
    public String schoolLogo;
    /**
     * The countdown is kept as long to match Order.timeLeft.
     */
    public long countDownValue;
    public String acctName;
    public String schoolLongitude;
    public String schoolLatitude;

    public String remainingPayment;
    public String forthwithPayment;
    public String forthwithDes;


    /**
     * The orderChildStatus is 0 or 1 unpaid, 2 trial booked, 3 trial done, 4 paid, 5 booking
     * cancelled, 6 order cancelled, 7 timed out, 8 guided signup.
     */
    public class OrderBatch implements Serializable {
        /**
         * orderChildId : 2
         * curBatch : 1
         * orderChildExplain : 空手道夏令营第1批次
         * orderChildStatus : 4
         * /**
         * surplusAveragePrice
         * orderBatchList:[{
         * orderChildId:"313",
         * curBatch：1,//第几批次
         * orderChildExplain："精品器材散打安全套之作用第1批次"
         * orderChildStatus:0      //0:未付款 1：未付款 2：已预约试听
         * 3：已完成预约试听 4：已付款（待预约试听）
         * 5：已取消预约 6：已取消订单  7：订单超时（需要重新下单）8：引导报名
         * }
         */

        public String orderChildId;
        public int curBatch;
        public String orderChildExplain;
        public int orderChildStatus;
    }

    /**
     * One entry per payment batch, numbered by curBatch from 1.
     */
    public ArrayList<OrderBatch> orderBatchList;
}
