/*
 * Holds three distinct marker constants, each an anonymous MarkerBase subclass; ParserLoader also
 * uses this class to find a class loader.
 */
package app.auth.support;

public final class Markers {
    public static final Marker firstMarker = new MarkerBase() {
    };
    public static final  Marker secondMarker = new MarkerBase() {
    };
    public static final Marker thirdMarker = new MarkerBase() {
    };

    public abstract static class MarkerBase implements Marker {
        public MarkerBase() {
        }
    }

  public interface Marker {
    }

}
