package com.aldalia.ui.base;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Base of the presenters: keeps the view and runs view work on the main thread.
 */
public abstract class BasePresenter<V> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final V view;

    protected BasePresenter(V view) {
        this.view = view;
    }

    protected V getView() {
        return view;
    }

    /** Runs the action with the view on the main thread; callers are reader and executor threads. */
    protected void postOnUiThread(Consumer<V> action) {
        MAIN.post(() -> action.accept(view));
    }
}
