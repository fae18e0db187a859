/*
 * Subclasses such as BeeIpResponse add their payload beside these fields, so one getCode check
 * serves every reply.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * The envelope of a JSON reply: {"code": 0, "msg": "..."}; 0 is success.
 */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
