package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A teacher, with school, stats, tags and courses.
 */
public class Teacher implements Serializable {

    public String teacherName;// 老师名字
    public String teacherId;//老师ID
    public String schoolId;//学校ID
    public String teacherTitle;//头衔等级
    public String campusDistanceDes;//校区距离描述
    public String firstPayment;//首次费用
    public String cycleCount;//周期数
    public int studyCount;//学习人数
    public int courseCount;//课程数量
    /**
     * The approveStatus is 0 unverified, 1 verified.
     */
    public int approveStatus;//0未认证 1已认证：
    public String teacherIcon;//老师头像
    public String schoolName;//学校名称
    public String schoolAddress;//学校地址
    public ArrayList<Tag> tagList;//标签
    public ArrayList<Course> courseList;//老师课程列表
}
