package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The isHot field is 1 for a hot seller and 0 otherwise.
 */
public class Course implements Serializable {


    /*{
        courseLogo：http：//..../course_01.jpg
        courseName：精品篮球1
        courseId：1
        campusDistanceDes：19.2km
        isHot：0  //0:不热销  1：热销
        studyCycle："8154"
        firstPayment："90.00"
        studyCount："321"
        tagList:[{"tagName":"回馈购买同意课程赠送3次",
                                      "tagId":"1"},
                                     {"tagName":"回馈购买同意课程赠送3次",
                                      "tagId":"2"}
  }

            */

    /**
     * courseName : 精品篮球
     * courseId : 1
     * campusDistanceDes : 19.20km
     * studyCount : 318
     * firstPayment : 90.00
     * studyCycle : 2800
     * isHot : 0
     * tagList : [{"tagId":"1","tagName":"回馈购买同意课程赠送3次"}]
     */

    public String courseLogo;
    public String courseName;
    public String courseId;
    public String campusDistanceDes;
    public String schoolName;
    /**
     * The sample sends studyCount as text ("321") but this field is an int, so the parser must
     * convert it.
     */
    public int studyCount;
    public String firstPayment;
    public String studyCycle;
    public int isHot;
    public ArrayList<Tag> tagList;

    /**
     * This inner Tag is separate from the top-level Tag class.
     */
    public class Tag implements Serializable {
        public String tagId;
        public String tagName;
    }

}
