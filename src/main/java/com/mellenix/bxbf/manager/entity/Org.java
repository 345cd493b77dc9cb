package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A school, with its tags and courses.
 */
public class Org implements Serializable {


    /*{
        schoolId：1, //学校ID
        courseCount：10,//课程数量
        schoolLogo："http://aag/jjkj.jpeg",学校LOGO
        cycleCount：“8",//周期
        firstPayment:100,//首次付款
        studyCount:100,//学习人数
        campusDistanceDes：18.22km,
        approveStatus:0,//认证标识 0：未认证 1：已认证 -1 认证中
       tagList: [{
            tagName：会馆服务优质,
            tagId：1,
        },
         {
            tagName：会馆服务优质,
            tagId：1,
        }]
        courseList:[]
}
*/

    /**
     * schoolId : 1
     * firstPayment : 120.00
     * studyCount : 329
     * approveStatus : 1
     * campusDistanceDes : 19.38km
     * courseCount : 2
     * cycleCount :
     * tagList : [{"tagId":"1","tagName":"回馈购买同意课程赠送3次"}]
     */

    public String schoolId;
    public String schoolName;
    public String firstPayment;
    public int studyCount;
    public String campusDistanceDes;
    public String schoolLogo;
    public String cycleCount;
    /**
     * The approveStatus is 0 unverified, 1 verified, -1 in review.
     */
    public int approveStatus;
    public int courseCount;
    public String schoolAddress;
    /**
     * Uses the top-level Tag class, not Course.Tag.
     */
    public ArrayList<Tag> tagList;
    public ArrayList<Course> courseList;


}
