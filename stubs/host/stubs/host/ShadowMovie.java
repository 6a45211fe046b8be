// Part of the device stand-in: Robolectric has no GIF decoder behind android.graphics.Movie, so
// this shadow decodes GIFs with the JDK's ImageIO and draws the frame at the time set, as a
// device's Movie does. Registered in src/test/resources/robolectric.properties.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;

@Implements(Movie.class)
public class ShadowMovie {
    private final List<int[]> frames = new ArrayList<>();
    private final List<Integer> ends = new ArrayList<>();
    private int width;
    private int height;
    private int time;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        try {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(is));
            Movie movie = Shadow.newInstanceOf(Movie.class);
            ShadowMovie shadow = Shadow.extract(movie);
            Node screen = reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
            Node descriptor = child(screen, "LogicalScreenDescriptor");
            shadow.width = Integer.parseInt(attribute(descriptor, "logicalScreenWidth"));
            shadow.height = Integer.parseInt(attribute(descriptor, "logicalScreenHeight"));
            BufferedImage canvas = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = canvas.createGraphics();
            int end = 0;
            for (int i = 0; i < reader.getNumImages(true); i++) {
                IIOMetadata meta = reader.getImageMetadata(i);
                Node tree = meta.getAsTree("javax_imageio_gif_image_1.0");
                Node image = child(tree, "ImageDescriptor");
                Node control = child(tree, "GraphicControlExtension");
                // Each frame is drawn over the one before at its offset and the canvas is never
                // cleared, so a frame's GIF disposal method is not applied here, whereas Android's
                // Movie decoder honours it when building the next frame.
                g.drawImage(reader.read(i), Integer.parseInt(attribute(image, "imageLeftPosition")),
                        Integer.parseInt(attribute(image, "imageTopPosition")), null);
                shadow.frames.add(canvas.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width));
                end += control == null ? 0 : Integer.parseInt(attribute(control, "delayTime")) * 10;
                shadow.ends.add(end);
            }
            g.dispose();
            return shadow.frames.isEmpty() ? null : movie;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Node child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name)) return n;
        }
        return null;
    }

    private static String attribute(Node node, String name) {
        return node.getAttributes().getNamedItem(name).getNodeValue();
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return ends.get(ends.size() - 1);
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        time = relativeMilliseconds;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        draw(canvas, x, y, null);
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        int frame = 0;
        while (frame < ends.size() - 1 && time >= ends.get(frame)) frame++;
        canvas.drawBitmap(Bitmap.createBitmap(frames.get(frame), width, height, Bitmap.Config.ARGB_8888), x, y, paint);
    }
}
