package elvemex;

public class OrderItem {
}
