// Stand-in for the SUD mini-game SDK's analytics event: the outcome code and message of a step.
package elvemex;

public class AnalyticsEvent {
    public int code;
    public String message;
}
