/*
 * Runs delayed and repeating callbacks through RxJava and delivers every tick on the Android main
 * thread. Each new subscription is appended to a shared list and also overwrites a single
 * "current" handle. Because of that, cancel() stops only whichever timer or interval subscribed
 * last, while cancelAll() disposes everything still in the list. A one-shot timer takes itself out
 * of the shared state when it completes, but an interval keeps running until it is disposed.
 */
package com.calvatix.socialsecurity_recognize.util

import com.calvatix.socialsecurity.module_common.util.log.L
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**延时相关工具类**/
object RxTimerUtil {
    /** 计时器  */
    private var mDisposable: Disposable? = null
    /**timer数组**/
    private var mDisposableList: MutableList<Disposable> = ArrayList()

    /**
     * milliseconds毫秒后执行next操作
     *
     * @param next
     */
    fun timer(milliseconds: Long, next: IRxNext?) {
        // Emits a single 0 on the main thread after the delay, then completes, and completion
        // releases only this timer's own subscription.
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .takeWhile { aLong -> aLong != -1L }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    // Keeps this timer's own handle so that completion removes exactly this
                    // subscription, even if a later call has already overwritten mDisposable.
                    private var own: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        own = d
                        // The newest subscription becomes the target of cancel() from here on.
                        mDisposable = d
                        mDisposableList.add(d)
                    }

                    override fun onNext(number: Long) {
                        if (next != null) {
                            next.doNext(number)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // cancel() disposes the latest subscription, which may belong to another
                        // timer started after this one.
                        cancel()
                    }

                    override fun onComplete() {
                        L.d("timer complete")
                        own?.let {
                            mDisposableList.remove(it)
                            // The identity check leaves mDisposable alone when a later
                            // subscription has already replaced it.
                            if (mDisposable === it) mDisposable = null
                        }
                    }
                })
    }

    /**
     * 每隔milliseconds毫秒执行next操作
     *
     * @param next
     */
    fun interval(milliseconds: Long, next: IRxNext?) {
        // With an initial delay of 0, the first tick arrives at once: milliseconds = 500 emits 0,
        // 1, 2 at 0, 500 and 1000 ms, and only disposal stops it.
        Observable.interval(0, milliseconds, TimeUnit.MILLISECONDS)
                .takeWhile { aLong -> aLong != -1L }
                .subscribeOn(Schedulers.computation())//子线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // No per-observer handle is kept here, so onError and onComplete call
                        // cancel(), which disposes whatever subscription is current at that
                        // moment.
                        mDisposable = d
                        mDisposableList.add(d)
                        L.d("interval subscribe")
                    }

                    override fun onNext(number: Long) {
                        if (next != null) {
                            next.doNext(number)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        cancel()
                    }

                    override fun onComplete() {
                        L.d("interval complete")
                        cancel()
                    }
                })
    }

    /**
     * Disposes every subscription still live and empties the list.
     */
    fun cancelAll() {
        val disposeList = mDisposableList.filterNotNull().filter { !it.isDisposed }
        disposeList.forEach { it.dispose() }
        // mDisposable is not reset, so a later cancel() sees an already disposed handle and does
        // nothing.
        mDisposableList.clear()
        L.d("[-]------------- cancel all ------------------")
    }

    fun cancel() {
        // Acts only while the latest handle is live; the field is not nulled after dispose, so
        // repeated calls are no-ops until a new subscription replaces it.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
            if (mDisposableList.contains(mDisposable!!)) {
                mDisposableList.remove(mDisposable!!)
            }
            L.e("====定时器取消======")
        }
    }
    /**
     * Receives the tick value on the main thread: 0 for timer, and 0, 1, 2… for interval.
     */
    interface IRxNext {
        fun doNext(number: Long)
    }
}
