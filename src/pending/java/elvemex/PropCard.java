package elvemex;

public class PropCard {
}
