/*
 * Reads a YUV_420_888 image's three planes row by row, honouring each plane's row and pixel
 * stride, and packs the crop rectangle into a new array as I420 or NV21. getDataFromImage checks
 * its arguments, sizes the output and picks the plane order and output step; copyPlane does the
 * copying for one plane.
 */
package tw.com.quarotor.module.liveview.myview.openglview.utils;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Copies a decoder's YUV_420_888 picture out of its planes, whatever their row and pixel strides,
 * into one packed array.
 */
public class YuvUtils {

    private static final int COLOR_FORMAT_I420 = 1;
    private static final int COLOR_FORMAT_NV21 = 2;

    /**
     * Returns the picture's crop rectangle as I420 (Y, then U, then V planes) or NV21 (Y, then V
     * and U interleaved): width*height + 2*(width/2)*(height/2) bytes.
     *
     * @param colorFormat 1 for I420, 2 for NV21
     */
    public static byte[] getDataFromImage(Image image, int colorFormat) {
        // Checked first, so a bad format fails before any image data is read.
        if (colorFormat != COLOR_FORMAT_I420 && colorFormat != COLOR_FORMAT_NV21) {
            throw new IllegalArgumentException("colorFormat must be 1 (I420) or 2 (NV21): " + colorFormat);
        }
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("not a YUV_420_888 image: " + image.getFormat());
        }
        Rect crop = image.getCropRect();
        int width = crop.width();
        int height = crop.height();
        // Chroma is half size each way, truncated: a 1920x1080 crop gives 960x540, so 2073600 +
        // 2*518400 = 3110400 bytes; an odd 5x3 crop gives 2x1 chroma and 19 bytes.
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        int ySize = width * height;
        int chromaSize = chromaWidth * chromaHeight;
        byte[] data = new byte[ySize + 2 * chromaSize];
        Image.Plane[] planes = image.getPlanes();

        // In YUV_420_888, plane 0 is Y, 1 is U and 2 is V; the crop's left and top are halved for
        // the chroma planes.
        copyPlane(planes[0], crop.left, crop.top, width, height, data, 0, 1);
        if (colorFormat == COLOR_FORMAT_I420) {
            copyPlane(planes[1], crop.left / 2, crop.top / 2, chromaWidth, chromaHeight, data, ySize, 1);
            copyPlane(planes[2], crop.left / 2, crop.top / 2, chromaWidth, chromaHeight, data, ySize + chromaSize, 1);
        } else {
            // NV21 writes V at the even offsets from ySize and U at the odd ones, each with step
            // 2, so together the two copies fill the same 2*chromaSize bytes.
            copyPlane(planes[2], crop.left / 2, crop.top / 2, chromaWidth, chromaHeight, data, ySize, 2);
            copyPlane(planes[1], crop.left / 2, crop.top / 2, chromaWidth, chromaHeight, data, ySize + 1, 2);
        }
        return data;
    }

    /**
     * Copies width x height samples from (left, top) of the plane to out, from offset on, one
     * sample every outStep bytes.
     */
    private static void copyPlane(Image.Plane plane, int left, int top, int width, int height,
                                  byte[] out, int offset, int outStep) {
        // A crop one pixel wide or high has 0 chroma columns or rows; without this return,
        // rowLength would be 0 or negative.
        if (width <= 0 || height <= 0) {
            return;
        }
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        // A row holds (width-1)*pixelStride+1 bytes: the last row of a plane may stop right there,
        // short of rowStride.
        int rowLength = (width - 1) * pixelStride + 1;
        byte[] row = new byte[rowLength];
        for (int r = 0; r < height; r++) {
            ((Buffer) buffer).position((top + r) * rowStride + left * pixelStride);
            // A packed plane going into a packed output: one bulk get per row, straight into out.
            if (pixelStride == 1 && outStep == 1) {
                buffer.get(out, offset, width);
                offset += width;
            } else {
                buffer.get(row, 0, rowLength);
                for (int c = 0; c < width; c++) {
                    // Takes every pixelStride-th byte: with pixelStride 2 and width 960, row holds
                    // 1919 bytes and the samples come from 0, 2, ..., 1918.
                    out[offset] = row[c * pixelStride];
                    offset += outStep;
                }
            }
        }
    }
}
