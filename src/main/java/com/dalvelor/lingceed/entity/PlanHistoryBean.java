/*
 * Mutable record of one plan history entry, in which each of the 29 private fields is read and
 * written only through its own getter and setter, with no checks, conversions or derived values,
 * so an instance holds exactly what callers last set. Times appear both as Long fields and as
 * String fields prefixed f_, and nothing here keeps a number and its text in step. Boxed Integer
 * and Long fields start as null, while the two boolean flags start as false.
 */
package com.dalvelor.lingceed.entity;

public class PlanHistoryBean implements AppType {

    private String accountId;

    /**
     * The five change counters from here on are boxed Integer, so each stays null until its setter
     * runs; null and 0 are different states that a reader of the record has to handle separately.
     */
    private Integer changeDays;

    private Integer changeFixedScheduleDays;

    private Integer changePaidSuspensionDay;

    private Integer changePoint;

    private Integer changeSuspensionDay;

    /**
     * The Long time fields are independent of one another: setting createTime does not fill
     * createTimeStudentTimeZone or any f_ text field, so callers that need both forms must set
     * each one.
     */
    private Long createTime;

    private Long createTimeStudentTimeZone;

    private Long expirationTime;

    /**
     * The f_ fields are stored as given with no parsing or formatting; f_endTime and f_startTime
     * have no Long partner in this class, so their text is the only copy of those times the record
     * holds.
     */
    private String f_endTime;                       //结束时间

    private String f_endTimeStudentTimeZone;

    private String f_expirationTimeStudentTimeZone;

    private String f_operateTimeDate;               //记录时间

    private String f_startTime;                     //开始时间

    private String f_startTimeStudentTimeZone;

    private Long id;

    private Long operateTime;

    private Long operateTimeStudentTimeZone;

    /**
     * Held as a Long despite its name, while f_operateTimeDate holds a String; neither setter
     * touches the other field.
     */
    private Long operateTimeStudentTimeZoneDate;

    private String operator;

    private String reason;                          //这个是变更原因

    private String remark;

    /**
     * A primitive boolean, so it reads false until set and cannot express unset, unlike the boxed
     * fields around it.
     */
    private boolean showOldRecord;

    private String status;

    private boolean studentCanSee;

    private String studentId;

    /**
     * This field is an Integer, while PlanStatusBean keeps a field of the same name as an int, so
     * passing a null from this getter to that setter throws NullPointerException on unboxing.
     */
    private Integer suspensionChance;

    private Long transitId;

    private String type;                            //记录类别

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getChangeDays() {
        return changeDays;
    }

    public void setChangeDays(Integer changeDays) {
        this.changeDays = changeDays;
    }

    public Integer getChangeFixedScheduleDays() {
        return changeFixedScheduleDays;
    }

    public void setChangeFixedScheduleDays(Integer changeFixedScheduleDays) {
        this.changeFixedScheduleDays = changeFixedScheduleDays;
    }

    public Integer getChangePaidSuspensionDay() {
        return changePaidSuspensionDay;
    }

    public void setChangePaidSuspensionDay(Integer changePaidSuspensionDay) {
        this.changePaidSuspensionDay = changePaidSuspensionDay;
    }

    public Integer getChangePoint() {
        return changePoint;
    }

    public void setChangePoint(Integer changePoint) {
        this.changePoint = changePoint;
    }

    public Integer getChangeSuspensionDay() {
        return changeSuspensionDay;
    }

    public void setChangeSuspensionDay(Integer changeSuspensionDay) {
        this.changeSuspensionDay = changeSuspensionDay;
    }

    /**
     * Returns the boxed value as stored; assigning it to a long while it was never set throws
     * NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getCreateTimeStudentTimeZone() {
        return createTimeStudentTimeZone;
    }

    public void setCreateTimeStudentTimeZone(Long createTimeStudentTimeZone) {
        this.createTimeStudentTimeZone = createTimeStudentTimeZone;
    }

    public Long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Long operateTime) {
        this.operateTime = operateTime;
    }

    public Long getOperateTimeStudentTimeZone() {
        return operateTimeStudentTimeZone;
    }

    public void setOperateTimeStudentTimeZone(Long operateTimeStudentTimeZone) {
        this.operateTimeStudentTimeZone = operateTimeStudentTimeZone;
    }

    public Long getOperateTimeStudentTimeZoneDate() {
        return operateTimeStudentTimeZoneDate;
    }

    public void setOperateTimeStudentTimeZoneDate(Long operateTimeStudentTimeZoneDate) {
        this.operateTimeStudentTimeZoneDate = operateTimeStudentTimeZoneDate;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Boolean accessors use the is prefix, so bean introspection reports these as the properties
     * showOldRecord and studentCanSee.
     */
    public boolean isShowOldRecord() {
        return showOldRecord;
    }

    public void setShowOldRecord(boolean showOldRecord) {
        this.showOldRecord = showOldRecord;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isStudentCanSee() {
        return studentCanSee;
    }

    public void setStudentCanSee(boolean studentCanSee) {
        this.studentCanSee = studentCanSee;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public Integer getSuspensionChance() {
        return suspensionChance;
    }

    public void setSuspensionChance(Integer suspensionChance) {
        this.suspensionChance = suspensionChance;
    }

    public Long getTransitId() {
        return transitId;
    }

    public void setTransitId(Long transitId) {
        this.transitId = transitId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Accessor names keep the f_ prefix, so the property name derived from them matches the field;
     * renaming only the field or only the accessor breaks that match.
     */
    public String getF_endTime() {
        return f_endTime;
    }

    public void setF_endTime(String f_endTime) {
        this.f_endTime = f_endTime;
    }

    public String getF_endTimeStudentTimeZone() {
        return f_endTimeStudentTimeZone;
    }

    public void setF_endTimeStudentTimeZone(String f_endTimeStudentTimeZone) {
        this.f_endTimeStudentTimeZone = f_endTimeStudentTimeZone;
    }

    /**
     * Expiration appears as text only in this student time zone form; expirationTime has no plain
     * f_ counterpart.
     */
    public String getF_expirationTimeStudentTimeZone() {
        return f_expirationTimeStudentTimeZone;
    }

    public void setF_expirationTimeStudentTimeZone(String f_expirationTimeStudentTimeZone) {
        this.f_expirationTimeStudentTimeZone = f_expirationTimeStudentTimeZone;
    }

    public String getF_operateTimeDate() {
        return f_operateTimeDate;
    }

    public void setF_operateTimeDate(String f_operateTimeDate) {
        this.f_operateTimeDate = f_operateTimeDate;
    }

    public String getF_startTime() {
        return f_startTime;
    }

    public void setF_startTime(String f_startTime) {
        this.f_startTime = f_startTime;
    }

    public String getF_startTimeStudentTimeZone() {
        return f_startTimeStudentTimeZone;
    }

    public void setF_startTimeStudentTimeZone(String f_startTimeStudentTimeZone) {
        this.f_startTimeStudentTimeZone = f_startTimeStudentTimeZone;
    }
}
