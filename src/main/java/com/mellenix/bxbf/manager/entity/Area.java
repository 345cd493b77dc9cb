/*
 * Serializable area record with an id, a display name and a selection flag.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

public class Area implements Serializable {

    /*{
        areaId：长沙县的ID
        areaName：长沙县
    }*/

    public String areaId;
    public String areaName;

    public boolean isCheck;
}
