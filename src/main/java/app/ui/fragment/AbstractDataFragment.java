/*
 * Declares an empty abstract subclass of ContentFragment with no members of its own.
 */
package app.ui.fragment;

public abstract class AbstractDataFragment extends ContentFragment {
}
