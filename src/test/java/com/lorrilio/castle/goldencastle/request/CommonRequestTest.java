/*
 * Checks what CommonRequest.upLoadDataPost hands to a CommonRequestCallback for different HTTP
 * answers. A throwaway HttpServer on a loopback port answers each path with the status and body
 * that the test put into bodies. Recorder writes each callback call into a list, so every case
 * compares the whole sequence, which ends with "end". The cases cover the result form, where
 * jsonTyple "" asks for the result itself and "list" for a key inside it, and the errortip form,
 * where jsonTyple is null. They also cover error codes, bodies that are not JSON, non-200 statuses
 * and a port with nothing listening.
 */
package com.lorrilio.castle.goldencastle.request;

import static org.junit.Assert.assertEquals;

import com.lorrilio.castle.goldencastle.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The response envelopes CommonRequest hands to its callbacks, against a server of canned answers. */
@RunWith(RobolectricTestRunner.class)
public class CommonRequestTest {

    private HttpServer http;
    private String base;

    /** Each path is answered with its status and body: "/500/..." gives status 500. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Splitting "/500/a0" with a limit of 3 gives "", "500" and "a0", so parts[1] is the
            // status and parts[2] is the key into bodies.
            String[] parts = ex.getRequestURI().getPath().split("/", 3);
            byte[] body = bodies.get(parts[2]).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(Integer.parseInt(parts[1]), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // base ends in "/" so that post can append "status/name" straight after it.
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // stop(0) closes at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    /**
     * Keyed by the names that post assigns, a0, a1 and so on, in the order the bodies are added
     * within one test.
     */
    private final Map<String, String> bodies = new HashMap<>();

    /** Writes down what the callback is given, in order; "end" is onRequsetResultUI. */
    abstract static class Recorder<T> extends CommonRequestCallback<T> {
        final List<String> events = new ArrayList<>();

        @Override
        public void onRequsetResultUI() {
            events.add("end");
        }

        @Override
        public void onSuccess(T t) {
            events.add("success:" + t);
        }

        @Override
        public void onFailures(Exception e) {
            events.add("failure");
        }

        @Override
        public void onError(String msg) {
            events.add("error:" + msg);
        }
    }

    /** Posts to a path answered with status and body, in the result form (jsonTyple) or, when null, the errortip form. */
    private List<String> post(int status, String body, String jsonTyple, Recorder<?> callback) throws Exception {
        // The name follows the map's size, so each call in a test gets its own path; for example
        // the fourth call posts to base + "404/a3" when its status is 404.
        String name = "a" + bodies.size();
        bodies.put(name, body);
        String url = base + status + "/" + name;
        // null selects the errortip-form overload, which takes no jsonTyple.
        if (jsonTyple == null) {
            CommonRequest.getInstance().upLoadDataPost(new HashMap<>(), url, callback);
        } else {
            CommonRequest.getInstance().upLoadDataPost(new HashMap<>(), url, jsonTyple, callback);
        }
        // Each expected sequence ends with "end", so waiting for "end" waits until the whole
        // request has been handled.
        TestSupport.waitFor(() -> callback.events.contains("end"));
        return callback.events;
    }

    private static List<String> events(String... events) {
        return Arrays.asList(events);
    }

    @Test
    public void resultFormHandsOnTheResultAsTheCallbackAsks() throws Exception {
        // Each Recorder is an anonymous subclass, so its type argument, String or List<Integer>,
        // is kept in the class. The cases expect the result to be parsed to that type.
        assertEquals(events("success:done", "end"),
                post(200, "{\"error\":0,\"result\":\"done\"}", "", new Recorder<String>() { }));
        // A null result still reaches onSuccess, and t prints as empty rather than as "null".
        assertEquals(events("success:", "end"),
                post(200, "{\"error\":0,\"result\":null}", "", new Recorder<String>() { }));
        assertEquals(events("success:[3, 4]", "end"),
                post(200, "{\"error\":0,\"result\":[3,4]}", "", new Recorder<List<Integer>>() { }));
        // With jsonTyple "list", only result.list is handed on, and n is dropped.
        assertEquals(events("success:[5]", "end"),
                post(200, "{\"error\":0,\"result\":{\"list\":[5],\"n\":1}}", "list", new Recorder<List<Integer>>() { }));
    }

    @Test
    public void resultFormErrorsBecomeMessagesOrKeys() throws Exception {
        // The expected message for every answer that is neither a success nor error 1 or 2.
        String timeout = "error:requestResultTimeOut";
        assertEquals(events("error:no such member", "end"),
                post(200, "{\"error\":1,\"errortip\":\"no such member\"}", "", new Recorder<String>() { }));
        // With error 2 the callback gets this fixed key, whatever the errortip says.
        assertEquals(events("error:Account_is_already_logged_in_on_other_machines", "end"),
                post(200, "{\"error\":2,\"errortip\":\"x\"}", "", new Recorder<String>() { }));
        assertEquals(events(timeout, "end"), post(200, "{\"error\":3}", "", new Recorder<String>() { }));
        assertEquals(events(timeout, "end"), post(200, "<html>busy</html>", "", new Recorder<String>() { }));
        // A result string "x" cannot become a List<Integer>, so parsing fails and the timeout
        // message is expected.
        assertEquals(events(timeout, "end"), post(200, "{\"error\":0,\"result\":\"x\"}", "", new Recorder<List<Integer>>() { }));
        // A 500 status gives the timeout message even though the body would be a valid success.
        assertEquals(events(timeout, "end"), post(500, "{\"error\":0,\"result\":\"x\"}", "", new Recorder<String>() { }));

        int closed;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening. The
        // connection there fails, so onFailures is expected rather than onError.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Recorder<String> callback = new Recorder<String>() { };
        CommonRequest.getInstance().upLoadDataPost(new HashMap<>(), "http://127.0.0.1:" + closed + "/x", "", callback);
        TestSupport.waitFor(() -> callback.events.contains("end"));
        assertEquals(events("failure", "end"), callback.events);
    }

    @Test
    public void errortipFormHandsOnTheServersMessage() throws Exception {
        assertEquals(events("success:code sent", "end"),
                post(200, "{\"error\":0,\"errortip\":\"code sent\"}", null, new Recorder<String>() { }));
        assertEquals(events("error:wrong code", "end"),
                post(200, "{\"error\":1,\"errortip\":\"wrong code\"}", null, new Recorder<String>() { }));
        // An errortip-form success without an errortip gives the timeout message rather than an
        // empty success.
        assertEquals(events("error:requestResultTimeOut", "end"),
                post(200, "{\"error\":0}", null, new Recorder<String>() { }));
        // A 404 status overrides the errortip in the body, just as 500 does in the result form.
        assertEquals(events("error:requestResultTimeOut", "end"),
                post(404, "{\"error\":0,\"errortip\":\"x\"}", null, new Recorder<String>() { }));
    }
}
