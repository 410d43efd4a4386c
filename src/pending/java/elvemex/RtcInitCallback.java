package elvemex;

public interface RtcInitCallback {
}
