/*
 * Serializable detail of one enrolled course. It holds course and order ids, a code with a failure
 * flag, school name, address, area and string coordinates, several status ints, and nested sign-in
 * data.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

public class MyCourseDetail implements Serializable {

    /**
     * courseId : 21
     * courseName : 空手道夏令营陪练赠送3次
     * code : 129564
     * codeIsFail : 0
     * courseStatus : 0
     * campusDistanceDes : 50.3km
     */

    public String courseId;
    public String courseName;
    public String code;
    public String schoolAddress;
    public int codeIsFail;
    public String schoolName;
    public String schoolLongitude;
    public int courseStatus;
    public String campusDistanceDes;
    public String schoolLatitude;
    public int courseType;
    public String schoolAreaName;
    public String orderId;
    public int isAllPaidStatus;
    /**
     * SignInData is itself Serializable, which lets this whole object serialize.
     */
    public SignInData signInData;
}
