package com.mellenix.bxbf.manager.entity;

/**
 * Can be either a course (type 0) or an order (type 1).
 */
public class MyCourse extends Course {

     /*
     type:0 //0：课程 1：订单
     orderId:1,     //订单ID
     courseOrderDate：1234567
      */

    /**
     * type : 0 课程 1 订单
     * orderId:订单ID
     * schoolId:学校ID
     * courseStatus:课程状态 -1 未购买 0 正常学习中 1 已经取消订单 2 取消订单中 3 已完成 课程只会有 -1和0
     * courseOrderDate:预约试听时间
     */

    public String orderId;
    public String schoolId;
    public int courseType;
    public int type;
    /**
     * The status is -1 not bought, 0 studying, 1 cancelled, 2 cancelling, 3 done; a course only
     * uses -1 and 0.
     */
    public int courseStatus;
    public String courseOrderDate;
}
