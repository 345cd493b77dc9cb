/*
 * Collects the server base URLs and every endpoint URL the app calls as static string constants.
 * Two host pairs exist, one for release and one for testing; RELEASE picks between them once, and
 * each endpoint and H5 page URL is then built by appending a path to HOST or H5_HOST. Because
 * RELEASE comes from a method call, none of these fields are compile-time constants: they are
 * computed when the class is first loaded and stay fixed for the rest of the process.
 */
package com.quavilio.util;

/**
 * api接口
 */
public class API {
    public static final String ONLINE_HOST = "https://app.company.example/";
    public static final String ONLINE_H5_HOST = "https://app.company.example/H5home/";

    public static final String TEST_HOST = "http://192.168.1.222:8886/";
    public static final String TEST_H5_HOST = "http://192.168.1.105:8080/";

    /**
     * Read from Tools.isDebug() during class loading, which returns false until Tools.init has
     * run, so if this class is touched before init the release hosts are chosen even in a
     * debuggable build.
     */
    public static final boolean RELEASE = !Tools.isDebug();

    /**
     * Both hosts switch together: RELEASE gives the online pair, a debuggable build gives the test
     * pair.
     */
    public static final String HOST = RELEASE ? ONLINE_HOST : TEST_HOST;
    public static final String H5_HOST = RELEASE ? ONLINE_H5_HOST : TEST_H5_HOST;

    /**
     * Each endpoint is HOST plus a path; several paths carry a version segment such as v2_0 or
     * v2_1, which is part of the URL the server sees.
     */
    public static final String LOGIN = HOST + "apiSysApiUser/appLogin"; // 登录
    public static final String UPLOAD = HOST + "bdApiUser/login"; // 上传测试
    public static final String SMS_CODE = HOST + "apiSysApiUser/getSmsCode"; // 短信验证码
    public static final String REGISTER = HOST + "apiSysApiUser/appRegister"; // 注册
    public static final String FORGET_PWD = HOST + "apiSysApiUser/appForgetPassword"; // 忘记密码
    public static final String MODIFY_PWD = HOST + "apiSysApiUser/appUpdatePassword"; // 修改密码

    public static final String WX_ACCESS_TOKEN = HOST + "apiSysApiUser/wxOpenId"; // 根据code获取微信openId
    public static final String WX_BIND = HOST + "apiSysApiUser/appToBinding"; // 微信登录去绑定

    public static final String MAIN_BANNER = HOST + "apiBanner/v2_1/bannerList";
    public static final String ONE_CLASS = HOST + "apiCourseType/v2_1/oneClass";
    public static final String MAIN_COURSE_LIST = HOST + "apiCourse/v2_1/courseList";
    public static final String ORG_CATEGORY = HOST + "apiCourseType/v2_1/topClassList";

    public static final String FILTER_LIST = HOST + "apiFilter/v2_1/filterList";
    public static final String FILTER_AREAS_LIST = HOST + "apiAreas/areasList";
    public static final String CITY_LIST = HOST + "apiRegion/v1_4/regionList";
    public static final String FILTER_COURSE_CATEGORY = HOST + "apiClassification/v1_3/oneClassTwo";
    public static final String SEARCH = HOST + "apiSearch/v2_1/searchList";

    public static final String LEARNING_COURSE_LIST = HOST + "apiMy/v2_0/myLearningCourseList"; // 我的在学课程列表
    public static final String MY_ORDER_LIST = HOST + "apiBatch/v2_1/myBatchList"; // 我的订单列表
    public static final String HOT_WORD_LIST = HOST + "apiHotWord/hotWordList"; // 热搜词列表
    public static final String ORDER_DETAIL = HOST + "apiOrder/v2_1/orderDetails"; // 我的订单详情
    public static final String MY_COURSE_LIST = HOST + "apiMy/v2_1/myCourseList"; // 已购课程列表
    public static final String MY_COURSE_DETAIL = HOST + "apiMy/v2_1/myCourseSchedule"; // 已购课程排课
    public static final String SIGN_IN_LIST = HOST + "apiSignIn/v2_0/mySignInList"; // 签到列表
    public static final String PAY_SCHEME = HOST + "apiBatch/v2_0/choosePaymentScheme"; // 获取课程支付方案
    public static final String GET_ORDER = HOST + "apiOrder/v2_1/submitOrder"; // 获取订单号
    public static final String COURSE_DETAIL = HOST + "apiCourse/v2_0/courseDetails"; // 获取课程详情
    public static final String FINISH_MY_COURSE = HOST + "apiMy/v2_0/toFinishMyCourse"; // 已购课程结课
    public static final String COURSE_TEMPLATE_LIST = HOST + "apiCourse/v2_0/courseTemplateList"; // 课程模版列表（选课用）

    public static final String SED_PAY = HOST + "apiPay/pay"; // 发起支付

    public static final String SCHOOL_ALBUM = HOST + "apiSchool/v2_0/albumList"; // 学校相册数据接口
    public static final String TEACHER_ALBUM = HOST + "apiTeacher/v2_1/albumList"; // 老师相册数据接口

    // h5详情地址
    public static final String COURSE_DETAIL_H5 = H5_HOST + "pages/courseDetail.html?courseId=";
    /**
     * Like the course detail URL above, these end in an open query parameter, so callers append
     * the id, e.g. ORG_DETAIL_H5 + 42 ends in schoolId=42.
     */
    public static final String ORG_DETAIL_H5 = H5_HOST + "pages/campusDetail.html?schoolId=";
    public static final String MY_COURSE_DETAIL_CODE_H5 = H5_HOST + "pages/code.html?orderId=";
    public static final String TEACHER_DETAIL_H5 = H5_HOST + "pages/teacherDetail.html?teacherId=";
    /**
     * Unlike the other H5 pages, this one takes no query parameter.
     */
    public static final String QUESTION_H5 = H5_HOST + "pages/question.html";

    // 取消订单
    public static final String CANCEL_ORDER = HOST + "apiOrder/cancelOrder"; // 取消订单

}
