/*
 * Keeps the AppLifecycle it is built with as a LifecycleCallback; the initializer argument is not
 * stored.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiConfigHolder implements LifecycleCallback {
	public final AppLifecycle config;

	public EmojiConfigHolder(EmojiCompatInitializer initializer, AppLifecycle config) {
		this.config = config;
	}
}
