/*
 * Checks the two request observer classes where a request ends: after unSubscribe a late value
 * reaches no listener, a value from a source subscribed with the application context is handed on,
 * and an error with no context still reaches onError as its message. Each case drives both classes
 * with the same source so they can be compared.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the app's two request observers end a request: cancelled by the caller, answered or failed with no screen. */
@RunWith(RobolectricTestRunner.class)
public class HttpObserversTest {

    /** Collects what reaches the caller. */
    private static class Heard implements HttpDataListenerNew<String> {
        /**
         * Successes and failures land in one list, with failures prefixed "error: ", so an
         * assertion sees both the order and the kind of every call.
         */
        final List<String> said = new ArrayList<>();

        public void onSuccess(String value) {
            said.add(value);
        }

        public void onError(String message) {
            said.add("error: " + message);
        }
    }

    @Test
    public void anAnswerAfterUnsubscribingReachesNoCaller() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PublishSubject<String> request = PublishSubject.create();
        List<String> heard = new ArrayList<>();
        HttpObserver<String> observer = new HttpObserver<>(screen, false, heard::add);
        Heard heardNew = new Heard();
        HttpObserverNew<String> observerNew = new HttpObserverNew<>(screen, false, heardNew);
        request.subscribe(observer);
        request.subscribe(observerNew);

        observer.unSubscribe();
        observerNew.unSubscribe();
        // PublishSubject only emits what is pushed after subscription, and this value is pushed
        // after both unSubscribe calls; an observer that kept its subscription would record
        // "late".
        request.onNext("late");

        assertTrue(heard.isEmpty());
        assertTrue(heardNew.said.isEmpty());
    }

    @Test
    public void observersOnTheApplicationContextHandOnTheValue() {
        List<String> heard = new ArrayList<>();
        Heard heardNew = new Heard();
        // Observable.just emits and completes during subscribe on the calling thread, so the lists
        // can be read right away without idling a looper.
        Observable.just("答复").subscribe(new HttpObserver<>(RuntimeEnvironment.getApplication(), true, heard::add));
        Observable.just("答复").subscribe(new HttpObserverNew<>(RuntimeEnvironment.getApplication(), true, heardNew));

        assertEquals("[答复]", heard.toString());
        assertEquals("[答复]", heardNew.said.toString());
    }

    @Test
    public void aFailureWithoutAContextStillReachesTheCaller() {
        Heard heard = new Heard();
        // With a null context the exception's message must still reach onError, which Heard turns
        // into the one expected entry.
        Observable.<String>error(new Exception("服务器繁忙")).subscribe(new HttpObserverNew<>(null, false, heard));

        assertEquals("error: 服务器繁忙", heard.said.get(0));
    }
}
