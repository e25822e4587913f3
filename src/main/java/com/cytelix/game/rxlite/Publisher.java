/*
 * Wraps one Retrofit Call and runs it synchronously inside a Runnable, on the subscribeOn
 * scheduler or on the calling thread. Each outcome goes through deliver, which uses the observeOn
 * scheduler or runs inline: first onNext with the body or onError, then onComplete. Set both
 * schedulers before subscribe.
 */
package com.cytelix.game.rxlite;

import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.rxlite.scheduler.Scheduler;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 一次网络请求：subscribeOn 决定请求在哪个线程执行（与 Rx 一样第一次设置的有效），
 * observeOn 决定结果在哪个线程回调（最后一次设置的有效）。都不设置时在调用线程上同步执行并回调。
 */
public class Publisher<T> {

    private final Call<T> mCall;
    private Scheduler mSubscribeOn;
    private Scheduler mObserveOn;

    public Publisher(Call<T> call) {
        this.mCall = call;
    }

    public Publisher<T> subscribeOn(Scheduler scheduler) {
        if (mSubscribeOn == null) {
            mSubscribeOn = scheduler;
        }
        return this;
    }

    public Publisher<T> observeOn(Scheduler scheduler) {
        mObserveOn = scheduler;
        return this;
    }

    public void subscribe(Consumer<T> onNext, Consumer<Throwable> onError) {
        subscribe(onNext, onError, null);
    }

    public void subscribe(final Consumer<T> onNext, final Consumer<Throwable> onError, final Action onComplete) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    Response<T> response = mCall.execute();
                    final T body = response.body();
                    // A non-2xx status and a null body both count as failure, so a 204 with no
                    // body reaches onError as "http error:204".
                    if (response.isSuccessful() && body != null) {
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                if (onNext != null) onNext.accept(body);
                            }
                        });
                    } else {
                        error(new Exception("http error:" + response.code()));
                    }
                } catch (Throwable t) {
                    error(t);
                }
                // onComplete is delivered after either outcome. With a posting scheduler, it is
                // queued behind the onNext or onError task.
                if (onComplete != null) {
                    deliver(onComplete);
                }
            }

            private void error(final Throwable t) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (onError != null) onError.accept(t);
                    }
                });
            }
        };
        if (mSubscribeOn == null) {
            work.run();
        } else {
            mSubscribeOn.schedule(work);
        }
    }

    private void deliver(Runnable runnable) {
        if (mObserveOn == null) {
            runnable.run();
        } else {
            mObserveOn.schedule(runnable);
        }
    }
}
