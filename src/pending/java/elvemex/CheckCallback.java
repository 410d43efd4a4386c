package elvemex;

public interface CheckCallback {
}
