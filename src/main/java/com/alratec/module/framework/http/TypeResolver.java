package com.alratec.module.framework.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds the type a response body is parsed into: by default the type argument an anonymous
 * JsonCallback subclass fixes; setType replaces it where that argument is a type variable.
 */
public class TypeResolver<T> {
    private Type type;

    /**
     * This form leaves the type null until setType is called.
     */
    public TypeResolver() {
    }

    TypeResolver(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // Only the first type argument is used, e.g. JsonCallback<DataResult<User>> gives
            // DataResult<User>.
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            // A direct superclass without type arguments gives Object.
            type = Object.class;
        }
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
