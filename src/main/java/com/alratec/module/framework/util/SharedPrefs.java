/*
 * Stores and reads single values in one private SharedPreferences file named by PREFS_NAME,
 * fetched from AppContext's context on each call. put and get choose the typed editor method or
 * getter from the runtime type of the value or default passed in. put, remove and clear all finish
 * through EditorCompat, which applies changes in the background when apply can be found and
 * commits otherwise.
 */
package com.alratec.module.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alratec.module.framework.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 *
 * 使用示例：
 *  public static final String US_VALUE = "us_value";
 *  private int value;
 *  SharedPrefs.put(US_VALUE, value);
 *  Object result = SharedPrefs.get(US_VALUE, (int)value);
 *
 */

public class SharedPrefs {

	public static final String PREFS_NAME = "1";

	private static class EditorCompat {
		/**
		 * Looked up once when the class loads; null means only commit is available.
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
				// fall through
			}
			return null;
		}

		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					// apply returns at once and writes in the background; any reflection failure
					// falls through to the synchronous commit below.
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException unused) {
				// fall through
			} catch (IllegalAccessException unused) {
				// fall through
			} catch (InvocationTargetException unused) {
				// fall through
			}
			editor.commit();
		}
	}

    /**
     * 存入SharePrefs
     */
    public static void put(String key,Object obj){
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// 判断key对象，通过预设的默认数据类型保存
		if (obj instanceof String){
			editor.putString(key, (String)obj);
		} else if (obj instanceof Integer){
			editor.putInt(key, (Integer)obj);
		} else if (obj instanceof Boolean){
			editor.putBoolean(key, (Boolean)obj);
		} else if (obj instanceof Float){
			editor.putFloat(key, (Float)obj);
		} else if (obj instanceof Long){
			editor.putLong(key, (Long)obj);
		} else {
			// 其他对象默认做toString转换
			editor.putString(key, obj == null ? null : obj.toString());
		}
		// 兼容API
		EditorCompat.apply(editor);
    }

	/**
	 * 根据默认值的对象类型，来获取存储下的值
	 */
    public static Object get(String key, Object defaultObj){
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default's type chooses the getter, so the caller must pass the type the value was
        // stored with, e.g. an Integer default for a value saved from an int; a stored value of
        // another type makes the getter throw ClassCastException.
        if (defaultObj instanceof String){
            return sp.getString(key, (String)defaultObj);
        } else if (defaultObj instanceof Integer){
            return sp.getInt(key, (Integer)defaultObj);
        } else if (defaultObj instanceof Boolean){
            return sp.getBoolean(key, (Boolean)defaultObj);
        } else if (defaultObj instanceof Float){
            return sp.getFloat(key, (Float)defaultObj);
        } else if (defaultObj instanceof Long){
			return sp.getLong(key, (Long)defaultObj);
		}

        // A null default, or one of any other type such as Double, returns null without reading.
        return null;
    }

	/**
	 * 根据key从sp中删除数据
	 */
    public static void remove(String key){
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor   editor = sp.edit();
		// Like put, removal and clearing go through EditorCompat, so the write may finish after
		// the method returns.
		editor.remove(key);
		// 兼容API
		EditorCompat.apply(editor);
	}

	/**
	 * 删除sp中全部数据
	 */
	public static void clear(){
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		// 兼容API
		EditorCompat.apply(editor);
	}

	/**
	 * 检查sp中是否存在对应key, 推荐使用SP内部的contains方法
	 */
	public static boolean contains(String key){
		SharedPreferences preferences = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.contains(key);
	}

	/**
	 * 获取sp中的所有数据
	 */
	public static Map<String,?> getAll(){
		SharedPreferences preferences = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getAll();
	}
}
