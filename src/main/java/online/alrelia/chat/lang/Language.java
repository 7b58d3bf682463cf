/*
 * Pairs a language's name with its identifier, both fixed at construction and only read back;
 * Serializable lets instances go through Java serialization.
 */
package online.alrelia.chat.lang;

import java.io.Serializable;

public class Language implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String identifier;

    public Language(String name, String identifier) {
        this.name = name;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }
}
