/*
 * Mutable holder pairing an image reference with a checked flag. The class enforces nothing, so
 * keeping one item checked is up to whoever sets the flags.
 */
package elvemex;

/**
 * One image of the profile's photo banner (head image, then album photos), and whether it is the
 * one shown.
 */
public class BannerItem2 {
    private String image;
    private boolean checked;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
