/*
 * Opens the QR reader screen. When the starting intent carries extras, it decodes the byte array
 * under "displayTag" as a Wire-encoded V2Display into the public display field. An IOException
 * from decoding is only printed and leaves display null. The layout is set either way.
 */
package com.norlezo.v2.view.qrreader;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.squareup.wire.Wire;

import java.io.IOException;

public class QRReaderActivity extends BaseActivity {

    public V2Display display;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Wire wire = new Wire();
            try {
                display = wire.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.qr_reader_activity);

    }

    @Override
    protected void reloadData() {

    }
}
