/*
 * Width and height pair with value equality and an area helper; the fields are public and mutable,
 * so changing them after construction also changes equality and hash.
 */
package elvemex;

public class PreviewSize {

    /**
     * 宽度
     */
    public int width;

    /**
     * 高度
     */
    public int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 获取尺寸面积
     *
     * @return 尺寸面积
     */
    public int area() {
        // Example: 1920x1080 gives 2073600; the product is computed in int.
        return width * height;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Requires an exact class match, so a subclass instance never equals a PreviewSize.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        PreviewSize size = (PreviewSize) object;

        if (this.width != size.width) {
            return false;
        }

        return this.height == size.height;
    }

    @Override
    public int hashCode() {
        // Example: 640x480 hashes to 640*31+480 = 20320.
        return (this.width * 31) + this.height;
    }

    @Override
    public String toString() {
        return "{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
