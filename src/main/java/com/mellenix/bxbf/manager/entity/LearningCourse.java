/*
 * Serializable record of a course in progress. It holds course, school and order ids, cycle
 * progress as curCycle of totalCycle, remaining hours and days, status fields and the campus
 * location.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

public class LearningCourse implements Serializable {


    /**
     * courseName : 精品篮球陪练赠送1次
     * orderId : 208
     * curCycle : 3
     * leftHour : 30
     * totalCycle : 1
     * courseId : 19
     * schoolId : 11
     * courseType : 1
     * orderStatus : 1
     */

    public String courseName;
    public String schoolName;
    public String orderId;
    public String campusAddress;
    public int curCycle;
    public String leftHour;
    public int totalCycle;
    public String courseId;
    public String schoolId;
    public int courseType;
    public int orderStatus;
    /**
     * Coordinates stay strings and must be parsed before any map or distance use.
     */
    public String longitude;
    public String latitude;

    public int leftDay;

}
