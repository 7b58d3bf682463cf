/*
 * Splits a space-separated line into colour-code tokens and plain words so only the words get
 * translated, then puts the codes back at their original positions. parse() must run before
 * getWords() or combine(). It records each code with its position in the full token sequence.
 * combine() inserts those codes into a list of translated words and joins everything with single
 * spaces.
 */
package online.alrelia.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorParser {

    private final String input;
    private final String colorDiscriminator;

    /**
     * A colour-code token and its position counted over all tokens, codes and words together.
     */
    public static class Symbol {
        public int index;
        public String text;

        public Symbol(int index, String text) {
            this.index = index;
            this.text = text;
        }
    }

    private final List<Symbol> symbols = new ArrayList<>();
    private final List<String> words = new ArrayList<>();

    public List<String> getWords() {
        return words;
    }

    public ColorParser(String input) {
        this.input = input;
        this.colorDiscriminator = "&";
    }

    public ColorParser(String input, String colorDiscriminator) {
        this.input = input;
        this.colorDiscriminator = colorDiscriminator;
    }

    // Separates colour codes from the words so only the words get translated
    public void parse() {
        symbols.clear();
        // Splitting on single spaces means doubled spaces produce empty tokens, and those fall
        // through to words.
        String[] wordsArray = input.split(" ");
        for (int i = 0; i < wordsArray.length; i++) {
            String word = wordsArray[i];
            // A two-character token such as "&c" is a bare code. Its index, symbols.size() +
            // words.size(), is the number of tokens seen so far.
            if (word.length() == 2 && word.startsWith(colorDiscriminator)) {
                symbols.add(new Symbol(symbols.size() + words.size(), word));
            } else if (word.length() > 2 && word.startsWith(colorDiscriminator)) {
                String symbol = word.substring(0, 2);
                String splitWord = word.substring(2);
                symbols.add(new Symbol(symbols.size() + words.size(), symbol));
                words.add(splitWord);
            } else {
                words.add(word);
            }
        }
    }

    public String combine(List<String> translatedWords) {
        // Symbols are inserted in ascending index order, so each one lands where it sat during
        // parse. If the translated list has fewer entries than the original words, an index can
        // exceed the list size and add throws IndexOutOfBoundsException. The list passed in is
        // modified.
        for (Symbol symbol : symbols) {
            translatedWords.add(symbol.index, symbol.text);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String translatedWord : translatedWords) {
            stringBuilder.append(translatedWord).append(" ");
        }
        // trim removes the trailing space added after the last token.
        return stringBuilder.toString().trim();
    }

    public String combine(String string) {
        // The split result is copied into an ArrayList because Arrays.asList is fixed-size and the
        // inserts above would throw UnsupportedOperationException.
        return combine(new ArrayList<>(Arrays.asList(string.split(" "))));
    }

    /**
     * Tracing the demo: parse gives words [test, test] and codes "&c" at 1 and 2. Combining with
     * [Newword, newword] prints "Newword &c &c newword".
     */
    public static void main(String... args) {
        ColorParser colorParser = new ColorParser("test &c &ctest");
        colorParser.parse();
        System.out.println(colorParser.combine("Newword newword"));
    }

}
