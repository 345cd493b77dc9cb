package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

/**
 * The isTotal field marks the "all" entry in a menu list rather than a real category.
 */
public class CourseCategory implements Serializable {


    /*{
       courseTypeId:"17",// 课程分类ID
        courseTypeName"："散打", //课程名称
        courseTypeLogo："http://../course_01.jpg"//课程分类LOGO
        parentId:"15",  //上级课程课程分类ID
       level：1,//面级 1一级 2二级 3三级
        isTotal:true  //如果此菜单为nemu列表时 此字段用于区分“全部“
    }*/


    /**
     * courseTypeId : 1
     * courseTypeName : 散打
     * level :
     */

    public String courseTypeId;
    public String courseTypeName;
    public String courseTypeLogo;
    public String parentId;
    /**
     * The level is 1, 2 or 3 for first-, second- or third-tier categories.
     */
    public int level;
    public boolean isTotal;
}
