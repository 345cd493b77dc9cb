package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The remaining sign-in count, kept as text, with its records.
 */
public class SignInData implements Serializable {

    /*{
        count：1//剩余签到次数
        signList:[
         注：如果某条记录是 “得到一次签到机会" 
        此条记录只有 id、title、describe 三个字段有值，其他字段为空
        {
            count：1//剩余签到次数
   *//*         id:321//记录ID
            title:签到一次赠送1课时//赠送信息
            describe："每次课前签到机会：1次"//描述
            signDate："2月1日"//签到日期
            signResult："未签到一次"//签到结果
            signTime:""//签到时间
        }
    ]
}*/


    public String count;

    public ArrayList<SignIn> signList;

}
