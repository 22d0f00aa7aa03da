/*
 * Holds the sign-in or registration response: a code and message around DataBean, which carries
 * the user's profile, token and ids. Only headPortraits has a setter, so a new picture can be put
 * into the held object without fetching the user again; every other field keeps the value it was
 * read with.
 */
package com.norvilio.music.bean.login;

/**
 * The signed-in user as the server returns it. Its data is stored locally under "userinfo".
 */
public class RegisterBean {
    /**
     * Integer, so it is null when unset; check it before unboxing.
     */
    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        /**
         * Kept together with the profile, so whatever stores this DataBean also stores the token
         * and the password field with it.
         */
        private String token;
        private String userName;
        private String headPortraits;
        private String phone;
        private String province;
        private String sex;
        /**
         * "0" a plain user, "1" musician, "2" tutor, "3" merchant, "4" all of them.
         */
        private String roleId;
        private String showId;
        private String cartId;
        private String userCount;
        private String password;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadPortraits() {
            return headPortraits;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getSex() {
            return sex;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getShowId() {
            return showId;
        }

        public String getCartId() {
            return cartId;
        }

        public String getUserCount() {
            return userCount;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Updates only this object; a copy already stored elsewhere keeps the old picture until it
         * is written again.
         */
        public void setHeadPortraits(String headPortraits) {
            this.headPortraits = headPortraits;
        }
    }
}
