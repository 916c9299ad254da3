/*
 * Wraps a fixed target object as a one-argument Function whose behaviour the kind selects: 0
 * passes the target and a map entry to a helper, 1 looks the string up in the target used as a
 * map, and any other kind passes the target and the string to another helper.
 */
package adapters;

import java.util.Map;
import java.util.function.Function;

import org.apache.tools.ant.UnknownElement;
import org.apache.tools.ant.attribute.BaseIfAttribute;
import org.apache.tools.ant.types.PropertySet;

public final class SwitchFunction implements Function
{

	public final int kind;

	public final Object target;

	public SwitchFunction( Object target, int kind )
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object apply( Object value )
	{
		switch( kind )
		{
		case 0:
			return BaseIfAttribute.c( (UnknownElement) target, (Map.Entry) value );
		case 1:
			// Returns null when the map holds no value for the key.
			return ( (Map) target ).get( (String) value );
		default:
			return PropertySet.e( (PropertySet) target, (String) value );
		}
	}
}
