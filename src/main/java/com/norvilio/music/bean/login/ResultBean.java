package com.norvilio.music.bean.login;

/**
 * The server's plain answer: a code (200 on success), a message and whatever data it sends.
 */
public class ResultBean {
    private Integer code;
    private String message;
    private Object data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
