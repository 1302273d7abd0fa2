package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Query operations added on top of BaseServiceApi.
 */
public interface RemoteServiceApi extends BaseServiceApi {
    Bundle queryBundle(String query);

    ArrayList queryList(Bundle param, String param2, boolean queryType);

    ArrayList queryByArgs(String query, Bundle args);
}
