/*
 * Groups city entries under one index letter.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable {
    public String letter;
    public ArrayList<Value> list;

    /**
     * Non-static inner class, so each Value holds a reference to an enclosing City.
     */
    public class Value implements Serializable {
        public String id;
        public String name;
    }
}
