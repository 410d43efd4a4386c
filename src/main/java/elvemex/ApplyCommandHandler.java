/*
 * A ParsedResult whose handleCommand accepts only the "apply" command and reports every other
 * command as unhandled. Its nested factory builds a fresh instance for any JSON and ignores the
 * JSON's content.
 */
package elvemex;

import android.util.Log;

import org.json.JSONObject;

public final class ApplyCommandHandler extends ParsedResult {

  @Override
  public void release() {
  }

  @Override
  public void onUpdate() {
    Log.e("WXGame", "未找到更新监听器");
  }

  @Override
  public final boolean handleCommand(String command, JSONObject json) {
    switch (command) {
      case "apply":
        return true;
      default:
        return false;
    }
  }

  public static class ApplyHandlerFactory extends ParsedResult.Factory {
    @Override
    public final ParsedResult create(JSONObject json) {
      return new ApplyCommandHandler();
    }
  }
}
