/*
 * Child course category with its own id, name and image. It also holds its parent's id and name,
 * so it can be matched to a parent without the parent object.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

public class FilterChildCategory implements Serializable{


    /*{
        courseChildTypeId:"11",//下限课程分类ID
        courseChildTypeName:"70千克级别",//下级课程分类名称
        courseChildTypeImg:"http：//..../course_11.jpg",
        courseParentTypeId:"1",//上限课程分类ID
        courseParentTypeName："散打1"//上限课程分类名称

    }*/


    public String courseChildTypeId;
    public String courseChildTypeName;
    public String courseChildTypeImg;
    public String courseParentTypeId;
    public String courseParentTypeName;

    /**
     * Selection flag; false until set.
     */
    public boolean isCheck;

}
