// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, not served). It
// reads the file's real page count with OpenPDF and, as the library does, reports on the main thread
// loadComplete(pages), then onPageChanged(0, pages); a file it can't read reports onPageError(0, t).
// It draws a plain page: a white sheet with "Page n / N".
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;

public class PDFView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPage;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getResources().getDisplayMetrics().density * 16);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Page " + (currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    public class Configurator {

        private final File file;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Ignored here, as are swipeHorizontal, enableDoubletap, enableAnnotationRendering,
         * password, scrollHandle, enableAntialiasing and spacing; the library applies each of
         * these to how the document opens, scrolls and draws.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            int pages = 0;
            Throwable error = null;
            // This stub reads the file on the calling thread and reports a file it can't open
            // through onPageError. The library instead decodes in the background and reports a
            // load failure to its onError listener.
            try {
                PdfReader reader = new PdfReader(file.getAbsolutePath());
                pages = reader.getNumberOfPages();
                reader.close();
            } catch (Exception e) {
                error = e;
            }
            final int nbPages = pages;
            final Throwable t = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (t != null) {
                        if (onPageErrorListener != null) {
                            onPageErrorListener.onPageError(0, t);
                        }
                        return;
                    }
                    currentPage = 0;
                    pageCount = nbPages;
                    invalidate();
                    if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.loadComplete(nbPages);
                    }
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageChanged(0, nbPages);
                    }
                }
            });
        }
    }
}
