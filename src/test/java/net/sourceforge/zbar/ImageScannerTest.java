/*
 * Draws a QR code with ZXing into a Y800 frame and checks that the ZBar ImageScanner, with QR
 * decoding enabled, finds exactly one symbol whose data is the encoded text.
 */
package net.sourceforge.zbar;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

public class ImageScannerTest {

    /** A Y800 frame holding a QR code scans to one symbol carrying the encoded text. */
    @Test
    public void scanImage_decodesQrCodeOfY800Frame() throws Exception {
        String text = "http://localhost:8642/services/qr?id=42";
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 200);
        byte[] y800 = new byte[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Y800 stores one byte per pixel, row by row. A set module becomes 0 (black) and
                // any other pixel becomes 255 (white). For example, pixel x=3, y=2 of a 240-wide
                // matrix goes to index 2*240+3 = 483.
                y800[y * matrix.getWidth() + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        Image image = new Image(matrix.getWidth(), matrix.getHeight(), "Y800");
        image.setData(y800);
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

        // scanImage returns the number of symbols it found.
        assertEquals(1, scanner.scanImage(image));
        assertEquals(text, scanner.getResults().iterator().next().getData());
    }
}
