/*
 * Exposes a source as a Kotlin Sequence. Type 0 asks an Iterable for a fresh iterator on each
 * call, while any other type returns the stored Iterator itself.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableWrapper implements Sequence
{
	public final byte type;
	public final Object source;
	public IterableWrapper(Object source, byte type) {
		this.type = type;
		this.source = source;
	}

	@Override
	public final Iterator iterator()
	{
		switch (type) {
			case 0:
				return ((Iterable)source).iterator();
			default:
				return (Iterator)source;
		}
	}
}
