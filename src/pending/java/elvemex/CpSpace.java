package elvemex;

public class CpSpace {
}
