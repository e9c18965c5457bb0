/*
 * An immutable ListItem with a label and a price, the price kept as text ready to show rather than
 * as a number.
 */
package item;

/**
 * A row with a label and its price.
 */
public class PriceItem implements ListItem {

    private final String label;
    private final String price;

    public PriceItem(String label, String price) {
        this.label = label;
        this.price = price;
    }

    public String getLabel() {
        return label;
    }

    public String getPrice() {
        return price;
    }
}
