/*
 * Contract for taking the next report response for given params and checking a key's entry.
 */
package elvemex;

import org.json.JSONException;

public interface ReportStore {

    ReportResponse takeNext(ReportParams params) throws InterruptedException;

    boolean hasEntry(String key) throws JSONException;
}
