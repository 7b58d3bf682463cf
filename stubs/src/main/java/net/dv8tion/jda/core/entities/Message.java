// Stand-in for JDA 3's Message.
package net.dv8tion.jda.core.entities;

public class Message {

    private final String content;

    public Message(String content) {
        this.content = content;
    }

    public String getContentRaw() {
        return content;
    }

    /**
     * Removes each of these characters even when unpaired, unlike JDA's markdown stripping.
     */
    public String getContentStripped() {
        return content.replaceAll("[*_~`|]", "");
    }
}
