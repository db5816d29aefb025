/*
 * Stand-in for the PDF renderer view of android-pdfview, which no registry serves. It renders
 * nothing: load() opens the named asset and shows its name and size as plain text in place of
 * the pages. Only the members the app calls are here.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends TextView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public void load() {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                int size = 0;
                for (int n; (n = in.read(new byte[4096])) > 0; ) {
                    size += n;
                }
                setText(assetName + " (" + size + " bytes)");
            } catch (IOException e) {
                throw new IllegalArgumentException("Cannot open " + assetName, e);
            }
        }
    }
}
