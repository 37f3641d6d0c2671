// Stand-in for ZBar's net.sourceforge.zbar.ImageScanner (native zbar): decodes the QR code of a
// Y800/GREY frame with ZXing's QRCodeReader. QR codes are the only symbology it reads.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashSet;
import java.util.Set;

public class ImageScanner {
    private final Set<Integer> enabled = new HashSet<Integer>();
    private SymbolSet results = new SymbolSet();

    /** Config.ENABLE with a non-zero value turns a symbology on, zero turns it off. */
    public void setConfig(int symbol, int config, int value) {
        if (config == Config.ENABLE) {
            if (value != 0) {
                enabled.add(symbol);
            } else {
                enabled.remove(symbol);
            }
        }
    }

    /** Returns the number of symbols found; getResults() holds them until the next scan. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        String format = image.getFormat();
        if (!enabled.contains(Symbol.QRCODE) || image.getData() == null
                || !("Y800".equals(format) || "GREY".equals(format))) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
                image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(new Symbol(result.getText()));
        } catch (ReaderException e) {
            // no QR code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
