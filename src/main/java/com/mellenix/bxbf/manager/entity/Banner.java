/*
 * Serializable banner item with image, title, id, target URL and URL type.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

public class Banner implements Serializable {


    /**
     * imag : http://img1.imgtn.bdimg.com/it/u=2102200528,3260098756&fm=206&gp=0.jpg
     * bannerTitle : 首页轮播图片1
     * id : 14
     * infoUrl : http://v.ku6.com/show/uOhV6A-70Oinqwx0.html
     * urlType : 0
     *
     */

    public String imag;
    public String bannerTitle;
    public String id;
    public String infoUrl;
    /**
     * Kept as a string like id, so compare it as text unless parsed first.
     */
    public String urlType;
}
