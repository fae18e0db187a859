/*
 * Reads a reply stream as one JSON object and stores its code and msg on the BaseResult. Only when
 * the code is 0 does it turn the data member into the subclass's type argument with Gson and pass
 * it to parseData. The boolean returned is what tells BaseResult whether the request succeeded.
 */
package com.quavarix.live.mobile.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of the app hosts' JSON replies, {"code": 0, "msg": "ok", "data": T}. The reply counts
 * only with code 0 and when parseData accepts the data; T is the type argument the subclass gives.
 */
public abstract class BaseJsonResult<T> extends BaseResult {

    public BaseJsonResult(Context context) {
        super(context);
    }

    /**
     * Takes the reply's data, null when the reply has none; false fails the request.
     */
    protected abstract boolean parseData(T data) throws Exception;

    @Override
    protected boolean parseResponse(InputStream response) throws Exception {
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(response, "UTF-8")).getAsJsonObject();
        // A missing code reads as -1, so a reply without one fails like any other non-zero code.
        int code = reply.has("code") ? reply.get("code").getAsInt() : -1;
        JsonElement msg = reply.get("msg");
        setServerCode(code);
        // An absent or JSON-null msg sets the message to null, not to the text "null".
        setErrorMessage(msg == null || msg.isJsonNull() ? null : msg.getAsString());
        // Code and message are stored before this check so that the failure path still has them.
        if (code != 0) {
            return false;
        }
        // T is read from the runtime class's direct superclass, so the concrete result class must
        // extend BaseJsonResult directly with a concrete argument, such as
        // BaseJsonResult<UserData>, or this cast and lookup fail.
        Type dataType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // A reply with no data member gives null here, and parseData receives that null.
        T data = new Gson().fromJson(reply.get("data"), dataType);
        return parseData(data);
    }
}
