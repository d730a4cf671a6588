package com.valvotra.app.http.base;

/**
 * The backend's envelope for every result: {"code":"0","msg":"...","data":...}. Code "0" is
 * success, "401" means the token is missing or expired, any other code is an error whose msg is
 * shown to the user.
 */
public class BaseResponse<T> {
    public static final String CODE_SUCCESS = "0";
    public static final String CODE_TOKEN_EXPIRED = "401";

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }
}
