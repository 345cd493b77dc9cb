/*
 * Plain data record for one organization; the data holders here read only name.
 */
package com.quavilio.test;

public class OrgItem {
    private int position;
    private int type;

    public int id;
    public int relationship;
    public String logo;
    public String name;
    public String slogan;
    public String type_tag;
    public String city;
    public int view_count;
    public int followCount;
    public String advantage;
    public int enrollCount;
    private int light_authentication;
}
