package elvemex;

public class AnimLoader {
}
