/*
 * Mirrors a login response: a success flag, an error type code, a message and a nested LoginData.
 * LoginData holds the account's username, token, nickname, avatar URI and numeric user id. The
 * accessors do no checking. Both toString methods print every field, and the outer one embeds the
 * inner one's output.
 */
package com.telmelor.cstd.app.cstd.login;

public class LoginBean {

    private boolean success;
    private int errorType;
    private String message;
    private LoginData data;

   /**
    * Static so that a LoginData can be created without an outer LoginBean instance.
    */
   public  static class LoginData {

        private String username;
        private String token;
        private String nickname;
        private String headUri;
        private int userid;

        public String getHeadUri() {
            return headUri;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }

        public int getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public void setHeadUri(String headUri) {
            this.headUri = headUri;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

       @Override
       public String toString() {
           // The printed label reads DataBean rather than the class name, so log lines show that
           // label.
           return "DataBean{" +
                   "username='" + username + '\'' +
                   ", token='" + token + '\'' +
                   ", nickname='" + nickname + '\'' +
                   ", headUri='" + headUri + '\'' +
                   ", userid=" + userid +
                   '}';
       }
   }

    public LoginData getData() {
        return data;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // data is printed through LoginData.toString, or as null when it is unset.
        return "LoginBean{" +
                "success=" + success +
                ", errorType=" + errorType +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
