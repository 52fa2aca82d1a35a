/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the response body as a
 * String: doFormPost posts URL-encoded form fields, doGet fetches a URL, and doJsonPost posts a
 * JSON text. Each method opens its own connection with 15-second connect and read timeouts. Each
 * one catches every exception, prints its stack trace, and closes its streams and disconnects in a
 * finally block. Callers therefore see a failure only as an empty or null result, never as a
 * thrown exception.
 */
package cn.valnetia.mcm.sdk.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUtils {
    private static final String TAG = "unitid_mcm_sdk";
    /**
     * Both timeouts are in milliseconds, so 15000 is fifteen seconds.
     */
    private static final int CONNECT_TIME_OUT_IN_MILLIONS = 15000;
    private final static int READ_OUT_IN_MILLIONS = 15000;

    /**
     * Returns the response lines joined together, or "" if any step throws. This includes the
     * IOException that getInputStream raises when the server answers with an error status.
     */
    public static String doFormPost(String requestUrl, Map<String, Object> param) {
        PrintWriter out = null;
        BufferedReader in = null;
        HttpURLConnection conn = null;
        String result = "";
        try {
            URL realUrl = new URL(requestUrl);
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setReadTimeout(READ_OUT_IN_MILLIONS);
            conn.setConnectTimeout(CONNECT_TIME_OUT_IN_MILLIONS);
            //构建请求参数param1=value1&param2=value2格式
            String paramStr = "";
            // Builds key=value pairs joined by "&", URL-encoding only the value, so {a=1, b=x y}
            // becomes a=1&b=x+y. Pairs come out in the map's iteration order. An entry whose value
            // throws while encoding, such as a null value, is left out and the others are still
            // sent.
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                try {
                    paramStr = paramStr + (paramStr == "" ? "" : "&") + entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                } catch (Exception e) {
                    // 无法编码的参数（如值为null）直接跳过
                }
            }
            // When no field could be encoded, no body is written; the request is then sent only
            // when the response is read further down.
            if (paramStr != null && !paramStr.trim().equals("")) {
                out = new PrintWriter(conn.getOutputStream());
                out.print(paramStr);
                out.flush();
                int responseCode = conn.getResponseCode();
                if (responseCode != 200) {
                    String code = "" + conn.getResponseCode();
                }

            }
            String contentEncoding = conn.getContentEncoding();

// 定义BufferedReader输入流来读取URL的响应
            InputStream inputStream = conn.getInputStream();
            ;
            // The stream is wrapped in a gzip decoder only when the server's Content-Encoding
            // header names gzip, which the Accept-Encoding header set above invites.
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                inputStream = new GZIPInputStream(conn.getInputStream());
            }
            in = new BufferedReader(new InputStreamReader(inputStream));
// 循环读取流
            String line;
            // readLine strips line breaks, so a multi-line body comes back as one joined line.
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally { // 使用finally块来关闭输入流
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Returns the body decoded with the platform default charset, or null when the status is not
     * 200 or any step throws.
     */
    public static String doGet(String url) { //url指的是访问的接口

        URL realUrl = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        String resultData = null;

        try {

            realUrl = new URL(url);
            conn = (HttpURLConnection) realUrl.openConnection();

            conn.setReadTimeout(READ_OUT_IN_MILLIONS); //设置读取超时的毫秒数
            conn.setConnectTimeout(CONNECT_TIME_OUT_IN_MILLIONS); //设置连接超时的毫秒数
            conn.setRequestMethod("GET"); //设置 请求的方式

            int responseCode = conn.getResponseCode();

            if (responseCode == 200) { //请求成功返回码200
                inputStream = conn.getInputStream();
                //写入outputStream
                bos = new ByteArrayOutputStream(); //缓流
                // Copies the body into memory in 128-byte chunks until read returns -1 at end of
                // stream.
                byte[] data = new byte[128];
                int len = -1;
                while ((len = inputStream.read(data)) != -1) {
                    bos.write(data, 0, len);
                }
                bos.flush();
                resultData = bos.toString();
            } else {
                // Thrown only to reach the catch below, which turns it into a null result.
                throw new RuntimeException(" responseCode is not 200 ... ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
        return resultData; // 返回响应内容，失败时为null
    }


    /**
     * Returns only the first line of a 200 response. It returns "" when the status is not 200,
     * when the body is empty, or when any step throws.
     */
    public static String doJsonPost(String urlPath, String json) {
        String result = "";
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url
                    .openConnection();
            // 设置请求类型为Post类型
            connection.setRequestMethod("POST");
           connection.setDoOutput(true) ;
            connection.setDoInput (true); //  allow inputs
            connection.setUseCaches (false); // do not use a cached copy
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // 设置接受类型否则返回415错误
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("accept", "application/json");
            // 此处getOutputStream會隱含的進行connect

            if (json != null && !TextUtils.isEmpty(json)) {
                // The header and the body both come from json.getBytes() in the platform default
                // charset, so their byte counts agree. A null or empty json sends no body at all.
                connection.setRequestProperty("Content-Length",
                        String.valueOf(json.getBytes().length)); // 这里需要是byte的长度非Sting.length
                OutputStream os = connection.getOutputStream();
                os.write(json.getBytes()); // 注意编码格式，防止中文乱码
                os.flush();
                os.close();

                // This getResponseCode call sends the request and waits for the reply; the second
                // call below reuses the status already received.
                int status = connection.getResponseCode();
                String str ="doJsonPost: conn"+status;
            }


            // 判断请求是否成功
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line = reader.readLine();
                if (line != null) {
                    result = line;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally { // 使用finally块来关闭输入流
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

}
