/*
 * Sends one request over a pinned HTTPS connection and packs the status code, body bytes and one
 * response header into FetchResult.Http. The request method and the header name come from the
 * string table. An app-key header is added only when both its name and value are non-empty. Any
 * exception becomes FetchResult.NetworkFailure holding just the exception's simple class name, and
 * the connection is disconnected on every path.
 */
package top.alvanix.floatingclouds.plugin.license;

import app.hook.PinnedConnectionFactory;

import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

import top.alvanix.floatingclouds.util.strfog.StrFog;

public final class LicenseHttpClient {
    public static final LicenseHttpClient INSTANCE = new LicenseHttpClient();

    public final FetchResult post(String url, byte[] body) {
        StrFog.get(1222);
        HttpsURLConnection conn = null;
        try {
            conn = PinnedConnectionFactory.openPinnedConnection(PinnedConnectionFactory.INSTANCE, url);
            conn.setRequestMethod(StrFog.get(909));
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // Fixed-length mode requires exactly body.length bytes to be written below; a null
            // body throws here and ends as NetworkFailure.
            conn.setFixedLengthStreamingMode(body.length);
            final String appKeyLabel = LicenseStore.appKeyHeaderName(), appKeyToken = LicenseStore.appKeyHeaderValue();
            if (appKeyLabel != null && !appKeyLabel.isEmpty() && appKeyToken != null && !appKeyToken.isEmpty()) {
                conn.setRequestProperty(appKeyLabel, appKeyToken);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            final int code = conn.getResponseCode();
            byte[] resp;
            // 2xx bodies come from the input stream; other codes read the error stream, which may
            // be null and then gives a null body.
            if (code >= 200 && code < 300) {
                try (InputStream in = conn.getInputStream()) {
                    resp = in.readAllBytes();
                }
            } else {
                // 错误体读取失败时按无响应体处理
                try {
                    final InputStream err = conn.getErrorStream();
                    if (err != null) {
                        try (InputStream in = err) {
                            resp = in.readAllBytes();
                        }
                    } else resp = null;
                } catch (Throwable e) {
                    resp = null;
                }
            }
            String responseHeader;
            try {
                // A failure reading this header leaves it null instead of discarding the whole
                // response.
                responseHeader = conn.getHeaderField(StrFog.get(2627));
            } catch (Throwable e) {
                responseHeader = null;
            }
            return new FetchResult.Http(responseHeader, resp, code);
        } catch (Throwable e) {
            // 只记录异常类名
            final String simpleName = e.getClass().getSimpleName();
            StrFog.get(1590);
            return new FetchResult.NetworkFailure(simpleName);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
