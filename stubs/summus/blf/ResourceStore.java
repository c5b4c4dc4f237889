/*
 * Stand-in for the outside summus.blf library, which no registry serves: only the member that
 * this project calls. Resource (id, param) is the file /blf/<id>/<param> on the class path.
 */
package summus.blf;

import java.io.InputStream;

public final class ResourceStore {

    private ResourceStore() {
    }

    /**
     * Returns the stream of resource param of group id, or null when there is none.
     */
    public static InputStream open(int id, int param) {
        return ResourceStore.class.getResourceAsStream("/blf/" + id + "/" + param);
    }
}
