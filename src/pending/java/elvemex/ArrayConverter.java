/*
 * Converts between Java arrays and JSON lists in both directions, and supports claims every array
 * class. Serializing turns each element into its JSON form with JsonSerializer and collects the
 * results in a list. Deserializing accepts only an object of exactly class a, builds an array of
 * the target component type, and converts each of its elements with JsonUtils2.
 */
package elvemex;

import org.json.alipay.a;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayConverter implements ObjectConverter, ConverterFactory {
	@Override
	public final Object convert(Object object) {
		// Casting to Object[] means an array of primitives, such as int[], throws
		// ClassCastException here.
		Object[] objs = (Object[]) object;
		List<Object> list = new ArrayList<Object>();
		for (Object i : objs) {
			list.add(JsonSerializer.serialize(i));
		}
		return list;
	}
	
	@Override
	public final Object convert(Object object, Type type) {
		
		// The class check is exact: subclasses of a and any other input return null.
		if (!object.getClass().equals(a.class))
			return null;
		
		a ar = (a) object;
		if (type instanceof GenericArrayType)
			throw new IllegalArgumentException("Does not support generic array!");
		
		// With GenericArrayType rejected above, type is expected to be a Class describing an
		// array; its component type fixes the element class of the result.
		Class<?> componentType = ((Class<?>) type).getComponentType();
		
		int length = ar.a();
		Object array = Array.newInstance(componentType, length);
		
		for (int i = 0; i < length; ++i) {
			Object o = JsonUtils2.convert(ar.a(i), componentType);
			Array.set(array, i, o);
		}
		return array;
		
	}
	
	@Override
	public final boolean supports(Class<?> clz) {
		return clz.isArray();
	}
}
