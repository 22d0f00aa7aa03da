package com.norvilio.music.bean.my.address;

/**
 * The server's answer to saving an address; "操作成功" means it was saved.
 */
public class MySaveAddressBean {
    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
