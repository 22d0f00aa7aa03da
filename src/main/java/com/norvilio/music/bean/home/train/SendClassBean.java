package com.norvilio.music.bean.home.train;

/**
 * The answer to publishing a class (arttraining/saveArtClass): code 200 when it was saved.
 */
public class SendClassBean {
    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
