/*
 * Declares an empty public class with no fields or methods.
 */
package tw.com.quarotor.android;

public class GeoAAC {

}
