/*
 * Describes an asynchronous result: completion, success and cancel status, the result or
 * exception, and cancel and success listeners.
 */
package elvemex;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();
    public abstract TResult getResult();
    public abstract boolean isCanceled();
    public abstract boolean isComplete();

    /**
     * Both overloads throw UnsupportedOperationException unless a subclass overrides them.
     */
    public  Task<TResult> addOnCompleteListener(Executor executor, CompleteListener<TResult> completeListener){

        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }
    public Task<TResult> addOnCompleteListener(CompleteListener<TResult> completeListener){

        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }
    public abstract Exception getException();

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener canceledListener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> success);
}
