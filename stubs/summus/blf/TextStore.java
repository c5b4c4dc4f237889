/*
 * Stand-in for the outside summus.blf library, which no registry serves: only the member that
 * this project calls, the library's shared text table that TextTable publishes into.
 */
package summus.blf;

public final class TextStore {

    public static String[][] texts = new String[3][6];

    private TextStore() {
    }
}
