package elvemex;

public class RtcNetworkState {
}
