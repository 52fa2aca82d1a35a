/*
 * Tests the HTTP library against a local HttpServer on a free loopback port. Its single handler
 * records method, URI, two headers, content type and body, then always replies 401 with a small
 * JSON body. Callbacks store into result, and await keeps idling the Robolectric main looper so
 * callbacks posted there can run. The tests cover redirecting absolute URLs through the
 * stub.base.url property, query versus form versus multipart encoding, and a parse failure
 * reaching onError.
 */
package cn.valnetia.zensatra.base.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.valnetia.zensatra.base.library.http.callback.StringCallback;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private HttpServer server;
    private String base;
    /**
     * Volatile because the handler writes them on the server's thread while the test thread reads
     * them.
     */
    private volatile String method, uri, auth, appKey, contentType, body;
    /**
     * Slot 0 holds the success text and slot 1 the error id; await stops as soon as either is set.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            auth = exchange.getRequestHeaders().getFirst("Authorization");
            appKey = exchange.getRequestHeaders().getFirst("app-key");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream stream = exchange.getRequestBody();
            // The whole request body is read before replying.
            for (int b; (b = stream.read()) != -1; ) in.write(b);
            body = in.toString("UTF-8");
            byte[] reply = "{\"code\":401}".getBytes(StandardCharsets.UTF_8);
            // Every request gets the same 401, sent with the reply's exact length.
            exchange.sendResponseHeaders(401, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Clears the redirect so the other tests reach their absolute URLs directly.
        System.clearProperty("stub.base.url");
        server.stop(0);
    }

    private void await() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. On timeout it just returns and the assertions
        // fail.
        for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            result[1] = id;
        }

        @Override
        public void onResponse(String response, int id) {
            result[0] = response + "|" + id;
        }
    };

    @Test
    public void jsonPostGoesToStubBaseWithHeadersAndReachesCallbackOnMainThread() throws Exception {
        System.setProperty("stub.base.url", base);
        Map<String, String> headers = new HashMap<>();
        // A null header value must leave the header out, so auth is expected to be null below.
        headers.put("Authorization", null);
        headers.put("app-key", "k1");
        HttpUtils.postString().url("https://api.esign.example/api/up/login?x=1").headers(headers)
                .content("{\"a\":1}").mediaType(MediaType.parse("application/json; charset=utf-8")).tag("t").build().execute(callback);
        await();
        assertEquals("POST", method);
        assertEquals("/api/up/login?x=1", uri);
        assertEquals(null, auth);
        assertEquals("k1", appKey);
        assertTrue(contentType.startsWith("application/json"));
        assertEquals("{\"a\":1}", body);
        // The id carries the HTTP status, and a 401 body still arrives through onResponse.
        assertEquals("{\"code\":401}|401", result[0]);
    }

    @Test
    public void getParamsGoToQueryAndFormParamsToBodyWithoutBaseSetting() throws Exception {
        // A parameter with a null value is dropped from the query string.
        HttpManager.get().url(base + "/g").addParam("certId", "7").addParam("none", null).build().execute(callback);
        await();
        assertEquals("GET", method);
        assertEquals("/g?certId=7", uri);
        // Reset so the next await waits for the second response instead of returning at once.
        result[0] = null;
        HttpManager.postForm().url(base + "/f").addParam("phone", "13800000000").build().execute(callback);
        await();
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("phone=13800000000", body);
    }

    @Test
    public void fileMakesMultipart() throws Exception {
        File file = File.createTempFile("upload", ".pdf");
        Files.write(file.toPath(), "PDFDATA".getBytes(StandardCharsets.UTF_8));
        HttpManager.postForm().url(base + "/u").addParam("remark", "r1").addFile("file", "a.pdf", file).build().execute(callback);
        await();
        assertTrue(contentType.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"remark\"") && body.contains("r1"));
        // The test expects the file part to be typed application/pdf.
        assertTrue(body.contains("filename=\"a.pdf\"") && body.contains("Content-Type: application/pdf") && body.contains("PDFDATA"));
    }

    @Test
    public void parseFailureReachesOnErrorWithHttpCode() throws Exception {
        HttpManager.get().url(base + "/p").build().execute(new ResponseCallback<Object>() {
            @Override
            public Object parse(Response response, int id) throws Exception {
                throw new IllegalStateException("bad json");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                result[1] = id;
            }

            @Override
            public void onResponse(Object response, int id) {
                result[0] = response;
            }
        });
        await();
        // A parse exception goes to onError with the status 401 as id, and onResponse is not
        // reached.
        assertEquals(401, result[1]);
        assertNull(result[0]);
    }
}
