/*
 * Mutable pair of an integer status and an untyped payload, with plain accessors and no
 * validation.
 */
package elvemex;

public class ValueHolder {

    private int status;
    private Object payload;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getPayload() {
        return this.payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
