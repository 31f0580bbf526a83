/*
 * Reads and writes Android system properties by reflection on the hidden
 * android.os.SystemProperties class. Each getter loads that class through the context's class
 * loader, looks up the static method matching its value type, and invokes it with the key and
 * default. An IllegalArgumentException thrown by the reflective call itself is rethrown. Any other
 * exception, including a missing class or method, is swallowed, so the caller gets the default
 * back. setProperty follows the same pattern with the set method and returns nothing.
 */
package com.alratec.module.framework.util;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Android 系统属性设置-获取工具类
 * <p>
 * 谷歌的操作系统没有提供android.os.SystemProperties类,因此无法直接调用其相关操作方法。
 * 应用程序可以通过Java 反射机制来构造 get , set 等操作系统的 Method, 间接地实现类似 SystemProperties 的功能。
 */
public class SystemPropertyUtils {

  /**
   * The class has only static methods, and the private constructor blocks instances.
   */
  private SystemPropertyUtils() {
  }

  /**
   * 获得以键值标识的字符串值
   *
   * @param context Common上下文
   * @param key     要获得值的键
   * @return 与键相关联的值，或者它是''(空字符串)
   * @throws IllegalArgumentException 如果参数不是键值
   */
  public static String getString(Context context, String key) throws IllegalArgumentException {
    // This stays the empty string if any step below fails.
    String defValue = "";
    try {
      ClassLoader cl = context.getClassLoader();
      @SuppressWarnings("rawtypes")
      Class SystemProperties = cl.loadClass("android.os.SystemProperties");
      //参数类型
      @SuppressWarnings("rawtypes")
      Class[] typeArgs = new Class[1];
      typeArgs[0] = String.class;
      // The one-argument get takes only the key, with no caller default.
      Method method = SystemProperties.getMethod("get", typeArgs);
      //参数
      Object[] valueArgs = new Object[1];
      // A null key makes this constructor throw NullPointerException, which the general catch
      // swallows, so the default is returned.
      valueArgs[0] = new String(key);
      // The class object is passed as the receiver, which invoke ignores for a static method. An
      // exception thrown inside the property method arrives wrapped in InvocationTargetException,
      // so it lands in the silent catch rather than the rethrow.
      defValue = (String) method.invoke(SystemProperties, valueArgs);
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
    }
    return defValue;
  }

  /**
   * 获得以键值标识的字符串值
   *
   * @param context  Common上下文
   * @param key      要获得值的键
   * @param defValue 如果键不存在或者值不是一个字符串，则默认值。
   * @return 键相关的值，或者默认值
   * @throws IllegalArgumentException 如果参数是一个多余的长度值
   */
  public static String getString(Context context, String key, String defValue) throws IllegalArgumentException {
    String value = defValue;
    try {
      ClassLoader cl = context.getClassLoader();
      @SuppressWarnings("rawtypes")
      Class SystemProperties = cl.loadClass("android.os.SystemProperties");
      //参数类型
      @SuppressWarnings("rawtypes")
      Class[] typeArgs = new Class[2];
      typeArgs[0] = String.class;
      typeArgs[1] = String.class;
      Method method = SystemProperties.getMethod("get", typeArgs);
      //参数
      Object[] valueArgs = new Object[2];
      valueArgs[0] = new String(key);
      // A null defValue fails here and is returned unchanged by the catch.
      valueArgs[1] = new String(defValue);
      value = (String) (method.invoke(SystemProperties, valueArgs));
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
    }
    return value;
  }

  /**
   * 得到一个与键值标识的整数值
   *
   * @param context  Common上下文
   * @param key      以键为键值
   * @param defValue 如果索引不存在，或者不是一个整数值，那么返回默认值
   * @return 键的整数值，或者未改变的默认设置
   * @throws IllegalArgumentException 如果参数不是一个键值关联
   */
  public static Integer getInt(Context context, String key, int defValue) throws IllegalArgumentException {
    Integer value = defValue;
    try {
      ClassLoader cl = context.getClassLoader();
      @SuppressWarnings("rawtypes")
      Class SystemProperties = cl.loadClass("android.os.SystemProperties");
      //参数类型
      @SuppressWarnings("rawtypes")
      Class[] typeArgs = new Class[2];
      typeArgs[0] = String.class;
      typeArgs[1] = int.class;
      // The parameter types must be the primitive int.class; looking up with Integer.class would
      // not find the method.
      Method method = SystemProperties.getMethod("getInt", typeArgs);
      //参数
      Object[] valueArgs = new Object[2];
      valueArgs[0] = new String(key);
      // invoke unboxes this Integer for the int parameter.
      valueArgs[1] = new Integer(defValue);
      value = (Integer) (method.invoke(SystemProperties, valueArgs));
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
    }
    return value;
  }

  /**
   * 得到一个长整数值标识属性
   *
   * @param context  Common上下文
   * @param key      索引的属性
   * @param defValue 如果属性不存在，默认值
   * @return 长整数值的属性和默认值，如果不变
   * @throws IllegalArgumentException 如果参数不是一个键值关联
   */
  public static Long getLong(Context context, String key, long defValue) throws IllegalArgumentException {
    Long value = defValue;
    try {
      ClassLoader cl = context.getClassLoader();
      @SuppressWarnings("rawtypes")
      Class SystemProperties = cl.loadClass("android.os.SystemProperties");
      //参数类型
      @SuppressWarnings("rawtypes")
      Class[] typeArgs = new Class[2];
      typeArgs[0] = String.class;
      typeArgs[1] = long.class;
      // The same lookup with long.class, so the default is boxed into a Long for invoke.
      Method method = SystemProperties.getMethod("getLong", typeArgs);
      //参数
      Object[] valueArgs = new Object[2];
      valueArgs[0] = new String(key);
      valueArgs[1] = new Long(defValue);
      value = (Long) (method.invoke(SystemProperties, valueArgs));
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
    }
    return value;
  }

  /**
   * 得到一个布尔值标识属性
   *
   * @param context  Common上下文
   * @param key      索引的属性
   * @param defValue 如果属性不存在，默认值
   * @return 布尔值的属性和默认值，如果不变
   * @throws IllegalArgumentException 如果参数不是一个键值关联
   */
  public static Boolean getBoolean(Context context, String key, boolean defValue) throws IllegalArgumentException {
    Boolean value = defValue;
    try {
      ClassLoader cl = context.getClassLoader();
      @SuppressWarnings("rawtypes")
      Class SystemProperties = cl.loadClass("android.os.SystemProperties");
      //参数类型
      @SuppressWarnings("rawtypes")
      Class[] typeArgs = new Class[2];
      typeArgs[0] = String.class;
      typeArgs[1] = boolean.class;
      // The same lookup with boolean.class; a failed call leaves the boxed default in value.
      Method method = SystemProperties.getMethod("getBoolean", typeArgs);
      //参数
      Object[] valueArgs = new Object[2];
      valueArgs[0] = new String(key);
      valueArgs[1] = new Boolean(defValue);
      value = (Boolean) (method.invoke(SystemProperties, valueArgs));
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
    }
    return value;
  }

  /**
   * 设置属性键值
   *
   * @param context Common上下文
   * @param key     键的属性进行设置
   * @param val     键的要设置的值。
   * @throws IllegalArgumentException 如果键的值太大
   */
  public static void setProperty(Context context, String key, String val) throws IllegalArgumentException {
    Class<?> classType;
    try {
      DexFile df = null;
      try {
        df = new DexFile(new File("/system/app/Settings.apk"));
      } catch (Exception e) {
      }
      ClassLoader cl = context.getClassLoader();
      // Unlike the getters, the class is resolved with Class.forName rather than the context's
      // class loader.
      classType = Class.forName("android.os.SystemProperties");

      //参数类型
      @SuppressWarnings("rawtypes")
      Class[] typeArgs = new Class[2];
      typeArgs[0] = String.class;
      typeArgs[1] = String.class;
      Method method = classType.getMethod("set", typeArgs);
      //参数
      Object[] valueArgs = new Object[2];
      valueArgs[0] = new String(key);
      valueArgs[1] = new String(val);
      // The call's result is ignored; a failure inside set, which arrives wrapped in
      // InvocationTargetException, and a null key or val are all swallowed, so the caller cannot
      // tell whether the property changed.
      method.invoke(classType, valueArgs);
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
    }
  }
}
