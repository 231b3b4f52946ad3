/*
 * Holds the base server address, the full URL of each server endpoint the app calls, and a small
 * set of int result codes. Each URL is HOST followed by a fixed .do path. The block comments group
 * the endpoints into sign-up and account-recovery calls and calls made after login.
 * TEACHER_COMMENT, STUDENT_COMMENT and TEACHER_COMMENTS all resolve to the same
 * loadteachingComments path. LingCeedApplication uses REQUEST_DEFAULT as the Handler message that
 * retries its network-time fetch.
 */
package com.dalvelor.lingceed.http;

/**
 * Has only static members, so callers read the fields straight off the class and never need an
 * instance.
 */
public class HttpApi {

    /**
     * System.getProperty returns the given default when lingceed.host is not set, and the value is
     * read once, when the class initializes. This field must stay above the URL constants, because
     * static fields initialize in textual order and each URL reads HOST at that moment. For
     * example, GET_TEACHERS becomes HOST + "/api/myacct/teacher/lingceedAppTeacherInfo.do". HOST
     * is not final, but assigning it later changes only HOST and not the URLs already built.
     * Because HOST is not a compile-time constant, the URL strings are computed at run time rather
     * than inlined into other classes.
     */
    public static String HOST = System.getProperty("lingceed.host", "https://www2.school-portal.example");
    /**
     * The seven codes run from 34 to 40 and are all distinct, so a receiver such as a Handler can
     * tell them apart by Message.what. Their values do not follow their order of declaration:
     * UPDATE_SUCCESS is 35 and UPDATE_FAIL is 34.
     */
    public static final int UPDATE_SUCCESS = 35;
    public static final int UPDATE_FAIL = 34;
    /**
     * Codes 36 to 38 cover a request that succeeded, a request that failed, and a request that hit
     * an error.
     */
    public static final int REQUEST_SUCCESS = 36;
    public static final int REQUEST_FAIL = 37;
    public static final int REQUEST_ERROR = 38;
    /**
     * LingCeedApplication sends this code with a 30000 ms delay when a network-time fetch fails,
     * and its mHandler runs getNetworkTime again when the code arrives.
     */
    public static final int REQUEST_DEFAULT = 39;
    /**
     * Takes the next value, 40, after REQUEST_DEFAULT, so it cannot collide with any of the
     * request or update codes.
     */
    public static final int SUBMIT_DEFULT = 40;

//========================================登录页相关===============================================//
    /**老师信息展示*/
    public static final String GET_TEACHERS = HOST+ "/api/myacct/teacher/lingceedAppTeacherInfo.do";
    /**注册第一步*/
    public static final String REGIST_ONE  = HOST+ "/api/myacct/account/lead/create.do";
    /**注册第二步*/
    public static final String REGIST_CONFORM  = HOST+ "/api/myacct/account/lead/check.do";
    /**找回账号*/
    public static final String FORGET_ID  = HOST+ "/api/myacct/forgetID.do";
    /**找回密码*/
    public static final String FORGET_PASS = HOST+ "/api/myacct/forgetPassword.do";

//========================================登录完成相关===============================================//
    /** 登录*/
    public static final String USER_LOGIN = HOST+ "/api/myacct/login.do";
    /** 获取个人资料 */
    public static final String USER_INFO =  HOST + "/api/myacct/account/personal/show.do";
    /** 提交个人资料 */
    public static final String SUBMIT_USER = HOST + "/api/myacct/account/personal/submit.do";
    /** 修改密码页 */
    public static final String PASS_INFO = HOST + "/api/myacct/account/userInfo/changePasswordInfo.do";
    /** 修改密码 */
    public static final String CHANGE_PASS = HOST + "/api/myacct/account/userInfo/changePassword.do";
    /** 排课页面预加载 */
    public static final String SCHEDULE_PRE =  HOST + "/api/myacct/account/scheduling/show.do";
    /** 切换时区 */
    public static final String CHANGE_TIMEZONE =  HOST +  "/api/myacct/manager/changeStudentTimeZone.do";
    /** 提交排课*/
    public static final String UPDATE_LESSONS = HOST +  "/api/myacct/account/scheduling/submit.do";
    /** 排课查询*/
    public static final String LESSON_PRE = HOST +  "/api/myacct/account/lesson/show.do";
    /** 提交修改*/
    public static final String UPDATE_PRE = HOST +  "/api/myacct/account/lesson/submit.do";
    /** 学生24小时切换页面资料 */
    public static final String STUDENT_INFOR = HOST + "/api/myacct/manager/showStudentInfoByCurriculaVariable.do";
    /** 每周展示课程 */
    public static final String LOAD_LESSON = HOST + "/api/myacct/lesson/loadScheduleTableForWeek.do";
    /** 24小时切换 */
    public static final String CHANGE_24HOUR = HOST + "/api/myacct/manager/changeStudentStudyInfoServiceIs24Hour.do";
    /** 选课老师获取 */
    public static final String AVAILABLE_TEACHER = HOST + "/api/myacct/lesson/listAvailableTeacher.do";
    /** 选课 */
    public static final String COURSE_SELECTION = HOST + "/api/myacct/lesson/handleLessonBookingAjax.do";
    /** 取消课程 */
    public static final String SUBMIT_CANCEL = HOST + "/api/myacct/lesson/cancelBooking.do";
    /** 反馈消息 */
    public static final String LESSON_BACK = HOST + "/api/myacct/manager/scheduleLessonQuestion.do";
    /** 是否可以取消课程 */
    public static final String CANCEL_BOOKED = HOST + "/api/myacct/lesson/checkedCancelBooking.do";
    /** 选中老师对应课程(已选过老师)*/
    public static final String BY_TEACHER = HOST + "/api/myacct/lesson/listByTeacher.do";
    /** 关注老师 */
    public static final String FOLLOW_TEACHER = HOST + "/api/myacct/rateteachers/followTeacher.do";
    /** 课件 */
    public static final String MATERIALS = HOST +  "/api/myacct/schedule/getAppNearlyLessonsWhiteBoardTextBook.do";
    /** 已上课程 */
    public static final String LESSONS_TAKEN_LIST = HOST + "/api/myacct/schedule/scheduleList.do";
    /** classIn登陆地址获取*/
    public static final String CLASSIN_URL = HOST + "/api/myacct/schedule/getLoginLinkedUrl.do";
    /** classIn课程获取*/
    public static final String LESSON_WEBURL = HOST + "/api/myacct/schedule/getLessonWebcastUrl.do";
    /** 全部评价*/
    public static final String EVALUATION_FROM_TEACHER = HOST + "/api/myacct/schedule/showEvaluationFromTeacher.do";
    /** 上课评价-评论*/
    public static final String TEACHER_COMMENT = HOST + "/api/myacct/rateteachers/loadteachingComments.do";
    /**  提交上课评价-评论*/
    public static final String TEACHER_LESSON_COMMENT = HOST + "/api/myacct/schedule/commitTeacheringComment.do";
    /**老师评价完成页面*/
    public static final String EVALUATION_DETAIL = HOST + "/api/myacct/schedule/teachingEvaluationDetailsForLesson.do";
    /**  评价中心-评论*/
    public static final String STUDENT_COMMENT = HOST +  "/api/myacct/rateteachers/loadteachingComments.do";
    /** 追加评论 */
    public static final String ADDITIONAL_COMMENTS = HOST +  "/api/myacct/rateteachers/replyTeacheringComment.do";
    /** 课后评价 */
    public static final String LESSONS_COMMENT = HOST +  "/api/myacct/schedule/getLessonCommentInfo.do";
    /** 提交课后评价 */
    public static final String RATE_LESSONS = HOST +  "/api/myacct/schedule/saveOrUpdateLessonRate.do";
    /** 积分规则 */
    public static final String SCORE_RULES = HOST +  "/api/myacct/manager/listReceptionIntegrationRule.do";
    /** 预约课程 */
    public static final String LESSONS_BOOK_LIST = HOST +  "/api/myacct/schedule/listbooked.do";
    /** 重新安排课程 */
    public static final String RESCHEDULE_LESSON = HOST +  "/api/myacct/schedule/handleRescheduleLesson.do";
    /** 课程统计 */
    public static final String LESSONS_SUMMARY = HOST +  "/api/myacct/schedule/showLessonSummary.do";
    /** 课堂聊天记录 */
    public static final String CHAT_RECORD = HOST +  "/myacct/classroom/getClassroomChatHistoryByLessonId.do";
    /** 用户状态更新 */
    public static final String UPDATE_STATUS = HOST +  "/api/myacct/manager/updateStudentInfo.do";
    /** 用户确认信用额改变 */
    public static final String CHANGES_CONFIRM = HOST +  "/api/myacct/automaticscheduling/readCreditRankWarning.do";
    /** 提醒信息 */
    public static final String REMIND_INFO = HOST +  "/api/myacct/classroom/remindInfo.do";
    /** 查询回放状态 */
    public static final String RECORD_STATUS = HOST +  "/api/myacct/account/primarystudent/showClassinRecordVideo.do";
    /** 修改回放状态 */
    public static final String UPDATE_RECORD = HOST +  "/api/myacct/account/primarystudent/updateClassinRecordVideo.do";
    /** 取消通知弹窗显示 */
    public static final String CANCEL_NOTICE = HOST +  "/api/myacct/inform/cancelPopUpDisplay.do";
    /** 未读通知消息数量*/
    public static final String UNREAD_MESSAGE = HOST +  "/api/myacct/inform/getStudentNotReadInformCount.do";
    /** 加载课堂聊天记录*/
    public static final String LOAD_CLASSROOM_CHAT = HOST +  "/api/myacct/study/loadingClassroomChatHistory.do";
    /** 老师评论*/
    public static final String TEACHER_EVALUATION = HOST +  "/api/myacct/teacher/listTeachingEvaluation.do";
    /** 是否完成评论老师评论*/
    public static final String IS_COMMENT = HOST +  "/api/myacct/rateteachers/studentEvaluationTeacher.do";
    /** 提交老师评论*/
    public static final String SUBMIT_COMMENT = HOST +  "/api/myacct/rateteachers/saveStudentEvaluationTeacher.do";
    /** 获取全部评论*/
    public static final String TEACHER_COMMENTS = HOST +  "/api/myacct/rateteachers/loadteachingComments.do";
    /** 查看老师反馈*/
    public static final String EVALUATION_TEACHER = HOST +  "/api/myacct/rateteachers/teachingEvaluationDetailsForTeacher.do";
    /** 老师详情*/
    public static final String TEACHER_INFO = HOST +  "/api/myacct/teacher/teacherInfo.do";
    /** 版本更新*/
    public static final String UPDATE_INFOMATION = HOST +  "/api/myacct/managerversion/getVersionInfo.do";
    /** 修改弹窗提醒*/
    public static final String UPDATE_SETTING_STATUS = HOST +  "/api/myacct/manager/updateRemindSetting.do";
    /** 查询弹窗设置状态*/
    public static final String SETTING_STATUS = HOST +  "/api/myacct/manager/remindSetting.do";
    /** 加载通知消息*/
    public static final String LOAD_NOTICE = HOST +  "/api/myacct/inform/getInforms.do";
    /** 加载通知消息详情*/
    public static final String LOAD_NOTICE_DETAIL = HOST +  "/api/myacct/inform/getInformInfo.do";
    /** 获取用户账号情况*/
    public static final String ACCOUNT_STATUS = HOST +  "/api/myacct/account/showMyAccounts.do";


}
