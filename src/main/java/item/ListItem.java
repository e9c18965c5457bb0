package item;

/**
 * A row of a DataTableView list.
 */
public interface ListItem {
}
