package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

/**
 * One sign-in record; a record that only grants a chance has just id, title and describe.
 */
public class SignIn implements Serializable {

       /*[{
            id:1//记录ID
            title:签到一次赠送1课时//赠送信息
            describe："每次课前签到机会：1次"//描述
            signDate："2月1日"//签到日期
            signResult："未签到一次"//签到结果
            signTime:""//签到时间
        }*/

    /**
     * id : 54
     * title : 签到获得一次签到机会
     * describe : 每次课前签到，可获得1次签到机会
     * signDate : 2月23日
     * signResult :
     * signTime :
     */

    public String id;
    public String title;
    public String describe;
    public String signDate;
    public String signResult;
    public String signTime;

}
