package tw.com.quarotor.standin;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Stand-in for Android's native JPEG encoder behind YuvImage.compressToJpeg, which Robolectric
 * doesn't run (it writes nothing there): a Robolectric shadow (declared in
 * src/test/resources/robolectric.properties) that turns the image's NV21 or YUY2 bytes (BT.601)
 * within the rectangle into RGB and writes them as a JPEG of that quality with javax.imageio.
 * The live view's snapshot (ImageUtil) saves through it.
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Android's compressToJpeg throws IllegalArgumentException for a null rectangle or stream;
        // this stub makes no such check before it reads the image.
        int h = real.getHeight();
        byte[] d = real.getYuvData();
        int[] strides = real.getStrides();
        boolean nv21 = real.getYuvFormat() == ImageFormat.NV21;
        BufferedImage img = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma, u, v;
                if (nv21) { // a Y plane, then interleaved V and U at half resolution
                    int uv = strides[0] * h + (y / 2) * strides[1] + (x / 2) * 2;
                    luma = d[y * strides[0] + x] & 0xff;
                    v = d[uv] & 0xff;
                    u = d[uv + 1] & 0xff;
                } else { // YUY2: Y0 U Y1 V for each pair of pixels
                    int p = y * strides[0] + (x / 2) * 4;
                    luma = d[p + (x % 2) * 2] & 0xff;
                    u = d[p + 1] & 0xff;
                    v = d[p + 3] & 0xff;
                }
                float c = 1.164f * (luma - 16);
                int r = clamp(c + 1.596f * (v - 128)), g = clamp(c - 0.813f * (v - 128) - 0.391f * (u - 128)),
                        b = clamp(c + 2.018f * (u - 128));
                img.setRGB(x - rectangle.left, y - rectangle.top, (r << 16) | (g << 8) | b);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Android's compressToJpeg throws IllegalArgumentException for a quality outside
            // 0..100; this stub clamps it into that range and encodes anyway.
            param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(img, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
