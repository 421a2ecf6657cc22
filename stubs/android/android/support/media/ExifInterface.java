// Stand-in for the support library's ExifInterface (com.android.support:exifinterface), which
// subsampling-scale-image-view 3.10.0 reads an image's orientation with and which no registry here
// serves. It hands the work to the framework's ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
