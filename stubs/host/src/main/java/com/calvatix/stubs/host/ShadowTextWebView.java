package com.calvatix.stubs.host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Host part under Robolectric (stand-in for the WebView's browser engine, which Robolectric lacks), used
 * by the launcher: an http page given to loadUrl is fetched, the view's client hears it start and finish
 * (or fail), and the view draws the page's text, a line per block. No JavaScript runs.
 */
@Implements(WebView.class)
public class ShadowTextWebView extends ShadowWebView {

    @RealObject
    private WebView view;
    private List<String> lines = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        // Only addresses starting with http are fetched; a real WebView also loads others, such as
        // file: or data: addresses, which are not loaded here.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        List<String> text;
        // The page is fetched on the calling thread before loadUrl returns, and without the given
        // headers, whereas a real WebView loads in the background and sends them.
        try {
            text = lines(fetch(url));
        } catch (IOException e) {
            text = null;
        }
        List<String> page = text;
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageStarted(view, url, null);
                if (page == null) {
                    // Every failure, an HTTP status of 400 or more included, comes as
                    // ERROR_CONNECT; a real WebView reports such statuses through
                    // onReceivedHttpError instead.
                    client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "unreachable", url);
                }
                client.onPageFinished(view, url);
            }
            lines = page == null ? new ArrayList<>() : page;
            view.setWillNotDraw(false);
            view.invalidate();
        });
    }

    /** Takes the room its parent gives (the engine's own measuring and framing are absent). */
    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, view, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return view.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        float dp = view.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(16 * dp);
        paint.setColor(Color.rgb(33, 33, 33));
        canvas.drawColor(Color.WHITE);
        float y = 32 * dp;
        for (String line : lines) {
            for (int start = 0; start < line.length(); y += 24 * dp) {
                int n = paint.breakText(line, start, line.length(), true, view.getWidth() - 32 * dp, null);
                canvas.drawText(line, start, start + n, 16 * dp, y, paint);
                start += Math.max(n, 1);
            }
            y += 8 * dp;
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The page's text: its body without scripts and styles, a line per block element. */
    private static List<String> lines(String html) {
        String text = html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<(br|/p|/h\\d|/li|/div|/tr)[^>]*>", "\n")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        List<String> out = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                out.add(line.trim());
            }
        }
        return out;
    }
}
