/*
 * Values go to onNext, a failure to onError, the normal end to onCompleted.
 */
package elvemex;

/**
 * Receives a flow's values, then either its end or its error.
 */
public interface Observer<T> {

    void onNext(T t);

    void onError(Throwable e);

    void onCompleted();
}
