/*
 * Relays the value and offset callbacks it receives to static ProgressHandler methods, passing
 * along the handler given at construction.
 */
package unnamed;

/*
 * Forwards value and offset changes to its {@link ProgressHandler}.
 */
public class ListenerAdapter extends ChangeListener
{
	public final ProgressHandler owner;
	
	
	public ListenerAdapter(ProgressHandler parent)
	{
		super(parent, (byte)6);
		owner = parent;
	}
	
	
	@Override
	public final void onValueChanged(int newValue)
	{
		ProgressHandler.applyValue(owner, newValue);
	}
	
	@Override
	public final void onOffsetChanged(int offset)
	{
		ProgressHandler.applyOffset(owner, offset);
	}
}
