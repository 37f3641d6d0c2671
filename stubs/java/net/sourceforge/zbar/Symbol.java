// Stand-in for ZBar's net.sourceforge.zbar.Symbol: one decoded code; QRCODE is zbar.h's ZBAR_QRCODE.
package net.sourceforge.zbar;

public class Symbol {
    public static final int QRCODE = 64;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
