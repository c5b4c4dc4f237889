/*
 * Stand-in for the outside summus.blf library, which no registry serves: only the member that
 * this project calls. It decodes the PNG that ResourceStore holds for (group, index).
 */
package summus.blf;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    private ImageLoader() {
    }

    public static Image loadImage(int group, int index) throws IOException {
        InputStream stream = ResourceStore.open(group, index);
        if (stream == null) {
            throw new IOException("no image " + group + "/" + index);
        }
        try {
            return Image.createImage(stream);
        } finally {
            stream.close();
        }
    }
}
