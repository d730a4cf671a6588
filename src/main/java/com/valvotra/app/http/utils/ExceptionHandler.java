package com.valvotra.app.http.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valvotra.app.http.base.BaseResponse;

import org.json.JSONException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Turns whatever a request fails with into a GivenMessageException: a message to show, a detail
 * to log and a String code. Backend errors keep the backend's code and msg; local failures get
 * the negative codes below.
 */
public class ExceptionHandler {
    /** No connection, unknown host, refused connection. */
    public static final String CODE_NETWORK = "-1000";
    /** The request timed out. */
    public static final String CODE_TIMEOUT = "-1001";
    /** The response could not be parsed. */
    public static final String CODE_PARSE = "-1002";
    /** An HTTP error status without a readable envelope. */
    public static final String CODE_HTTP = "-1003";
    /** Anything else. */
    public static final String CODE_UNKNOWN = "-1004";

    public static GivenMessageException handleException(Throwable e) {
        if (e instanceof GivenMessageException) {
            return (GivenMessageException) e;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            BaseResponse<?> envelope = readEnvelope(httpException);
            if (envelope != null && envelope.getCode() != null) {
                return new GivenMessageException(envelope.getCode(),
                        envelope.getMsg() != null ? envelope.getMsg() : "服务器异常",
                        "HTTP " + httpException.code() + ": " + envelope.getMsg(), e);
            }
            return new GivenMessageException(
                    httpException.code() == 401 ? BaseResponse.CODE_TOKEN_EXPIRED : CODE_HTTP,
                    "服务器异常(" + httpException.code() + ")",
                    "HTTP " + httpException.code() + " " + httpException.message(), e);
        }
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            return new GivenMessageException(CODE_TIMEOUT, "网络连接超时，请稍后重试", String.valueOf(e), e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SSLException) {
            return new GivenMessageException(CODE_NETWORK, "网络连接失败，请检查网络", String.valueOf(e), e);
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new GivenMessageException(CODE_PARSE, "数据解析错误", String.valueOf(e), e);
        }
        if (e instanceof IOException) {
            return new GivenMessageException(CODE_NETWORK, "网络连接失败，请检查网络", String.valueOf(e), e);
        }
        return new GivenMessageException(CODE_UNKNOWN, "未知错误", String.valueOf(e), e);
    }

    private static BaseResponse<?> readEnvelope(HttpException e) {
        try {
            if (e.response() == null) {
                return null;
            }
            ResponseBody body = e.response().errorBody();
            if (body == null) {
                return null;
            }
            return new Gson().fromJson(body.string(), BaseResponse.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A failure with a message for the user (getMessage), a detail for the log (getExMessage)
     * and the backend's or a local error code (getCode, never null).
     */
    public static class GivenMessageException extends Exception {
        private final String code;
        private final String exMessage;

        public GivenMessageException(String code, String message) {
            this(code, message, message, null);
        }

        public GivenMessageException(String code, String message, String exMessage, Throwable cause) {
            super(message, cause);
            this.code = code != null ? code : CODE_UNKNOWN;
            this.exMessage = exMessage;
        }

        public String getCode() {
            return code;
        }

        public String getExMessage() {
            return exMessage != null ? exMessage : getMessage();
        }

        public boolean isTokenExpired() {
            return BaseResponse.CODE_TOKEN_EXPIRED.equals(code);
        }
    }
}
