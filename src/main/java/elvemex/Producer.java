package elvemex;

/**
 * Interface whose single method, request, passes a long count n to its implementer.
 */
public interface Producer {

    public void request(long n);
}
