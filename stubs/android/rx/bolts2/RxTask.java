// Stand-in for RxBolts2 (rx.bolts2.RxTask, not served by any registry): turns a bolts Task into an
// RxJava 2 Single. The task's result becomes onSuccess, its error (or cancellation) onError.
package rx.bolts2;

import java.util.concurrent.CancellationException;

import bolts.Continuation;
import bolts.Task;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class RxTask {

    private RxTask() {
    }

    public static <R> Single<R> single(final Task<R> task) {
        return Single.create(new SingleOnSubscribe<R>() {
            @Override
            public void subscribe(final SingleEmitter<R> emitter) {
                task.continueWith(new Continuation<R, Void>() {
                    @Override
                    public Void then(Task<R> t) {
                        if (t.isCancelled()) {
                            emitter.onError(new CancellationException("Cancelled task"));
                        } else if (t.isFaulted()) {
                            emitter.onError(t.getError());
                        } else if (t.getResult() == null) {
                            // RxJava 2 carries no null value: a task that completes with null
                            // (a Task<Void>) ends the Single with an error, as RxBolts2 does.
                            emitter.onError(new NullPointerException("Task completed with a null result"));
                        } else {
                            emitter.onSuccess(t.getResult());
                        }
                        return null;
                    }
                });
            }
        });
    }
}
