// Stand-in for RxLife's ObservableLife (rxlife-rxjava3, not served): subscribes to the upstream and
// disposes the subscription when the lifecycle owner reaches ON_DESTROY.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return bound().subscribe(onNext, onError);
    }

    public void subscribe(Observer<? super T> observer) {
        bound().subscribe(observer);
    }

    private Observable<T> bound() {
        Lifecycle lifecycle = owner.getLifecycle();
        LifecycleEventObserver[] watcher = new LifecycleEventObserver[1];
        return upstream.doOnSubscribe(d -> {
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                d.dispose();
                return;
            }
            watcher[0] = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) d.dispose();
            };
            lifecycle.addObserver(watcher[0]);
        }).doFinally(() -> {
            if (watcher[0] != null) lifecycle.removeObserver(watcher[0]);
        });
    }
}
