/*
 * Parent course category for a filter menu, holding its id, name, image, a selection flag and its
 * child categories.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterCategory implements Serializable {


    /*{
        courseParentTypeId："1",//上限课程分类ID
        courseParentTypeName："散打1",//上限课程分类名称
        courseParentTypeImg："http：//..../course_01.jpg",
        childList：[{
            courseChildTypeId:"11",//下限课程分类ID
            courseChildTypeName:"70千克级别",//下级课程分类名称
            courseChildTypeImg:"http：//..../course_11.jpg",
            courseParentTypeId:"1",//上限课程分类ID
            courseParentTypeName："散打1"//上限课程分类名称

        }
            ...
     ]

}*/

    public String courseParentTypeId;
    public String courseParentTypeName;
    public String courseParentTypeImg;

    /**
     * Selection flag kept beside the data; false until something sets it.
     */
    public boolean isCheck;

    /**
     * Each child also repeats this parent's id and name in its own fields.
     */
    public ArrayList<FilterChildCategory> childList;

}
