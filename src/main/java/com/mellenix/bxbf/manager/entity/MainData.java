/*
 * Bundles three lists, banners, courses and course categories, into one serializable object.
 */
package com.mellenix.bxbf.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MainData implements Serializable {

    public ArrayList<Banner> banners;

    public ArrayList<Course> courses;

    public ArrayList<CourseCategory> categories;
}
