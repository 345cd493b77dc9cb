/*
 * Serializable payment template for a course that sorts by its first payment amount.
 */
package com.mellenix.bxbf.manager.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class CourseTemplate implements Serializable,Comparable<CourseTemplate> {

    /*{
       templateId:"3"     //方案ID
        batchPrice：“100.00”//每次学习费用
　　　　paymentDay：“3”//首次付款方案
        isCheck:false   //是否是选中课程模板 true 是 false 否
        courseFirstPrice:”690“
       cycleCount:”2“
    }*/

    public String templateId;
    public String batchPrice;
    public String cycleCount;
    public String courseFirstPrice;
    public String paymentDay;
    public boolean isCheck;

    /**
     * Parses both courseFirstPrice strings as doubles, so "690" sorts before "1000.00". A null
     * price throws NullPointerException and a non-numeric one throws NumberFormatException, so
     * every template needs a numeric price before sorting.
     */
    @Override
    public int compareTo(@NonNull CourseTemplate courseTemplate) {
        Double firstValue = new Double(courseFirstPrice);
        Double secondValue = new Double(courseTemplate.courseFirstPrice);
        return firstValue.compareTo(secondValue);
    }
}
