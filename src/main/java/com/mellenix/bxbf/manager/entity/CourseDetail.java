/*
 * Serializable summary of one course: id, name, total price kept as a string, and an integer
 * course type.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

public class CourseDetail implements Serializable {

    /*{
        courseId:"15",//课程ID
        courseName："手球","课程名称
        courseTotalPrice："20000.00",//课程总费用
        courseType:1  //0：周期课 1：次数课
    }*/


    public String courseId;
    public String courseName;
    public String courseTotalPrice;
    public int courseType;

}
