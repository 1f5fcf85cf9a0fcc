/*
 * Wraps one flat-number string that is set in the constructor and only read afterwards.
 */
package app.quavovex.ervms_f;

public class Movie {

    private String flat_no_one;

    public Movie(String flat_no_one) {
        this.flat_no_one = flat_no_one;
    }

    public String getFlat_no_one() {
        return flat_no_one;
    }
}
