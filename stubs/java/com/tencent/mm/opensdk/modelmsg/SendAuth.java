/*
 * Stand-in for the WeChat OpenSDK's SendAuth (WeChat sign-in), written for this project.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        /**
         * Handed back unchanged in the response.
         */
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        /**
         * The one-time code that the app exchanges for an access token.
         */
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
