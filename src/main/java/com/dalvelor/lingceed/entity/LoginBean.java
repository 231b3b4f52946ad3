package com.dalvelor.lingceed.entity;

/**
 * Login answer: the result code and the login data.
 */
public class LoginBean implements AppType {

    /**
     * A numeric text such as "0" or "000000"; callers run Integer.parseInt on it.
     */
    private String code;
    /**
     * Null unless set, so check it before reading token or any status.
     */
    private Data data;

    /**
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text. "000000"
     * parses to 0, the same as "0".
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The data object of a login answer. Null strings mean the key was absent.
     */
    public static class Data implements AppType {

        /**
         * "REGISTERED" means the student may not log in yet.
         */
        private String studentStatus;
        private String token;
        private String studentTeachingCenter;
        /**
         * PERSONAL, SCHEDULING, LESSON or NOT_UPDATED; the accessors keep the underscore.
         */
        private String error_type;
        private String checkStudentInformationStatus;

        /**
         * The status may be null, so compare as "REGISTERED".equals(...) rather than calling
         * equals on it.
         */
        public String getStudentStatus() {
            return studentStatus;
        }

        public void setStudentStatus(String studentStatus) {
            this.studentStatus = studentStatus;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getStudentTeachingCenter() {
            return studentTeachingCenter;
        }

        public void setStudentTeachingCenter(String studentTeachingCenter) {
            this.studentTeachingCenter = studentTeachingCenter;
        }

        /**
         * Renaming this to getErrorType would change the bean property name, so the error_type key
         * would no longer map here.
         */
        public String getError_type() {
            return error_type;
        }

        public void setError_type(String error_type) {
            this.error_type = error_type;
        }

        public String getCheckStudentInformationStatus() {
            return checkStudentInformationStatus;
        }

        public void setCheckStudentInformationStatus(String checkStudentInformationStatus) {
            this.checkStudentInformationStatus = checkStudentInformationStatus;
        }
    }
}
