package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Course totals plus the payment templates the user picks from.
 */
public class CourseTemplateData implements Serializable {

    /*:[{
                courseId:"15",//课程ID
        courseName："手球","课程名称
        courseTotalPrice："20000.00",//课程总费用
        courseType:1,  //0：周期课 1：次数课
        courseHour:60,//总课时
        courseTemplateList:[{
            templateId:"3"     //方案ID
						batchPrice：“100.00”       //每次学习费用
            paymentDay：“3”    //首次付款方案
						isCheck:false，            //是否是选中课程模板 true 是 false 否
        courseFirstPrice:"690",//首次支付课程费用
        cycleCount:"2"//   每个周期 收费部分的课时数
        }
        ，{
        templateId:"3",
        batchPrice:"100",
        paymentDay:"3",
						isCheck:false,
        courseFirstPrice:"690",
        cycleCount:"2"//   每个周期 收费部分的课时数
        }]
    }*/


    public String courseId;
    public String courseName;
    public String courseTotalPrice;
    public int courseType;
    /**
     * The courseHour field holds the total class hours, for example 60.
     */
    public int courseHour;

    /**
     * Each template's isCheck marks the selected one; sorting orders them by first payment.
     */
    public ArrayList<CourseTemplate> courseTemplateList;
}
