/*
 * 替身（stubs/）：PDF 渲染器 android-pdfview 不在任何仓库提供。这个普通的 View 不渲染，
 * 只有 ShowPdfActivity 调用的 fromFile(File).load()，并记下载入的文件。
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    private File loadedFile;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public File getLoadedFile() {
        return loadedFile;
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            // Only records the file; android-pdfview's load() decodes and renders it.
            loadedFile = file;
            invalidate();
        }
    }
}
