/*
 * Runs HttpClient requests against a local com.sun HttpServer under Robolectric and checks which
 * HttpCallback method answers and what the result holds. Each test starts a fresh server on a free
 * port with three handlers: /echo reports the request's method, raw query, token header and body
 * inside a code/msg/data envelope, /broken answers 500, and /slow holds its reply until the
 * release latch opens. TestRequest fixes the URL, method and params and always sends the header
 * token: abc, and EnvelopeResult parses the envelope into its data field. The shared callback
 * records each answer in order into answers, which run() polls while idling the main looper so
 * that callbacks posted there can run.
 */
package com.velbeno.clientcommon.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    /**
     * Holds every /slow handler until a test or stopServer counts it down; with a count of one, a
     * single countDown frees them all at once.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Names of the callbacks heard, in the order they arrived; the callback writes them and the
     * test thread reads them.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Thread that ran onRequestSuccess, so a test can compare it with the main looper's thread.
     */
    private Thread answerThread;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers the envelope, its data telling what the request sent.
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String body = readAll(exchange.getRequestBody());
                JSONObject reply = new JSONObject();
                try {
                    // The data joins four fields with single spaces, and an absent query or header
                    // prints as null; for example, a POST with no query and the body channelId=7
                    // gives "POST null abc channelId=7".
                    reply.put("code", 0).put("msg", "ok").put("data", exchange.getRequestMethod() + " "
                            + exchange.getRequestURI().getRawQuery() + " "
                            + exchange.getRequestHeaders().getFirst("token") + " " + body);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                send(exchange, 200, reply.toString());
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                send(exchange, 500, "oops");
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                try {
                    // Blocks the server's handler thread, so the request stays in flight while the
                    // cancel test cancels it.
                    release.await();
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set and still sends the reply, so the exchange is
                    // always answered.
                    Thread.currentThread().interrupt();
                }
                send(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opens the latch before stopping so that a /slow handler still waiting can finish;
        // stop(0) then closes the server without waiting for open exchanges.
        release.countDown();
        server.stop(0);
    }

    /** A good reply reaches onRequestSuccess on the main thread, with the parsed result. */
    @Test
    public void goodReplyAnswersSuccessOnTheMainThread() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A non-ASCII character plus a space checks the query encoding: the character's UTF-8
        // bytes are expected percent-encoded and the space as '+', as the assertion below shows.
        params.put("name", "中 1");
        EnvelopeResult result = run(new TestRequest(base + "/echo", HttpRequest.Method.GET, params));

        assertEquals("success", answers.get(0));
        assertEquals(Looper.getMainLooper().getThread(), answerThread);
        assertEquals(200, result.getStatusCode());
        // The trailing space is the empty GET body after the token field.
        assertEquals("GET name=%E4%B8%AD+1 abc ", result.data);
    }

    /** A POST without a body sends its parameters as a form. */
    @Test
    public void postSendsParametersAsForm() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("channelId", "7");
        TestRequest request = new TestRequest(base + "/echo", HttpRequest.Method.POST, params);
        // The result is taken before execute() runs directly on the test thread, without
        // HttpClient or a callback; it is the same object the parse fills.
        EnvelopeResult result = (EnvelopeResult) request.getResult();

        assertTrue(request.execute());
        // A POST has no query, so the raw query prints null, and the parameters arrive as the form
        // body channelId=7.
        assertEquals("POST null abc channelId=7", result.data);
    }

    /** An error status fails the request, with no server code. */
    @Test
    public void errorStatusAnswersFailure() {
        EnvelopeResult result = run(new TestRequest(base + "/broken", HttpRequest.Method.GET, null));

        assertEquals("failure", answers.get(0));
        assertEquals(500, result.getStatusCode());
        // The test expects server code 0 and null data, because the body "oops" is not an
        // envelope.
        assertEquals(0, result.getServerCode());
        assertEquals(null, result.data);
    }

    /** A host that doesn't answer fails the request, with the error's text. */
    @Test
    public void unreachableHostAnswersFailure() {
        // Stopping the server first leaves the port closed, so the connection fails before any
        // reply, which is why status 0 is expected.
        server.stop(0);
        EnvelopeResult result = run(new TestRequest(base + "/echo", HttpRequest.Method.GET, null));

        assertEquals("failure", answers.get(0));
        assertEquals(0, result.getStatusCode());
        assertNotNull(result.getErrorMessage());
    }

    /** A cancelled request answers onRequestCancel only. */
    @Test
    public void cancelledRequestAnswersCancelOnly() throws Exception {
        // The id is generated up front so that the same id can be passed to cancel.
        int id = RequestIdGenerator.generate();
        HttpClient.getInstance().execute(new HttpRequest(RuntimeEnvironment.getApplication(),
                new TestRequest(base + "/slow", HttpRequest.Method.GET, null), callback, id));
        // Cancels while /slow is still blocked; only then is the handler freed, so the reply can
        // only come after the cancel.
        HttpClient.getInstance().cancel(id);
        release.countDown();
        // Gives the worker time to receive the late reply; idling the main looper afterwards runs
        // anything posted there.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        // Exactly one entry is expected, so a success or failure arriving after the cancel would
        // fail this assertion.
        assertEquals("[cancel]", answers.toString());
    }

    private EnvelopeResult run(TestRequest request) {
        HttpClient.getInstance().execute(new HttpRequest(RuntimeEnvironment.getApplication(), request, callback,
                RequestIdGenerator.generate()));
        // Polls up to 250 times at 20 ms each, about 5 s in all, idling the main looper every
        // round so callbacks posted there run; the loop stops at the first recorded answer.
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test when no callback arrived within that time.
        assertFalse(answers.isEmpty());
        return (EnvelopeResult) request.getResult();
    }

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onRequestSuccess(int requestId, BaseResult result) {
            answers.add("success");
            answerThread = Thread.currentThread();
        }

        @Override
        public void onRequestFailure(int requestId, BaseResult result) {
            answers.add("failure");
        }

        @Override
        public void onRequestCancel(int requestId) {
            answers.add("cancel");
        }
    };

    /**
     * The content length is the byte count, not the character count, so multi-byte text is framed
     * correctly; closing the body stream ends the exchange.
     */
    private static void send(HttpExchange exchange, int status, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Reads in 1 KB chunks until end of stream and decodes the whole as UTF-8 once, so a
     * multi-byte character split across two chunks is not broken.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int len; (len = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, len);
        }
        return bytes.toString("UTF-8");
    }

    static class TestRequest extends HttpRequest {
        private final String url;
        private final Method method;
        private final ArrayMap<String, String> params;

        TestRequest(String url, Method method, ArrayMap<String, String> params) {
            // Tests cast getResult() back to this EnvelopeResult to read its data.
            super(RuntimeEnvironment.getApplication(), new EnvelopeResult(RuntimeEnvironment.getApplication()));
            this.url = url;
            this.method = method;
            this.params = params;
        }

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        protected ArrayMap<String, String> getParams() {
            return params;
        }

        @Override
        protected ArrayMap<String, String> getHeaders() {
            // A new map is built on each call, so every request carries only the token header.
            ArrayMap<String, String> headers = new ArrayMap<>();
            headers.put("token", "abc");
            return headers;
        }

        @Override
        protected Method getMethod() {
            return method;
        }
    }

    /** Reads the {"code","msg","data"} envelope. */
    static class EnvelopeResult extends BaseResult {
        /**
         * Null when the reply has no data field, since null is the fallback given to optString.
         */
        String data;

        EnvelopeResult(Context context) {
            super(context);
        }

        @Override
        protected boolean parseResponse(InputStream response) throws Exception {
            // getInt and getString throw when code or msg is missing, so a body that is not an
            // envelope makes parseResponse throw.
            JSONObject reply = new JSONObject(readAll(response));
            setServerCode(reply.getInt("code"));
            setErrorMessage(reply.getString("msg"));
            data = reply.optString("data", null);
            // The server code and message are set whatever the code; only code 0 returns true.
            return reply.getInt("code") == 0;
        }
    }
}
