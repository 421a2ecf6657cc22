/*
 * Loads a PDF file from a path argument into a PDFView as a vertically scrolling document and
 * reports the current page and the page count to the hosting PdfViewActivity's title. The path and
 * type arguments are read in onCreateView, and the file is opened in onViewCreated, after the view
 * exists. The viewer's load, page-change and page-error callbacks all arrive back on this
 * fragment. The host activity must be a PdfViewActivity, since the callbacks cast to it.
 */
package com.tornedex.etrucksoft.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.PdfViewActivity;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF file passed in the "path" argument in a {@link PDFView}.
 */
public class PdfRendererBasicFragment extends Fragment implements
        OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener{

    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";

    /**
     * Filled from the "path" and "type" arguments in onCreateView. The arguments must be set
     * before the fragment is shown, or getArguments() returns null and reading them fails.
     */
    private  String PATH = "";
    private  String TYPE = "";

    private PDFView pdfView;

    private void openRenderer(Context context) throws IOException {


        File file = new File(PATH);
        // No password is supplied and no scroll handle is shown. This fragment itself receives the
        // page, error and load callbacks.
        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageChange(this)
                .onPageError(this)
                .onLoad(this)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .spacing(0)
                // spacing between pages in dp. To define spacing color, set view background
                .load();
    }

    /**
     * Once loading finishes, the title shows page 1 of the total count.
     */
    @Override
    public void loadComplete(int nbPages) {
        ((PdfViewActivity) getActivity()).setActionBarTitle(1, nbPages, TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PATH = getArguments().getString("path");
        TYPE = getArguments().getString("type");
        return inflater.inflate(R.layout.fragment_pdf_renderer, container, false);
    }

    /**
     * Adds 1 to the page index, so an index of 0 with 5 pages shows as 1 of 5, matching the 1 that
     * loadComplete uses.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        ((PdfViewActivity) getActivity()).setActionBarTitle(page+1, pageCount, TYPE);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Toast.makeText(getActivity(),"Some thing goes wrong",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        // An IOException from opening the file is only printed as a stack trace, and no message is
        // shown.
        try {
            openRenderer(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
