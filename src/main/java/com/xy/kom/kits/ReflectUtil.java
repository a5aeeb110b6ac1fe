/*
 * Reads and writes object members by reflection in two styles. By field, it searches the class and
 * its superclasses, up to but excluding Object, and makes non-public fields accessible. By bean
 * accessor, it calls public getX or setX methods built from a property name. Field and method
 * lookups that find nothing throw IllegalArgumentException, while accessor calls print their
 * failures and yield null.
 */
package com.xy.kom.kits;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射工具类
 */
public class ReflectUtil
{
	/**
	 * Lists only fields declared on the object's own class, and each value comes from a public
	 * getter, so a field without one maps to null.
	 */
	public static Map<String, Object> getFields(Object obj)
	{
		Map<String, Object> fieldsMap = new HashMap<String, Object>();
		Field[] fields = obj.getClass().getDeclaredFields();
		for(Field f : fields)
		{
			fieldsMap.put(f.getName(), getVal(obj, f.getName()));
		}
		return fieldsMap;
	}

	public static void setFieldValue(Object object, String fieldName, Object value)
	{
		Field field = getDeclaredField(object, fieldName);

		if (field == null)
			throw new IllegalArgumentException("Could not find field ["
					+ fieldName + "] on target [" + object + "]");

		makeAccessible(field);

		try
		{
			field.set(object, value);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	public static Object getFieldValue(Object object, String fieldName)
	{
		Object result = null;

		Field field = getDeclaredField(object, fieldName);
		if (field == null)
		{
			throw new IllegalArgumentException("Could not find field ["
					+ fieldName + "] on target [" + object + "]");
		}

		makeAccessible(field);

		try
		{
			result = field.get(object);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A non-null clazz starts the search there, which allows a null object for static methods;
	 * otherwise the search starts at the object's class. Parameter types must match the declared
	 * ones exactly. Any invocation failure, including an exception thrown by the method itself, is
	 * rethrown as IllegalArgumentException with the cause attached.
	 */
	public static Object invokeMethod(Class<?> clazz, Object object,
			String methodName, Class<?>[] parameterTypes, Object[] parameters)
	{
		Method method = null;
		if (clazz != null)
		{
			method = getStaticMethod(clazz, methodName, parameterTypes);
		} else
		{
			method = getDeclaredMethod(object, methodName, parameterTypes);
		}

		if (method == null)
		{
			throw new IllegalArgumentException("Could not find method ["
					+ methodName + "] on target [" + object + "]");
		}

		method.setAccessible(true);

		try
		{
			return method.invoke(object, parameters);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Could not find method ["
					+ methodName + "] on target [" + object + "]", e);
		}

	}

	// including super class
	private static Field getDeclaredField(Object object, String filedName)
	{
		// Returns the first match found while walking upward, so a subclass field hides a
		// superclass field of the same name.
		Class<?> superClass = object.getClass();

		while (superClass != Object.class)
		{
			try
			{
				return superClass.getDeclaredField(filedName);
			}
			catch (NoSuchFieldException e)
			{

			}
			superClass = superClass.getSuperclass();
		}

		return null;
	}

	private static Method getStaticMethod(Class<?> clazz, String methodName,
			Class<?>[] parameterTypes)
	{
		Class<?> superClass = clazz;
		while (superClass != Object.class)
		{
			try
			{
				return superClass.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException e) {
			}
			superClass = superClass.getSuperclass();
		}

		return null;
	}

	// including super class
	private static Method getDeclaredMethod(Object object, String methodName,
			Class<?>[] parameterTypes)
	{
		Class<?> superClass = object.getClass();
		while (superClass != Object.class)
		{
			try
			{
				return superClass.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException e) {
			}
			superClass = superClass.getSuperclass();
		}

		return null;
	}

	private static void makeAccessible(Field field)
	{
		if (!Modifier.isPublic(field.getModifiers()))
		{
			field.setAccessible(true);
		}
	}
	
	private static Object operate(Object obj, String key, Object val, String op)
	{
		Class<?> objCls = obj.getClass();
		Object rst = null;
		try
		{
			// Capitalizes the first letter, so key "speed" calls setSpeed or getSpeed. An empty
			// key, a missing method or an invocation error is printed and gives null.
			String m = key.substring(0, 1).toUpperCase();
			if("set".equals(op))
			{
				rst = findSetter(objCls, "set" + m + key.substring(1),
						val).invoke(obj, val);
			}
			if("get".equals(op))
			{
				rst = objCls.getMethod("get" + m + key.substring(1)).invoke(obj);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rst;
	}

	private static Method findSetter(Class<?> cls, String name, Object val)
	{
		for(Method method : cls.getMethods())
		{
			if(!method.getName().equals(name) || method.getParameterTypes().length != 1)
				continue;
			Class<?> p = method.getParameterTypes()[0];
			// A null value matches any non-primitive parameter. For a primitive parameter, the
			// boxed type comes from the default element of a one-element array, so an Integer
			// value matches setX(int).
			if(val == null ? !p.isPrimitive()
					: (p.isPrimitive() ? Array.get(Array.newInstance(p, 1), 0).getClass() : p).isInstance(val))
				return method;
		}
		return null;
	}
	
	public static Object getVal(Object obj, String key)
	{
		return ReflectUtil.operate(obj, key, null, "get");
	}

	public static void setVal(Object obj, String key, Object val)
	{
		ReflectUtil.operate(obj, key, val, "set");
	}

}
