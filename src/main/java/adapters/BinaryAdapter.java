/*
 * Exposes two static helpers as one BinaryOperator, chosen by the kind fixed at construction: kind
 * 0 passes both arguments on as strings, and every other kind passes them on as string sets.
 */
package adapters;

import java.util.HashSet;
import java.util.function.BinaryOperator;

import org.apache.tools.ant.attribute.BaseIfAttribute;
import org.apache.tools.ant.property.LocalPropertyStack;

public final class BinaryAdapter implements BinaryOperator<Object>
{

	public final int kind;

	public BinaryAdapter( int kind )
	{
		super();
		this.kind = kind;
	}

	@Override
	public final Object apply( Object previous, Object directPath )
	{
		// Both arguments are cast without checks, so arguments whose type does not match the kind
		// throw ClassCastException at the cast.
		switch( kind )
		{
		case 0:
			return BaseIfAttribute.b( (String) previous, (String) directPath );
		default:
			return LocalPropertyStack.a( (HashSet<String>) previous, (HashSet<String>) directPath );
		}
	}
}
