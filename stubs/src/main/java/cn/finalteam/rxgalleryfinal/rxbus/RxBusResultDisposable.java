// Stand-in for cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable (RxGalleryFinal, there an RxJava
// observer): receives a picker result in onEvent; an exception from onEvent is logged.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T t) throws Exception;

    /**
     * Delivers one result to onEvent.
     */
    public final void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxBusResultDisposable", "onEvent failed", e);
        }
    }
}
