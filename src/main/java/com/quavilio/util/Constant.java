package com.quavilio.util;

/**
 * Holds app-wide constant strings: the WX app id, the user agreement URL, and in Container a set
 * of string tags whose values are the constant names written in camel case. The class and
 * Container are final and hold only static fields.
 */
public final class Constant {

    /**
     * 微信AppID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 用户协议
     */
    public static final String OPERATION_PROTOCOL_URL = "https://www.company.example/util/index.html";


    /**
     * 各个fragment通信
     */
    public final static class Container {
        /**
         * 签约选择
         */
        public final static String CONTRACT_CHOICE = "ContractChoice";

        /**
         * 签约管理
         */
        public final static String CONTRACT_MANAGE = "ContractManage";

        /**
         * 机构选择
         */
        public final static String ORG_CHOICE = "OrgChoice";

        /**
         * 机构管理
         */
        public final static String ORG_MANAGE = "OrgManage";

        /**
         * 校区管理
         */
        public final static String CAMPUS_MANAGE = "CampusManage";

        /**
         * 机构下校区列表
         */
        public final static String CAMPUS_LIST_BY_ORG = "CampusListByOrg";

        /**
         * 课程管理
         */
        public final static String COURSE_MANAGE = "CourseManage";

        /**
         * 老师管理
         */
        public final static String TEACHER_MANAGE = "TeacherManage";

        /**
         * Unlike the tags above it has no description, but its value follows the same camel-case
         * pattern.
         */
        public final static String CHECK_ORG = "CheckOrg";

    }
}
