package elvemex;

public class RtcManager {
}
