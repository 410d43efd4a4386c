package elvemex;

public interface CompleteListener<TResult extends Object> {
   /**
    * Called once the task finishes and receives that task.
    */
   void onComplete(Task<TResult> p1);
}
