/*
 * Gives empty default callbacks, so subclasses override only the events they need.
 */
package elvemex;

public abstract class ListenerAdapter
{


  // methods

public void onStart()
  {
  }


  public void onProgress(UserInfo user)
  {
  }


  public void onLoginResult(MessageInfo result)
  {
  }

}
