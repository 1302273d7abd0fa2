/*
 * Keeps a set of distinct objects, null allowed, in two parallel arrays: hashes[k] is the hash of
 * values[k] (0 for null), and only the first count slots belong to the set. Lookups go through
 * Checks.indexOf, which returns the element's index or, when it is absent, the complement of the
 * slot where add inserts it. add and removeAt shift both arrays around that slot; storage grows by
 * half again when full and shrinks when sparse. Mutators compare count with the value read at the
 * start and throw ConcurrentModificationException if it changed.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

// Array-backed set: element hashes and values are kept in parallel arrays.
public final class ArraySet implements Collection, Set, MappedMarker
{
	/**
	 * Shared empty arrays stand in until the first add allocates storage, and clear() points back
	 * to them.
	 */
	public Object[] values = UiUtils.EMPTY_OBJECT_ARRAY_B;
	public int[] hashes = UiUtils.EMPTY_INT_ARRAY;
	public int count;
	
	
	/**
	 * Removes and returns the element at index; removing the only element resets to the empty
	 * arrays. Otherwise the tail is shifted left in place, unless the arrays have more than 8
	 * slots and fewer than a third are used, when they are reallocated: with 30 slots and 9
	 * elements, 9 < 10, so the new length is 9 + 4 = 13.
	 */
	public Object removeAt(int index)
	{
		final int osize = count;
		final Object[] oldValues = values;
		Object elem = oldValues[index];
		
		if(osize <= 1)
		{
			clear();
			return elem;
		}
		
		final int nsize = osize - 1;
		
		final int[] oldHashes = hashes;
		if(oldHashes.length <= 8 || osize >= oldHashes.length / 3)
		{
			final int i = index + 1;
			if(index < nsize)
			{
				ArrayUtil.copyInts(index, i, osize, oldHashes, oldHashes);
				ArrayUtil.copyObjects(oldValues, oldValues, index, i, osize);
			}
			// Clears the freed slot so the removed object is no longer referenced by the array.
			oldValues[nsize] = null;
		}
		else
		{
			// Shrink the storage when it is mostly empty.
			final int nlength = osize > 8?
				osize + (osize >> 1): 8;
			
			final int[] nh = new int[nlength];
			hashes = nh;
			values = new Object[nlength];
			
			if(index > 0)
			{
				ArrayUtil.copyInts(0, 0, index, oldHashes, nh);
				ArrayUtil.copyObjectsDefault(oldValues, values, 0, index, 6);
			}
			if(index < nsize)
			{
				final int i = index + 1;
				ArrayUtil.copyInts(index, i, osize, oldHashes, hashes);
				ArrayUtil.copyObjects(oldValues, values, index, i, osize);
			}
		}
		
		if(osize != count) throw new ConcurrentModificationException();
		count = nsize;
		
		return elem;
	}
	
	
	@Override
	public boolean add(Object o)
	{
		final int osize = count;
		int hash, i;
		
		if(o == null)
		{
			hash = 0;
			i = Checks.indexOf(this, null, 0);
		}
		else
		{
			hash = o.hashCode();
			i = Checks.indexOf(this, o, hash);
		}
		
		// A non-negative index means the element is already present; otherwise ~i is the insertion
		// slot.
		if(i >= 0) return false;
		i = ~i;
		
		if(osize >= hashes.length)
		{
			// Below 4 elements the arrays grow to 4 slots, from 4 to 7 to 8, and from 8 on by half
			// again, so 12 becomes 18.
			final int nlength = osize >= 8 ? osize + (osize >> 1) : osize >= 4 ? 8 : 4;
			
			final int[] oldHashes = hashes;
			final Object[] oldValues = values;
			hashes = new int[nlength];
			values = new Object[nlength];
			
			if(osize != count) throw new ConcurrentModificationException();
			if(hashes.length != 0)
			{
				ArrayUtil.copyInts(0, 0, oldHashes.length, oldHashes, hashes);
				ArrayUtil.copyObjectsDefault(oldValues, values, 0, oldValues.length, 6);
			}
		}
		
		if(i < osize)
		{
			final int[] nh = hashes;
			// Opens slot i by moving entries i..osize-1 one place right in both arrays.
			ArrayUtil.copyInts(i + 1, i, osize, nh, nh);
			Object[] nr = values;
			ArrayUtil.copyObjects(nr, nr, i + 1, i, osize);
		}
		
		if(osize == count && i < hashes.length)
		{
			hashes[i] = hash;
			values[i] = o;
			++count;
		}
		else throw new ConcurrentModificationException();
		
		return true;
	}

    @Override
	public boolean addAll(Collection c)
	{
		c.getClass();
		
		final int osize = count;
		final int nsize = osize + c.size();
		
		final int oldSize = count;
		final int[] oldHashes = hashes;
		
		// Sizes the arrays for the case where no element of c is already present, so the add loop
		// below does not need to grow them.
		if(oldHashes.length < nsize)
		{
			final Object[] oldValues = values;
			final int[] nh = (hashes = new int[nsize]);
			Object[] nr = (values = new Object[nsize]);
			if(oldSize > 0)
			{
				ArrayUtil.copyInts(0, 0, oldSize, oldHashes, nh);
				ArrayUtil.copyObjectsDefault(oldValues, nr, 0, count, 6);
			}
		}
		
		if(count != oldSize) throw new ConcurrentModificationException();
		
		boolean modified = false;
	    for(Object o : c) modified |= add(o);
		return modified;
	}
	
	@Override
	public void clear()
	{
		if(count != 0)
		{
			hashes = UiUtils.EMPTY_INT_ARRAY;
			values = UiUtils.EMPTY_OBJECT_ARRAY_B;
			count = 0;
		}
		if(count != 0) throw new ConcurrentModificationException();
	}
    
    @Override
	public boolean contains(Object o)
	{
		return(o == null? Checks.indexOf(this, null, 0): Checks.indexOf(this, o, o.hashCode())) >= 0;
	} 
	
	@Override
	public boolean containsAll(Collection c)
	{
		c.getClass();
		for(Object o : c) if(!contains(o)) return false;
		return true;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if(other == this) return true;
		
		// A contains call on the other set that throws NullPointerException or ClassCastException
		// is treated as inequality.
		if(other instanceof Set && count == ((Set)other).size())
		{
			try
			{
				final int osize = count;
				for(int i = 0; i < osize; ++i)
				{
					Object key = values[i];
					if(!((Set)other).contains(key)) return false;
				}
				return true;
			}
			catch(NullPointerException e){}
			catch(ClassCastException e){}
		}
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		int result = 0;
		// Sums the stored hashes, which are the elements' hashCode values with 0 for null, as the
		// Set hash contract requires.
		for(int i = 0, size = count; i < size; i++) result += hashes[i];
		return result;
	}
	
	@Override
	public boolean isEmpty()
	{
		return count <= 0;
	}
	
	@Override
	public Iterator iterator()
	{
		return new ArraySetIterator(this);
	}
	
	@Override
	public boolean remove(Object o)
	{
		int i = o == null? Checks.indexOf(this, null, 0): Checks.indexOf(this, o, o.hashCode());
		if(i >= 0)
		{
			removeAt(i);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean removeAll(Collection c)
	{
		c.getClass();
		boolean modified = false;
		for(Object o : c) modified |= remove(o);
		return modified;
	}
    
    @Override
	public boolean retainAll(Collection c)
	{
		c.getClass();
		boolean modified = false;
		// Walks backwards so removeAt's left shift never moves an unchecked element into an index
		// already visited.
		for(int i = count - 1; -1 < i; i--)
		{
			if(!c.contains(values[i]))
			{
				removeAt(i);
				modified = true;
			}
		}
		return modified;
	}

    @Override
	public int size()
	{
		return count;
	}
    
    @Override
	public Object[] toArray()
    {
		return ArrayUtil.copyOfRange(values, 0, count);
    }
    
    @Override
	public Object[] toArray(Object[] array)
    {
	    array.getClass();
		final int osize = count;
		Object[] result = array;
		if(result.length < osize)
		{
			result = (Object[])Array.newInstance(array.getClass().getComponentType(), osize);
		}
		else if(result.length > osize)
		{
			// When the array is larger, the slot after the last element is set to null, as
			// Collection.toArray requires.
			result[osize] = null;
		}
		ArrayUtil.copyObjects(values, result, 0, 0, count);
		return result;
    }
    
	@Override
	public String toString()
	{
		if(isEmpty()) return "{}";
		StringBuilder buffer = new StringBuilder(count * 14);
		buffer.append('{');
		for(int i = 0, size = count; i < size; i++)
		{
			if(i > 0) buffer.append(", ");
			Object elem = values[i];
			// A self reference prints as a marker instead of recursing into this toString.
			if(elem != this) buffer.append(elem);
			else buffer.append("(this Set)");
		}
		buffer.append('}');
		return buffer.toString();
	}
}
