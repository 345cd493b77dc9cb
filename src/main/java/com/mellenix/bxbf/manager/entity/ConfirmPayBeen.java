/*
 * Holds what is needed to confirm payment for one course: its type, name, logo, mobile, price as a
 * string, count as an int, a schemeId and the list of payment schemes. The class is not
 * Serializable, so it cannot be passed where a Serializable is required.
 */
package com.mellenix.bxbf.manager.entity;

import java.util.List;

public class ConfirmPayBeen {

    /**
     * courseType : 1
     * courseName : 据圣经所写：事实上，所有动植物的灵魂是生活在血液中，上帝就告诫我们：“尽量不要吃含有血液之肉类”（创世纪第9章）。依12世纪阿拉伯医生的记录看来，上帝这种禁令是基于卫生上的考
     * schemeList : [{"payCycle":1,"courseFirstTimes":"2次","firstPayment":"216.00","schemeId":"4","surplusAverageCourseTimes":"1.9","surplusAveragePrice":"0.00","surplusBatchTimes":2}]
     * schemeId : 4
     * courseTimes : 700
     * coursePrice : 0.50
     */

    public int courseType;
    public String courseName;
    public String schemeId;
    public int courseTimes;
    public String mobile;
    public String courseLogo;
    public String coursePrice;
    public List<SchemeListEntity> schemeList;

    /**
     * One payment scheme. Amounts and averages stay strings and need parsing before arithmetic,
     * while payCycle and surplusBatchTimes are ints.
     */
    public static class SchemeListEntity {
        /**
         * payCycle : 1
         * courseFirstTimes : 2次
         * firstPayment : 216.00
         * schemeId : 4
         * surplusAverageCourseTimes : 1.9
         * surplusAveragePrice : 0.00
         * surplusBatchTimes : 2
         */

        public int payCycle;
        public String courseFirstTimes;
        public String firstPayment;
        public String schemeId;
        public String surplusAverageCourseTimes;
        public String surplusAveragePrice;
        public int surplusBatchTimes;
    }
}
