/*
 * Serializable search hot word: an id and the word, both strings.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;

public class HotWord implements Serializable {

    /*{
        hotWordId：0,
        hotWordName：散打
    }*/

    public String hotWordId;
    public String hotWordName;

}
