package identity;

import c3.i_2;

public interface Identifiable {
    /**
     * Exposes this object's identifier as an i_2 of String.
     */
    i_2<String> getId();
}
