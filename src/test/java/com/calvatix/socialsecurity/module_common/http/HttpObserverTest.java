/*
 * Runs a real local HttpServer, points a Retrofit service from ApiManager at it and checks what
 * HttpObserver does with each answer. The server answers a path ending in /session with an empty
 * 409, and any other path with the JSON held in the envelope field, which a test sets before
 * sending. send wraps a fresh HttpObserver in an Observer that records when the request ends. It
 * then idles the main looper and sleeps in turns until then, so toasts and dialogs posted to the
 * main thread exist before the assertions run. Setup initialises ARouter and clears CommonConfig's
 * hasLoginSkip flag, which the session test checks.
 */
package com.calvatix.socialsecurity.module_common.http;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.CommonConfig;
import com.calvatix.socialsecurity.module_common.R;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.http.GET;

/** How HttpObserver answers a request that ApiManager sends to a server that refuses it. */
@RunWith(RobolectricTestRunner.class)
public class HttpObserverTest {
    interface Api {
        @GET("session")
        Observable<ResponseEntity<String>> session();

        @GET("envelope")
        Observable<ResponseEntity<String>> envelope();
    }

    private HttpServer server;
    private String envelope;
    private Api api;
    private Activity activity;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress. Backlog
        // 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean session = exchange.getRequestURI().getPath().endsWith("/session");
            byte[] body = (session ? "" : envelope).getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // A length of -1 tells the server there is no body, so the 409 goes out empty while an
            // envelope is sent with its exact byte length.
            exchange.sendResponseHeaders(session ? 409 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The handler matches only on the end of the path, so it answers whatever prefix the built
        // request carries.
        api = ApiManager.INSTANCE.createService("http://127.0.0.1:" + server.getAddress().getPort() + "/app", Api.class);
        ARouter.init(RuntimeEnvironment.getApplication());
        CommonConfig.INSTANCE.setHasLoginSkip(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Sends the request to a new HttpObserver and idles the main looper until it has answered. */
    private void send(Observable<ResponseEntity<String>> request) throws InterruptedException {
        // The value callback returns Unit.INSTANCE because it is a Kotlin function type called
        // from Java.
        HttpObserver<String> observer = new HttpObserver<>(activity, false, value -> Unit.INSTANCE);
        boolean[] done = {false};
        // map with HttpResultFunc turns ResponseEntity<String> into String, the type HttpObserver
        // takes.
        ApiManager.INSTANCE.toSubscribe(request.map(new HttpResultFunc<>()), new Observer<String>() {
            public void onSubscribe(Disposable d) { observer.onSubscribe(d); }
            public void onNext(String value) { observer.onNext(value); }
            // done is set after delegating, so the wait stops only once the observer has handled
            // the outcome.
            public void onError(Throwable e) { observer.onError(e); done[0] = true; }
            public void onComplete() { observer.onComplete(); done[0] = true; }
        });
        // Up to 500 rounds of idling plus a 10 ms sleep. The response comes back on another
        // thread, and anything posted to the main looper runs only when Robolectric idles it.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails here rather than letting the assertions run against an unanswered request.
        assertTrue(done[0]);
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the one-button dialog's content text. It throws if no dialog has been shown at
        // all.
        return ((TextView) dialog.findViewById(R.id.one_button_dialog_content_text)).getText().toString();
    }

    @Test
    public void anObserverOnTheApplicationContextHandsOnTheValue() {
        String[] heard = {null};
        // Observable.just emits synchronously on subscribe, so heard is set before the assertion
        // with no looper idling.
        Observable.just("答复").subscribe(new HttpObserver<String>(RuntimeEnvironment.getApplication(), true, value -> {
            heard[0] = value;
            return Unit.INSTANCE;
        }));
        assertEquals("答复", heard[0]);
    }

    @Test
    public void sessionTakenElsewhereSendsToLoginOnce() throws Exception {
        send(api.session());
        // The 409 is shown as a toast about the account signing in on another device, and
        // hasLoginSkip becomes true.
        assertEquals("您的账号在其他设备上登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(CommonConfig.INSTANCE.getHasLoginSkip());
        // With hasLoginSkip already true, a second 409 adds no toast and shows no dialog, as the
        // count of 1 and the null dialog show.
        send(api.session());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorEnvelopeShowsServerMessage() throws Exception {
        envelope = "{\"resultCode\":40001,\"message\":\"已认证\",\"data\":null}";
        send(api.envelope());
        assertEquals("已认证(-40001)", latestDialogText());
        // For code 65616 the message is itself JSON. The dialog shows the field's text followed by
        // a full stop and a newline, with no code.
        envelope = "{\"resultCode\":65616,\"message\":\"{\\\"idNumber\\\":\\\"身份证号有误\\\"}\"}";
        send(api.envelope());
        assertEquals("身份证号有误。\n", latestDialogText());
    }
}
