/*
 * An immutable ListItem pairing a title with its value text, both kept exactly as given, null
 * included.
 */
package item;

/**
 * A heading row with a value.
 */
public class InfoItem implements ListItem {

    private final String title;
    private final String value;

    public InfoItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
