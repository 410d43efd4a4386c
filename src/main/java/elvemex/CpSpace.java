package elvemex;

import java.io.Serializable;

/**
 * A CP pair's shared space on a user card: its status ("2" expired), the page it opens, and the
 * space itself (its house, with its name and icons, and experience level).
 */
public class CpSpace implements Serializable {
    private String status;
    private String jumpUrl;
    private Space space;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public static class Space implements Serializable {
        private House house;
        private Exp exp;

        public House getHouse() {
            return house;
        }

        public void setHouse(House house) {
            this.house = house;
        }

        public Exp getExp() {
            return exp;
        }

        public void setExp(Exp exp) {
            this.exp = exp;
        }
    }

    public static class House implements Serializable {
        private String name;
        private String static_icon;
        private String entrance_image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatic_icon() {
            return static_icon;
        }

        public void setStatic_icon(String static_icon) {
            this.static_icon = static_icon;
        }

        public String getEntrance_image() {
            return entrance_image;
        }

        public void setEntrance_image(String entrance_image) {
            this.entrance_image = entrance_image;
        }
    }

    public static class Exp implements Serializable {
        private int lv;

        public int getLv() {
            return lv;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }
    }
}
