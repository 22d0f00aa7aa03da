package com.norvilio.music.bean;

/**
 * The answer to a like (comment/like): data is the item's like count after the change.
 */
public class LikeBean {
    private Integer code;
    private String message;
    private Integer data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Integer getData() {
        return data;
    }
}
