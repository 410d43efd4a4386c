// Stand-in for the idle states of the channel library that the app carries under hidden names in
// this package (the first commit does not hold it): nothing read, nothing written, neither.
package elvemex;

public enum aaadcacaa {
    READER_IDLE,
    WRITER_IDLE,
    ALL_IDLE
}
