// Stand-in for the SUD mini-game SDK's analytics reporter (no analytics server: it logs the event).
package elvemex;

import tech.sud.mgp.logger.SudLogger;

public class AnalyticsReporter {
    public static void report(AnalyticsEvent event) {
        SudLogger.d("SudMGP AnalyticsReporter", "code=" + event.code + " msg=" + event.message);
    }
}
