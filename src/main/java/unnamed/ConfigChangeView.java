/*
 * A plain View that runs the given WindowStyleTask each time onConfigurationChanged reaches it;
 * the new Configuration itself is not passed to the task.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public final class ConfigChangeView extends View {
    public final WindowStyleTask configChangeCallback;

    public ConfigChangeView(WindowStyleTask task, Context context) {
        super(context);
        this.configChangeCallback = task;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        this.configChangeCallback.run();
    }
}
