/*
 * Deprecated identity hooks. Each method returns its argument unchanged, so a subclass can
 * override one to wrap or replace an error, a subscription, a task, an operator or a listener.
 */
package elvemex;

public abstract class PassThroughTransforms
{
  @Deprecated
  public <T> Throwable passThroughError(Throwable error)
  {
    return error;
  }


  @Deprecated
  public <T> Subscription passThroughCompletable(Subscription completable)
  {
    return completable;
  }


  /**
   * The source argument is not used; only single is returned.
   */
  @Deprecated
  public <T> Observable.Task<T> passThroughSingle(ResultHolder<? extends T> source, Observable.Task<T> single)
  {
    return single;
  }


  @Deprecated
  public <T, R> Observable.Operator<? extends R, ? super T> passThroughOperator(Observable.Operator<? extends R, ? super T> op)
  {
    return op;
  }


  @Deprecated
  public <T> ResultHolder.Listener<T> passThroughSingleObserver(ResultHolder.Listener<T> observer)
  {
    return observer;
  }

}
