/*
 * Declares three queries keyed by a field name, two of which also take a Bundle of overrides.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public interface RemoteServiceApi extends BaseServiceApi {
    Bundle queryBundle(String fieldName);

    ArrayList queryList(Bundle overrides, String fieldName, boolean singleValue);

    ArrayList queryByArgs(String fieldName, Bundle overrides);
}
