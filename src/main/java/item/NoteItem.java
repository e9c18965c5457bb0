/*
 * An immutable ListItem that stores two string resource ids rather than text, so whatever renders
 * the row must resolve both through resources.
 */
package item;

/**
 * A row with a title and a note, both string resources.
 */
public class NoteItem implements ListItem {

    private final int titleRes;
    private final int textRes;

    public NoteItem(int titleRes, int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
