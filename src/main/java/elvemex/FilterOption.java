/*
 * Describes one option that filter screens show and toggle. It is Serializable so it can travel in
 * intent extras between screens.
 */
package elvemex;

import java.io.Serializable;

/**
 * One choosable option of the game circle (a play type, a character, a tag): its id, its name and
 * whether it is selected.
 */
public class FilterOption implements Serializable {
    private String id;
    private String name;
    /**
     * The only mutable selection state; setSelect toggles it while the id and name stay the same.
     */
    private boolean select;
    /** Which filter it was picked in (1 the game, 2 the time). */
    private int optionType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    /**
     * The name of the time slot with this id, as TimeSlotDialog lists them ("1" to "6"), or null
     * for another id.
     */
    public static String getNameById(String id) {
        String[] names = {"不限", "全天忙", "上午", "下午", "晚上", "凌晨"};
        // Ids start at "1", so one is subtracted to index the array. For example, "3" gives index
        // 2, the third name. An id that parses to 0 gives index -1, and "7" gives index 6; both
        // fall outside the array and return null.
        int index = StringHelper.parseIntOrZero(id) - 1;
        return index >= 0 && index < names.length ? names[index] : null;
    }
}
