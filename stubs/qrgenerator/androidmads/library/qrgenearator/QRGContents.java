/*
 * Stand-in for the QR generator library that the app names (no registry serves it): only the
 * member the app calls. See QRGEncoder.
 */
package androidmads.library.qrgenearator;

public class QRGContents {

    public static final class Type {
        public static final String TEXT_TYPE = "TEXT_TYPE";
    }
}
