/*
 * Serializable tag holding a name and an id, both strings.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

public class Tag implements Serializable {

    /*{
            tagName：回馈购买同意课程赠送3次,
            tagId：1,
        }*/

    public String tagName;
    public String tagId;


}
