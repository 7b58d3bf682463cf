// Stand-in for JDA 3's Icon: an image to upload.
package net.dv8tion.jda.core.entities;

import java.io.IOException;
import java.io.InputStream;

public class Icon {

    private final byte[] data;

    private Icon(byte[] data) {
        this.data = data;
    }

    public static Icon from(InputStream data) throws IOException {
        return new Icon(data.readAllBytes());
    }

    public byte[] getData() {
        return data;
    }
}
