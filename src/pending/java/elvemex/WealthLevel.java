package elvemex;

public class WealthLevel {
}
