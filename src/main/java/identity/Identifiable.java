package identity;

import com.google.common.base.Optional;

public interface Identifiable {
    /**
     * Exposes this object's identifier as an Optional of String.
     */
    Optional<String> getId();
}
