/*
 * Checks that ColorParser pulls out the plain words of a chat line without its colour codes, and
 * that combine fits translated words back around those codes.
 */
package online.alrelia.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColorParserTest {

    @Test
    void colourCodesStayInPlaceAroundTheTranslatedWords() {
        ColorParser colorParser = new ColorParser("Hello welcome to my &b &chouse!");
        colorParser.parse();
        assertEquals(List.of("Hello", "welcome", "to", "my", "house!"), colorParser.getWords());
        // The code that was glued to house! comes back as its own token, so &chouse! becomes &c
        // Haus!.
        assertEquals("Hallo willkommen zu mein &b &c Haus!",
                colorParser.combine(new ArrayList<>(List.of("Hallo", "willkommen", "zu", "mein", "Haus!"))));
    }
}
