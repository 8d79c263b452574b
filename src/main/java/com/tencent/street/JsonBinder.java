/*
 * Fills objects from JSON by reflection. fromJson builds an instance through the no-argument
 * constructor and passes it to fillFields. For every public field, fillFields finds a JSON key
 * equal to the field name ignoring case and converts that key's string value to the field's
 * primitive, boxed or String type. Fields of other types, and values that fail to convert, are
 * left untouched.
 */
package com.tencent.street;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBinder {

	/**
	 * Will initiate an object and map values from the json object to the newly
	 * initiated object.
	 * 
	 * @return An object of the specified type.
	 */
	public static Object fromJson(JSONObject json, Class clazz) throws JSONException {
		Object instance = null;
		try {
			// This needs an accessible no-argument constructor. If construction fails, the error
			// is printed and instance stays null.
			instance = clazz.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		fillFields(json, instance);

		return instance;
	}

	public static void fillFields(JSONObject json, Object instance) throws JSONException {
		// getFields returns only public fields, inherited ones included, so non-public fields are
		// never bound.
		Field[] fields = instance.getClass().getFields();

		for (Field field : fields) {
			String fieldType = field.getType().getName();
			String fieldName = field.getName();
			
			int size = json.length();
			
			JSONArray names = json.names();

			for (int i = 0; i < size; i++) {
				String name = names.getString(i);
				// Every value is first read as a string, since getString coerces numbers and
				// booleans, and is then parsed for the field type. For example, JSON 12 for an int
				// field becomes "12" and then 12.
				String value = json.getString(name);
				
				// Because matching ignores case, keys "Id" and "id" both bind to a field named id.
				// If both occur, the one later in names() wins.
				if (!name.equalsIgnoreCase(fieldName)) {
					continue;
				}
				
				try {
					// parseBoolean turns anything other than "true" in any case into false instead
					// of failing.
					if (fieldType.equals("boolean")) {
						field.setBoolean(instance, Boolean.parseBoolean(value));
					} else if (fieldType.equals(Boolean.class.getName())) {
						field.set(instance, new Boolean(value));
					} else if (fieldType.equals("byte")) {
						field.setByte(instance, Byte.parseByte(value));
					} else if (fieldType.equals("int")) {
						field.setInt(instance, Integer.parseInt(value));
					} else if (fieldType.equals(Byte.class.getName())) {
						field.set(instance, new Byte(value));
					} else if (fieldType.equals(Integer.class.getName())) {
						field.set(instance, new Integer(value));
					} else if (fieldType.equals(String.class.getName())) {
						field.set(instance, value);
					} else if (fieldType.equals("double")) {
						field.setDouble(instance, Double.parseDouble(value));
					} else if (fieldType.equals("float")) {
						field.setFloat(instance, Float.parseFloat(value));
					} else if (fieldType.equals(Float.class.getName())) {
						field.set(instance, new Float(value));
					} else if (fieldType.equals(Double.class.getName())) {
						field.set(instance, new Double(value));
					} else if (fieldType.equals("long")) {
						field.setLong(instance, Long.parseLong(value));
					} else if (fieldType.equals(Long.class.getName())) {
						field.set(instance, new Long(value));
					}
				} catch (Exception ignoreEx) {
				}
			}
		}
	}
}
