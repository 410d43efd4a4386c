/*
 * Share-ticket config: validation requires a non-null request before the base checks run, and
 * parsing reads shareTicket and timeout, where a missing timeout reads as 0.
 */
package elvemex;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareTicketConfig extends BaseConfig {

  @Override
  public void validate() {
    Objects.requireNonNull(request);
    super.validate();
  }

  @Override
  public void parse(JSONObject vResult) throws JSONException {
    // values are only read; a missing "shareTicket" throws
    vResult.getString("shareTicket");
    vResult.optInt("timeout");
  }
}
