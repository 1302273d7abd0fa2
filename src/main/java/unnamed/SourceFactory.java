package unnamed;

/**
 * A simple factory that creates a new {@link SourceImpl}.
 */
public final class SourceFactory
	implements ListenableObject
{
	/**
	 * Ignores the class and extras; every call returns a new instance.
	 */
	@Override
	public final ViewModel create(ModelClass modelClass, ModelExtras extras)
	{
		return new SourceImpl();
	}
}
