/*
 * When executed, encodes its text as UTF-8 bytes into Task2's payload.
 */
package elvemex;

public final class Utf8Source extends Task2 {
    public final String text;

    public Utf8Source(String text) {
        this.text = text;
    }

    @Override
    public void execute() throws Exception {
        super.priority = 1;
        payload = text.getBytes("UTF-8");
        // The cast to byte wraps: 200 bytes gives -56, and 256 gives 0.
        size = (byte) payload.length;
    }
}
