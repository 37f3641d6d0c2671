// Stand-in for ZBar's net.sourceforge.zbar.Config (scanner configuration keys); the value is the one
// zbar.h gives ZBAR_CFG_ENABLE.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
}
