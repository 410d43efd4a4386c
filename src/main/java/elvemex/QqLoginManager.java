/*
 * Runs QQ login through a lazily created singleton. The constructor sets up the Tencent SDK with
 * the app id. login stores a listener and starts the login activity. onLoginResult and
 * onLoginComplete then forward results to that stored listener.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.garvavan.WoWoActQQLogin;

public class QqLoginManager
{

  // static members

private static QqLoginManager instance;


  // members

private Context   context;
  private Tencent   tencent;
  private RoomEventListener listener;


  // creation

private QqLoginManager()
  {
    context = AppContext.getContext();

    Tencent.setIsPermissionGranted(true, AppParams.getDevice());
    tencent = Tencent.createInstance(AppConfig2.qqAppId, context);
  }


  // methods

public static QqLoginManager getInstance()
  {
    // Double-checked locking: the outer check skips the lock once the instance exists, and the
    // inner check stops two threads from both constructing it.
    if (instance == null)
    {
      synchronized (QqLoginManager.class)
      {
        if (instance == null)
        {
          instance = new QqLoginManager();
        }
      }
    }

    return instance;
  }


  public void login(Activity activity, RoomEventListener listener)
  {
    // This replaces any earlier listener, so only the most recent caller receives results.
    this.listener = listener;
    Intent intent = new Intent(activity, WoWoActQQLogin.class);
    activity.startActivity(intent);
  }


public void onLoginResult(int status, String openid, String accessToken)
  {
    // Status 1 becomes code -3, and statuses 2 and 3 become -2, with status 3 also passing a
    // user-facing failure message. Every case passes event type 3. Any other status is ignored.
    switch (status)
    {
      case 1:
      {
        if (listener != null) listener.onRoomEvent(3, -3, "", openid, accessToken);
        break;
      }

      case 2:
      {
        if (listener != null) listener.onRoomEvent(3, -2, "", openid, accessToken);
        break;
      }

      case 3:
      {
        if (listener != null) listener.onRoomEvent(3, -2, "QQ登录失败，请重新点击登录", openid, accessToken);
        break;
      }
    }
  }


  public void onLoginComplete(LoginInfo room)
  {
    // Nothing is forwarded while listener is still null, for example before login has been called.
    if (listener != null) listener.onRoomUpdated(room);
  }


  public Tencent getTencent()
  {
    return tencent;
  }

}
