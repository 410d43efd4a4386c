package elvemex;

public class RtcEngine {
}
